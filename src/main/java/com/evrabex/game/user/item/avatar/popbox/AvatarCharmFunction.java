/*
 * Shows a popup in which the player sends a charm item to another role, in FLAG_FLOWER or
 * FLAG_BANZHUAN mode. The constructor builds the layout from a UI editor file and centres the box.
 * It adds a close button and three item buttons, a two-column list of send records, and a slide
 * tab of the role's avatars, then requests the charm data and the send records. doing() polls
 * flags on the shared AvatarHandler to fill the record list once a response arrives. eventCallback
 * turns an item click into a confirmation box and sends the charm when it is confirmed. destroy()
 * releases every image and resource the constructor loaded.
 */
package com.evrabex.game.user.item.avatar.popbox;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.avatar.CharmDatas;
import com.evrabex.data.role.avatar.CharmRecordVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AvatarHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.list.SlideTab;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AvatarCharmFunction extends PopBox implements IDrawUIEditor,
		IDrawImageWidget, IAbsoluteLayoutItem, IEventCallback {

	/** 献花 */
	public static final byte FLAG_FLOWER = 0;
	/** 扳砖 */
	public static final byte FLAG_BANZHUAN = 1;

	/**
	 * Width of each send-record background strip; a right-hand strip starts at x + w - 65 -
	 * minWidth so it ends 65px from the right edge.
	 */
	private int minWidth = 325;

	/**
	 * Every image field below is recycled and set to null in destroy(), so none may be drawn after
	 * that.
	 */
	private Image imgAvatarBgTop = ImagesUtil
			.createImage(R.drawable.avatar_photo_bg_top);
	private Image imgAvatarFlower = ImagesUtil
			.createImage(R.drawable.avatar_flower);
	private Image imgAvatarBanzhuan = ImagesUtil
			.createImage(R.drawable.avatar_banzhuang);
	private Image imgAvatarCharmText = ImagesUtil
			.createImage(R.drawable.avatar_charm_text);
	private Image imgLineBg01 = ImagesUtil.createImage(R.drawable.line_bg_01);
	private Image imgBoxTitleBg = ImagesUtil
			.createImage(R.drawable.box_title_bg);
	private Image imgAvatarPhotoBg = ImagesUtil
			.createImage(R.drawable.c_headimg);
	private Image imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
	private Image imgAvatarBuy1 = ImagesUtil
			.createImage(R.drawable.avatar_buy_bg1);
	private Image imgAvatarBuy2 = ImagesUtil
			.createImage(R.drawable.avatar_buy_bg2);
	private Image imgAvatarCostIcos = ImagesUtil
			.createImage(R.drawable.avatar_cost_icos);
	private Image imgRoleAvatarBg = ImagesUtil
			.createImage(R.drawable.role_avatar_bg);
	private Image imgAvatarLineBg = ImagesUtil
			.createImage(R.drawable.avatar_line_bg);
	private Image imgDefaultAvatar = ImagesUtil
			.createImage(R.drawable.default_avatar);

	/**
	 * Layout loaded from "/ui/avatar_view"; rect widget 1 sizes the box, rect widget 7 places the
	 * record list and image widget 11 places the slide tab.
	 */
	private UIEditor ui;

	/** 献花/扳砖 */
	private byte flag;
	/**
	 * Target role: its id goes into both network requests, and its name is shown in the
	 * confirmation and stamped onto each record.
	 */
	private RDetData roleData;

	private ButtonLayout btnLayout;
	private RectList recordListView;
	/**
	 * Shared handler whose charmRecordList and enable flags are filled by network responses and
	 * polled in doing().
	 */
	private AvatarHandler avatarHander = ConnPool.getAvatarHandler();

	public AvatarCharmFunction(byte flag, RDetData roleData) {
		this.flag = flag;
		this.roleData = roleData;
		boxes.loadBoxQ8();
		boxes.loadBoxImg27();
		boxes.loadBoxImg26();
		boxes.loadBoxImg21();
		ui = new UIEditor("/ui/avatar_view", this);
		ui.setDrawImageWidget(this);
		ui.initImages(new Image[] { imgAvatarBgTop, imgAvatarFlower,
				imgAvatarBanzhuan, imgAvatarCharmText, imgLineBg01,
				imgBoxTitleBg, imgAvatarPhotoBg });
		Rectangle r = ui.getRectWidget(1).getRectangle();
		rectW = r.w;
		rectH = r.h;
		// Centres the box on the point (400, 240); for example rectW 700 gives rectX 50.
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		// Item 0 is the close button; drawLayoutItem and eventCallback treat index 0 as close.
		btnLayout.addItem(rectW - 100, 0, 100, 100);
		// Items 1 to 3 show charmDatas[index - 1], which drawLayoutItem reads with no bound check,
		// so it needs at least three entries.
		btnLayout.addItem(53, 296, 197, 92);
		btnLayout.addItem(295, 296, 197, 92);
		btnLayout.addItem(532, 296, 197, 92);

		Rectangle viewRect = ui.getRectWidget(7).getRectangle();
		// List is inset 5px from the top and shortened by 10px, with 60px rows.
		recordListView = new RectList(viewRect.x + rectX, viewRect.y + rectY
				+ 5, viewRect.w - 5, viewRect.h - 10, 0, 60, false);
		recordListView.setEventCallback(this);
		recordListView.setListDrawLine(new IListDrawLine() {
			@Override
			public void drawLine(Graphics g, int index, int x, int y,
					boolean isSelect) {
				// each line shows two records, left and right
				drawCharmSendRecord(g, index * 2, x, y,
						recordListView.getRectArea().w, 60, true);
				// Row 2, for example, draws records 4 and 5; the right record is drawn half a row
				// lower, giving a staggered look.
				drawCharmSendRecord(g, index * 2 + 1, x, y,
						recordListView.getRectArea().w, 60, false);
			}
		});
		CharmDatas.getInstance().reqData();
		// The flag selects both the data array and the icon set; destroy() frees the same icon set
		// by the same test.
		if (flag == FLAG_BANZHUAN) {
			charmDatas = CharmDatas.getInstance().banzhuanDatas;
			CharmDatas.getInstance().loadBanZhuanIcon();
		} else {
			charmDatas = CharmDatas.getInstance().xianhuaDatas;
			CharmDatas.getInstance().loadXianHuaIcon();
		}

		Rectangle slideRect = ui.getImageWidget(11).getRectangle();
		// The 168px width matches the scale target in the avatar drawing below.
		mSlideTab = new SlideTab(0, new Rectangle(slideRect.x + 9 + rectX,
				slideRect.y + 10 + rectY, 168, 210),
				new IAbsoluteLayoutItem() {
					@Override
					public void drawLayoutItem(Graphics g, int index, int x,
							int y, int lw, int lh, boolean selected) {
						// Covers pages past the end of the avatar list, such as the single page
						// kept when the role has no avatars.
						if (index < roleData.mAvatarData.roleAvatars.size()) {
							if (roleData.mAvatarData.roleAvatars.get(index)
									.downloading()) {
								HighGraphics.drawString(
										g,
										Strings.getString(R.string.loading)
												+ "...", x + lw / 2, y + lh / 2
												- 10, 1,
										0xffffff);
							} else if (roleData.mAvatarData.roleAvatars.get(
									index).hasAvatar()) {
								Canvas canvas = g.getCanvas();
								canvas.save();
								// Scales the avatar to fill 168px of width around its centre; an
								// avatar 336px wide gets 0.5. save/restore keeps the scale from
								// reaching later drawing.
								float xs = 168f
										/ roleData.mAvatarData.roleAvatars
												.get(index).getWidth();
								canvas.scale(xs, xs, x + lw / 2, y + lh / 2);

								roleData.mAvatarData.roleAvatars.get(index)
										.draw(g, x + lw / 2, y + lh / 2,
												Graphics.VCENTER
														| Graphics.HCENTER);
								canvas.restore();
							} else {
								HighGraphics.drawImage(g, imgDefaultAvatar, x
										+ lw / 2, y + lh / 2, Graphics.VCENTER
										| Graphics.HCENTER);
								HighGraphics
										.drawString(
												g,
												Strings.getString(R.string.square_tip8),
												x + lw / 2, y + 160,
												1,
												0x44480);
							}
						} else {
							HighGraphics
									.drawImage(g, imgDefaultAvatar, x + lw / 2,
											y + lh / 2, Graphics.VCENTER
													| Graphics.HCENTER);
							HighGraphics.drawString(g, Strings
									.getString(R.string.square_tip8), x + lw
									/ 2, y + 160, 1, 0x44480);
						}
					}
				});
		mSlideTab.setCallback(this);
		// Keeps at least one page, so the default avatar and its tip appear when the list is
		// empty.
		mSlideTab.resumeCount(roleData.mAvatarData.roleAvatars.size() == 0 ? 1
				: roleData.mAvatarData.roleAvatars.size());

		// The reply is handled in doing() once charmSendRecordEnable is set.
		avatarHander.reqCharmSendRecord(roleData.id, flag, (byte) 0);
	}

	private SlideTab mSlideTab;

	private CharmDatas.CharmData[] charmDatas;

	private CharmDatas.CharmData currentSelectCharmData;
	private MessageBox mb;

	private void drawCharmSendRecord(Graphics g, int index, int x, int y, int w,
			int h, boolean isL) {
		// Indices past the end draw nothing; with 5 records, for example, the right slot of the
		// last row stays empty.
		if (index < avatarHander.charmRecordList.size()) {
			CharmRecordVo vo = avatarHander.charmRecordList.get(index);
			Image imgBg = imgAvatarLineBg;
			ImagesUtil.drawAvatarLineBg(g, imgBg,
					isL ? x + 65 : x + w - 65 - minWidth, y
							+ 15
							- imgAvatarLineBg.getHeight()
							/ 2
							+ (isL ? 0 : h / 2), minWidth);
			HighGraphics.drawImage(g, imgRoleAvatarBg, isL ? x + 38 : x + w
					- 38, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
			vo.mSmallAvatar.draw(g, isL ? x + 38 : x + w - 38, y + h / 2, true);
			// Width of the first text part, used to right-align the right-hand text so that it
			// ends at x + w - 75.
			int sw = SimpleUtil.getStringLength(vo.msg.getPartText(0),
					SimpleUtil.SSMALL_FONT);
			HighGraphics.clipGame(g);
			g.setFont(SimpleUtil.SSMALL_FONT);
			vo.msg.draw(g, isL ? x + 75 : x + w - 75 - sw, y + 7
					+ (isL ? 0 : h / 2), 15,
					0x0ffffff);
			// Restores the small font after drawing with the smaller one.
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	/**
	 * Maps a pay type to a wealth icon index: 1 gives 2, 2 gives 1, 3 gives 3, and any other
	 * value, 0 included, gives 0.
	 */
	private int getDrawWealthIndex(byte typePay) {
		int index = 0;
		switch (typePay) {
		case 1:
			index = 2;
			break;
		case 2:
			index = 1;
			break;
		case 3:
			index = 3;
			break;
		}
		return index;
	}

	@Override
	public void destroy() {
		super.destroy();
		imgAvatarBgTop.recycle();
		imgAvatarBgTop = null;
		imgAvatarFlower.recycle();
		imgAvatarFlower = null;
		imgAvatarBanzhuan.recycle();
		imgAvatarBanzhuan = null;
		imgAvatarCharmText.recycle();
		imgAvatarCharmText = null;
		imgLineBg01.recycle();
		imgLineBg01 = null;
		imgBoxTitleBg.recycle();
		imgBoxTitleBg = null;
		imgAvatarPhotoBg.recycle();
		imgAvatarPhotoBg = null;
		imgBtnClose.recycle();
		imgBtnClose = null;
		imgAvatarBuy1.recycle();
		imgAvatarBuy1 = null;
		imgAvatarBuy2.recycle();
		imgAvatarBuy2 = null;
		imgAvatarCostIcos.recycle();
		imgAvatarCostIcos = null;
		imgRoleAvatarBg.recycle();
		imgRoleAvatarBg = null;
		imgAvatarLineBg.recycle();
		imgAvatarLineBg = null;
		imgDefaultAvatar.recycle();
		imgDefaultAvatar = null;
		boxes.destroyBoxQ8();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg26();
		boxes.destroyBoxImg27();
		recordListView.destroy();
		mSlideTab.destroy();
		if (flag == FLAG_BANZHUAN) {
			CharmDatas.getInstance().destroyBanZhuanIcon();
		} else {
			CharmDatas.getInstance().destroyXianHuaIcon();
		}
	}

	@Override
	public void doing() {
		super.doing();
		// The flag is cleared first, so each response is handled once; the row count rounds up, so
		// 5 records make 3 rows of two.
		if (avatarHander.charmSendRecordEnable) {
			avatarHander.charmSendRecordEnable = false;
			for (CharmRecordVo vo : avatarHander.charmRecordList) {
				vo.receiveName = roleData.name;
				vo.init();
			}
			int n = avatarHander.charmRecordList.size() / 2;
			if (avatarHander.charmRecordList.size() % 2 != 0) {
				n++;
			}
			recordListView.resumeCount(n);
		}
		// This flag is only cleared; the charm arrays were bound in the constructor.
		if (avatarHander.charmDatasEnable) {
			avatarHander.charmDatasEnable = false;
		}
		// Both controls advance every frame, whether or not new data arrived.
		recordListView.doing();
		mSlideTab.doing();
	}

	/**
	 * UI background first, so buttons, list and slide tab are drawn over it.
	 */
	public void draw(Graphics g) {
		super.draw(g);
		ui.draw(g, rectX, rectY);
		btnLayout.draw(g);
		recordListView.draw(g);
		mSlideTab.draw(g);
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int x, int y) {
		ImageModule m = iw.module;
		// Empty branches skip drawing: widgets 12 and 13 are hidden in flower mode and 10 and 8 in
		// FLAG_BANZHUAN mode. Of 18, 19 and 20, only one is drawn: 20 when rankingChange is 0, 18
		// when it is 1, otherwise 19.
		if (flag == FLAG_FLOWER ? (iw.key == 12 || iw.key == 13)
				: (flag == FLAG_BANZHUAN ? (iw.key == 10 || iw.key == 8)
						: false)) {
		} else if ((iw.key == 18 || iw.key == 19 || iw.key == 20)
				&& !(roleData.mAvatarData.rankingChange == 0 ? iw.key == 20
						: (roleData.mAvatarData.rankingChange == 1 ? iw.key == 18
								: iw.key == 19))) {
		} else {
			iw.draw(g, x, y, iw.scale, m.clipX, m.clipY, m.clipW, m.clipH,
					iw.rotate);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h,
			boolean selected) {
		if (index == 0) {
			// A selected button uses the source region at 45 instead of 10.
			HighGraphics.drawImage(g, imgBtnClose, x + w - 5,
					y + 8, selected ? 45 : 10, 11, 35, 32, 24);
		} else {
			int i = (index - 1);
			// The wealth icon for the price comes from the pay type, while backGold below always
			// uses icon 1.
			int wi = getDrawWealthIndex(charmDatas[i].payType);
			if (selected) {
				HighGraphics.drawImage(g, imgAvatarBuy2, x + w / 2,
						y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(g, imgAvatarBuy1, x + w / 2,
						y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			HighGraphics.drawImage(g, charmDatas[i].icon, x + 40, y + h / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			UIUtil.drawTraceString(g, charmDatas[i].name, 0, x + 133, y + 7,
					CharmDatas.colors[i], 0x2356a, 1);

			// The first cost label takes 33px of the strip in the English region and 31px
			// otherwise; the second label starts 22px lower in the strip.
			HighGraphics.drawImage(g, imgAvatarCostIcos, x + 74, y + 42, 0, 0,
					Region.isEn() ? 33 : 31, 16);
			HighGraphics.drawImage(g, imgAvatarCostIcos, x + 74, y + 64, 0, 22,
					31, 16);
			// Shifts the number left 5px per digit; a price of 1200, for example, is drawn at x +
			// 110.
			ImagesUtil
					.drawWealth(
							g,
							x + 155,
							y + 50,
							x
									+ 130
									- SimpleUtil
											.getIntLength(charmDatas[i].price)
									* 5, y + 50, wi,
							charmDatas[i].price);
			ImagesUtil.drawWealth(g, x + 155, y + 72,
					x + 130
							- SimpleUtil.getIntLength(charmDatas[i].backGold)
							* 5, y + 72, 1, charmDatas[i].backGold);
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w,
			short h) {
		switch (key) {
		case 1:
			boxes.draw(g, (byte) 52, x, y, w, h);
			break;
		case 2:
			boxes.draw(g, (byte) 1, x, y - 3, w, h + 3);
			break;
		case 4:
			boxes.draw(g, (byte) 1, x, y, w, h);
			break;
		case 5:
			boxes.draw(g, (byte) 1, x, y, w, h);
			break;
		case 6:
			boxes.draw(g, (byte) 46, x, y, w, h);
			break;
		case 7:
			boxes.draw(g, (byte) 51, x, y, w, h);
			break;
		case 21:
			// The smaller font set here is put back to SMALL_FONT after key 22 draws the ranking.
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, "" + roleData.mAvatarData.charm, x, y + 1,
					0x5f9f9);
			break;
		case 22:
			// Anchor 8 at x + w right-aligns the ranking within its widget.
			HighGraphics.drawString(g, "" + roleData.mAvatarData.charmRanking,
					x + w, y + 1, 8, 0x5f9f9);
			g.setFont(SimpleUtil.SMALL_FONT);
			break;
		}

	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// Event 0 is a click: button 0 closes the box, and buttons 1 to 3 pick charmDatas[value -
		// 1] after a range check.
		if (result.event == 0) {
			if (obj == btnLayout) {
				if (result.value == 0) {
					closeBox();
				} else {
					int index = result.value - 1;
					if (index < charmDatas.length && index > -1) {
						currentSelectCharmData = charmDatas[index];
						mb = new MessageBox();
						mb.initQuery(
								Strings.format(
										flag == FLAG_BANZHUAN ? R.string.avatar_tip8
												: R.string.avatar_tip2,
										MultiText.getColorString(
												currentSelectCharmData.payType == 0 ? 0xffff33
														: 0xff2a,
												currentSelectCharmData.price
														+ ItemValue
																.getMoneyType(currentSelectCharmData.payType)),
										" [" + roleData.name + "] ",
										" ["
												+ MultiText
														.getColorString(
																CharmDatas.colors[index],
																currentSelectCharmData.name)
												+ "]",
										currentSelectCharmData.charmValue));
						activity.show(new TipActivity(mb, this));
					}
				}
			} else if (obj == mb) {
				avatarHander.reqSendCharm(currentSelectCharmData.id,
						roleData.id);
				closeBox();
			}
		} else if (result.event == 1) {
			// Event 1 from the slide tab carries the page index; an avatar not yet downloaded is
			// handed to AvatarArray when its page is reached.
			if (obj == mSlideTab) {
				int r = result.value;
				if (r < roleData.mAvatarData.roleAvatars.size()) {
					if (roleData.mAvatarData.roleAvatars.get(r).noDownload()) {
						AvatarArray.getInstance().put(
								roleData.mAvatarData.roleAvatars.get(r));
						Debug.i("RoleInfoDet mSlideTab  avatar download index="
								+ r);
					}
				}
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		recordListView.pointerDragged(x, y);
		mSlideTab.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Each child sees the press before the box's own handling, whose result is returned.
		btnLayout.pointerPressed(x, y);
		recordListView.pointerPressed(x, y);
		mSlideTab.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Releases go to the box first, then to each child.
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		recordListView.pointerReleased(x, y);

		mSlideTab.pointerReleased(x, y);
	}
}
