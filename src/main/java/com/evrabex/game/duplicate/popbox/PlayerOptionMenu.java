/*
 * Radial menu of four round buttons around a tapped room member at (cx, cy), offering kick, view
 * equipment, add friend and add to blacklist. The constructor lays out the buttons in a
 * ButtonLayout that covers the whole screen and draws each one back through drawLayoutItem. A tap
 * on a button comes back to eventCallback, which sends the matching request through ConnPool for
 * this player's id and then closes the menu. Kicking is only sent when the viewer is the room
 * master; any other viewer gets a notice message instead, and that button is drawn greyed.
 */
package com.evrabex.game.duplicate.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 副本成员点击弹出菜单
 * 
 * 
 */
public class PlayerOptionMenu extends PopBox implements IAbsoluteLayoutItem, IEventCallback {

	protected Image imgBtnBg;
	protected Image imgBtn01;

	protected int btnW, btnH;
	protected int cx, cy;

	protected ButtonLayout btnLayout;

	protected int count;

	protected boolean isMaster;

	private PlayerRoomInfo player;

	public PlayerOptionMenu(PlayerRoomInfo player, int cx, int cy, boolean isMaster) {
		this.player = player;
		this.isMaster = isMaster;
		this.cx = cx;
		this.cy = cy;
		btnW = 54;
		btnH = 54;
		// With cx = 200 and cy = 150, x = 101 and y = 78, so the buttons sit at (101,123),
		// (146,78), (200,78) and (245,123): left, upper-left, upper-right, right, in index order 0
		// to 3.
		int x = cx - 72 - btnW / 2;
		int y = cy - 45 - btnH / 2;
		imgBtnBg = ImagesUtil.createImage(R.drawable.role_menu_bg);
		imgBtn01 = ImagesUtil.createImage(R.drawable.role_menu_ico);
		btnLayout = new ButtonLayout(null, this);
		// The draw area is the full screen, so the buttons can sit anywhere around the tapped
		// point.
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(x, cy - 27, btnW, btnH);
		btnLayout.addItem(cx - btnW, y, btnW, btnH);
		btnLayout.addItem(cx, y, btnW, btnH);
		btnLayout.addItem(cx + 72 - btnW / 2, cy - 27, btnW, btnH);
	}

	private void reqAddBlacklist() {
		ConnPool.getRoleHandler().addToBlackEnable = false;
		ConnPool.getRoleHandler().reqAddBlackList(player.id);
	}

	private void reqAddFriend() {
		ConnPool.getRoleHandler().makeFriendsEnable = false;
		ConnPool.getRoleHandler().reqMakeFriends(player.id);
	}

	private void reqChat() {

	}

	private void reqKick() {
		// Non-masters never send a kick request; they are shown the room_master_people string
		// instead.
		if (isMaster) {
			ConnPool.getRoomHandler().kickHandlerEnable = false;
			ConnPool.getRoomHandler().reqKickRoom(player.id);
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.room_master_people)));
		}
	}

	private void reqShowEquip() {
		ConnPool.getRoleHandler().friendsDetailEnable = false;
		ConnPool.getRoleHandler().reqFriendsDetail(player.id);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (imgBtnBg != null) {
			imgBtnBg.recycle();
			imgBtnBg = null;
			imgBtn01.recycle();
			imgBtn01 = null;
		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isUse) {
		// The background image holds two 81 px frames side by side, with x 0 for normal and x 81
		// for pressed. Button 0 is drawn with the grey paint when the viewer is not master.
		HighGraphics.drawImage(g, imgBtnBg, x + w / 2, y + h / 2, isUse ? 81 : 0, 0, 81, 81,
				Graphics.VCENTER | Graphics.HCENTER,
				isMaster ? null : (index == 0 ? UIUtil.getGrayPaint() : null));
		g.setFont(SimpleUtil.SSMALL_FONT);
		// The label is taken from the room_player_menu array by button index and wrapped to 50 px,
		// so that array needs at least four entries.
		MultiText mt = MultiText.parse(Strings.getStringArray(R.array.room_player_menu)[index],
				SimpleUtil.SSMALL_FONT, 50);
		int len = mt.getLineCount();
		for (int i = 0; i < len; i++) {
			// Each line is offset by (len - 2i) * 8 from the centre, so with two lines they sit 16
			// px above centre and at centre, and a single line sits 8 px above.
			HighGraphics.drawString(g, mt.getPartText(i), x + w / 2, h / 2 + y - (len - i * 2) * 8,
					Graphics.HCENTER, isMaster ? 0x025388 :
							(index == 0 ? 0xff000000 : 0x025388));
		}
		// Restores the font that the rest of the UI draws with after the smaller label font.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void eventCallback(EventResult e, Object src) {
		if (src == btnLayout && e.event == 0) {
			switch (e.value) {
			case 0:
				reqKick();
				break;
			case 1:
				reqShowEquip();
				break;
			case 2:
				reqAddFriend();
				break;
			case 3:
				reqAddBlacklist();
				break;
			}
			// The menu closes after any event 0 from the buttons, including a value that matches
			// no case.
			closeBox();
		}
	}

	public PlayerRoomInfo getPlayer() {
		return player;
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The buttons receive the press before the base pop-up handles it.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}
