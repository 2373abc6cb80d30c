/*
 * Shows a first-recharge offer popup over its parent screen. It draws a background panel, a close
 * button, an animated recharge button, five item slots, a fashion animation and the hero figure.
 * The constructor loads images and animations, then calls init, which builds a seven-item button
 * layout and asks the item handler for the offer list. Each doing tick polls ConnPool's item
 * handler: when the list first arrives, it is adopted and the figure is dressed in item 0. Layout
 * taps close the popup, open the channel pay screen or show an item's info, and destroy releases
 * the images.
 */
package com.evrabex.game.square.activity;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.EquipData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FirstPayAct extends Activity implements IEventCallback {
	private ButtonLayout btnLayout;
	/**
	 * Draws each layout item by index, following the add order in init: 0 is the close button, 1
	 * is the recharge animation, and 2 to 6 are slots showing itemsArray entry index-2 (slot 4
	 * shows item 2).
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPushed) {
			switch (index) {
			case 0: // 关闭按钮
				// The close image holds two frames side by side, and init sizes the button to half
				// the image width. When pushed, source x = w selects the second frame.
				HighGraphics.drawImage(g, as_back_btn, x, y, isPushed ? w : 0, 0, w, h);
				break;
			case 1: // 充值按钮
				// The animation is placed relative to the button's top-left; for the button added
				// at (80,358) it is drawn at (172,389).
				czAni.draw(g, x + 92, y + 31);
				break;
			case 2:
				// The slot background holds two 82-pixel frames horizontally. A pushed slot reads
				// from source x 82.
				HighGraphics.drawImage(g, item_bg, x, y, isPushed ? 82 : 0, 0, 82, 82);
				if (itemsArray != null) {
					// Only this slot also checks that the item and its base's di exist before
					// drawing the icon.
					if (itemsArray.getByIndex(index - 2) != null && itemsArray.getByIndex(index - 2).getItemBase().di != null) {
						itemsArray.getByIndex(index - 2).draw(g, x + 40, y + 40, true);
					}
					// The stack count is shown only for counts above 1, at (x+56, y+50); a count
					// of 3 draws "3".
					if (itemsArray.getByIndex(index - 2).getCount() > 1) {
						HighGraphics.drawString(g, "" + itemsArray.getByIndex(index - 2).getCount(), x + 56, y + 50, 1, 0x00ffffff);
					}
				}
				break;
			case 3:
				HighGraphics.drawImage(g, item_bg, x, y, isPushed ? 82 : 0, 0, 82, 82);
				if (itemsArray != null) {
					itemsArray.getByIndex(index - 2).draw(g, x + 40, y + 40, true);
					if (itemsArray.getByIndex(index - 2).getCount() > 1) {
						HighGraphics.drawString(g, "" + itemsArray.getByIndex(index - 2).getCount(), x + 56, y + 50, 1, 0x00ffffff);
					}
				}
				break;
			case 4:
				HighGraphics.drawImage(g, item_bg, x, y, isPushed ? 82 : 0, 0, 82, 82);
				if (itemsArray != null) {
					itemsArray.getByIndex(index - 2).draw(g, x + 40, y + 40, true);
					if (itemsArray.getByIndex(index - 2).getCount() > 1) {
						HighGraphics.drawString(g, "" + itemsArray.getByIndex(index - 2).getCount(), x + 56, y + 50, 1, 0x00ffffff);
					}
				}
				break;
			case 5:
				HighGraphics.drawImage(g, item_bg, x, y, isPushed ? 82 : 0, 0, 82, 82);
				if (itemsArray != null) {
					itemsArray.getByIndex(index - 2).draw(g, x + 40, y + 40, true);
					if (itemsArray.getByIndex(index - 2).getCount() > 1) {
						HighGraphics.drawString(g, "" + itemsArray.getByIndex(index - 2).getCount(), x + 56, y + 50, 1, 0x00ffffff);
					}
				}
				break;
			case 6:
				HighGraphics.drawImage(g, item_bg, x, y, isPushed ? 82 : 0, 0, 82, 82);
				if (itemsArray != null) {
					itemsArray.getByIndex(index - 2).draw(g, x + 40, y + 40, true);
					if (itemsArray.getByIndex(index - 2).getCount() > 1) {
						HighGraphics.drawString(g, "" + itemsArray.getByIndex(index - 2).getCount(), x + 56, y + 50, 1, 0x00ffffff);
					}
				}
				break;
			}
		}
	};
	/**
	 * Close button image with normal and pushed frames; init reads its width and height, so it
	 * must be loaded before init runs.
	 */
	private Image as_back_btn;
	private Image item_bg;
	// 总背景
	private Image fc_bg;
	// 充值按钮动画图片
	private Image czImg;
	private Image fashionImg;
	/**
	 * Panel frame images loaded in the constructor and drawn with styles 49 and 52 in paint.
	 */
	private Boxes boxes;
	// 物品列表
	private ItemsArray itemsArray;
	// 充值按钮动画
	private AnimiInfo czInfo;
	/**
	 * Drawn inside the recharge button and advanced one frame per doing tick.
	 */
	private AnimiPlayer czAni;
	private AnimiInfo fashionInfo;
	private AnimiPlayer fashionAni;
	// 自身动画
	private RoleShow roleShowSelf;

	public FirstPayAct() {
		as_back_btn = ImagesUtil.createImage(R.drawable.box_close);
		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		fc_bg = ImagesUtil.createImage(R.drawable.fc_bg);
		czImg = ImagesUtil.createImage("", "fc_cz");
		fashionImg = ImagesUtil.createImage("", "fc_fashion");
		boxes = new Boxes();
		boxes.loadBoxImg24();
		boxes.loadBoxImg27();
		// init must run after as_back_btn is loaded and before the animations are built; it sizes
		// the close button from that image.
		init();
		// 设置充值按钮动画
		czInfo = new AnimiInfo("/fc_cz");
		czAni = new AnimiPlayer(czInfo);
		czAni.setImage(czImg);
		czAni.setDuration(5);
		// 设置时装动画
		fashionInfo = new AnimiInfo("/fc_fashion");
		fashionAni = new AnimiPlayer(fashionInfo);
		fashionAni.setImage(fashionImg);
		fashionAni.setDuration(4);
		// 初始化自身角色动画
		EquipData equip = HeroData.getInstance().equip.copy();
		equip.drawFashionDress = true;
		roleShowSelf = new RoleShow(HeroData.getInstance().gender, equip, HeroData.getInstance().level);
		// 设置自身角色缩放
		roleShowSelf.setScale(1.0F);
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		// Recycles and nulls the images and empties the layout. The screen must not be painted or
		// ticked after this.
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		item_bg.recycle();
		item_bg = null;
		boxes.destroyBoxImgAs();
		boxes.destroyBoxImg26();
		btnLayout.removeALl();
		fc_bg.recycle();
		fc_bg = null;
		czImg.recycle();
		czImg = null;
		fashionImg.recycle();
		fashionImg = null;
		roleShowSelf.destroy();
	}

	@Override
	public void doing() {
		// The parent is ticked first so the screen beneath keeps running.
		if (parent != null) {
			parent.doing();
		}
		// 拿到物品列表后把第一个物品穿到角色身上
		if (ConnPool.getItemHandler().itemsArray != null && itemsArray == null) {
			itemsArray = ConnPool.getItemHandler().itemsArray;
			ItemValue itemValue = itemsArray.getByIndex(0);
			roleShowSelf.updatePos(EquipedItems.getEquipDataKey(EquipedItems.getMayEquipKey(itemValue)), itemValue
					.getItemBase().getEquipKey(), itemValue.getItemBase().getWeaponFront());
		}
		// hasItems is a one-shot flag cleared here, so each response refreshes itemsArray once.
		// Later refreshes do not re-dress the figure.
		if (ConnPool.getItemHandler().hasItems) {
			ConnPool.getItemHandler().hasItems = false;
			itemsArray = ConnPool.getItemHandler().itemsArray;
		}
		czAni.nextFrame(true);
		fashionAni.nextFrame(true);
		roleShowSelf.doing();
	}

	@Override
	public void eventCallback(EventResult result, Object target) {
		// Only click events (event 0) from this layout are handled; value is the layout index in
		// add order.
		if (target.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					destroy();
					break;
				case 1:
					// The parent is read before destroy, and showPay receives it instead of this
					// screen.
					Activity ac = this.getParent();
					this.destroy();
					FactoryChannel.showPay(ac);

					break;
				case 2:
					// 查看物品信息
					if (itemsArray != null) {
						// Layout indices 2 to 6 map to items 0 to 4; value 5 opens item 3.
						ItemValue item = itemsArray.getByIndex(result.value - 2);
						// The item is marked with setBuy(true) before the info box is built. The
						// box is shown in a TipActivity with this screen as parent.
						item.setBuy(true);
						ItemInfoBox itemBox = new ItemInfoBox(item);
						itemBox.setOnlySelfPress(true);
						itemBox.init((byte) 0);
						show(new TipActivity(itemBox, this));
					}
					break;
				case 3:
					// 查看物品信息
					if (itemsArray != null) {
						ItemValue item = itemsArray.getByIndex(result.value - 2);
						item.setBuy(true);
						ItemInfoBox itemBox = new ItemInfoBox(item);
						itemBox.setOnlySelfPress(true);
						itemBox.init((byte) 0);
						show(new TipActivity(itemBox, this));
					}
					break;
				case 4:
					// 查看物品信息
					if (itemsArray != null) {
						ItemValue item = itemsArray.getByIndex(result.value - 2);
						item.setBuy(true);
						ItemInfoBox itemBox = new ItemInfoBox(item);
						itemBox.setOnlySelfPress(true);
						itemBox.init((byte) 0);
						show(new TipActivity(itemBox, this));
					}
					break;
				case 5:
					// 查看物品信息
					if (itemsArray != null) {
						ItemValue item = itemsArray.getByIndex(result.value - 2);
						item.setBuy(true);
						ItemInfoBox itemBox = new ItemInfoBox(item);
						itemBox.setOnlySelfPress(true);
						itemBox.init((byte) 0);
						show(new TipActivity(itemBox, this));
					}
					break;
				case 6:
					// 查看物品信息
					if (itemsArray != null) {
						ItemValue item = itemsArray.getByIndex(result.value - 2);
						item.setBuy(true);
						ItemInfoBox itemBox = new ItemInfoBox(item);
						itemBox.setOnlySelfPress(true);
						itemBox.init((byte) 0);
						show(new TipActivity(itemBox, this));
					}
					break;
				}
			}
		}
	}

	@Override
	public void init() {
		// 先添加对象
		btnLayout = new ButtonLayout(null, btnItem);
		// 设置绘画区域 （绝对布局绘制区域）
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// Seven items are added in this order, and their indices 0 to 6 are what drawLayoutItem
		// and eventCallback switch on. The slots register 60x60 hit areas, while their backgrounds
		// are drawn 82x82.
		btnLayout.addItem(735, 55, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		btnLayout.addItem(80, 358, 183, 61);
		btnLayout.addItem(291, 351, 60, 60);
		btnLayout.addItem(387, 351, 60, 60);
		btnLayout.addItem(477, 351, 60, 60);
		btnLayout.addItem(564, 351, 60, 60);
		btnLayout.addItem(663, 351, 60, 60);
		// itemsArray is still null during the constructor's call, so the request is sent; doing
		// picks up the response.
		if (itemsArray == null) {
			ConnPool.getItemHandler().reqItem();
		}
	}

	@Override
	public void paint(Graphics g) {
		if (parent != null) {
			parent.paint(g);
		}
		// Paint order is parent screen, two panel frames, the background raised 20 pixels from
		// center, buttons, fashion animation, and the hero figure on top.
		boxes.draw(g, (byte) 49, 121, 72, 573, 360);
		boxes.draw(g, (byte) 52, 130, 72, 548, 295);
		// 整体提示界面
		HighGraphics.drawImage(g, fc_bg, (Consts.SCREEN_W - fc_bg.getWidth()) / 2, (Consts.SCREEN_H - fc_bg.getHeight()) / 2 - 20);
		btnLayout.draw(g);
		// 时装动画
		fashionAni.draw(g, 530, 281);
		// 人物动画
		roleShowSelf.draw(g, 533, 189, 0, false, false, false);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Press and release go to the base activity first, then to the layout; drags go only to
		// the layout.
		super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}
}
