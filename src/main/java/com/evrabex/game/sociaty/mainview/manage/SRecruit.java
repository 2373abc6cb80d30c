package com.evrabex.game.sociaty.mainview.manage;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyApplyVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Guild recruitment dialog over SMainView: the players who applied to join, with name, level and
 * fighting power. A picked row is approved or refused; refuse all empties the list. An applicant
 * who withdraws (push 88) drops out at once. Replies arrive as flags on the shared SociatyHandler,
 * which doing() polls each frame.
 */
public class SRecruit extends Activity implements IEventCallback, IListDrawLine {

	/**
	 * The decision sent with reqRatifyGuilds.
	 */
	private static final byte ACTION_ADD = 0;
	private static final byte ACTION_REMOVE = 1;

	private Rectangle rect;
	private ButtonLayout btnLayout;
	private RectList rectList;
	private AnimiModules titleText;
	private BarDraw barDraw;
	private Boxes boxes;

	private Image box_close_2;
	private Image btn_2t_green;
	private Image btn_2t_red;
	private Image btn_4t_red;
	private Image btn_texts_01;
	private Image btn_text_refuse_all;
	private Image s_text66;

	private SociatyHandler sociatyHandler;
	private int pressIndex = -1;
	/**
	 * The applicant the pending decision is about, so a withdrawal before the reply cannot shift
	 * the row that is removed.
	 */
	private int ratifyRoleId;

	/**
	 * Indices follow init(): 0 close, 1 approve, 2 refuse, 3 refuse all. Approve and refuse are
	 * gray without a picked row, refuse all without applicants.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, box_close_2, x + w + 2, y, isSelected ? 45 : 10, 11, 35, 32, 24);
				break;
			case 1:
				// btn_texts_01 holds refuse on its left half and accept on its right half, each
				// 53x26 with the pressed row below.
				HighGraphics.drawImage(g, btn_2t_green, x, y, 0, isSelected ? h : 0, w, h, pressIndex > -1 ? null : UIUtil.getGrayPaint());
				HighGraphics.drawImage(g, btn_texts_01, x + w / 2, y + h / 2, 53, isSelected ? 26 : 0, 53, 26, Graphics.HCENTER | Graphics.VCENTER, pressIndex > -1 ? null : UIUtil.getGrayPaint());
				break;
			case 2:
				HighGraphics.drawImage(g, btn_2t_red, x, y, 0, isSelected ? h : 0, w, h, pressIndex > -1 ? null : UIUtil.getGrayPaint());
				HighGraphics.drawImage(g, btn_texts_01, x + w / 2, y + h / 2, 0, isSelected ? 26 : 0, 53, 26, Graphics.HCENTER | Graphics.VCENTER, pressIndex > -1 ? null : UIUtil.getGrayPaint());
				break;
			case 3:
				boolean any = sociatyHandler.sociatyApplyVoList.size() > 0;
				HighGraphics.drawImage(g, btn_4t_red, x, y, 0, isSelected ? h : 0, w, h, any ? null : UIUtil.getGrayPaint());
				HighGraphics.drawImage(g, btn_text_refuse_all, x + w / 2, y + h / 2, 0, isSelected ? 26 : 0, 93, 26, Graphics.HCENTER | Graphics.VCENTER, any ? null : UIUtil.getGrayPaint());
				break;
			}
		}
	};

	public SRecruit() {
		sociatyHandler = ConnPool.getSociatyHandler();
		box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
		btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
		btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
		btn_4t_red = ImagesUtil.createImage(R.drawable.btn_4t_red);
		btn_texts_01 = ImagesUtil.createImage(R.drawable.btn_texts_01);
		btn_text_refuse_all = ImagesUtil.createImage(R.drawable.btn_text_refuse_all);
		s_text66 = ImagesUtil.createImage(R.drawable.s_text66);

		// The title is the recruit label of SMainView's menu sheet (module 1 there).
		titleText = new AnimiModules();
		titleText.img = s_text66;
		if (Region.isEn()) {
			titleText.setModule(new short[][] { { 23, 28, 65, 23 } });
		} else {
			titleText.setModule(new short[][] { { 0, 25, 92, 25 } });
		}

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		rect = new Rectangle(148, 84, 507, 378);
		rectList = new RectList(rect.x + 20, rect.y + 60, 300, 290, 0, 50);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		barDraw = new BarDraw();

		boxes = new Boxes();
		boxes.loadBoxPop2();
		boxes.loadBoxImg27();
		boxes.loadBoxQ4();
	}

	/**
	 * Each request clears its flag first, so doing() only sees the reply to it.
	 */
	private void reqApplyList() {
		sociatyHandler.sociatyApplyVoList.clear();
		pressIndex = -1;
		rectList.resumeCount(0);
		sociatyHandler.applyListEnable = false;
		sociatyHandler.reqApplyList(1);
		WaitingShow.show();
	}

	private void reqRatify(byte action) {
		ratifyRoleId = sociatyHandler.sociatyApplyVoList.get(pressIndex).roleId;
		sociatyHandler.ratifyGuildsEnable = false;
		sociatyHandler.reqRatifyGuilds(ratifyRoleId, action);
		WaitingShow.show();
	}

	private void remove(int roleId) {
		for (int i = 0; i < sociatyHandler.sociatyApplyVoList.size(); i++) {
			if (sociatyHandler.sociatyApplyVoList.get(i).roleId == roleId) {
				sociatyHandler.sociatyApplyVoList.remove(i);
				break;
			}
		}
		pressIndex = -1;
		rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
	}

	private void specialDraw(SociatyApplyVo bean, int basex, int basey, Graphics g, boolean isSelected) {
		barDraw.drawIsolation(g, basex + 102, basey + rectList.getLineHeight() / 2);
		barDraw.drawIsolation(g, basex + 159, basey + rectList.getLineHeight() / 2);
		barDraw.drawIsolation(g, basex + 247, basey + rectList.getLineHeight() / 2);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, bean.name, basex + 50, basey + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isSelected ? 0xffffff : 0x000000);
		ImagesUtil.drawRoleLevel(g, bean.level, basex + 130, basey + 7);
		HighGraphics.drawString(g, "" + bean.fighting, basex + 203, basey + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isSelected ? 0xffffff : 0x000000);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		box_close_2.recycle();
		box_close_2 = null;
		btn_2t_green.recycle();
		btn_2t_green = null;
		btn_2t_red.recycle();
		btn_2t_red = null;
		btn_4t_red.recycle();
		btn_4t_red = null;
		btn_texts_01.recycle();
		btn_texts_01 = null;
		btn_text_refuse_all.recycle();
		btn_text_refuse_all = null;
		s_text66.recycle();
		s_text66 = null;
		btnLayout.removeALl();
		rectList.destroy();
		barDraw.destroy();
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg27();
		boxes.destroyBoxQ4();
		// The list lives on the shared handler, so the next screen must not see these applicants.
		sociatyHandler.sociatyApplyVoList.clear();
	}

	@Override
	public void doing() {
		rectList.doing();
		if (sociatyHandler.applyListEnable) {
			WaitingShow.cancel();
			sociatyHandler.applyListEnable = false;
			if (sociatyHandler.applyListOption == 0) {
				rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
			}
		}
		if (sociatyHandler.ratifyGuildsEnable) {
			WaitingShow.cancel();
			sociatyHandler.ratifyGuildsEnable = false;
			if (sociatyHandler.ratifyGuildsOption == 0) {
				remove(ratifyRoleId);
			}
			MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.ratifyGuildsString));
		}
		if (sociatyHandler.revokeEnable) {
			sociatyHandler.revokeEnable = false;
			remove(sociatyHandler.revokeId);
		}
		// The handler has already shown the reply text.
		if (sociatyHandler.refuseAllApplyEnable) {
			WaitingShow.cancel();
			sociatyHandler.refuseAllApplyEnable = false;
			if (sociatyHandler.refuseAllApplyOption == 0) {
				sociatyHandler.sociatyApplyVoList.clear();
				pressIndex = -1;
				rectList.resumeCount(0);
			}
		}
		parent.doing();
	}

	@Override
	public void drawLine(Graphics g, int index, int basex, int basey, boolean isSelected) {
		// The list count can run ahead of the loaded rows, which are then left blank.
		if (index < sociatyHandler.sociatyApplyVoList.size()) {
			barDraw.drawListBar(g, basex + 10, basey, rectList.getRectArea().w - 10, rectList.getLineHeight(), pressIndex == index, null);
			specialDraw(sociatyHandler.sociatyApplyVoList.get(index), basex, basey, g, pressIndex == index);
		}
	}

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		if (obj == btnLayout) {
			if (eventResult.event == 0) {
				switch (eventResult.value) {
				case 0:
					destroy();
					break;
				case 1:
					if (pressIndex > -1) {
						reqRatify(ACTION_ADD);
					}
					break;
				case 2:
					if (pressIndex > -1) {
						reqRatify(ACTION_REMOVE);
					}
					break;
				case 3:
					if (sociatyHandler.sociatyApplyVoList.size() > 0) {
						sociatyHandler.refuseAllApplyEnable = false;
						sociatyHandler.reqRefuseAllApply();
						WaitingShow.show();
					}
					break;
				}
			}
		} else if (obj == rectList) {
			if (eventResult.event == 0) {
				int index = rectList.getSelectedIndex();
				if (index > -1 && index < sociatyHandler.sociatyApplyVoList.size()) {
					pressIndex = index;
				}
			}
		}
	}

	@Override
	public void init() {
		// The close button is half the two-frame close sprite, at the panel's top-right corner.
		btnLayout.addItem(rect.x + rect.w - box_close_2.getWidth() / 2, rect.y, box_close_2.getWidth() / 2, box_close_2.getHeight());
		btnLayout.addItem(rect.x + 370, rect.y + 110, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2);
		btnLayout.addItem(rect.x + 370, rect.y + 180, btn_2t_red.getWidth(), btn_2t_red.getHeight() / 2);
		btnLayout.addItem(rect.x + 355, rect.y + 280, btn_4t_red.getWidth(), btn_4t_red.getHeight() / 2);
		// A withdrawal from before this dialog opened is not about this list.
		sociatyHandler.revokeEnable = false;
		reqApplyList();
	}

	@Override
	public void paint(Graphics g) {
		parent.paint(g);
		UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x000000, 127);
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		boxes.draw(g, (byte) 52, rect.x + 10, rect.y + 40, rect.w - 20, rect.h - 60);
		boxes.draw(g, (byte) 56, rect.x + 15, rect.y + 50, 320, rect.h - 80);
		titleText.drawModule(g, rect.x + rect.w / 2, rect.y + 12, 0, Graphics.HCENTER);
		rectList.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
	}

	/**
	 * A release outside the panel closes the dialog, as in SFacalityManage.
	 */
	@Override
	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
			rectList.pointerReleased(x, y);
		} else {
			destroy();
		}
	}
}
