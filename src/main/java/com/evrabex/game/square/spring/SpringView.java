/*
 * Runs the hot-spring screen: the constructor loads images, lays out six buttons, opens a chat
 * room and asks the spring handler for initial data. Each frame, doing() polls flags raised by the
 * spring and role handlers and turns them into role shows, countdowns, message boxes and list
 * rows. paint() draws the background, buttons, reward timer, bathing roles, nearby-players list
 * and voice overlay in that order. Button, list and message-box events all come back through
 * eventCallback, which tells them apart by their source object. Images and the number and box
 * resources loaded in the constructor are released in destroy().
 */
package com.evrabex.game.square.spring;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.EquipData;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.SmallAvatar;
import com.evrabex.game.square.GiftBagActivity;
import com.evrabex.game.square.community.CInfoView;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.voice.MFMediaVoice;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.net.handler.SpringHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.TouchRect;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpringView extends Activity implements IEventCallback, IListDrawLine, IListDownloadMore {

	SmallAvatar av;

	private Image as_back_btn;// 返回按钮
	private Image spring_bg;
	private Image spring_smoke; // 烟雾背景
	private Image spring_leave; // 离开按钮
	private Image spring_nearby; // 附近温泉 按钮

	private Image spring_time;
	private Image spring_treasure_box; // 宝箱

	private Image c_sex;//男女图标
	private Image c_list_bg;//列表背景
	private Image ui_yy_sh;
	private Image ui_yy_ash;
	private Image wenquan_woman; // 女人温泉
	private Image wenquan_man; // 男人温泉

	private AnimiPlayer anim_wenquan_woman; // 温泉动画 女
	private AnimiPlayer anim_wenquan_man; // 温泉动画 男

	/**
	 * Remaining seconds; doing() splits it into the two-digit hour, minute and second strings and
	 * the total minutes in min.
	 */
	public static int remainTime;
	/**
	 * Counts doing() calls, not milliseconds: it starts at 60, so the first re-request of spring
	 * data comes after 60 frames, then every 60*1000 frames.
	 */
	public static int refreshTime=60;
	public RoleShow[] rs;
	private Image ui_dl_fwq_but;
	private Image ui_dl_bp;

	private ButtonLayout btnLayout;
	private ChatRoom chatRoom;//聊天室
	public final static byte STATE_SPRING = 1;
	private AnimiPlayer giftbag;
	

	/**
	 * Time of the last one-second tick of leftTime; 0 means no baseline yet, so the first doing()
	 * call only records the time.
	 */
	public long startTime;
	/**
	 * Same tick baseline as startTime, but for the random-trigger countdown leftTriggerTime.
	 */
	public long startTimeTrigger;
	

	private Boxes boxes;
	private RectList rectList;
	public ArrayList<PeopleVo> peopleList = new ArrayList<PeopleVo>();

	private TouchRect trVoiceInput;// 发送语音的按钮
	private Image yy;// 语音
	private AnimiInfo yyAninInfo;
	private AnimiPlayer yyPlay;
	/**
	 * Seconds recorded so far; reset to 0 on press and raised once per second in doing().
	 */
	private int currentCount = 1; // 录音时间
	public boolean isRecording;

	private long beginTime;

	/**
	 * Random vertical offset of 0 to 14 pixels, fixed for the life of the view and added to every
	 * bather's y position.
	 */
	int off = (int) (Math.random() * 15);
	int min; 
	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int dw, int dh, int w, int h, boolean isFocus) {

		}
	};

	/**
	 * Draws each button by its index, which follows the addItem order in the constructor: 0 back,
	 * 1 chat, 2 leave, 3 nearby, 4 talk, 5 treasure box.
	 */
	private IAbsoluteLayoutItem btn_drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int dw, int dh, int w, int h, boolean isFocus) {
			switch (index) {
			case 0: {
								// Draws a 35x32 cell of the close image, taking source x 45 when
								// focused and 10 otherwise, just past the right edge of the item
								// box.
								HighGraphics.drawImage(g, as_back_btn, dw + w + 2, dh, isFocus ? 45 : 10, 0 + 11, 35,
										28 + 4, 24);
			}
				break;
			case 1: {
				// The chat button is drawn by ImagesUtil without this item's coordinates.
				ImagesUtil.drawChatBtn(g);
			}
				break;
			case 2:
				HighGraphics.drawImage(g, spring_leave, dw, dh);
				break;
			case 3:
				HighGraphics.drawImage(g, spring_nearby, dw, dh);
				break;
			case 4:
				HighGraphics.drawImage(g, isFocus ? ui_yy_ash : ui_yy_sh, dw, dh);
				break;
			case 5:
				// The box is hidden while leftTime is negative, the same test paint() uses for the
				// timer.
				if(springHandler.leftTime>=0){
					HighGraphics.drawImage(g, spring_treasure_box, dw, dh);
				}
				break;
			}
		}
	};

	// 温泉Handler
	private SpringHandler springHandler = ConnPool.getSpringHandler();
	// 玩家信息的Handler
	private RoleHandler roleHandler = ConnPool.getRoleHandler();

	/**
	 * tips is a query box shown for event types 3 and 4, tipsGetRandomConfirm a plain tip for
	 * other types, and tipsGetRandomReward shows the reward message.
	 */
	protected MessageBox tips;
	protected MessageBox tipsGetRandomConfirm;
	protected MessageBox tipsGetRandomReward;
	/**
	 * Row last selected in the list; drawLine highlights it.
	 */
	private int pressIndex;
	private String hour = "";
	private String minute = "";
	private String second = "";

	public SpringView() {
		
		ImagesUtil.loadChatButton(); // 聊天按钮
		as_back_btn = ImagesUtil.createImage(R.drawable.box_close_2);
		spring_bg = ImagesUtil.createImage(R.drawable.spring_bg);
		spring_smoke = ImagesUtil.createImage(R.drawable.spring_smoke);
		spring_leave = ImagesUtil.createImage(R.drawable.spring_leave);
		spring_nearby = ImagesUtil.createImage(R.drawable.spring_nearby);

		spring_time = ImagesUtil.createImage(R.drawable.spring_time);
		spring_treasure_box = ImagesUtil.createImage(R.drawable.spring_treasure_box);

		c_sex = ImagesUtil.createImage(R.drawable.c_sex);//男女
		c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
		ui_yy_sh = ImagesUtil.createImage(R.drawable.ui_yy_sh);
		ui_yy_ash = ImagesUtil.createImage(R.drawable.ui_yy_ash);
		wenquan_woman = ImagesUtil.createImage("", "wenquan_woman");
		wenquan_man = ImagesUtil.createImage("", "wenquan_man");
		anim_wenquan_woman = new AnimiPlayer(new AnimiInfo("/wenquan_woman")); // 温泉动画 女
		anim_wenquan_man = new AnimiPlayer(new AnimiInfo("/wenquan_man")); // 温泉动画 男
		anim_wenquan_woman.setImage(wenquan_woman);
		anim_wenquan_man.setImage(wenquan_man);
		ui_dl_fwq_but = ImagesUtil.createImage(R.drawable.ui_dl_fwq_but);
		ui_dl_bp = ImagesUtil.createImage(R.drawable.ui_dl_bp);
		// The layout covers the whole screen, and the index of each added item is the result.value
		// that eventCallback switches on.
		btnLayout = new ButtonLayout(null, btn_drawLayoutItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// @ReturnBtn
		btnLayout.addItem(740, 0, as_back_btn.getWidth(), as_back_btn.getHeight());
		// @Chat
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2, true);
		// @Leave
		btnLayout.addItem(690, 370, spring_leave.getWidth(), spring_leave.getHeight(), true);
		// @Nearby
		btnLayout.addItem(20, 370, spring_nearby.getWidth(), spring_nearby.getHeight(), true);
		// @Talk
		btnLayout.addItem(700, 160, ui_yy_sh.getWidth(), ui_yy_sh.getHeight(), true);
		// @Treasure box
		btnLayout.addItem(710, 90, spring_treasure_box.getWidth(), spring_treasure_box.getHeight(), true);

		chatRoom = new ChatRoom((byte) 1);
		chatRoom.setShowSpring(true);
		chatRoom.setIEventCallback(this);
		show(chatRoom);
		giftbag=new AnimiPlayer(new AnimiInfo("/giftbag"));
		giftbag.setImage(spring_treasure_box);
		giftbag.setDuration(1);
		Numbers.loadImgSpringNumber();
		// The reply is picked up in doing() once the handler sets springInitEnable.
		springHandler.reqSpringInit(); // 请求温泉初始化信息

		boxes = new Boxes();
		boxes.loadBoxImg21();
		rectList = new RectList(65, 83, 330, 240, 0, 37);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		// Same rectangle as the Talk button, so one touch both highlights the button and drives
		// recording.
		trVoiceInput = new TouchRect(700, 160, ui_yy_sh.getWidth(), ui_yy_sh.getHeight(), 1.0f);
		// 语音
		yy = ImagesUtil.createImage("battle", "yy");
		yyAninInfo = new AnimiInfo("/battle/yy");
		yyPlay = new AnimiPlayer(yyAninInfo);
		yyPlay.setImage(yy);
		yyPlay.setDuration(2);
	}

	private void clearAllControl() {
	}

	private void drawRoleShow(Graphics g) {
		if (springHandler.springRoles != null && springHandler.springRoles.size() > 0) {
			for (byte i = 0; i < springHandler.springRoles.size(); i++) {
				// Five bathers per row, 120 pixels apart from x 150: i = 0..4 gives 150, 270, 390,
				// 510, 630, and i = 5 starts again at 150.
				int x =i>=5?(i-5)*120 + 150:i * 120 + 150;	

				int y = 320+off;
				if (springHandler.springRoles.size() > 5) {
					// With more than five bathers, the first row moves up to 260+off and the
					// second row sits at 390+off; otherwise everyone is at 320+off.
					y = i >= 5 ? 320+off - 60 + 130 : 320+ off-60;
				}
				// Gender 1 uses the woman animation; any other value uses the man animation.
				if (springHandler.springRoles.get(i).gender == 1)
					anim_wenquan_woman.draw(g, x, y);
				else
					anim_wenquan_man.draw(g, x, y);

				{
					String name = springHandler.springRoles.get(i).roleName;
					// The name is drawn 25 pixels left of and 132 pixels above the animation
					// point.
					x = x - 25;
					y = y - 132;
					HighGraphics.drawString(g, name, x, y, 0xffff00);
				}
			}
		}
	}

	private void drawVoice(Graphics g) {
		if (trVoiceInput.isSelected()) {
			yyPlay.draw(g, 400, 240);
			// The hint is drawn bold in the medium font, then the small font and normal weight are
			// restored so later drawing is unaffected.
			g.setTextBold(true);
			g.setFont(SimpleUtil.MEDIUM_FONT);
			UIUtil.drawTraceString(g, Strings.getString(R.string.chat_btn15), 0, 400, 240+yy.getHeight()/2+10, 0xfff1a0, 0x976206,1);
			g.setFont(SimpleUtil.SMALL_FONT);
			g.setTextBold(false);
		}
	}

	private void specialDraw(PeopleVo info, int x, int y, Graphics g, boolean isFocus) {
		ImagesUtil.drawRoleLevel(g, info.level, x + 24, y + 10);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// The player's own row is always yellow; other rows turn white only when focused.
		if (info.name.equals(HeroData.getInstance().name)) {
			HighGraphics.drawString(g, info.name, x + 100, (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + (y + 5), 1, 0xffff00);
			HighGraphics.drawString(g, info.distance, x + 188, (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + (y + 5), 1, 0xffff00);

		} else {
			HighGraphics.drawString(g, info.name, x + 100, (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + (y + 5), 1, isFocus?0xffffff:0x1f1450);
			HighGraphics.drawString(g, info.distance, x + 188, (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + (y + 5), 1, isFocus?0xffffff:0x1f1450);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
		// c_sex holds two icons side by side: gender 1 takes the right half, any other value the
		// left half.
		HighGraphics.drawImage(g, c_sex, x + 225, y + rectList.getLineHeight() / 2, info.gender == 1 ? c_sex.getWidth() / 2 : 0, 0, c_sex.getWidth() / 2, c_sex.getHeight(), 2);
	}

	@Override
	public void back() {
		destroy();
		springHandler.reqSpringExit();
	}

	@Override
	public void destroy() {
		// Images are recycled and nulled; the spring numbers and box images loaded in the
		// constructor are released through their own destroy calls.
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		spring_bg.recycle();
		spring_bg = null;
		spring_smoke.recycle();
		spring_smoke = null;
		spring_leave.recycle();
		spring_leave = null;
		spring_nearby.recycle();
		spring_nearby = null;
		spring_time.recycle();
		spring_time = null;
		spring_treasure_box.recycle();
		spring_treasure_box = null;
		Numbers.destroySpringNumber();

		ui_dl_fwq_but.recycle();
		ui_dl_fwq_but = null;
		ui_dl_bp.recycle();
		ui_dl_bp = null;
		c_sex.recycle();
		c_sex = null;
		c_list_bg.recycle();
		c_list_bg = null;
		ui_yy_sh.recycle();
		ui_yy_sh = null;
		ui_yy_ash.recycle();
		ui_yy_ash = null;
		wenquan_woman.recycle();
		wenquan_woman = null;
		wenquan_man.recycle();
		wenquan_man = null;
		yy.recycle();
		yy = null;
		boxes.destroyBoxImg21();

		peopleList.clear();
	}

	@Override
	public void doing() {
		// The flag is cleared first so the role shows are rebuilt once per init reply, one
		// RoleShow per role with default equipment in slots 2, 0 and 3 for that gender.
		if (springHandler.springInitEnable) {
			springHandler.springInitEnable = false;
			rs = new RoleShow[springHandler.springRoles.size()];
			for (byte i = 0; i < springHandler.springRoles.size(); i++) {
				EquipData equipData=new EquipData();
				equipData.keys[2]=RoleShow.getDefaultEquipData(2, springHandler.springRoles.get(i).gender);
				equipData.keys[0]=RoleShow.getDefaultEquipData(0, springHandler.springRoles.get(i).gender);
				equipData.keys[3]=RoleShow.getDefaultEquipData(3, springHandler.springRoles.get(i).gender);
				rs[i] = new RoleShow(springHandler.springRoles.get(i).gender, equipData);
				// av is overwritten on each pass, so after the loop it holds the last role's
				// avatar.
				av=new SmallAvatar(springHandler.springRoles.get(i).roleID,springHandler.springRoles.get(i).gender);
			}
		}

		// leftTime drops by one only when at least 1000 ms have passed since the last tick, and
		// stops at 0.
		if ( startTime == 0) {
			startTime = System.currentTimeMillis();
		} else if ( springHandler.leftTime > 0&&(System.currentTimeMillis() - startTime) >= 1000) {
			startTime = System.currentTimeMillis();
			springHandler.leftTime--;
		}
		
		if ( refreshTime == 0) {
			Debug.i("refresh");
			refreshTime = 60*1000;
			springHandler.reqSpringInit();
		} else{
			refreshTime--;
		}
		
		
		
		
		if (startTimeTrigger == 0) {
			startTimeTrigger = System.currentTimeMillis();
		} else if (springHandler.leftTriggerTime > 0&&(System.currentTimeMillis() - startTimeTrigger) >= 1000) {
			startTimeTrigger = System.currentTimeMillis();
			springHandler.leftTriggerTime--;
		}else if (springHandler.leftTriggerTime == 0) {
			// Dropping to -1 means the random-trigger request is sent only once, since neither
			// branch matches again until leftTriggerTime is set anew.
			springHandler.leftTriggerTime--;
			springHandler.reqSpringRandomTrigger();
		}
		
		// Example: remainTime 3725 gives second 3725%60 = 5 → "05", minute 62%60 = 2 → "02", hour
		// 1 → "01", and min 62.
		if (remainTime % 60 > 0)
			second = remainTime % 60 < 10 ? "0" + remainTime % 60 : "" + remainTime % 60;
		else
			second = "00";

		if (remainTime / 60 > 0)
			minute = remainTime / 60 % 60 < 10 ? "0" + remainTime / 60 % 60 : "" + remainTime / 60 % 60;
		else
			minute = "00";
		// Hours are not wrapped, so 90000 seconds gives "25".
		if (remainTime / 3600 > 0)
			hour = remainTime / 3600 < 10 ? "0" + remainTime / 3600 : "" + remainTime / 3600;
		else
			hour = "00";
		min=remainTime/ 60;
		if (roleHandler.nearbyPlayersEnable) {
			WaitingShow.cancel();
			roleHandler.nearbyPlayersEnable = false;
			// Rows are added only for option 0, and the list is reset to the new size after adding
			// them.
			if (roleHandler.nearbyPlayersOption == 0) {
				// 取列表末尾新增的count个玩家
				int index=roleHandler.peopleVoList.size()-roleHandler.count;
				// Copies the last count entries of the handler's list: with 30 entries and count
				// 10, indices 20 to 29 are appended.
				for(int i=0;i<roleHandler.count;i++){
					peopleList.add(roleHandler.peopleVoList.get(i+index));
				}
				eventCallback(new EventResult(0), this);
				// 初始化列表
				rectList.resumeCount(peopleList.size());
				// resumeCount sets the new row total before downloadFinish ends the loading state.
				rectList.downloadFinish();
			}
		}
		
		if (springHandler.springRandomTriggerEnable) {
				// Types 3 and 4 open a query box, whose answer starts a mini-game in
				// eventCallback; other types open a tip whose callback claims the reward.
				if(springHandler.eventType==3||springHandler.eventType==4){
					tips=new MessageBox(); 
					tips.initQuery(springHandler.msgTrigger);
					show(new TipActivity(tips,this));
				}else{
					tipsGetRandomConfirm = new MessageBox();
					tipsGetRandomConfirm.initTip(springHandler.msgTrigger);
					show(new TipActivity(tipsGetRandomConfirm,this));
				}
			// The flag is cleared so each server response opens only one box.
			springHandler.springRandomTriggerEnable = false;
		}
				
		if (springHandler.springGetRandomRewardEnable) {
			tipsGetRandomReward = new MessageBox();
			tipsGetRandomReward.initTip(springHandler.msg);
			show(new TipActivity(tipsGetRandomReward, this));
			springHandler.springGetRandomRewardEnable = false;
		}
		
		rectList.doing();
		// 从不为null，所以不判断
		giftbag.nextFrame(true);
		anim_wenquan_woman.nextFrame(true);
		anim_wenquan_man.nextFrame(true);
		if (trVoiceInput.isSelected()) {
			yyPlay.nextFrame();
			// Ticks the recording counter once per elapsed second while the voice button is held.
			if (System.currentTimeMillis() - beginTime >= 1000) {
				beginTime = System.currentTimeMillis();
				currentCount++;
				// 录音满二十秒，自动停止
				if (currentCount == 20) {
					MFMediaVoice.stopRecording(1);
					isRecording = false;
					// Deselecting here turns off the overlay, and pointerReleased will not call
					// stopRecording a second time.
					currentCount = 0;
					trVoiceInput.setSelected(false);
				}
			}
		}
	}
	
	@Override
	public void downloadFinish() {

	}

	@Override
	public void downloadMoreList() {

	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isFocus) {
		// Rows past the end of peopleList are skipped, so the list may report more lines than
		// there are players.
		int w = rectList.getRectArea().w;
		if (peopleList == null || peopleList.size() == 0 || index >= peopleList.size()) {
			return;
		}
		// The row background is built from three slices of c_list_bg: a 12-pixel left cap, a
		// middle strip stretched to w-24, and a 12-pixel right cap, all from source row 49.
		HighGraphics.drawImage(g, c_list_bg, x, y + 5, 4, 49, 12, 35);
		HighGraphics.drawFillImage(g, c_list_bg, x + 12, y + 5, w - 24, 35, 17, 49, 15, 35);
		HighGraphics.drawImage(g, c_list_bg, x + w - 12, y + 5, 33, 49, 12, 35);
		specialDraw(peopleList.get(index), x, y, g, pressIndex==index);
	}

	@Override
	public void eventCallback(EventResult result, Object from) {
		// Only event 0 from the button layout counts as a click; value 0 (back) has no case here.
		if (from == btnLayout && result.event == 0) {
			switch (result.value) {
			case 1:
				chatRoom = new ChatRoom((byte) 1);
				chatRoom.setShowSpring(true);
				chatRoom.setIEventCallback(this);
				show(chatRoom);
				break;
			case 2:
				destroy();
				springHandler.reqSpringExit();
				break;
			case 3:
				show(new CInfoView((byte) 6));
				break;
			case 4:
				Debug.i("spring talk");
				break;
			case 5:
				// The reward is claimed only when the countdown is exactly 0; otherwise a message
				// says time remains.
				if(springHandler.leftTime==0){
					springHandler.reqSpringReward();
					show(new GiftBagActivity(STATE_SPRING));
				}else{
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_reward_time)));
				}
				break;
			}
		}
		// A click on the list moves the highlight to the selected row, ignoring -1, which means no
		// row.
		if (from.equals(rectList)) {
			if (result.event == 0 && rectList.getSelectedIndex() != -1) {
				pressIndex = rectList.getSelectedIndex();
			}
		}

		// Event 0 from the query box starts EverydayDelete for type 3 and SplashyFish for other
		// types.
		if (from.equals(tips)) {
			if (result.event == 0) {
				if(springHandler.eventType==3){
					show(new EverydayDelete());
				}else{
					show(new SplashyFish());
				}
				
			}
		}

		// Any event from the confirm tip requests the reward, with no check of the event code.
		if (from.equals(tipsGetRandomConfirm)){
			springHandler.reqSpringGetRandomReward();
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void paint(Graphics g) {
		HighGraphics.drawImage(g, spring_bg, 0, 0);
		HighGraphics.drawImage(g, spring_smoke, 0, 0);
		btnLayout.draw(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		if(springHandler.leftTime>=0){
			HighGraphics.drawImage(g, spring_time, 600, 50);
			// Seconds are rounded up to whole minutes with (leftTime+59)/60: 61 shows 2, 60 shows
			// 1, 0 shows 0.
			Numbers.draw(g, (byte) 34, (springHandler.leftTime+59)/60, 640+76, 55, 1);
		}
		drawRoleShow(g);
		// The list frame is drawn only once there are players to show.
		if (peopleList != null && peopleList.size() > 0) {
			boxes.draw(g, (byte) 46, 83, 65, 292, 298);
		}
		rectList.draw(g);
		drawVoice(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
		if (trVoiceInput.pointerDragged(x, y)) {
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
		// Pressing the voice rectangle starts recording and resets the timer and counter that
		// doing() uses for the 20-second limit.
		if (trVoiceInput.pointerPressed(x, y)) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
			isRecording = true;
			MFMediaVoice.startRecording();
			beginTime = System.currentTimeMillis();
			currentCount = 0;
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		rectList.pointerReleased(x, y);
		if (trVoiceInput.pointerReleased(x, y)) {
			// Recording stops on release only if it is still selected, so a recording already
			// stopped by the time limit is not stopped twice.
			if (trVoiceInput.isSelected()) {
				trVoiceInput.setSelected(false);
				MFMediaVoice.stopRecording(1);
			}
		}
	}

	/**
	 * Clears the current rows and flag before requesting, so doing() fills the list only from the
	 * new reply.
	 */
	public void reqNearbyList() {
		peopleList.clear();
		roleHandler.nearbyPlayersEnable = false;
		// doing() copies rows only when the handler reports option 0.
		roleHandler.reqNearbyPlayers((byte) 2);
		WaitingShow.show();
	}
	
	@Override
	public void resume() {
		super.resume();
	}

}
