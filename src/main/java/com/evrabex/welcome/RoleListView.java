/*
 * Character-selection screen. init copies the role count and role list from the login handler,
 * builds one RoleShow per role, adds four buttons and sizes the role list. Touches go to both the
 * button layout and the role list, and both report back through eventCallback. The selected card,
 * pressIndex, is drawn full size, and the other cards are drawn at 70%. Entering the game sends a
 * login request. doing then polls the role handler's flags to open a GameController or show an
 * error. clean frees the images, and destroy also frees the list, the figures and the box sets.
 */
package com.evrabex.welcome;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.welcome.RoleVo;
import com.evrabex.game.GameController;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleListView extends Activity implements IEventCallback, IListDrawLine {
	
	private RoleHandler roleHandler;
	private LoginHandler loginHandler;
	
	/**
	 * Set from loginHandler in init. It gives the list its line count and limits which lines
	 * drawLine paints.
	 */
	private int roleCount;
	private ArrayList<RoleVo> roleVoList;
	/**
	 * Kept parallel to roleVoList: entry i is the animated figure for role i.
	 */
	private ArrayList<RoleShow> roleShowList;
	private int userId; 
	/**
	 * Index of the selected card. initRoleList resets it to 0, and the arrow buttons and list taps
	 * change it, keeping it in step with roleList's selection.
	 */
	private int pressIndex;

	private ButtonLayout btnLayout;
	
	private RectList roleList; 	
	private Image imgRoomPeopleBg=ImagesUtil.createImage(R.drawable.room_role_bg); //头像列表
	private Image imgRoomRoleBgTop = ImagesUtil.createImage(R.drawable.room_role_top_bg);
	private Image role_icos = ImagesUtil.createImage(R.drawable.role_icos);
	private Image chat_bg11 = ImagesUtil.createImage(R.drawable.chat_bg11);
	private Image imgRoleBtnList = ImagesUtil.createImage(R.drawable.server_btn_list); //角色列表中的按钮 list
	
	private Image imgRoomBg = ImagesUtil.createImage(R.drawable.mm_bg);
	private Image ui_jsxz_text = ImagesUtil.createImage(R.drawable.ui_jsxz_text);
	private Image reg_text5 = ImagesUtil.createImage(R.drawable.reg_text5);
	private Image ui_jsxz_arrow=ImagesUtil.createImage(R.drawable.ui_jsxz_arrow);
	
	private Image ui_dl_bp;
	private Image ui_dl_fwq_but;
	private Image ui_dl_fwq_text;
	private Image ui_dl_link;
	
	private Boxes boxes;
	
	public RoleListView(){
		
		// The image from the field initializer is freed and replaced, so this field actually holds
		// the server-button image.
		imgRoleBtnList.recycle();
		imgRoleBtnList = ImagesUtil.createImage(R.drawable.ui_dl_fwq_but);
		ui_dl_bp = ImagesUtil.createImage(R.drawable.ui_dl_bp);
		ui_dl_fwq_but = ImagesUtil.createImage(R.drawable.ui_dl_fwq_but);
		ui_dl_fwq_text = ImagesUtil.createImage(R.drawable.ui_dl_fwq_text);
		ui_dl_link = ImagesUtil.createImage(R.drawable.ui_dl_link);
		
		// Button rectangles are added later in init. btnItem draws each one by id, and
		// eventCallback acts on er.value.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// List area is 640x310 at (80,85); the 195 matches the full card width drawn in drawLine.
		roleList = new RectList(80, 85, 640, 310, 0, 195, false, true);
		roleList.setCanScrollCenter(true);
		roleList.setListDrawLine(this);
		roleList.setEventCallback(this);
		
		boxes = new Boxes();
		boxes.loadBoxRoleSelect();
		boxes.loadBoxImg25();
	}
	
	private void clean() {
		imgRoomBg.recycle();
		imgRoomBg = null;
		imgRoomPeopleBg.recycle();
		imgRoomPeopleBg = null;
		imgRoomRoleBgTop.recycle();
		imgRoomRoleBgTop = null;
		chat_bg11.recycle();
		chat_bg11 = null;
		role_icos.recycle();
		role_icos = null;
		ui_jsxz_text.recycle();
		ui_jsxz_text = null;
		reg_text5.recycle();
		reg_text5 = null;
		ui_jsxz_arrow.recycle();
		ui_jsxz_arrow = null;
		imgRoleBtnList.recycle();
		imgRoleBtnList = null;
		
		ui_dl_bp.recycle();
		ui_dl_bp = null;
		
		ui_dl_fwq_but.recycle();
		ui_dl_fwq_but = null;
		
		ui_dl_fwq_text.recycle();
		ui_dl_fwq_text = null;
		
		ui_dl_link.recycle();
		ui_dl_link = null;
	}
	
	/**
	 * Draws the four buttons by id. Buttons with a two-row sprite use the top half normally and
	 * the bottom half while pressed.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isPress) {
			Canvas canvas;
			switch (id) {
			case 0:// 旧区服按钮
				HighGraphics.drawImage(g, ui_dl_bp, x + w/2, y - 50, 17);
				HighGraphics.drawImage(g, ui_dl_fwq_text, x + w/2, y - 45, 17);
				HighGraphics.drawImage(g, ui_dl_fwq_but, x + w/2, y , 
						0, isPress ? ui_dl_fwq_but.getHeight() / 2 : 0, ui_dl_fwq_but.getWidth(), ui_dl_fwq_but.getHeight() / 2, 17);
				
				// Shows the name of MainMenu.directLoginServerVo on the server button.
				UIUtil.drawTraceString(g, MainMenu.directLoginServerVo.name, 0, x + w/2 + 2, y + 20, 0xffd352, 0, 17);
				HighGraphics.drawImage(g, ui_dl_link, x + 20, y - 14, 17);
				HighGraphics.drawImage(g, ui_dl_link, x + w - 20, y - 14, 17);
				break;
			case 1:// 进入游戏按钮
				canvas = g.getCanvas();
				canvas.save();
				// Shrinks the pressed button to 90% around its own centre as press feedback. save
				// and restore keep the scale from leaking into later drawing.
				canvas.scale(isPress ? 0.90f : 1,isPress ? 0.90f : 1, x + w / 2, y + h / 2);
				HighGraphics.drawImage(g, reg_text5, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);// 3; 中心点是对齐
				canvas.restore();
				break;
			case 2:// 左箭头
				HighGraphics.drawImage(g, ui_jsxz_arrow, x, y , 0, isPress ? ui_jsxz_arrow.getHeight() / 2 : 0,ui_jsxz_arrow.getWidth(), ui_jsxz_arrow.getHeight() / 2);
				break;
			case 3:// 右箭头
				// The right arrow is the left-arrow image drawn through rotate mode 3, using the
				// same pressed-half offset.
				HighGraphics.drawImageRotate(g, ui_jsxz_arrow, x, y ,ui_jsxz_arrow.getWidth(),ui_jsxz_arrow.getHeight() / 2,0,isPress ? ui_jsxz_arrow.getHeight() / 2 : 0, 3);
				break;
			}
		}
	};
	
	/**
	 * Must run after roleCount is set. It resizes the list, selects the first card and scrolls to
	 * it.
	 */
	private void initRoleList(){
		roleList.resumeCount(roleCount);
		pressIndex = 0;
		roleList.setScrollIndexByButton(pressIndex);
	}
	
	
	
	@Override
	public void destroy() {
		clean();
		roleList.destroy();
		for(int i = 0; i < roleShowList.size(); i++){
			roleShowList.get(i).destroy();
		}
		boxes.destroyBoxRoleSelect();
		boxes.destroyBoxImg25();
		
		super.destroy();
	}

	@Override
	public void doing() {
		roleList.doing();
		for (int i = 0; i < roleShowList.size(); i++) {
			roleShowList.get(i).doing();
		}
		
		// The flag is cleared before acting, so each login response is handled once. Option 0
		// opens a GameController with 0 and reports entry to the channel if one exists. Option 1
		// shows the handler's error text. Option 2 opens a GameController with 1.
		if(roleHandler.roleLoginEnable){
			roleHandler.roleLoginEnable = false;
			WaitingShow.cancel();
			if (roleHandler.roleLoginOption == 0) {
				clean();
				Debug.w("从服务器列表进入状态0");
				// The screen's images are freed before the game controller takes over.
				MainController.getInstance().show(new GameController((byte) 0));
				if(J2ABMIDletActivity.channel!=null)
                    J2ABMIDletActivity.channel.enterGame(Consts.current_server_id+"");
			} else if (roleHandler.roleLoginOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.roleLoginError));
			} else if (roleHandler.roleLoginOption == 2) {
				Debug.w("从服务器列表进入状态2");
				Debug.w("准备进入新手引导");
				MainController.getInstance().show(new GameController((byte) 1));
			}
		}
		
		// When the room handler reports a match with option 0 and the last role login chose option
		// 2, this screen is cleaned and the server id is reported to the channel.
		if (ConnPool.getRoomHandler().matchHandlerEnable){
			WaitingShow.cancel();
			if (ConnPool.getRoomHandler().matchOption == 0) {
				if (roleHandler.roleLoginOption == 2){
					clean();
					Debug.w("准备进入新手引导");
					if(J2ABMIDletActivity.channel!=null)
	                    J2ABMIDletActivity.channel.enterGame(Consts.current_server_id+"");
				}
			}
		}
	}

	/**
	 * 绘制背景
	 * @param g
	 */
	public void drawBackground(Graphics g) {
		// Anchor 3 centres the background on (400,240), the middle of the 800x480 layout.
		HighGraphics.drawImage(g, imgRoomBg, 400, 240, 3);
		HighGraphics.drawImage(g, ui_jsxz_text, 10, 5);
	}
	
	/**
	 * Called by roleList for each visible line; lines at or beyond roleCount draw nothing.
	 */
	@Override
	public void drawLine(Graphics g, int line, int x, int y, boolean isPress) {
		int lineH = roleList.getLineHeight();
		int rlH=roleList.getRectArea().h;
		
		if(line < roleCount){
			if(line == pressIndex){
				boxes.draw(g, (byte) 70, x, y, 195, 310);
				drawLineSpecial(g, line, x, y, lineH, rlH, isPress);
			}else{
				// With a 195 line height and a 310 list height, scaling by 0.7 about the centre
				// moves the card by about (29,46) and shrinks it to about 137x217. This offset
				// frame at 140x217 fits that shrunken card.
				boxes.draw(g, (byte) 70, x + 27,y + 45, 140,217);
				
				Canvas canvas;
				canvas = g.getCanvas();
				canvas.save();
				canvas.scale(0.7f, 0.7f, x + lineH/2, y + rlH/2);
				drawLineSpecial(g, line, x, y, lineH, rlH, isPress);
				canvas.restore();
			}
		}
		
	}
	
	//绘制单个角色卡片
	public void drawLineSpecial(Graphics g, int line, int x, int y, int lineH, 
			int rlH,boolean isPress){
		//背景
		HighGraphics.drawImage(g, imgRoomRoleBgTop, x + (lineH) / 2, y + 10, Graphics.HCENTER);
		// Card layout is relative to (x, y) and centred at x + lineH/2. The box height comes from
		// imgRoomPeopleBg and its width from imgRoomRoleBgTop, so changing those images resizes
		// the card.
		boxes.draw(g, (byte) 50, x + 7,y + 10 + imgRoomRoleBgTop.getHeight(),  imgRoomRoleBgTop.getWidth() - 2, imgRoomPeopleBg.getHeight() - 15);
		HighGraphics.drawImage(g, imgRoomPeopleBg, x + (lineH) / 2, y + 16, Graphics.HCENTER);
		//人物形象
		RoleVo p = roleVoList.get(line);
		// Only the figure and level badge depend on a RoleShow; name, fighting value and VIP are
		// drawn either way.
		if (roleShowList.get(line) != null) {
			// The figure's own scale stays 1; the 0.7 shrink for unselected cards comes from the
			// canvas scale in drawLine.
			roleShowList.get(line).setScale(1);
			roleShowList.get(line).draw(g, x + lineH/2, y + 90);
			
			ImagesUtil.drawRoleLevel(g, p.level, x + lineH/2, y + 23);
		}
		//名字
		HighGraphics.drawImage(g, chat_bg11, x + lineH/2, y + 236, Graphics.HCENTER);
		
		UIUtil.drawTraceString(g, p.name, Graphics.HCENTER, x + lineH/2 , y + 242,
				0xdfc140, 0x864900, Graphics.HCENTER);
		//战力背景
		HighGraphics.drawImage(g, role_icos, x + 20, y + 270, 98, 72, 48, 22);
		HighGraphics.drawImage(g, role_icos, x + 120, y + 270, 3, 33, 98, 21, 
				Graphics.HCENTER);
		//战力值
		g.setFont(SimpleUtil.SSMALL_FONT);
		// The fighting value uses the smaller font, and SMALL_FONT is restored right after for
		// later drawing.
		UIUtil.drawTraceString(g, "" + p.fighting, Graphics.HCENTER, x + 120, y + 271, 0xdfc140,
				0x864900, Graphics.HCENTER);
		g.setFont(SimpleUtil.SMALL_FONT);
		
		// VIP badge drawn at half scale; the flag is true only when vipLevel is above 0.
		ImagesUtil.drawVipLevel(g, x + 36, y + 105, p.vipLevel, p.vipLevel > 0, 0.5f, 0.5f);
		
	}
	
	@Override
	public void eventCallback(final EventResult er, Object result) {
		// The event source is told apart by comparing result with the two controls this screen
		// registered as callbacks.
		if (result.equals(btnLayout)) {
			if (er.event == 0) {
				switch (er.value) {
				case 0:
					// Going back frees the images and closes the game connection before the server
					// list is shown.
					clean();
					ConnPool.getGameConn().close();
					WelcomeController.getInstance().show(new ServerListView());
					break;
				case 1: 
					// 进入游戏
					roleHandler.roleLoginEnable = false;
					RoleVo role = roleVoList.get(pressIndex);
					roleHandler.reqRoleLogin(role.id);
					WaitingShow.show();
					break;
				case 2:
					if (pressIndex > 0) {
						pressIndex--;
						roleList.setSelectedIndex((short) pressIndex);
						roleList.setScrollIndexByButton(pressIndex);
					}
					break;
				case 3:
					// The right arrow stops at the last line: with 3 roles and pressIndex 2, 2 < 2
					// is false, so nothing changes.
					if (pressIndex < roleList.getLineCount() - 1) {
						pressIndex++;
						roleList.setSelectedIndex((short) pressIndex);
						roleList.setScrollIndexByButton(pressIndex);
					}
					break;
				}
			}
		} else if (result.equals(roleList)) {
			switch (er.event) {
			case 0:
				// A tap on the card that is already selected changes nothing, and -1 means no line
				// was hit.
				if (pressIndex == roleList.getSelectedIndex()) {
				} else if (roleList.getSelectedIndex() != -1) { 
					pressIndex = roleList.getSelectedIndex();
					roleList.setScrollIndexByButton(pressIndex);
				}
				break;
			}
		}
	}

	@Override
	public void init() {
		// The handlers must be fetched first, because roleCount and roleVoList come from the login
		// handler and doing reads roleHandler.
		roleHandler = ConnPool.getRoleHandler();
		loginHandler = ConnPool.getLoginHandler();
		roleCount = loginHandler.roleCount;	
		roleVoList = loginHandler.roleVoList;
		userId = loginHandler.userId;
		roleShowList = new ArrayList<RoleShow>();
		roleShowList.clear();
		
		for (int i = 0; i < roleCount; i++) {
			RoleVo p = roleVoList.get(i);
			roleShowList.add(new RoleShow(p.gender, p.equip));
		}
		
		// 服务器列表按钮w130
		btnLayout.addItem(btnLayout.getDrawRect().w - 130, 52, 120, 70);
		// 进入游戏按钮
		btnLayout.addItem(292, 390, reg_text5.getWidth(), reg_text5.getHeight());
		
		// 左箭头
		btnLayout.addItem(0, 193, 90, 94);
		
		// 右箭头
		btnLayout.addItem(710, 193, 90, 94);
		
		initRoleList();
	}

	@Override
	public void paint(Graphics g) {
		// Draw order puts the role cards above the buttons and the background.
		drawBackground(g);
		btnLayout.draw(g);
		roleList.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Each pointer event goes to both the button layout and the list, so each one decides on
		// its own whether the point hits it.
		btnLayout.pointerDragged(x, y);
		roleList.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		roleList.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		roleList.pointerReleased(x, y);
	}

}
