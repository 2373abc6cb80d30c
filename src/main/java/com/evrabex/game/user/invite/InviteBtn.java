package com.evrabex.game.user.invite;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.invite.InviteMsgManager;
import com.evrabex.window.control.invite.SInviteMsgManager;
import com.evrabex.window.element.MainAni;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 竞技场邀请, 家族邀请
 */
public class InviteBtn implements IEventCallback, IAbsoluteLayoutItem {

	/** 竞技场邀请 */
	public static final byte TYPE_ARENA = 0;

	/** 家族邀请 */
	public static final byte TYPE_SOCIATY = 1;

	private static InviteBtn instance;

	private ButtonLayout btnLayout = new ButtonLayout(null, this);

	/** 是否显示按钮,当前是否运行 */
	private boolean visible;
	/** 是否在最顶层 */
	private boolean isTop;
	/** 是否可以显示 */
	private boolean isCanShow;
	/** 上次显示按钮的时间 */
	private long lastTime;
	/** 按钮显示的透明度 */
	private short alpha;
	private Image imgBtnBg;

	private byte currType;
	private MainAni aniTime;

	public InviteBtn() {
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		imgBtnBg = ImagesUtil.createImage(R.drawable.invite_btn);
		btnLayout.addItem(83, 334, 85, 85);
		aniTime = new MainAni(200L);
		isCanShow = true;
	}

	public static InviteBtn getInstance() {
		if (instance == null) {
			instance = new InviteBtn();
		}
		return instance;
	}

	private boolean isEmpty() {
		boolean isEmpty = true;
		if (currType == TYPE_ARENA) {
			if (InviteMsgManager.getInstance().getCount() != 0) {
				isEmpty = false;
			}
		} else if (SInviteMsgManager.getInstance().getListSize() != 0) {
			isEmpty = false;
		}
		return isEmpty;
	}

	public void clean() {
		destroy();
		instance = null;
	}

	public void destroy() {
		if (imgBtnBg != null) {
			imgBtnBg.recycle();
			imgBtnBg = null;
		}
	}

	public void doing() {
		if (visible) {
			if (isEmpty()) {
				visible = false;
			} else if (isTop) {
				long newTime = System.currentTimeMillis();
				if (newTime - lastTime > 6000) {
					alpha -= 10;
					if (alpha <= 0) {
						visible = false;
					}
				}

			}
			aniTime.nextFrame();
		}
	}

	public void draw(Graphics g) {
		if (visible) {
			btnLayout.draw(g);
		}
	}

	public void drawLayoutItem(Graphics g, int id, int x, int y, int width, int height, boolean isPressed) {
		int centrX = (x + width / 2);
		int centrY = (y + height / 2);
		isPressed = aniTime.curIndex % 2 == 1 ? true : false;
		if (Region.isEn()) {
			HighGraphics.drawImage(g, imgBtnBg, centrX, centrY, 0, isPressed ? 94 : 0, 110, 94, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			HighGraphics.drawImage(g, imgBtnBg, centrX, centrY, 0, isPressed ? 93 : 0, 110, 93, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void eventCallback(EventResult res, Object source) {
		if (res.event == 0) {
			InviteBox.getInstance().init();
			InviteBox.getInstance().setVisible(true);
		}
	}

	public byte getCurrType() {
		return currType;
	}

	/**
	 * 是否可以显示
	 */
	public boolean isCanShow() {
		return isCanShow;
	}

	/**
	 * 是否在最顶层
	 */
	public boolean isTop() {
		return isTop;
	}

	public boolean isVisible() {
		return visible;
	}

	/** 开始显示 */
	public void play() {
		visible = true;
		alpha = 255;
		if (isCanShow) {
			isTop = true;
		} else {
			isTop = false;
		}
		lastTime = System.currentTimeMillis();
	}

	public boolean pointerDragged(int px, int py) {
		boolean isFill = false;
		if (visible) {
			btnLayout.pointerDragged(px, py);
			int index = btnLayout.getIndex(px, py);
			if (index > -1) {
				isFill = true;
			}
		}
		return isFill;
	}

	public boolean pointerPressed(int px, int py) {
		boolean isFill = false;
		if (visible) {
			btnLayout.pointerPressed(px, py);
			int index = btnLayout.getIndex(px, py);
			if (index > -1) {
				isFill = true;
			}
		}
		return isFill;
	}

	public boolean pointerReleased(int px, int py) {
		boolean isFill = false;
		if (visible) {
			btnLayout.pointerReleased(px, py);
			int index = btnLayout.getIndex(px, py);
			if (index > -1) {
				isFill = true;
			}
		}
		return isFill;
	}

	public void setCanShow(boolean isCanShow) {
		this.isCanShow = isCanShow;
	}

	public void setCurrType(byte type) {
		currType = type;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
		if (!isTop) {
			alpha = 255;
			visible = true;
		}
	}

}
