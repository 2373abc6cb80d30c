/*
 * Runs the arena shop screen. The constructor loads the images and child controls once, and after
 * that each frame sends update, paint and pointer input to the back button, the two-tab switch,
 * the active tab's list (WinPointListGrid on tab 0, ASList otherwise), the donate panel and the
 * menu. Purchases and donations go through the shared ItemHandler, and doing() polls its result
 * flags and turns them into on-screen messages. Child controls report back through eventCallback,
 * which opens pop-up boxes, sends requests and swaps the tab content. init() registers the back
 * button and tab hit areas.
 */
package com.evrabex.game.square.athletics;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 竞技商店
 */
public class AthleticsShop extends Activity implements IAbsoluteLayoutItem, IEventCallback {

	/**
	 * Set to 4.0 in init() and lowered by 0.4 each frame while above 1, so it settles near 0.8
	 * after eight frames.
	 */
	private float scaleF;
	/**
	 * Pop-up for the donation amount; non-null only while open, and cleared once a positive amount
	 * is sent or the box is cancelled.
	 */
	private NumberInputBox numberInputBox;
	/**
	 * Detail pop-up for an ASList entry; a new one is built on each selection and destroyed after
	 * it reports any event.
	 */
	private MInfoBox mInfoBox;
	private Image as_back_btn;// 返回按钮
	private Image as_title;// 竞技商店title
	private Image smithy_right_bg2;
	private Image imgBtnBg4;
	private Image imgStoreMenuTexts;
	private Boxes boxes;
	private ItemHandler itemHandler;
	private ButtonLayout btnLayout; // 顶部按钮
	private WinPointListGrid winPointListGrid;
	private ASList asList;
	private MenuShow menuShow;
	private ActivityBg activityBg;
	/**
	 * Two-tab switch; its selected ID decides which list gets updates, painting and input, and
	 * what the donate button does.
	 */
	private TabChange baseClass;
	private ASDonate asDonate;

	/**
	 * 切页控件
	 */
	private IAbsoluteLayoutItem baseItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w,
				int h, boolean selected) {
			// The tab background is a 50-pixel-tall row of imgBtnBg4 (y 0 when selected, y 50
			// otherwise). The label is a 48x22 cut from the text sheet at y 261, taken at x 103/3
			// (selected/unselected) for tab 0 and x 149/54 for the other tab, centred 5 pixels
			// below the tab's middle.
			HighGraphics.drawImage(g, imgBtnBg4, x, y, 0, selected ? 0 : 50, w,
					50);
			if (id == 0) {
				HighGraphics.drawImage(g, imgStoreMenuTexts,
						x + w / 2, y + h / 2 + 5, selected ? 103 : 3, 261, 48, 22,
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(g, imgStoreMenuTexts,
						x + w / 2, y + h / 2 + 5, selected ? 149 : 54, 261, 48, 22,
						Graphics.HCENTER | Graphics.VCENTER);
			}

		}
	};

	/**
	 * Loads all images and box skins and wires every child control to call back here; the
	 * WinPointListGrid built here sends its list request at once.
	 */
	public AthleticsShop() {
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		as_title = ImagesUtil.createImage(R.drawable.as_title);
		smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		imgBtnBg4 = ImagesUtil.createImage(R.drawable.btn_view_01);
		imgStoreMenuTexts = ImagesUtil
				.createImage(R.drawable.store_menu_text_icos);
		boxes = new Boxes();
		boxes.loadBoxImg27();
		boxes.loadBoxImg31();
		boxes.loadBoxImgAs();
		boxes.loadBoxImg21();
		boxes.loadBoxImg22();
		boxes.loadBoxImg25();
		this.itemHandler = ConnPool.getItemHandler();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		winPointListGrid = new WinPointListGrid(this);
		winPointListGrid.setEventCallback(this);
		asList = new ASList();
		asList.setEventCallback(this);
		menuShow = new MenuShow(this, 0, 480);
		activityBg = new ActivityBg();
		baseClass = new TabChange(null, baseItem);
		baseClass.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		baseClass.setIEventCallback(this);
		asDonate = new ASDonate();
		asDonate.setEventCallback(this);
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		// Frees every image and child control and nulls each recycled image; the six Boxes images
		// unloaded here are the six loaded in the constructor.
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		as_title.recycle();
		as_title = null;
		smithy_right_bg2.recycle();
		smithy_right_bg2 = null;
		imgBtnBg4.recycle();
		imgBtnBg4 = null;
		imgStoreMenuTexts.recycle();
		imgStoreMenuTexts = null;
		btnLayout.removeALl();
		asList.destroy();
		winPointListGrid.destroy();
		asDonate.destroy();
		menuShow.destroy();
		activityBg.destroy();
		boxes.destroyBoxImg27();
		boxes.destroyBoxImg31();
		boxes.destroyBoxImgAs();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg22();
		boxes.destroyBoxImg25();
		Debug.w("devUser test:destroy athleticsshop");
	}

	@Override
	public void doing() {
		if (baseClass.getSelectedID() == 0) {
			winPointListGrid.doing();
		} else {
			asList.doing();
		}
		asDonate.doing();
		if (scaleF > 1) {
			scaleF -= 0.4f;
		}
		// Each result flag on the shared handler is consumed here: it is cleared, then its text is
		// queued, so one set flag gives one message.
		if (itemHandler.buyHornorEnable) {
			itemHandler.buyHornorEnable = false;
			MessageManager.getInstance().addMessageItem(
					new MessageItem(itemHandler.buyHornorStr));
		}
		if (itemHandler.buyGoodsEnable) {
			itemHandler.buyGoodsEnable = false;
			MessageManager.getInstance().addMessageItem(
					new MessageItem(itemHandler.buyGoodsStr));
		}
		menuShow.doing();
		// Checked every frame so the buy action in an open item box follows the hero's current
		// rank. It is enabled only when rankLevel reaches the item's honor level demand, so rank 3
		// against a demand of 5 disables it.
		if (mInfoBox != null) {
			if (HeroData.getInstance().rankLevel < mInfoBox.getItemValue()
					.getItemBase().getHonorLevelDemand()) {
				mInfoBox.setCanClick(false);
			} else {
				mInfoBox.setCanClick(true);
			}
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean selected) {
		switch (id) {
		case 0:
			// The back button image holds two frames side by side; the selected frame starts w
			// pixels in, which matches the half-width hit area added in init().
			HighGraphics.drawImage(g, as_back_btn, x, y, selected ? w : 0, 0,
					w, h);
			break;

		default:
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source == btnLayout) {
			// Value 0 is the back button, the only item btnLayout holds. When the parent is also
			// an AthleticsShop, it is saved before destroy() and then destroyed as well, so both
			// screens close.
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					if (parent instanceof AthleticsShop) {
						Activity par = getParent();
						destroy();
						par.destroy();
					} else {
						destroy();
					}
					break;

				default:
					break;
				}
			}
		} else if (source.equals(asList)) {
			if (result.event == 0) {
				// init() gets 51, the same value the mInfoBox branch below treats as a buy.
				mInfoBox = new MInfoBox(asList.getSelectItem(result.value).itemValue,
						Strings.getString(R.string.square_btn1));
				mInfoBox.init((byte) 51);
				show(new TipActivity(mInfoBox, this));
			}
		} else if (!source.equals(winPointListGrid)) {
			if (source == asDonate) {

				if (result.event == 0) {
					switch (result.value) {
					case 0:// 捐助
						// On tab 0 the donate button creates a room through RoomController; on the
						// other tab it asks for a donation amount.
						if (baseClass.getSelectedID() == 0) {
							RoomController.getInstance().createRoom();
						} else {
							numberInputBox = new NumberInputBox(1,
									Strings.getString(R.string.square_tip5));
							show(new TipActivity(numberInputBox, this));
						}
						break;
					}
				}

			} else if (source == numberInputBox) {// 捐助弹出框
				if (result.event == 0) {
					// A zero or negative amount only shows a tip and leaves the box open. A
					// positive amount clears the result flag, sends the request and closes the
					// box. Event 1 closes the box without sending anything.
					if (result.value <= 0) {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings
										.getString(R.string.square_tip6)));
					} else {
						itemHandler.buyHornorEnable = false;
						itemHandler.reqBuyHornor(result.value);
						numberInputBox.destroy();
						numberInputBox = null;
					}
				} else if (result.event == 1) {
					numberInputBox.destroy();
					numberInputBox = null;
				}
			} else if (source == mInfoBox) {
				if (result.event == 0) {
					switch (result.value) {
					case 51:
						// The flag is cleared before the request, so doing() only reports a result
						// that is set after it.
						itemHandler.buyGoodsEnable = false;
						itemHandler.reqBuyGoods(asList.getSelectId());
						break;

					default:
						break;
					}
				}
				// The box is closed after any event, whether or not it was a buy.
				mInfoBox.destroy();
				mInfoBox = null;
			} else if (source == baseClass) {
				// A valid tab change builds a fresh list for the new tab; a new WinPointListGrid
				// requests its data again. The donate panel's type is also set to the tab value.
				if (result.value > -1) {
					if (baseClass.getSelectedID() == 0) {
						winPointListGrid = new WinPointListGrid(this);
						winPointListGrid.setEventCallback(this);
					} else {
						asList = new ASList();
						asList.setEventCallback(this);
					}
					asDonate.type = result.value;
				}
			}
		}
	}

	@Override
	public void init() {
		// The back button hit area sits at the right edge and is half the image wide, because the
		// image holds two frames. The tabs are 92x43 at y 32, starting at x 238 and x 330.
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0,
				as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		scaleF = 4.0f;
		for (int i = 0; i < 2; i++) {
			baseClass.addItem(238 + i * 92, 32, 92, 43);
		}
	}

	@Override
	public void paint(Graphics g) {
		// Layers are painted back to front: background, frames, title, then the active list, the
		// donate panel and the menu, with the tabs on top.
		activityBg.draw(g);
		boxes.draw(g, (byte) 47, 228, 70, 540, 337);
		boxes.draw(g, (byte) 46, 247, 80, 504, 317);
		HighGraphics.drawImage(g, as_title, 17, 10);
		boxes.draw(g, (byte) 52, 22, 68, 208, 332);
		HighGraphics.drawImage(g, smithy_right_bg2, 400, 240, Graphics.VCENTER
				| Graphics.HCENTER);
		boxes.draw(g, (byte) 61, 32, 78, 188, 320);
		btnLayout.draw(g);
		if (baseClass.getSelectedID() == 0) {
			winPointListGrid.draw(g);
		} else {
			asList.draw(g);
		}
		asDonate.draw(g);
		menuShow.draw(g);
		baseClass.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Input reaches the same controls as painting, and only the active tab's list receives it.
		btnLayout.pointerDragged(x, y);
		if (baseClass.getSelectedID() == 0) {
			winPointListGrid.pointerDragged(x, y);
		} else {
			asList.pointerDragged(x, y);
		}
		asDonate.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		baseClass.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		if (baseClass.getSelectedID() == 0) {
			winPointListGrid.pointerPressed(x, y);
		} else {
			asList.pointerPressed(x, y);
		}
		asDonate.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		baseClass.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		if (baseClass.getSelectedID() == 0) {
			winPointListGrid.pointerReleased(x, y);
		} else {
			asList.pointerReleased(x, y);
		}
		asDonate.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		baseClass.pointerReleased(x, y);
	}

}
