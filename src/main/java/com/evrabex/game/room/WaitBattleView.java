/*
 * Shows the loading screen between a room and a battle while a BattleController loads its
 * resources step by step, reports this client's progress to the server, and switches to the battle
 * once every online player of type 0 has finished. The constructor loads images, builds role
 * previews for players that have equipment and reads the tips from the room handler. init must run
 * next: it starts the 60-second countdown and, for arena fights, creates the waiting animation
 * that drawArena draws. Each doing call advances loading, syncs percentages and checks readiness,
 * while paint picks one of three layouts by the flag. destroy recycles the images and shows the
 * menu bar again.
 */
package com.evrabex.game.room;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗等待界面
 */
public class WaitBattleView extends Activity implements IAbsoluteLayoutItem,IEventCallback,ILayoutBackground{
	//0 副本战斗
	public final static byte FLAG_DUPLICATE=0;
	// 1竞技场战斗
	public final static byte FLAG_ARENA=1;
	//2副本开始等待界面和竞技台开始等待界面
	public final static byte FLAG_FIRSTTIME=2;
	//最大倒计时
	private static short MAX_COUNT=60;
	
	/**
	 * Secondary counter that doing lowers only once currentCount has reached zero; doing then
	 * compares it against zero.
	 */
	private int waitTime=10;
	//角度
	private float degree=0;
	
	/**
	 * Shared Loading-dot counter: drawPlayers raises it once for each unfinished player it draws,
	 * so it runs from 0 to 60 and then wraps.
	 */
	private int num=0;
	//是否赛车战
	private boolean isflag_Racing;
	//是否为公会战
	private boolean isGuildBattle;
	
	///房间等待界面变量===================================
	private RoomHandler roomHandler;
	/**
	 * doing moves it through 0, 14, 28, 42 and back to 0, and newWaitingDraw widens the crop of
	 * the loading text by this amount so the text is revealed in pieces.
	 */
	private int newLoadTick;
	private int width;
	///==========等待界面资源===============================
	private Image imgRoomWaitOk;
	private Image imgRoomWaitVs;
	private Image imgRoomWaitLoadingBg;
	//房间人物背景图片
	private Image imgRoomPeoBg;
	private Image imgWaitWing;
	private Image imgWaitNumBg;
	private Image imgRoomRoleBgTop;
	private Image imgRoomRoleBgBottom;
	private Image reg_bg;
	private Image loadingbar_bg;
	private Image f_loading;
	/**
	 * Loading progress from 0 to 41, where 41 means complete; percentages are step*100/41, so step
	 * 20 shows 48%.
	 */
	private int step;
	
	
	///界面布局
	private AbsoluteLayout layout;
	private ButtonLayout btnLayout;
	///战斗控制类=========================================
	private BattleController battle;
	///等待图像变量=======================================
	private BattleWaitAnim bwAnim;
	private boolean sendLoadFailure;
	/**
	 * Holds previews only for players whose equip is non-null, in list order; roleShowIndex maps a
	 * player-list index to a position here.
	 */
	private ArrayList<RoleShow> roleShows;
	/**
	 * Holds the map intro, then the game tip; both drawing methods number them 1 and 2.
	 */
	private String[] tips;
	/**
	 * Time of the last countdown tick; doing resets it on each decrement, so currentCount drops
	 * about once a second.
	 */
	private long beginTime;
	
	///共用工具类==========================================
	private Boxes boxes;
	
	/**
	 * Delegates with isGuildBattle set to false.
	 */
	public WaitBattleView(int type,boolean isflag_racing){
		this(type,isflag_racing,false);
	}
	
	
	/**
	 * type is one of the FLAG constants and becomes flag, which chooses both the drawn layout and
	 * the BattleController mode.
	 */
	public WaitBattleView(int type,boolean isflag_racing,boolean isGuildBattle){
		
		this.isflag_Racing=isflag_racing;
		this.isGuildBattle=isGuildBattle;
		width=201;
		roomHandler = ConnPool.getRoomHandler();
		imgRoomWaitOk = ImagesUtil.createImage(R.drawable.room_wait_ok);
		imgRoomWaitVs = ImagesUtil.createImage(R.drawable.room_wait_vs);
		imgRoomWaitLoadingBg=ImagesUtil.createImage(R.drawable.waiting_loading_bg);
		imgRoomPeoBg = ImagesUtil.createImage(R.drawable.room_peo_bg2);
		imgWaitWing = ImagesUtil.createImage(R.drawable.wait_swing);
		imgWaitNumBg = ImagesUtil.createImage(R.drawable.waiting_num_bg);
		imgRoomRoleBgTop = ImagesUtil.createImage(R.drawable.room_role_top_bg);
		imgRoomRoleBgBottom = ImagesUtil.createImage(R.drawable.room_role_bottom_bg);
		reg_bg = ImagesUtil.createImage(R.drawable.reg_bg);
		loadingbar_bg = ImagesUtil.createImage(R.drawable.loadingbar_bg); 
		f_loading = ImagesUtil.createImage(R.drawable.f_loading); //加载中文字
		
		layout = new AbsoluteLayout(null, this);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// In FLAG_FIRSTTIME mode btnLayout stays null, which is why paint and the pointer handlers
		// check flag before using it.
		if(type!=FLAG_FIRSTTIME){
			btnLayout = new ButtonLayout(this, new IAbsoluteLayoutItem() {
				@Override
				public void drawLayoutItem(Graphics g, int drawX,
						int drawY, int drawW, int drawH, int viewH,
						boolean isCardLayout) {
					ImagesUtil.drawChatBtn(g);
				}
			});
			btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
			btnLayout.setIEventCallback(this);
			btnLayout.addItem(0,0 ,60 , 60, false);
		}
		
		Numbers.loadImgRoomWaitNumber();
		step=0;
		flag=(byte)type;
		battle = new BattleController((byte)type,this.isflag_Racing,this.isGuildBattle);
		roleShows=new ArrayList<RoleShow>();
		// Players without equipment get no preview, so list positions and preview positions can
		// differ.
		for(GamePlayerVo gvo:roomHandler.gamePlayerInfos){
			if(gvo.equip!=null)
			roleShows.add(new RoleShow(gvo.gender,gvo.equip));
		}
		tips=new String[2];
		tips[0]=roomHandler.mapIntro;
		tips[1]=roomHandler.gameTip;
		
		boxes = new Boxes();
		boxes.loadBoxPop();
		boxes.loadListBg();
		boxes.loadBoxImg25();
		
		sendLoadFailure = false;
		// Hides the menu bar for the whole wait; clean shows it again.
		FactoryChannel.setMenuBarVisible(false);
	}	
	
	//倒计时
	private short currentCount;
	
	
	/**
	 * 检测第一个加载成功的是否是自己
	 * @return true 是自己 ，false 其他玩家
	 */
	private boolean checkFristLoadedIsSelf(){
		// Scans in list order for the first online type-0 player whose loadPercent is above 99 and
		// compares that player's rid with the hero's id; if no such player exists, the result
		// stays false.
		boolean flag=false;
		for(GamePlayerVo player:roomHandler.gamePlayerInfos){
			if(player.playerType==0&&player.loadPercent>99 &&!player.offline){
				flag=player.rid==HeroData.getInstance().id;
				break;
			}
		}
		return flag;
	}
	
	@Override
	public void paint(Graphics g) {
		// Clears to black before the background image, so areas that reg_bg does not cover stay
		// black.
		HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0);
		HighGraphics.drawImage(g, reg_bg, 0, 0);
		//竞技台战
		if(flag==FLAG_ARENA){
			// drawArena uses bwAnim, which only init creates, so init must run before the first
			// paint.
			drawArena(g);
		}else if(flag==FLAG_DUPLICATE){
			drawDuplicate(g);
		}else if(flag==FLAG_FIRSTTIME){
			//副本开始第一次等待界面
			newWaitingDraw(g);
		}
		
		// btnLayout is null in first-time mode.
		if(flag!=FLAG_FIRSTTIME)
			btnLayout.draw(g);
	}
	/**
	 * 竞技场初始界面绘制
	 * @param g
	 */
	private void drawArena(Graphics g){
		
		bwAnim.draw(g, 400, 160);
		HighGraphics.drawImage(g, imgRoomWaitVs, 400, 170, 0, 0, imgRoomWaitVs.getWidth(), imgRoomWaitVs.getHeight(), Graphics.HCENTER);
		// degree climbs by 5 each frame and wraps after 360, spinning the number background around
		// its centre.
		if (degree > 360)
			degree = 0;
		//倒数
		Canvas c=g.getCanvas();
		// save and restore confine the rotation to the background image, so the countdown digits
		// drawn afterwards stay upright.
		c.save();
		c.rotate(degree, 400, 320);
		HighGraphics.drawImage(g, this.imgWaitNumBg, 400, 320, 0, 0, imgWaitNumBg.getWidth(), imgWaitNumBg.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
		c.restore();
		degree += 5;
		Numbers.draw(g, (byte) 2, currentCount, 400,320,Graphics.HCENTER | Graphics.VCENTER, 2, null);
		
		// Splits players into two sides: mapID above 20 goes to slots 0 and 1, the others to slots
		// 2 and 3. Each slot stores list index + 1, so 0 marks an empty slot. Each side holds at
		// most two players, because a third would run past the four-slot array.
		int rightCount = 0;
		int leftCount = 0;
		int[] peoArr = new int[4];
		for (int i = 0; i < roomHandler.gamePlayerInfos.size(); i++) {
			GamePlayerVo vo = roomHandler.gamePlayerInfos.get(i);
			if (vo.mapID > 20) {
				peoArr[rightCount] = i + 1;
				rightCount++;
			} else {
				peoArr[2 + leftCount] = i + 1;
				leftCount++;
			}
		}
		for (int i = 0; i < peoArr.length; i++) {
			if (peoArr[i] > 0) {
				GamePlayerVo gv = roomHandler.gamePlayerInfos.get((peoArr[i] - 1));
				//玩家绘制位置和缩放
				int x=0;
				int y=90;
				float scale=1;
				// On a side with two players, the first slot is drawn smaller (0.77) and 20 pixels
				// higher, for example at x 92 next to a full-size card at 237. A lone player is
				// placed between them at 170.
				if (i < 2) {
					if (rightCount > 1) {
						switch (i) {
						case 0:
							x = 92;
							y = 141;
							scale=0.77f;
							break;
						case 1:
							x = 237;
							y = 161;
							break;
						}
					} else {
						x = 170;
						y = 161;
						scale=1;
					}
				} else if (i > 1) {
					if (leftCount > 1) {
						switch (i) {
						case 2:
							x = 708;
							y = 141;
							scale=0.77f;
							break;
						case 3:
							x = 708 -145;
							y = 161;
							break;
						}
					} else {
						x = 708 - 78;
						y = 161;
						scale=1;
					}
				}
				// The card top sits 119 above the chosen y, so y 161 becomes 42 and y 141 becomes
				// 22.
				drawPlayers(g,x,y-119,width,338,roleShowIndex(peoArr[i] - 1),gv,scale);
			}
		}
		boxes.draw(g, (byte) 42, 158, 376, 484, 94);
		HighGraphics.drawImage(g, this.imgWaitWing, 116, 360, 0, 0, 58, 52);
		HighGraphics.drawImage(g, this.imgWaitWing, 684, 360, 58, 0, 58, 52, 8);
		boxes.draw(g, (byte) 10, 172, 388, 456, 66);
		// 绘制文字tip
		g.setFont(SimpleUtil.SSMALL_FONT);
		
		// Draws each tip prefixed with its number, one line every 22 pixels.
		for (int i = 0; i < tips.length; ++ i) {
			HighGraphics.drawString(g, (1 + i) +"、"+ tips[i], 187, 400 + i * 22, 0xffffff);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
	}
	/**
	 * 副本战绘制
	 * @param g
	 */
	private void drawDuplicate(Graphics g){
		if (degree > 360)
			degree = 0;
		//倒数
		Canvas c=g.getCanvas();
		c.save();
		c.rotate(degree, 400, 415);
		HighGraphics.drawImage(g, this.imgWaitNumBg, 400, 415, 0, 0, imgWaitNumBg.getWidth(), imgWaitNumBg.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
		c.restore();
		degree += 5;
		Numbers.draw(g, (byte) 2, currentCount, 400, 415,Graphics.HCENTER | Graphics.VCENTER, 2, null);
		
		// Only type-0 players get cards on this layout.
		int playerCount = 0;
		for (GamePlayerVo vo : roomHandler.gamePlayerInfos) {
			if (vo.playerType == 0) playerCount++;
		}
		int index = 0;
		// Divides 360 by the number of type-0 players, so at least one must be in the list. Two
		// players give halfSlot 180 and centres at x 220 and 580; four give 130, 310, 490 and 670.
		int halfSlot = 360 / playerCount;
		for (int i = 0; i < roomHandler.gamePlayerInfos.size(); i++) {
			GamePlayerVo vo = roomHandler.gamePlayerInfos.get(i);
			if (vo.playerType == 0){
				// roleShowIndex receives the full list index, so equipped players of other types
				// still shift the preview positions.
				drawPlayers(g,halfSlot * 2 * index + 40+halfSlot,27,width,338,roleShowIndex(i),vo);
				index++;
			}
		}
	}
	
	
	/**
	 * 绘制人物信息
	 * @param g
	 * @param x
	 * @param y
	 * @param areaWidth
	 * @param areaHeight
	 * @param index 序号
	 * @param vo 玩家信息
	 */
	private void drawPlayers(Graphics g, int x, int y,int areaWidth,int areaHeight, int index, GamePlayerVo vo) {
		// Takes 10 here and adds it back when drawing the top background, so the top image starts
		// at the caller's y.
		y+=10;
		StringBuffer sb = new StringBuffer();
		HighGraphics.drawImage(g, imgRoomRoleBgTop, x, y-10, Graphics.TOP | Graphics.HCENTER);
		boxes.draw(g, (byte) 50, (x-imgRoomRoleBgTop.getWidth()/2), imgRoomRoleBgTop.getHeight()+y-10, 
				imgRoomRoleBgTop.getWidth(), areaHeight-40-imgRoomRoleBgTop.getHeight(), 0xFF, null);
		HighGraphics.drawImage(g,imgRoomPeoBg,x,y,Graphics.HCENTER);
		HighGraphics.drawImage(g, imgRoomRoleBgBottom, x, imgRoomPeoBg.getHeight()+y-21, Graphics.TOP | Graphics.HCENTER);
		int level;
		// The player's own level comes from HeroData rather than from the room record.
		if(vo.rid == HeroData.getInstance().id){
			level=HeroData.getInstance().level;
		}else{
			level=vo.level;
		}
		ImagesUtil.drawRoleLevel(g,level,x,y+15);
		// Same equip test as in the constructor, which keeps index pointing at this player's
		// preview.
		if(vo.equip!=null)
		roleShows.get(index).draw(g, x, y + 113, -1);
		sb.append("Loading");
		// Dot count is num/20: num 45 gives "Loading..", num 60 gives three dots, and num 61
		// resets to 0.
		if (vo.loadPercent < 100) {
			num++;
			if (num > 60)
				num = 0;
			int dotCount = num / 20;
			for (int i = 0; i < dotCount; i++) {
				sb.append(".");
			}
			HighGraphics.drawImage(g, imgRoomWaitLoadingBg, x, y + 200,
					0, 0, imgRoomWaitLoadingBg.getWidth(), 40, Graphics.HCENTER);
			g.setTextBold(true);
			UIUtil.drawTraceString(g, sb.toString(), 0, x, y + 203,0xffe187, 0x945c20,  Graphics.HCENTER);
			UIUtil.drawTraceString(g, vo.loadPercent + "%", 0, x, y + 223,0xffe187, 0x945c20,  Graphics.HCENTER);
			g.setTextBold(false);
		} else {
			// A player at 100 percent gets the OK badge instead of the loading text.
			HighGraphics.drawImage(g, imgRoomWaitOk, x, y + 195,Graphics.HCENTER);
		}
		UIUtil.drawTraceString(g, Strings.getStringArray(R.array.user_pro)[7] + ":"
				+ vo.fighting, 0, x,y + 255,0xf6b157, 0,  Graphics.HCENTER);
		//姓名 用小字体
		 g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, vo.name, x, y + 50,Graphics.HCENTER,0xf1dc65);
		 g.setFont(SimpleUtil.SMALL_FONT);
	}
	
	
	/**
	 * Scales around the point (x, y + areaHeight/2), so a 0.77 card shrinks toward its own centre
	 * line; restore undoes the transform before the next card is drawn.
	 */
	private void drawPlayers(Graphics g, int x, int y,int areaWidth,int areaHeight, int num, GamePlayerVo vo,float scale) {
		Canvas c=g.getCanvas();
		c.save();
		c.scale(scale, scale, x, areaHeight/2+y);
		drawPlayers(g, x, y, areaWidth, areaHeight, num, vo);
		c.restore();
	}
	
	/**
	 * Counts the equipped players before listIndex; for entries [equipped, none, equipped],
	 * listIndex 2 returns 1. This relies on gamePlayerInfos keeping the order it had when the
	 * constructor ran.
	 */
	private int roleShowIndex(int listIndex){
		int idx=0;
		for(int k=0;k<listIndex;k++){
			if(roomHandler.gamePlayerInfos.get(k).equip!=null)
				idx++;
		}
		return idx;
	}
	
	
	@Override
	public void pointerPressed(int x, int y) {
		// btnLayout is null in first-time mode, which is why each pointer handler checks flag
		// first.
		if(flag!=FLAG_FIRSTTIME)
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if(flag!=FLAG_FIRSTTIME)
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if(flag!=FLAG_FIRSTTIME)
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void destroy() {
		// clean runs after the parent's destroy and releases this view's images and previews.
		super.destroy();
		clean();
	}

	@Override
	public void drawLayoutItem(Graphics g, int drawX, int drawY, int drawW,
			int drawH, int viewH, boolean isCardLayout) {
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(sender.equals(btnLayout)){
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					break;
				}
			}
		}
	}

	/**
	 * 抽取函数用于加载资源
	 */
	private void loadRes(){
		// battle.init receives the current step and returns the next one; the cap keeps step
		// within the 0 to 41 range that the bar and percentage assume.
		step = Math.min(battle.init(step), 41);
	}

	@Override
	public void init() {
		// Restarts the 60-second countdown; only arena mode loads and creates the waiting
		// animation.
		currentCount = MAX_COUNT;
		beginTime=System.currentTimeMillis();
		if(flag==FLAG_ARENA){
			BattleWaitAnim.load();
			bwAnim = new BattleWaitAnim();
			bwAnim.init();
		}
	}

	
	private int oldStep;
	@Override
	public void doing() {
		//一秒减1s
		if(System.currentTimeMillis()-beginTime>=1000){
			// Once the countdown is at zero, waitTime drops instead.
			if(currentCount>0){
				beginTime=System.currentTimeMillis();
				currentCount--;
			}else{
				waitTime--;
			}
		}
		// Loading advances on every frame, independent of the countdown.
		loadRes();
		if(bwAnim!=null)
		 bwAnim.doing();
		//发送当前加载的百分比
		
		byte playerNum=0;
		// Counts human room members to decide whether partial progress needs sending.
		for(GamePlayerVo gvo:roomHandler.gamePlayerInfos){
			if(gvo.playerType==0){
				playerNum++;
			}
		}
		//如果当前进度 > 上一次的进度+2 |或是进度和上次不同 并且 进度为100%的时候
		if(oldStep+2<step||oldStep!=step&&step==41){
			for(GamePlayerVo gvo:roomHandler.gamePlayerInfos){
				int percent=step*100/41;
				//如果是本人
				if(gvo.rid==HeroData.getInstance().id){
					gvo.loadPercent = (byte)percent; 
					oldStep=step;
					//多人时或加载完成时发送进度
					if(playerNum>1||gvo.loadPercent==100){
				     ConnPool.getBattleHandler().reqLoadPercent(gvo.loadPercent);
					}
					
				}else{
					// Entries of type -1 mirror the local progress.
					if(gvo.playerType==-1){
						gvo.loadPercent = (byte)percent; 
					}
				}
			}
		}
		//倒计时开始2秒后检测
		if(currentCount<58){
		//检测玩家加载进度
			boolean canDoBattle=true;
			//循环检测玩家是否加载成功并且没有断开
			for(GamePlayerVo gvo:roomHandler.gamePlayerInfos){
				// Starting when currentCount falls below 58, two ticks after init, offline and
				// non-type-0 players are ignored, and any online type-0 player below 100 blocks
				// the switch.
				if(gvo.playerType==0&&!gvo.offline){
					if(gvo.loadPercent<100){
						canDoBattle=false;
						break;
					}
				}
			}
			//如果已经满足切换到战斗地图的条件
			if(canDoBattle)	{
				// Hides battle roles whose players went offline before the battle takes over.
				for(BattleRole br:BattleRoles.getInstance().getRoles()){
					//如果玩家离线
					if(br.getPlayer()!=null&&br.getPlayer().offline)
						br.setVisible(false);
				}
				// The early return skips the preview and tick updates once the battle has been
				// started.
				controller.destroy();
				GameController.getInstance().initFlag((byte) 1);
				return ;
			}
		//如果已经到达等待时间
		}else if(waitTime<0&&!sendLoadFailure){
		}
		
		// Advances each preview animation once per frame.
		for(RoleShow rs:roleShows){
			rs.doing();
		}
		
		// Wraps after 42, so the reveal cycles through four widths.
		if(newLoadTick>28){
			newLoadTick = 0;
		}
		else{
			newLoadTick += 14;
		}
	}
	
	private void newWaitingDraw(Graphics g){
		/*加载中点点效果*/		
		if (Region.isEn()) {
			// English regions crop from a wider base (99 instead of 65), so the loading text's
			// full width differs by region.
			HighGraphics.drawImage(g, f_loading, 346, 165, 0, 0, newLoadTick + 99, f_loading.getHeight());
		}
		else{
			HighGraphics.drawImage(g, f_loading, 346, 165, 0, 0, newLoadTick + 65, f_loading.getHeight());
		}
		/*进度条背景边框*/
		HighGraphics.drawImage(g, loadingbar_bg, 277, 240, 0, 12, 248, 30);
		
		/*进度条*/
		HighGraphics.drawImage(g, loadingbar_bg, 277, 244, 0, 46, step * 248/41, 22);
		/*进度条滚动效果*/
		if(step != 0 && step != 41){
			// The moving glow sits at the bar's current end and appears only while loading is in
			// progress.
			HighGraphics.drawImage(g, loadingbar_bg, 277 + step * 248/41, 245+10, 252, 8, 18, 60, Graphics.HCENTER | Graphics.VCENTER);
		}
		/*百分比*/
		UIUtil.drawTraceString(g, step * 100/41 + "%", 0, 552, 241,0xffffff, 0);
		
		boxes.draw(g, (byte) 42, 158, 346, 484, 94);
		HighGraphics.drawImage(g, this.imgWaitWing, 116, 330, 0, 0, 58, 52);
		HighGraphics.drawImage(g, this.imgWaitWing, 684, 330, 58, 0, 58, 52, 8);
		boxes.draw(g, (byte) 10, 172, 358, 456, 66);
		// 绘制文字tip
		g.setFont(SimpleUtil.SSMALL_FONT);
		
		for (int i = 0; i < tips.length; ++ i) {
			HighGraphics.drawString(g, (1 + i) +"、"+ tips[i], 187, 370 + i * 22, 0xffffff);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
	}
	
	private void clean(){
		// Checking imgRoomWaitOk means a second clean call skips recycling, since every image is
		// nulled on the first pass.
		if(imgRoomWaitOk!=null){
			imgRoomWaitOk.recycle();
			imgRoomWaitOk=null;
			
			imgRoomWaitVs.recycle();
			imgRoomWaitVs=null;
			
			imgRoomWaitLoadingBg.recycle();
			imgRoomWaitLoadingBg=null;
			
			reg_bg.recycle();
			reg_bg = null;
			loadingbar_bg.recycle();
			loadingbar_bg = null;
			f_loading.recycle();
			f_loading = null;
			
			imgWaitWing.recycle();
			imgWaitWing=null;
			
			imgWaitNumBg.recycle();
			imgWaitNumBg=null;
			
			imgRoomPeoBg.recycle();
			imgRoomPeoBg=null;
			
			imgRoomRoleBgTop.recycle();
			imgRoomRoleBgTop=null;
			
			imgRoomRoleBgBottom.recycle();
			imgRoomRoleBgBottom=null;
			
			Numbers.destroyRoom();
			
			BattleWaitAnim.clean();
			
			boxes.destroyBoxPop();
			boxes.destroyListBg();
			boxes.destroyBoxImg25();
			BattleWaitAnim.clean();
			// battle is destroyed only when the game connection reports not OK; otherwise it is
			// left as is.
			if(!ConnPool.getGameConn().isOK()){
				battle.destroy();
				battle = null;
			}
		}
		// Previews are destroyed even if the image block was skipped.
		if(roleShows!=null){
			for(int i=0;i<roleShows.size();i++){
				if(roleShows.get(i)!=null)
				roleShows.get(i).destroy();
			}
		}
		
		// Restores the menu bar that the constructor hid.
		FactoryChannel.setMenuBarVisible(true);
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
		
	}
	

}
