/*
 * Shows a popup with the pets of the role given by roleId, plus the selected pet's stats, skills
 * and equipped items. The constructor loads images, builds a three-slot pet selector (TabChange)
 * and three equipment buttons (ButtonLayout), then calls init to request the pet list through
 * PetHandler. The answers come back asynchronously and are picked up by doing(), which polls the
 * handler's flags each tick. It fills petList, requests details for the pet matching petId, and
 * builds the pet animation once its resources are downloaded. draw layers the box, the UIEditor
 * layout (which calls back into drawUIEditor), both selectors and the pet details, while
 * eventCallback reacts to slot switches and equipment taps.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.pet.PetSkillValue;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import java.util.Hashtable;
import java.util.Iterator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetRankingShow extends PopBox implements IDrawUIEditor, IEventCallback {

	/**
	 * Slot indices for the three pet tabs; they match PetIndexPo.petIndex, which initPetList uses
	 * as the petList key.
	 */
	public static final byte PET_ONE = 0;
	public static final byte PET_TWO = 1;
	public static final byte PET_THREE = 2;

	/**
	 * Tick counter that cycles 0,1,2,3 in doing(); the animation advances only on even values, so
	 * once every two ticks.
	 */
	private int interval;
	private PetHandler pethandler;
	private int roleId;
	/**
	 * Pets keyed by their slot index (0–2); filled by initPetList and read by the slot drawer and
	 * the slot-switch callback.
	 */
	public Hashtable<Byte, PetIndexPo> petList = new Hashtable<Byte, PetIndexPo>();
	/**
	 * Detail record of the shown pet. It is null while a request is pending, and draw and the
	 * button callbacks skip it then.
	 */
	public PetInfoPo currentPet;
	/**
	 * Pet to preselect when the list arrives; initPetList compares each entry's petId with it.
	 */
	private int petId;
	private AnimiPlayer petAni = null;
	private int offX;
	private int textOffY;
	private int offY;

	private ItemsArray petEquipedItems;
	private ItemInfoBox infoBox;
	private Image imgItemBg;
	private Image imgItemqBg;
	private Image ui_cw_xx;
	private Image ui_cw_cwdikuang;
	private Image ui_cw_light;;
	private Image ui_cw_z;
	private Image ui_cw_dj;
	private Image[] elementImages;
	private Image gold_bg;
	private Image role_show_bg2;
	private Image role_show_bg;
	private Image ui_cw_sx;
	private Image role_icos;
	private Image buy_line;
	private Image bantouming;
	private Image ui_cw_smz;
	private Image ui_cw_zdl;
	private Image chat_bg11;
	private Image ui_cw_jn;
	private UIEditor uiEditor;
	private TabChange petChange;
	private IAbsoluteLayoutItem drawLayoutItem;
	private IAbsoluteLayoutItem drawLayoutPetItem;

	/**
	 * Selected slot, kept as a byte so that containsKey(currentStatus) boxes to Byte and matches
	 * petList's key type.
	 */
	private byte currentStatus;

	private ButtonLayout btnLayout;

	/**
	 * x is kept as offX for the slot panel; offY shifts every layout position of the popup. Images
	 * created here are recycled in destroy.
	 */
	public PetRankingShow(int x, int y, int roleId,int petId) {
		Debug.i("PetRankingShow");
		interval = 0;
		pethandler = ConnPool.getPetHandler();

		this.roleId = roleId;
		this.petId = petId;
		this.offX = x;
		// Fixed vertical offsets: textOffY nudges text and offY shifts the whole layout up.
		this.textOffY = -2;
		this.offY = -30;
		setBoxRectangle(x, y, 307, 400);

		imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
		imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
		ui_cw_xx = ImagesUtil.createImage(R.drawable.ui_cw_xx);
		ui_cw_cwdikuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
		ui_cw_light = ImagesUtil.createImage(R.drawable.ui_cw_light);
		ui_cw_z = ImagesUtil.createImage(R.drawable.ui_cw_z);
		ui_cw_dj = ImagesUtil.createImage(R.drawable.ui_cw_dj);

		elementImages = new Image[6];
		elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
		elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
		elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
		elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
		elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
		elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);

		gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
		role_show_bg2 = ImagesUtil.createImage(R.drawable.role_show_bg2);
		role_show_bg = ImagesUtil.createImage(R.drawable.role_show_bg);
		ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		buy_line = ImagesUtil.createImage(R.drawable.buy_line);
		bantouming = ImagesUtil.createImage(R.drawable.bantouming);
		ui_cw_smz = ImagesUtil.createImage(R.drawable.ui_cw_smz);
		ui_cw_zdl = ImagesUtil.createImage(R.drawable.ui_cw_zdl);
		chat_bg11 = ImagesUtil.createImage(R.drawable.chat_bg11);
		ui_cw_jn = ImagesUtil.createImage(R.drawable.ui_cw_jn);

		uiEditor = new UIEditor("/ui/pet/pet_ranking", this);
		uiEditor.initImages(new Image[] {
				gold_bg,
				role_show_bg2,
				role_show_bg,
				ui_cw_sx,
				role_icos,
				buy_line,
				bantouming,
				ui_cw_smz,
				ui_cw_zdl,
				chat_bg11,
				ui_cw_jn });

		// 图片
		ImagesUtil.loadImgPetElementLevel();

		// Widget 30's rectangle is moved by offX/offY so the tab hit areas land where drawUIEditor
		// case 30 draws the three frames; both use the same -5 inset.
		Rectangle rectangle = uiEditor.getRectWidget(30)
				.getRectangle();
		rectangle.x += offX;
		rectangle.y += offY;
		drawLayoutPetItem = new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int hight,
					boolean isSelect) {
				if (isSelect)
					HighGraphics.drawImage(g, ui_cw_light, x + ui_cw_cwdikuang.getWidth() / 2, y
							+ ui_cw_cwdikuang.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				// The index is narrowed to Byte to match petList's keys; an empty slot draws only
				// its frame and the selection highlight.
				Byte b = (byte) index;
				PetIndexPo po = null;
				if (petList.containsKey(b)) {
					po = petList.get(b) instanceof PetIndexPo ? petList.get(b) : null;

					if (po.petIconImage.getImg() != null)
						HighGraphics.drawImage(g, po.petIconImage.getImg(), x
								+ ui_cw_cwdikuang.getWidth() / 2, y + ui_cw_cwdikuang.getHeight()
								/ 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		};
		petChange = new TabChange(null, drawLayoutPetItem);
		petChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		petChange.setIEventCallback(this);
		// Three slots stacked one frame height apart; with frame height h, slot i starts at
		// rectangle.y + h*i - 5.
		for (int i = 0; i < 3; i++)
			petChange.addItem(rectangle.x - 5, rectangle.y + ui_cw_cwdikuang.getHeight() * i - 5,
					ui_cw_cwdikuang.getWidth(), ui_cw_cwdikuang.getHeight());
		currentStatus = PET_ONE;
		petChange.setSelectedID(currentStatus);

		// With offY = -30 this puts the item column at y = 52; only its x, y and width are used,
		// to place the buttons.
		Rectangle rectItem = new Rectangle(rectX + 16, offY + 82, 300, 400);
		drawLayoutItem = new IAbsoluteLayoutItem() {

			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int hight,
					boolean isSelect) {
				// Slots 0 and 1 show the equipped items stored under keys 0 and 1, and slot 2
				// shows only its background. imgItemBg holds 82-px cells, with x 82 used for the
				// selected look. Each slot picks a different 22-px-high row of ui_cw_dj.
				switch (index) {
					case 0:
						HighGraphics.drawImage(g, imgItemBg, x, y - 10, isSelect ? 82 : 0, 0, 82,
								82);
						HighGraphics.drawImage(g, ui_cw_dj, x + width / 2, y + hight / 2, 0, 22,
								42, 22, Graphics.HCENTER | Graphics.VCENTER);
						if (petEquipedItems != null && currentPet != null) {
							ItemValue item = petEquipedItems.getByKey((short) 0);

							if (item != null) {
								// The quality frame row is 54*(quality-1), so quality 1 uses y 0
								// and quality 3 uses y 108.
								HighGraphics.drawImage(g, imgItemqBg, x + width / 2, y + hight / 2,
										0, 54 * (item.getItemBase().getQuality() - 1), 54, 54,
										Graphics.HCENTER | Graphics.VCENTER);

								item.draw(g, x + width / 2, y + hight / 2, true);
							}
						}
						break;
					case 1:
						HighGraphics.drawImage(g, imgItemBg, x, y - 10, isSelect ? 82 : 0, 0, 82,
								82);
						HighGraphics.drawImage(g, ui_cw_dj, x + width / 2, y + hight / 2, 0, 0, 42,
								22, Graphics.HCENTER | Graphics.VCENTER);
						if (petEquipedItems != null && currentPet != null) {
							ItemValue item2 = petEquipedItems.getByKey((short) 1);
							if (item2 != null) {
								HighGraphics.drawImage(g, imgItemqBg, x + width / 2, y + hight / 2,
										0, 54 * (item2.getItemBase().getQuality() - 1), 54, 54,
										Graphics.HCENTER | Graphics.VCENTER);

								item2.draw(g, x + width / 2, y + hight / 2, true);
							}
						}
						break;
					case 2:
						HighGraphics.drawImage(g, imgItemBg, x, y - 10, isSelect ? 82 : 0, 0, 82,
								82);
						HighGraphics.drawImage(g, ui_cw_dj, x + width / 2, y + hight / 2, 0, 42,
								42, 22, Graphics.HCENTER | Graphics.VCENTER);
						break;
					default:
						break;
				}
			}
		};
		btnLayout = new ButtonLayout(null, drawLayoutItem);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);

		// btnX = rectX + 16 + 300 - 82 = rectX + 234, so the buttons sit flush with the right edge
		// of rectItem.
		int btnX = rectItem.x + rectItem.w - 82;
		int btnY = rectItem.y;

		for (int i = 0; i < 3; i++) {
			// Buttons are 82x64 and stacked with no gap; at offY -30 their tops are at 52, 116 and
			// 180.
			btnLayout.addItem(btnX, btnY + i * 64, 82, 64);
		}

		// These box assets are released by the matching destroy calls in destroy().
		boxes.loadBoxImg21();
		boxes.loadBoxPop();
		boxes.loadBoxPop2();
		boxes.loadBoxImg28();

		// Only sends the list request; the result is handled later by doing().
		init();
	}

	private void cleanItemBox() {
		if (null != infoBox) {
			infoBox.destroy();
			infoBox = null;
		}
	}

	/**
	 * Builds a bar from three slices of row 64 in role_icos: a left cap at srcX 3, a middle at
	 * srcX 8 and a right cap at srcX 83. Values above 100 are clamped to 100.
	 */
	private void drawPercentage(Graphics g, int percent, int x, int y) {
		if (percent > 100) {
			percent = 100;
		}

		// At 5% or less only the left cap is drawn, with a width equal to the percent (e.g. 3%
		// draws 3 px).
		if (percent <= 5) {
			HighGraphics.drawImage(g, role_icos, x, y, 3, 64, percent, 14);
		} else if (percent > 5 && percent <= 95) {
			HighGraphics.drawImage(g, role_icos, x, y, 3, 64, 10, 14);

			// The middle slice is stretched 1.52x horizontally; the translate pair keeps x+5 fixed
			// as the scaling origin. For 50%, (50-5)*75/90 = 37 source px becomes about 56 screen
			// px.
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.translate(x + 5, y);
			canvas.scale(1.52f, 1.0f);
			canvas.translate(-x - 5, -y);

			HighGraphics.drawImage(g, role_icos, x + 5, y, 8, 64, (percent - 5) * 75 / 90, 14);
			canvas.restore();
		} else if (percent > 95) {

			// Above 95% the full 75-px middle is drawn (about 114 px after scaling), so the right
			// cap starts at x+5+114 and is percent-95 px wide (at most 5).
			HighGraphics.drawImage(g, role_icos, x, y, 3, 64, 5, 14);
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.translate(x + 5, y);
			canvas.scale(1.52f, 1.0f);
			canvas.translate(-x - 5, -y);
			HighGraphics.drawImage(g, role_icos, x + 5, y, 8, 64, 75, 14);
			canvas.restore();
			HighGraphics.drawImage(g, role_icos, x + 114 + 5, y, 83, 64, percent - 95, 14);
		}
	}

	/**
	 * Called only from draw when currentPet is non-null. It draws skillCount+1 cells 49 px apart,
	 * each scaled to 0.7 around the point (rectX+(i+1)*49, 345+offY), which is the cell's own
	 * anchor.
	 */
	private void drawPetDetail(Graphics g) {
		// 绘制启灵头像
		if (petAni != null)
			petAni.draw(g, rectX + 172, offY + 215);

		for (int i = 0; i < currentPet.skillCount + 1; i++) {
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.translate(rectX + (i + 1) * 49, 50 + 295 + offY);
			canvas.scale(0.7f, 0.7f);
			canvas.translate(-rectX - (i + 1) * 49, -50 - 295 - offY);
			// Cell 0 holds the innate skill icon; the other cells take their frame from
			// skillOption: values ≥ 0 use srcX 0, and negative values use the srcX 164 cell.
			if (i == 0) {
				HighGraphics.drawImage(g, imgItemBg, rectX + 49, 345 + offY, 0, 0, 82, 82,
						Graphics.VCENTER);

				if (currentPet.bornSillImage.getImg() != null)
					HighGraphics.drawImage(g, currentPet.bornSillImage.getImg(), rectX + 49 + 41,
							345 + offY, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(
						g,
						imgItemBg,
						rectX + (i + 1) * 49,
						345 + offY,
						currentPet.skillOption[i - 1] >= 0 ? 0 : 164,
						0,
						82,
						82,
						Graphics.VCENTER);
			}
			canvas.restore();

			// 绘制宠物装备

			if (i > 0) {
				// When the option is 1 and the slot has an item, the pet skill whose id equals the
				// item's skill id is found by a linear scan. Its icon is drawn 30 px to the right
				// with its own 0.7 scale.
				if (currentPet.skillOption[i - 1] == 1 && currentPet.skillItemList.containsKey(i - 1)) {
					ItemValue item = currentPet.skillItemList.get(i - 1) instanceof ItemValue ? currentPet.skillItemList.get(i - 1)
							: null;

					canvas.save();
					canvas.translate(rectX + (i + 1) * 49 + 30, 50 + 295 + offY);
					canvas.scale(0.7f, 0.7f);
					canvas.translate(-rectX - (i + 1) * 49 - 30, -50 - 295 - offY);

					for (PetSkillValue value : PetSkillArray.getInstance().getSkillArray()) {
						if (value.skillId == item.getItemBase().getSkillId()) {
							if (value.skillImage.getImg() != null)
								HighGraphics.drawImage(g, value.skillImage.getImg(), rectX + (i + 1) * 49 + 30, 345 + offY, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
					canvas.restore();
				}
			}

		}

		// 绘制name
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Level, name, stats and bars below use fixed offsets from rectX/offY; textOffY shifts
		// only the text.
		ImagesUtil.drawRoleLevel(g, currentPet.leve, rectX + 122, offY + 80);
		HighGraphics.drawString(g, currentPet.name, rectX + 183, offY + 93 - SimpleUtil.SSMALL_FONT_HEIGHT / 2 + textOffY,
				Graphics.HCENTER | Graphics.VCENTER, 0xffda44);

		// 绘制属性值

		// 绘制战斗力
		UIUtil.drawTraceString(g, "" + currentPet.fightStrength, 1, rectX + 72, offY + 407 + textOffY, 0xdfc140, 0x864900, 1);
		// 绘制生命
		HighGraphics.drawString(g, "" + currentPet.life, rectX + 72, offY + 446 + textOffY, Graphics.HCENTER, 0xbdf6ff);
		// 绘制进度条
		drawPercentage(g, currentPet.expPercent, rectX + 168, offY + 399);
		HighGraphics.drawString(g, currentPet.expPercent + "%", rectX + 232, offY + 398 + textOffY, Graphics.HCENTER, 0x00000000);
		// 绘制攻击
		HighGraphics.drawString(g, "" + currentPet.fight, rectX + 192, offY + 422 + textOffY, Graphics.HCENTER, 0xbdf6ff);
		// 绘制防御
		HighGraphics.drawString(g, "" + currentPet.defense, rectX + 192, offY + 446 + textOffY, Graphics.HCENTER, 0xbdf6ff);
		// 绘制身法
		HighGraphics.drawString(g, "" + currentPet.agile, rectX + 288, offY + 422 + textOffY, Graphics.HCENTER, 0xbdf6ff);
		// 绘制幸运
		HighGraphics.drawString(g, "" + currentPet.lucky, rectX + 288, offY + 446 + textOffY, Graphics.HCENTER, 0xbdf6ff);
		// 绘制饱食度
		HighGraphics.drawImage(g, role_icos, rectX + 156, offY + 263, 3, 93, currentPet.diet * 100 / currentPet.maxDiet * 85 / 100, 14);
		HighGraphics.drawString(g, "" + currentPet.diet, rectX + 181, offY + 263 + textOffY, 0);

		// 绘制状态
		g.setFont(SimpleUtil.SMALL_FONT);

		// Guards the index into the six element icons before the icon and its level digits are
		// drawn.
		if (currentPet.element < elementImages.length) {
			HighGraphics.drawImage(g, this.elementImages[currentPet.element], rectX + 120, offY + 138, Graphics.HCENTER | Graphics.VCENTER);
			ImagesUtil.drawPetElementLeve(g, rectX + 120, offY + 138, currentPet.elementLv);
		}
	}

	/**
	 * Replaces any open info box with a new one for item, placed at horizontal position x.
	 */
	private void showInfoBox(int x, ItemValue item, boolean isEnter) {
		if (null != infoBox) {
			infoBox.destroy();
			infoBox = null;
		}
		infoBox = new ItemInfoBox(item);
		infoBox.setLocation(x);
		infoBox.init((byte) 57);
	}

	@Override
	public void back() {
		destroy();
	}

	/**
	 * Releases what the constructor loaded: the box assets, the level-number images, the tab items
	 * and each image (recycled, then nulled), and finally any open info box.
	 */
	@Override
	public void destroy() {
		super.destroy();
		ImagesUtil.destoryPetLevelNumbers();
		petChange.removeALl();
		boxes.destroyBoxImg21();
		boxes.destroyBoxPop();
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg28();
		imgItemBg.recycle();
		imgItemBg = null;
		imgItemqBg.recycle();
		imgItemqBg = null;
		ui_cw_xx.recycle();
		ui_cw_xx = null;
		ui_cw_cwdikuang.recycle();
		ui_cw_cwdikuang = null;
		ui_cw_light.recycle();
		ui_cw_light = null;
		gold_bg.recycle();
		gold_bg = null;
		role_show_bg2.recycle();
		role_show_bg2 = null;
		role_show_bg.recycle();
		role_show_bg = null;
		ui_cw_sx.recycle();
		ui_cw_sx = null;
		role_icos.recycle();
		role_icos = null;
		buy_line.recycle();
		buy_line = null;
		bantouming.recycle();
		bantouming = null;
		ui_cw_dj.recycle();
		ui_cw_dj = null;
		ui_cw_smz.recycle();
		ui_cw_smz = null;
		ui_cw_zdl.recycle();
		ui_cw_zdl = null;
		chat_bg11.recycle();
		chat_bg11 = null;
		ui_cw_jn.recycle();
		ui_cw_jn = null;
		ui_cw_z.recycle();
		ui_cw_z = null;
		for (int i = 0; i < elementImages.length; i++) {
			elementImages[i].recycle();
			elementImages[i] = null;
		}
		cleanItemBox();

	}

	/**
	 * Polled every tick. Each handler flag is cleared before its data is used, so each network
	 * response is consumed once.
	 */
	@Override
	public void doing() {

		if (interval > 2)
			interval = 0;
		else
			interval++;

		if (pethandler.PetListEnable) {// 宠物列表
			pethandler.PetListEnable = false;
			// An empty list leaves petList untouched, but the waiting indicator is dismissed
			// either way.
			if (pethandler.petIdList.size() > 0)
				initPetList(pethandler.petIdList);

			WaitingShow.cancel();
		}

		if (pethandler.petInfoEnable) {// 启灵信息
			pethandler.petInfoEnable = false;
			currentPet = pethandler.petInfo;
			// petAni is reset so that a new animation is built below for the new pet once both its
			// image and animation data report downloaded.
			petAni = null;
			petEquipedItems = currentPet.equipList;
		}

		if (currentPet != null && currentPet.petIconImage.isDownloaded()
				&& currentPet.petIconAni.isDownloaded()) {
			if (petAni == null) {
				petAni = new AnimiPlayer(currentPet.petIconAni.getAnimi());
				petAni.setImage(currentPet.petIconImage.getImg());
			}

		}

		if (currentPet != null && petAni != null) {
			if (interval % 2 == 0) {
				petAni.nextFrame();
			}
		}

	}

	/**
	 * Draw order: box frame, editor layout, pet slots, equipment buttons, then pet details. The
	 * ui_cw_z overlay is drawn only when status is 1.
	 */
	@Override
	public void draw(Graphics g) {
		// 底层
		super.draw(g);

		uiEditor.draw(g, rectX, offY);

		petChange.draw(g);

		btnLayout.draw(g);

		if (currentPet != null) {
			drawPetDetail(g);
			
			//绘制选中
			if(currentPet.status == 1)
				HighGraphics.drawImage(g, ui_cw_z, rectX + 185, offY + 152);
			
		}

	}

	/**
	 * Draws the custom widgets of the "/ui/pet/pet_ranking" layout; any other widget id draws
	 * nothing here.
	 */
	@Override
	public void drawUIEditor(Graphics g, short widgetId, int x, int y, short widgetWidth,
			short widgetHeight) {
		switch (widgetId) {
			case 0:
				boxes.draw(g, (byte) 42, x, y, widgetWidth, widgetHeight + 95);
				break;
			case 1:
				boxes.draw(g, (byte) 46, x, y, widgetWidth, widgetHeight + 2);
				break;

			case 5:
				boxes.draw(g, (byte) 54, x + 5, y, widgetWidth - 8, widgetHeight);
				break;
			case 30:
				boxes.draw(g, (byte) 53, x, y, widgetWidth, widgetHeight);
				for (int i = 0; i < 3; i++) {
					HighGraphics.drawImage(g, ui_cw_cwdikuang, x - 5 + ui_cw_cwdikuang.getWidth()
							/ 2, y + ui_cw_cwdikuang.getHeight() / 2 + ui_cw_cwdikuang.getHeight()
							* i - 5, Graphics.HCENTER | Graphics.VCENTER);
				}
				break;
			case 40:
				// Five half-width cells are drawn from the right half of ui_cw_xx, then the first
				// quality cells are overdrawn with the left half. Quality 3 gives three left-half
				// and two right-half cells.
				for (int i = 0; i < 5; i++) {
					HighGraphics.drawImage(g, ui_cw_xx, x + ui_cw_xx.getWidth() * i / 2, y, ui_cw_xx.getWidth() / 2, 0, ui_cw_xx.getWidth() / 2,
							ui_cw_xx.getHeight());
				}
				if (currentPet != null) {
					for (int i = 0; i < currentPet.quality; i++) {
						HighGraphics.drawImage(g, ui_cw_xx, x + ui_cw_xx.getWidth() * i / 2, y, 0, 0, ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Dispatches on the source object. Event 0 from btnLayout opens item info for buttons 0 and 1,
	 * and button 2 does nothing. A callback from infoBox closes it, and a slot change loads
	 * another pet.
	 */
	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		PetIndexPo po = null;
		// 显示道具信息
		if (obj == btnLayout) {
			if (eventResult.event == 0) {
				if (currentPet != null) {
					switch (eventResult.value) {
						case 0: {
							ItemValue item0 = petEquipedItems.getByKey((short) 0);
							if (item0 != null) {
								showInfoBox(335, item0, true);

								// The info box is shown inside a TipActivity with this popup as
								// its callback, so closing it comes back through the infoBox
								// branch.
								getActivity().show(new TipActivity(infoBox, this));

							}
						}
							break;
						case 1: {
							ItemValue item1 = petEquipedItems.getByKey((short) 1);
							if (item1 != null) {
								showInfoBox(335, item1, true);

								getActivity().show(new TipActivity(infoBox, this));
							}
						}
							break;
						default:
							break;
					}
				}
			}
		} else if (obj == infoBox) {
			infoBox.destroy();
			infoBox = null;
		} else if (obj == petChange) {
			// Re-selecting the current slot does nothing. Otherwise the details are cleared at
			// once and, if the slot holds a pet, its info is requested; an empty slot leaves the
			// detail area blank.
			if (currentStatus != (byte) eventResult.value) {
				currentStatus = (byte) eventResult.value;
				petChange.setSelectedID(currentStatus);
				if (currentPet != null) {
					currentPet = null;
					petAni = null;
				}
				if (petList.containsKey(currentStatus)) {
					po = petList.get(currentStatus) instanceof PetIndexPo ? petList.get(currentStatus)
							: null;
					pethandler.reqPetInfo(roleId, po.petId);
				}
			}
		}
	}

	/**
	 * Clears both the local map and the handler's id list before requesting, so the size check in
	 * doing() sees only the new response.
	 */
	public void init() {
		petList.clear();
		pethandler.petIdList.clear();
		if (currentPet != null) {
			currentPet = null;
		}
		pethandler.reqPetList(roleId);
	}

	/**
	 * Entries are re-keyed by petIndex, so two entries with the same index keep only the last. If
	 * none matches petId, no info is requested and the selected slot stays as it was.
	 */
	public void initPetList(Hashtable<Integer, PetIndexPo> list) {
		if (currentPet != null) {
			currentPet = null;
		}
		petList.clear();
		Iterator<PetIndexPo> petIndexs = list.values().iterator();
		while (petIndexs.hasNext()) {
			PetIndexPo io = petIndexs.next();
			petList.put(io.petIndex, io);
			if (io.petId == petId){//默认选中指定宠物
				currentStatus = io.petIndex;
				petChange.setSelectedID(currentStatus);
				pethandler.reqPetInfo(roleId, io.petId);
			}
		}
		
		
		
	}

	/**
	 * Pointer input is forwarded to both layouts; pressed returns the base popup's result, and
	 * released lets the base class handle it first.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		petChange.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		petChange.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		petChange.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	/**
	 * Nothing is restored here; images are loaded only in the constructor.
	 */
	@Override
	public void resume() {

	}

}
