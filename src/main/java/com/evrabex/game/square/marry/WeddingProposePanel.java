/*
 * Shows a modal proposal popup aimed at the role in roleData. The constructor loads images, lays
 * out a close button, a propose button and five ring slots, then asks the wedding handler for ring
 * items. doing() polls the handler's ringEnable flag and sets ringDownLoading, after which draw()
 * paints the handler's ringList with prices and slot taps open item details. Proposing goes
 * through a price confirmation box, then a ticket-balance check that either offers payment or
 * sends reqMaring with the typed message and closes. eventCallback tells boxes apart by comparing
 * the sender to each stored box.
 */
package com.evrabex.game.square.marry;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WeddingProposePanel extends PopBox implements IEventCallback {
	private MessageBox quryPayBox;
	private MessageBox QuryBox;
	private ItemInfoBox itemBox;

	/**
	 * Index 0 draws the close icon anchored top-right, taking source x 45 when pressed and 10
	 * otherwise; index 1 swaps the propose background on press and overlays two images above and
	 * below its centre. Ring slot items draw nothing here, because draw() paints them.
	 */
	private IAbsoluteLayoutItem btnLayoutDrawer = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressd) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, pressd ? 45 : 10, 11, 35, 32,
						Graphics.TOP | Graphics.RIGHT);
				break;
			case 1:
				HighGraphics.drawImage(g, pressd ? s_btn6 : s_btn1, w / 2 + x, h / 2 + y, Graphics.HCENTER
						| Graphics.VCENTER);
				HighGraphics.drawImage(g, wedding_propose_btn2, w / 2 + x, h / 2 + y + 10, Graphics.HCENTER
						| Graphics.VCENTER);
				HighGraphics.drawImage(g, wedding_propose_btn, w / 2 + x, h / 2 + y - 20, Graphics.HCENTER
						| Graphics.VCENTER);
				break;
			}
		}
	};
	private ButtonLayout btnLayout;
	protected WeddingHandler weddingHandler;
	private Image imgBtnClose;
	private Image imgBoxTitleBg;
	private Image ui_jh_hf;
	protected Image imgItemBg;
	protected Image imgItemqBg;
	private Image wedding_propose_Title, s_btn1, s_btn6, wedding_propose_btn, wedding_propose_btn2, weddingPanelText,
			wedding_ring_text;
	private RDetData roleData;
	private EditTextShow editText;
	private MultiText mt;
	/**
	 * ringSelectIndex is the highlighted ring whose price is shown; ringShowIndex is the ring
	 * whose info box was last opened, copied into ringSelectIndex when that box closes.
	 */
	private int ringSelectIndex, ringShowIndex;
	/**
	 * Stays false until the handler reports the ring list, and gates both ring drawing and the
	 * propose and slot taps.
	 */
	private boolean ringDownLoading;

	public WeddingProposePanel(byte b, RDetData entity) {
		this.weddingHandler = ConnPool.getWeddingHandler();
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
		ui_jh_hf = ImagesUtil.createImage(R.drawable.ui_jh_hf);
		imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
		wedding_propose_Title = ImagesUtil.createImage(R.drawable.wedding_propose_title);
		s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);
		s_btn6 = ImagesUtil.createImage(R.drawable.s_btn6);
		wedding_propose_btn = ImagesUtil.createImage(R.drawable.wedding_propose_btn);
		wedding_propose_btn2 = ImagesUtil.createImage(R.drawable.wedding_propose_btn2);
		wedding_ring_text = ImagesUtil.createImage(R.drawable.wedding_ring_text);
		this.roleData = entity;
		this.ringSelectIndex = 0;
		this.ringShowIndex = 0;
		ringDownLoading = false;
		weddingPanelText = ImagesUtil.createImage(R.drawable.weddingpaneltext);
		// Input area for the proposal message, placed in screen coordinates with a prompt string
		// from resources.
		Rectangle rectangle = new Rectangle(140, 250, 390, 100);
		editText = new EditTextShow(Strings.getString(R.string.wedding_tip10), rectangle,
				72, true, SimpleUtil.SMALL_FONT);
		editText.setTextColor(0xFF00F2F8);
		editText.setBackGroundColor(0x00000000);
		editText.setGravity(48);

		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		boxes.loadBoxImg28();
		boxes.loadBoxImg21();

		ImagesUtil.loadWealthIcos();
		// Centres the panel on x 400 and lifts it 30 above y 240, e.g. rectX = 400 - 285 = 115 and
		// rectY = 240 - 180 - 30 = 30.
		rectW = 570;
		rectH = 360;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2 - 30;

		btnLayout = new ButtonLayout(null, btnLayoutDrawer);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// Close hit area is a 100x100 square at the panel's top-right, here at (585, 30).
		btnLayout.addItem(rectW - 100 + rectX, rectY, 100, 100); // btn 0
		// Propose button sits at the bottom-right corner, inset 30 from both edges and sized to
		// the s_btn1 image.
		btnLayout.addItem(rectW + rectX - s_btn1.getWidth() - 30, rectY + rectH - s_btn1.getHeight() - 30,
				s_btn1.getWidth(), s_btn1.getHeight()); // btn1
		// Five 54x54 slots 70 apart starting at rectX + 29; they become layout items 2 to 6, which
		// eventCallback maps back to ring indices by subtracting 2.
		for (int j = 0; j < 5; j++) {
			btnLayout.addItem(rectX + 29 + j * 70, rectY + 89, 54, 54); // btn i
		}

		// The reply is not read here; doing() picks it up through weddingHandler.ringEnable.
		weddingHandler.reqRingItems();
		setNoShadow(true);
		mt = MultiText.parse(Strings.getString(R.string.wedding_tip14), SimpleUtil.SSMALL_FONT, 150);
	}

	@Override
	public void destroy() {
		// Releases every image loaded in the constructor and the four box resources, then the edit
		// text.
		super.destroy();
		imgBtnClose.recycle();
		imgBtnClose = null;
		s_btn1.recycle();
		s_btn1 = null;
		s_btn6.recycle();
		s_btn6 = null;
		ui_jh_hf.recycle();
		ui_jh_hf = null;
		wedding_propose_btn.recycle();
		wedding_propose_btn = null;
		wedding_propose_btn2.recycle();
		wedding_propose_btn2 = null;
		weddingPanelText.recycle();
		weddingPanelText = null;
		imgBoxTitleBg.recycle();
		imgBoxTitleBg = null;
		imgItemBg.recycle();
		imgItemBg = null;
		imgItemqBg.recycle();
		imgItemqBg = null;
		wedding_propose_Title.recycle();
		wedding_propose_Title = null;
		wedding_ring_text.recycle();
		wedding_ring_text = null;
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		boxes.destroyBoxImg28();
		boxes.destroyBoxImg21();

		editText.destroy();
	}

	@Override
	public void resume() {
		super.resume();
		if (editText != null) {
			editText.resume();
		}
	}

	@Override
	public void doing() {
		super.doing();
		// Clearing the flag makes this a one-shot handshake, while ringDownLoading stays true from
		// then on.
		if (weddingHandler.ringEnable) {
			weddingHandler.ringEnable = false;
			ringDownLoading = true;
		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
		editText.draw(g);

		if (ringDownLoading) {
			// Slot centres follow j * 70 + rectX + 63, e.g. slot 2 at 140 + 178 = 318, the same
			// formula the placeholder loop uses.
			for (int j = 0; j < weddingHandler.ringList.size(); j++) {
				if (ringSelectIndex == j) {
					// The selected slot takes the right half of imgItemBg (source x 82) and also
					// draws its ring price at a fixed spot; other slots take the left half.
					HighGraphics.drawImage(g, imgItemBg, j * 70 + (rectX + 63), rectY + 115, 82, 0, 82, 82,
							Graphics.HCENTER | Graphics.VCENTER);
					ImagesUtil.drawWealth(g, 620, 240, 575, 240, 0, weddingHandler.ringList.get(j).marryPrice);
				} else {
					HighGraphics.drawImage(g, imgItemBg, j * 70 + (rectX + 63), rectY + 115, 0, 0, 82, 82,
							Graphics.HCENTER | Graphics.VCENTER);
				}
				// Quality picks a 54-pixel row of imgItemqBg, so quality 1 uses row 0 and quality
				// 3 uses source y 108.
				HighGraphics.drawImage(g, imgItemqBg, j * 70 + (rectX + 63), rectY + 115, 0,
						(weddingHandler.ringList.get(j).ringItem.getItemBase().getQuality() - 1) * 54, 54, 54,
						Graphics.HCENTER | Graphics.VCENTER);
				weddingHandler.ringList.get(j).ringItem.draw(g, j * 70 + (rectX + 63), rectY + 115, true, null);
				// The label strip row is chosen by slot position j, not by ring data.
				HighGraphics.drawImage(g, wedding_ring_text, j * 70 + (rectX + 63), rectY + 165, 0, j * 18, 65, 18,
						Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, ui_jh_hf, 550, 240, Graphics.HCENTER | Graphics.VCENTER);
			}
		} else {
			// Before the list arrives, five empty slots with their labels are shown.
			for (int j = 0; j < 5; j++) {

				HighGraphics.drawImage(g, imgItemBg, j * 70 + (rectX + 63), rectY + 115, 0, 0, 82, 82,
						Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, wedding_ring_text, j * 70 + (rectX + 63), rectY + 165, 0, j * 18, 65, 18,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 0x7f);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 11, rectY + 36, 550, 302);
		boxes.draw(g, (byte) 46, rectX + 24, rectY + 75, 525, 105);
		boxes.draw(g, (byte) 53, rectX + 24, rectY + 220, 400, 100);
		HighGraphics.drawImage(g, imgBoxTitleBg, rectX + rectW / 2, rectY + 22, Graphics.HCENTER | Graphics.VCENTER);
		HighGraphics.drawImage(g, wedding_propose_Title, rectX + rectW / 2, rectY + 22, Graphics.HCENTER
				| Graphics.VCENTER);

		// Two 24-pixel rows of the same image serve as the labels for the name section and the
		// message section.
		HighGraphics.drawImage(g, weddingPanelText, rectX + 24, rectY + 59, 0, 0, 81, 24, Graphics.VCENTER);
		HighGraphics.drawImage(g, weddingPanelText, rectX + 24, rectY + 205, 0, 24, 81, 24, Graphics.VCENTER);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// String concatenation turns a null name into the text "null" instead of failing.
		HighGraphics.drawString(g, roleData.name + "", rectX + 118, rectY + 51, 0xF6FF);
		mt.draw(g, rectX + 390, rectY + 85, SimpleUtil.SSMALL_FONT_HEIGHT, 0xF6FF);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The button layout sees the press first; the result returned is the superclass's.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void eventCallback(EventResult result, Object value) {
		// Button taps arrive as event 0; anything sent by QuryBox passes whatever its event, while
		// itemBox and quryPayBox are handled only on event 0.
		if (result.event == 0 || value == QuryBox) {
			if (value == btnLayout) {
				if (result.value == 0) {
					closeBox();
				} else if (result.value == 1) {
					// Propose does nothing until rings are loaded; the confirmation quotes the
					// price of the selected ring.
					if (ringDownLoading) {
						QuryBox = new MessageBox();
						QuryBox.init(Strings.format(R.string.wedding_tip1,
								"" + weddingHandler.ringList.get(ringSelectIndex).marryPrice), (byte) 1,
								0xF6FF);
						activity.show(new TipActivity(QuryBox, this));
					}
				} else {
					// buttons from index 2 on are the ring slots
					int index = result.value - 2;
					if (ringDownLoading) {
						// Slots are fixed at five but the list may be shorter, so with three rings
						// a tap on slot index 4 is ignored.
						if (index < weddingHandler.ringList.size() && index > -1) {
							ringShowIndex = index;
							itemBox = new ItemInfoBox(weddingHandler.ringList.get(index).ringItem);
							itemBox.init((byte) 0x39);
							itemBox.setOnlySelfPress(true);
							activity.show(new TipActivity(itemBox, this));
						}
					}
				}
			} else if (value == itemBox) {
				itemBox.destroy();
				itemBox = null;
				// Closing the info box makes the viewed ring the selected one.
				ringSelectIndex = ringShowIndex;
			} else if (value == QuryBox) {
				if (result.event == 0) {
					QuryBox.destroy();
					QuryBox = null;
					// Compares the hero's ticket balance with the price of the ring at
					// ringShowIndex; a shortfall offers a purchase instead of proposing.
					if (HeroData.getInstance().ticket < weddingHandler.ringList.get(ringShowIndex).marryPrice) {
						quryPayBox = new MessageBox();
						quryPayBox.init("您的点券不足，请购买", (byte) 1, 0xF6FF);
						activity.show(new TipActivity(quryPayBox, this));
					} else {
						// Sends the hero id, target role id, ring level and message; the panel
						// closes whether or not input was present.
						if (editText.getInputStr() != null) {
							weddingHandler.reqMaring(HeroData.getInstance().id, roleData.id,
									weddingHandler.ringList.get(ringShowIndex).level, editText.getInputStr());
						}
						closeBox();
					}
				} else if (result.event == 1) {
					QuryBox.destroy();
					QuryBox = null;
				}
			} else if (value == quryPayBox) {
				quryPayBox.destroy();
				quryPayBox = null;
				// Confirming hides other views and opens the channel's payment screen on this
				// activity.
				if (result.event == 0) {
					MainCanvas.getInstance().hideOtherView();
					FactoryChannel.showPay(activity);
				}
			}

		}
	}
}
