/*
 * Base screen control for one smithy function. It wires touch input, per-frame updates and drawing
 * through an equipment list and two button layouts, and leaves empty hook methods (callback,
 * drawContent, drawGuide, nextReq, removeItem and others) that do nothing here. Images are static
 * and shared: the first constructor loads them and destroy recycles them. A step counter delays
 * list setup to the second doing() frame and blocks events until then. After a result flag is set,
 * drawPlayer plays a success or failure animation and then reports the outcome through nextReq.
 */
package com.evrabex.game.user.smithy.fuction;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.user.smithy.popbox.SelectBox;
import com.evrabex.game.user.smithy.popbox.StoneSelectBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.BoxDraw;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.element.FlyDoing;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SmithyFunction extends Control implements IAbsoluteLayoutItem, IEventCallback, IDrawUIEditor, IDrawImageWidget {
	public static final byte FLAG_SUC = 1;
	public static final byte FLAG_FAL = 2;
	/**
	 * Shared by every instance and only reset by cleanSucRates, so values survive across screens
	 * until that call.
	 */
	public static byte[] sucRates = new byte[5];
	/**
	 * Static but replaced by each constructor, so the newest instance's animation is the one all
	 * instances step and read.
	 */
	public static FlyDoing flyDoing;
	protected static Image imgItemSelectedBg, imgBtnBg2t1, imgBtn2tRosy, imgBtns2ty;
	protected static Image imgSmithyBtnTexts;
	protected static Image imgStrSuc, imgStrFal;
	protected static AnimiPlayer playerStrSuc, playerStrFal;
	protected static Image imgUseGoldBg;
	protected static Image imgSmithyLine2, imgSmithyLine3, imgSmithyTitleTexts;
	protected static Image imgBtnSmithyBg1, imgBtnSmithyBg2, imgBtnSmithyBuy, imgSmithyIcons, imgSmithyTexts;
	protected static Image imgItemBg;

	protected Smithy activity;
	protected ItemHandler itemHandler;
	protected EquipList smithyEquipList;
	protected Boxes boxes;
	protected StoneSelectBox stoneBox;
	protected SelectBox selectBox;
	protected ButtonLayout btnLayout;
	protected ButtonLayout itemBtns;
	protected AnimiModules smithyBtnModules, smithyTitleModules;

	/**
	 * 0 and 1 are warm-up frames; at 2 or more the list is initialised and events are forwarded.
	 */
	protected int step;
	/**
	 * 0 means no animation pending; FLAG_SUC or FLAG_FAL selects which player drawPlayer runs.
	 */
	protected byte flag;
	/**
	 * Counts calls where the active player reported its last frame; reset to 0 when the animation
	 * finishes.
	 */
	protected byte time;
	protected int[] itemIndex;
	protected int selectedBtnIndex;
	protected ItemsArray smithyItems;

	protected ItemValue dragIv;
	protected Point dragPoint;
	protected ItemValue flyItem;
	protected ItemValue usedItem;
	protected ItemInfoBox itemBox;

	protected int selectedItemIndex;

	protected MessageBox mb;
	protected String[] msgTips;
	protected MessageBox helpBox;
	protected BoxDraw helpBoxDraw;

	public SmithyFunction(Smithy activity) {
		this.activity = activity;
		dragPoint = new Point();
		itemHandler = ConnPool.getItemHandler();
		// imgBtnBg2t1 stands for the whole group: if it is non-null, all these images are assumed
		// loaded, and destroy nulls it so the next construction reloads them.
		if (imgBtnBg2t1 == null) {
			imgBtnBg2t1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
			imgBtn2tRosy = ImagesUtil.createImage(R.drawable.btn_2t_rosy);
			imgItemSelectedBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
			imgBtns2ty = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
			imgSmithyBtnTexts = ImagesUtil.createImage(R.drawable.smithy_btn_texts);
			imgUseGoldBg = ImagesUtil.createImage(R.drawable.smithy_gold_bg);
			imgSmithyLine2 = ImagesUtil.createImage(R.drawable.smithy_line_2);
			imgSmithyLine3 = ImagesUtil.createImage(R.drawable.smithy_line_3);
			imgSmithyTitleTexts = ImagesUtil.createImage(R.drawable.smithy_title_texts);
			imgBtnSmithyBg1 = ImagesUtil.createImage(R.drawable.btn_smithy_bg_1);
			imgBtnSmithyBg2 = ImagesUtil.createImage(R.drawable.btn_smithy_bg_2);
			imgBtnSmithyBuy = ImagesUtil.createImage(R.drawable.smithy_btn_buy);
			imgSmithyIcons = ImagesUtil.createImage(R.drawable.smithy_icons);
			imgSmithyTexts = ImagesUtil.createImage(R.drawable.smithy_btn_texts2);
			imgItemBg = ImagesUtil.createImage(R.drawable.smithy_item_bg);
			imgStrSuc = ImagesUtil.createImage("user", "str_suc");
			imgStrFal = ImagesUtil.createImage("user", "str_f");
		}
		boxes = new Boxes();
		Numbers.loadImgEquipLevel();
		// Covers the full screen and reports to this control; itemBtns gets no draw rectangle
		// here.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		itemBtns = new ButtonLayout(null, null);
		itemBtns.setIEventCallback(this);
		playerStrSuc = new AnimiPlayer(new AnimiInfo("/user/str_suc"), imgStrSuc);
		playerStrSuc.setDuration(3);
		playerStrFal = new AnimiPlayer(new AnimiInfo("/user/str_f"), imgStrFal);
		playerStrFal.setDuration(3);
		flyDoing = new FlyDoing();
		smithyBtnModules = new AnimiModules();
		smithyBtnModules.img = imgSmithyBtnTexts;
		smithyTitleModules = new AnimiModules();
		smithyTitleModules.img = imgSmithyTitleTexts;
		if (Region.isEn()) {
			// Ten entries per table, one table per region, taken from imgSmithyBtnTexts; the title
			// table gets one empty entry here and none at all in the other branch.
			smithyBtnModules.setModule(new short[][] { new short[] { 0, 0, 73, 25 }, new short[] { 0, 27, 74, 28 }, new short[] { 74, 0, 77, 28 }, new short[] { 74, 28, 77, 28 }, new short[] { 151, 0, 75, 25 }, new short[] { 151, 28, 75, 25 }, new short[] { 226, 0, 80, 25 }, new short[] { 226, 28, 80, 25 }, new short[] { 305, 2, 38, 25 }, new short[] { 305, 30, 39, 28 } });
			smithyTitleModules.setModule(new short[][] { new short[] {} });
		} else {
			smithyBtnModules.setModule(new short[][] { new short[] { 0, 0, 52, 24 }, new short[] { 0, 24, 52, 24 }, new short[] { 52, 0, 52, 24 }, new short[] { 52, 24, 52, 24 }, new short[] { 104, 0, 52, 24 }, new short[] { 104, 24, 52, 24 }, new short[] { 156, 0, 52, 24 }, new short[] { 156, 24, 52, 24 }, new short[] { 208, 0, 42, 24 }, new short[] { 208, 24, 42, 24 } });
		}
		step = 0;
	}

	/**
	 * Zeroes all five shared slots in place rather than reallocating the array.
	 */
	public static void cleanSucRates() {
		for (int i = 0; i < sucRates.length; i++) {
			sucRates[i] = 0;
		}
	}

	protected void addEquipItem(ItemValue iv) {
	}

	protected void callback(EventResult result, Object obj) {
	}

	/**
	 * smithyEquipList is never assigned in this class, so it must be set before clean, doing, draw
	 * or any pointer method runs.
	 */
	public void clean() {
		smithyEquipList.clean();
		cleanItemBox();
	}

	protected void cleanItemBox() {
		if (itemBox != null) {
			// Nulling after destroy makes a second cleanItemBox call do nothing.
			itemBox.destroy();
			itemBox = null;
		}
	}

	@Override
	public void destroy() {
		// Because the images are static, recycling them here also removes them from any other live
		// instance that shares them.
		clean();
		imgItemSelectedBg.recycle();
		imgItemSelectedBg = null;
		imgBtnBg2t1.recycle();
		imgBtnBg2t1 = null;
		imgBtn2tRosy.recycle();
		imgBtn2tRosy = null;
		imgBtns2ty.recycle();
		imgBtns2ty = null;
		imgSmithyBtnTexts.recycle();
		imgSmithyBtnTexts = null;
		imgStrSuc.recycle();
		imgStrSuc = null;
		imgStrFal.recycle();
		imgStrFal = null;
		imgUseGoldBg.recycle();
		imgUseGoldBg = null;
		imgSmithyLine2.recycle();
		imgSmithyLine2 = null;
		imgSmithyLine3.recycle();
		imgSmithyLine3 = null;
		imgSmithyTitleTexts.recycle();
		imgSmithyTitleTexts = null;
		imgBtnSmithyBg1.recycle();
		imgBtnSmithyBg1 = null;
		imgBtnSmithyBg2.recycle();
		imgBtnSmithyBg2 = null;
		imgBtnSmithyBuy.recycle();
		imgBtnSmithyBuy = null;
		imgSmithyIcons.recycle();
		imgSmithyIcons = null;
		imgSmithyTexts.recycle();
		imgSmithyTexts = null;
		imgItemBg.recycle();
		imgItemBg = null;
		smithyEquipList.destroy();
	}

	@Override
	public void doing() {
		if (step == 0) {
			step++;
		} else if (step == 1) {
			initEquipList();
			step++;
		}
		smithyEquipList.doing();
		// Steps the fly animation only between its start and its end, so finished or unstarted
		// flights stay frozen.
		if (flyDoing.isStarting() && !flyDoing.isDoingOver()) {
			flyDoing.doing();
		}
	}

	@Override
	public void draw(Graphics g) {
		// Later layers cover earlier ones: content, list, both button layouts, the guide, and the
		// dragged item last so it stays on top.
		drawContent(g);
		smithyEquipList.draw(g);
		btnLayout.draw(g);
		itemBtns.draw(g);
		drawGuide(g);
		drawDragItem(g, dragPoint.x, dragPoint.y);
	}

	protected void drawContent(Graphics g) {
	}

	protected void drawDragItem(Graphics g, int x, int y) {
		if (dragIv != null) {
			// Calls clipScreen first so the dragged item is not limited by a clip that earlier
			// drawing left set.
			HighGraphics.clipScreen(g);
			dragIv.draw(g, x, y, false);
		}
	}

	protected void drawFlyItem(Graphics g) {
		if (flyItem != null && !flyDoing.isDoingOver()) {
			// Follows flyDoing.curP, so the item moves each frame that doing() advances the shared
			// animation.
			flyItem.draw(g, flyDoing.curP.x, flyDoing.curP.y, true);
		}
	}

	public void drawGold(Graphics g, int x, int y, int gold) {
		HighGraphics.drawImage(g, imgUseGoldBg, x, y);
		// Draws the amount as text at offset (53, 21) from the background's corner, in colour
		// 0x89D2FF.
		HighGraphics.drawString(g, "" + gold, x + 53, y + 21, 1, 0x89D2FF);
	}

	protected void drawGuide(Graphics g) {
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int x, int y) {
	}

	@Override
	public void drawLayoutItem(Graphics g, int x, int y, int width, int height, int index, boolean focus) {
	}

	/**
	 * time is bumped on each call where the player is on its last frame. Failure keeps drawing
	 * until time reaches 2 and success until it reaches 1; then flag and time reset and nextReq
	 * gets the outcome. nextFrame still runs on that final call.
	 */
	protected void drawPlayer(Graphics g, int x, int y) {
		if (flag == FLAG_FAL) {
			if (playerStrFal.isLastFrame()) {
				time++;
			}
			if (time < 2) {
				playerStrFal.draw(g, x, y);
			} else {
				flag = 0;
				time = 0;
				nextReq(false);
			}
			playerStrFal.nextFrame(true);
		} else if (flag == FLAG_SUC) {
			if (playerStrSuc.isLastFrame()) {
				time++;
			}
			if (time < 1) {
				playerStrSuc.draw(g, x, y);
			} else {
				flag = 0;
				time = 0;
				nextReq(true);
			}
			playerStrSuc.nextFrame(true);
		}

	}

	@Override
	public void drawUIEditor(Graphics g, short id, int x, int y, short width, short height) {
	}

	/**
	 * A negative position, such as the -1 from getIndexByItemValue here, is ignored.
	 */
	protected void equipListAdded(int position, ItemValue iv) {
		if (position > -1) {
			smithyEquipList.addSelItemIndex(position, iv);
		}
	}

	protected void equipListDel(int position) {
		if (position > -1) {
			smithyEquipList.delSelItemIndex(position);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// Events that arrive before initEquipList has run are dropped, not queued.
		if (step > 1) {
			callback(result, obj);
		}
	}

	protected int getIndexByItemValue(ItemValue iv) {
		return -1;
	}

	/**
	 * Returns the first bag item whose base id equals ivc's. The isFrist flag makes later matches
	 * fail, so with two stacks of the same id only the first one checked is accepted.
	 */
	public ItemValue getItemFromBag(final ItemValue ivc) {
		return BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
			boolean isFrist = true;

			@Override
			public boolean checkItemValue(ItemValue iv) {
				boolean ok = false;
				if (isFrist && iv.getItemBase().getId() == ivc.getItemBase().getId()) {
					isFrist = false;
					ok = true;
				}
				return ok;
			}
		});
	}

	public void init() {
	}

	protected void initEquipList() {
		smithyEquipList.init();
	}

	/**
	 * A slot matches only when both its key and its equipped state equal iv's. The first match
	 * posts a smithy_has_put message and returns true; empty slots are skipped; no match returns
	 * false.
	 */
	protected boolean isExisted(ItemValue iv) {
		boolean isExisted = false;
		// 是否已存在
		for (int i = 0; i < smithyItems.getMaxCount(); i++) {
			if (smithyItems.getByIndex(i) != null) {
				ItemValue item = smithyItems.getByIndex(i);
				if (iv.isEquiped() == item.isEquiped() && iv.getKey() == item.getKey()) {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.smithy_has_put)));
					return true;
				}
			}
		}
		return isExisted;
	}

	public void nextReq(boolean succ) {
	}

	/**
	 * Each touch goes to the three layers in the same order: buttons, list, item buttons.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		smithyEquipList.pointerDragged(x, y);
		itemBtns.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		smithyEquipList.pointerPressed(x, y);
		itemBtns.pointerPressed(x, y);
		// What the three layers return on a press is ignored; the result comes from the base
		// Control only.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		smithyEquipList.pointerReleased(x, y);
		itemBtns.pointerReleased(x, y);
	}

	protected void removeItem(int removeItemPosition) {
	}

}
