package com.evrabex.game.user.invite;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.invite.InviteMsgVo;
import com.evrabex.data.invite.SInviteMessage;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.invite.InviteMsgManager;
import com.evrabex.window.control.invite.SInviteMsgManager;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InviteBox extends PopBox implements IEventCallback, IListDrawLine, IAbsoluteLayoutItem {

	private static InviteBox instance;

	private RectList rectList;
	private int selectIndex;
	private int count;
	private ButtonLayout btnLayout;

	private Image imgInviteText, imgBtn2tGreen, imgBtn2tRed, imgBtnListBg, imgBtn4tRed, imgBtnBg4tTouming, imgBtnTextRefuseAll, imgBtnText, imgAuctionIcos, s_text60;


	public InviteBox() {
		rectW = 432;
		rectH = 280;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		rectList = new RectList(rectX + 23, rectY + 41, 360, 170, 0, 46);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(rectX + 14, rectY + 225, 120, 46);
		btnLayout.addItem(rectX + 236, rectY + 225, 82, 46);
		btnLayout.addItem(rectX + 329, rectY + 225, 82, 46);
		visible = false;
		selectIndex = -1;
		init();
	}

	public static InviteBox getInstance() {
		if (instance == null) {
			instance = new InviteBox();
		}
		return instance;
	}

	public void clean() {
		destroy();
		rectList.destroy();
		instance = null;
	}

	public void destroy() {
		super.destroy();
		boxes.destroyBoxQ4();
		boxes.destroyBoxPop2();

		if (imgInviteText != null) {
			imgInviteText.recycle();
			imgInviteText = null;
			imgBtn2tGreen.recycle();
			imgBtn2tGreen = null;
			imgBtn2tRed.recycle();
			imgBtn2tRed = null;
			imgBtn4tRed.recycle();
			imgBtn4tRed = null;
			imgBtnText.recycle();
			imgBtnText = null;
			imgBtnListBg.recycle();
			imgBtnListBg = null;
			imgAuctionIcos.recycle();
			imgAuctionIcos = null;
			imgBtnBg4tTouming.recycle();
			imgBtnBg4tTouming = null;
			imgBtnTextRefuseAll.recycle();
			imgBtnTextRefuseAll = null;
			s_text60.recycle();
			s_text60 = null;
		}
		Debug.i("InviteBox  destroy");
	}

	private int lastCount;

	public void doing() {
		if (InviteBtn.getInstance().getCurrType() == InviteBtn.TYPE_ARENA) {
			count = InviteMsgManager.getInstance().getCount();
		} else {
			count = SInviteMsgManager.getInstance().getListSize();
		}
		if (count == 0) {
			if (visible) {
				closeBox();
			}
		} else if (lastCount != count) {
			lastCount = count;
			rectList.resumeCount(count);
			if (selectIndex >= lastCount) {
				selectIndex = lastCount - 1;
			}
		}
		rectList.doing();
	}

	public void draw(Graphics g) {
		super.draw(g);
		rectList.draw(g);
		btnLayout.draw(g);
	}

	protected void drawBackground(Graphics canvas) {
		super.drawBackground(canvas);
		boxes.draw(canvas, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(canvas, (byte) 46, rectX + 16, rectY + 34, rectW - 32, rectH - 97);

		if (InviteBtn.getInstance().getCurrType() == InviteBtn.TYPE_ARENA) {
			HighGraphics.drawImage(canvas, imgInviteText, rectX + rectW / 2, rectY + 20, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			HighGraphics.drawImage(canvas, s_text60, rectX + rectW / 2, rectY + 20, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void drawLayoutItem(Graphics g, int id, int x, int y, int width, int height, boolean isPressed) {
		switch (id) {
		case 0:
			HighGraphics.drawImage(g, imgBtn4tRed, x + width / 2, y + height / 2, 0, isPressed ? 43 : 0, 112, 43, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtnTextRefuseAll, x + width / 2, y + height / 2, 0, isPressed ? 26 : 0, 93, 26, Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtn2tGreen, x + width / 2, y + height / 2, 0, isPressed ? 43 : 0, width, 43, Graphics.HCENTER | Graphics.VCENTER, selectIndex > -1 ? null : UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, imgBtnText, x + width / 2, y + height / 2, 53, isPressed ? 26 : 0, 53, 26, Graphics.HCENTER | Graphics.VCENTER, selectIndex > -1 ? null : UIUtil.getGrayPaint());
			break;
		case 2:
			HighGraphics.drawImage(g, imgBtn2tRed, x + width / 2, y + height / 2, 0, isPressed ? 43 : 0, width, 43, Graphics.HCENTER | Graphics.VCENTER, selectIndex > -1 ? null : UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, imgBtnText, x + width / 2, y + height / 2, 0, isPressed ? 26 : 0, 53, 26, Graphics.HCENTER | Graphics.VCENTER, selectIndex > -1 ? null : UIUtil.getGrayPaint());
			break;
		default:
			break;
		}
	}

	public void drawLine(Graphics g, int index, int x, int y, boolean isPressed) {
		ImagesUtil.drawFillImage(g, imgBtnListBg, x, y, 360, 33, 0, (isPressed || selectIndex == index) ? 34 : 0, 33, 33, 33, (isPressed || selectIndex == index) ? 34 : 0, 40, 33);
		if (InviteBtn.getInstance().getCurrType() == InviteBtn.TYPE_ARENA && index < InviteMsgManager.getInstance().getCount()) {
			InviteMsgVo inviteMsgVo = InviteMsgManager.getInstance().getMsg(index).inviteMsgVo;
			HighGraphics.drawString(g, inviteMsgVo.senderName, x + 60, y + 5, Graphics.HCENTER, 0x211955);
			int offx = 0;
			if (inviteMsgVo.mode == 2) {
				offx=50;
				offx = x + 120+offx;
				HighGraphics.drawString(g, inviteMsgVo.difStr, offx, y + 5, Graphics.HCENTER, 0x211955);
				HighGraphics.drawImage(g, imgAuctionIcos, x + 120, y + 16 - 2, 115, 65, 2, 29, 10);
				offx = offx + 120;
				HighGraphics.drawString(g, inviteMsgVo.inviteFrom, offx, y + 5, Graphics.HCENTER, 0x211955);
				HighGraphics.drawImage(g, imgAuctionIcos, x + 120 + 100, y + 16 - 2, 115, 65, 2, 29, 10);
			} else {
				offx=120;
				offx = x + 120+offx;
				HighGraphics.drawString(g, inviteMsgVo.inviteFrom, offx, y + 5, Graphics.HCENTER, 0x211955);
				HighGraphics.drawImage(g, imgAuctionIcos, x + 120, y + 16 - 2, 115, 65, 2, 29, 10);
			}
		} else {
			if (index < SInviteMsgManager.getInstance().getListSize()) {
				SInviteMessage sInviteMessage = SInviteMsgManager.getInstance().getMsg(index);
				HighGraphics.drawString(g, Strings.format(R.string.sociaty_invitetip3, sInviteMessage.inviterName, "<" + sInviteMessage.sociatyName + ">"), x, y, 0x211955);
			}
		}
	}

	public void eventCallback(EventResult res, Object obj) {
		if (res.event == 0) {
			if (obj == rectList) {
				if (res.value > -1) {
					selectIndex = res.value;
				}
			} else if (obj == btnLayout) {
				if (res.value > 0 && selectIndex < 0) {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.invite_choose_handle)));
				} else {
					if (InviteBtn.getInstance().getCurrType() == InviteBtn.TYPE_ARENA) {
						switch (res.value) {
						case 0:
							InviteMsgManager.getInstance().cleanAll();
							break;
						case 1:
							if (selectIndex < InviteMsgManager.getInstance().getCount()) {
								InviteMsgManager.getInstance().getMsg(selectIndex).acceptInvite();
							}
							break;
						case 2:
							if (selectIndex < InviteMsgManager.getInstance().getCount()) {
								InviteMsgManager.getInstance().getMsg(selectIndex).refuseInvite();
							}
							break;
						}
					} else {
						switch (res.value) {
						case 0:
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < SInviteMsgManager.getInstance().getListSize(); i++) {
								sb.append(SInviteMsgManager.getInstance().getMsg(i).inviterId);
								sb.append(";");
							}
							SInviteMsgManager.getInstance().cancelAll(sb.toString());
							break;
						case 1:
							if (selectIndex < SInviteMsgManager.getInstance().getListSize()) {
								SInviteMsgManager.getInstance().acceptInvite(selectIndex);
							}
							break;
						case 2:
							if (selectIndex < SInviteMsgManager.getInstance().getListSize()) {
								SInviteMsgManager.getInstance().cancelInvite(selectIndex);
							}
							break;
						}
					}
				}
			}
		}
	}

	public void init() {
		boxes.loadBoxImg22();
		boxes.loadBoxImg21();
		boxes.loadBoxQ4();
		boxes.loadBoxPop2();
		imgAuctionIcos = ImagesUtil.createImage(R.drawable.auction_icos);
		imgInviteText = ImagesUtil.createImage(R.drawable.invite_text);
		imgBtn2tGreen = ImagesUtil.createImage(R.drawable.btn_2t_green);
		imgBtn2tRed = ImagesUtil.createImage(R.drawable.btn_2t_red);
		imgBtnText = ImagesUtil.createImage(R.drawable.btn_texts_01);
		imgBtn4tRed = ImagesUtil.createImage(R.drawable.btn_4t_red);
		imgBtnListBg = ImagesUtil.createImage(R.drawable.hl_bg4);
		imgBtnBg4tTouming = ImagesUtil.createImage(R.drawable.btn_bg_touming_4);
		imgBtnTextRefuseAll = ImagesUtil.createImage(R.drawable.btn_text_refuse_all);
		s_text60 = ImagesUtil.createImage(R.drawable.s_text60);

		Debug.i("InviteBox  init");
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		rectList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			if (InviteBtn.getInstance().getCurrType() == InviteBtn.TYPE_ARENA) {
				count = InviteMsgManager.getInstance().getCount();
			} else {
				count = SInviteMsgManager.getInstance().getListSize();
			}
			if (count > 0) {
				selectIndex = 0;
			}
			MainCanvas.getInstance().hideOtherView();
		} else {
			MainCanvas.getInstance().showOtherView();
		}
		super.setVisible(visible);
	}

	public class MyRectList extends RectList {

		private Rectangle[] rects;
		private byte btnCount;

		public MyRectList(int x, int y, int w, int h, int itemWidth, int lineHeight) {
			super(x, y, w, h, itemWidth, lineHeight);
		}

		public void draw(Graphics g) {
			if (!visible) {
				return;
			}
			drawBackground(g);
			drawCaption(g);
			g.setClip(listArea.x, listArea.y + 20, listArea.w, listArea.h - 40);
			if (lineCount > 0) {
				for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
					int addHeight = listY + lineHeight * i + scroll.offset;
					for (int j = 0; j < btnCount; j++) {
						drawLine(g, btnCount * i + j, listX + rects[j].x, addHeight + rects[j].y, (btnCount * i + j) == pressID);
					}
					if (!isPressed && pressID >= btnCount * i && pressID < btnCount * (i + 1)) {
						pressID = -1;
					}
				}
			}
			scroll.draw(g);
		}

		public void setRectangles(Rectangle[] rects) {
			this.rects = rects;
			btnCount = (byte) this.rects.length;
		}

		protected int getClickedIndex(int x, int y) {
			for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
				int addHeight = listY + lineHeight * i + scroll.offset;
				Rectangle inRect = new Rectangle();
				for (int j = 0; j < btnCount; j++) {
					inRect.x = listX + rects[j].x;
					inRect.y = addHeight + rects[j].y;
					inRect.w = rects[j].w;
					inRect.h = rects[j].h;
					if (Rectangle.isIn(x, y, inRect)) {
						return i * btnCount + j;
					}
				}
			}
			return -1;
		}
	}

}
