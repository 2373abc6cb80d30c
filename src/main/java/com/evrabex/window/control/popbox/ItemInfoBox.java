/*
 * Shows one item's details in a popup panel: name, level or stars, quality, wear limits, type
 * label, refine badges, bind state, wrapped attribute, info and inlay text, strength/append/melt
 * flags, pet description and life bar, and a time-limit footer. setValue stores the item, wraps
 * its texts and sums the panel height. initRect then adds pet, description and footer height,
 * picks the horizontal position and centres the box vertically. drawInfo walks down the panel in
 * steps that roughly follow those height sums. The constructor loads every image and frame that
 * drawInfo uses, and destroy releases them.
 */
package com.evrabex.window.control.popbox;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemInfoBox extends ItemBox {

	/**
	 * Placement modes read by initRect: LEFT and RIGHT shift the box by one width, CENTER centres
	 * it on screen, and ANAY (set by setLocation) keeps the given rectX, which is only clamped.
	 */
	public static final byte BOX_LOCATION_LEFT = 1;
	public static final byte BOX_LOCATION_CENTER = 2;
	public static final byte BOX_LOCATION_RIGHT = 3;
	public static final byte BOX_LOCATION_ANAY = 4;

	/**
	 * Width handed to drawInfo and drawSetInfo; setValue uses the same 280 as a literal for
	 * infoRect and rectW.
	 */
	public static final int BOX_WIDTH = 280;

	protected Image imgItemIcos;/* 装备. */
	protected Image imgStrengthIcos;/* 精炼. */
	protected Image imgStrengthLevelIcos;/* 精炼等级. */
	protected Image imgItemTypeText;/* 装备类型文字描述. */
	protected Image imgItemText2;
	protected Image imgItemInfoText;/* 装备信息文字描述. */
	protected Image imgItemBoxIcos;/* 装备小图标. */
	protected Image imgRoleLifeBg;
	protected Image ui_sc_fushou;/* 装备辅手文字描述. */
	protected Image ui_cw_xx;/* 宠物星星. */
	protected Image ui_cw_fjwq;
	protected Image ui_cw_sxtjcj;/* 属性提示. */
	protected Image role_icos;
	protected Image gold_bg;

	/**
	 * Sub-rectangles of the box: infoRect holds the detail panel and setRect the second panel.
	 * Their x offsets change only when the box is wider than 280, and initRect gives both the same
	 * height.
	 */
	protected Rectangle infoRect;
	protected Rectangle setRect;

	protected ItemValue itemValue;
	protected AnimiModules itemIcos;
	protected AnimiModules itemTypeText;
	protected AnimiModules itemInfoText;
	protected AnimiModules itemText2;
	protected AnimiModules itemPetTypeText;
	protected AnimiModules itemPetIcons;

	protected MultiText equipMtPro;
	protected MultiText equipMtInfos;
	protected MultiText equipMtInlayInfos;
	protected MultiText equipDesc;

	protected int gapHeight;

	/**
	 * 55 when either button flag is non-zero, which matches initBtn placing its 45-high buttons 55
	 * pixels above the bottom edge.
	 */
	protected int footerHeight;
	protected int headHeight;

	protected int infoHeight2;

	/**
	 * Starts as CENTER; setLocation switches it to ANAY so that initRect keeps a caller-chosen x.
	 */
	protected byte location;

	/**
	 * Images are loaded before the AnimiModules below, because each module set takes its img from
	 * them. setValue runs last so that the rectangles and wrapped texts exist before any layout or
	 * draw call.
	 */
	public ItemInfoBox(ItemValue itemValue) {
		// imgBtnClose is inherited, so it is recycled before this box replaces it with its own
		// close image.
		if (imgBtnClose != null) {
			imgBtnClose.recycle();
			imgBtnClose = null;
		}
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		imgItemIcos = ImagesUtil.createImage(R.drawable.item_icos);
		imgStrengthIcos = ImagesUtil.createImage(R.drawable.strength_icos);
		imgStrengthLevelIcos = ImagesUtil
				.createImage(R.drawable.strength_level_icos);
		imgItemTypeText = ImagesUtil.createImage(R.drawable.item_type_text);
		imgItemText2 = ImagesUtil.createImage(R.drawable.item_text_2);
		imgItemInfoText = ImagesUtil.createImage(R.drawable.item_info_text);
		imgItemBoxIcos = ImagesUtil.createImage(R.drawable.item_box_icos);
		imgRoleLifeBg = ImagesUtil.createImage(R.drawable.role_life_bg);
		ui_sc_fushou = ImagesUtil.createImage(R.drawable.ui_sc_fushou);
		ui_cw_xx = ImagesUtil.createImage(R.drawable.ui_cw_xx);
		ui_cw_fjwq = ImagesUtil.createImage(R.drawable.ui_cw_fjwq);
		ui_cw_sxtjcj = ImagesUtil.createImage(R.drawable.ui_cw_sxtjcj);
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();

		itemIcos = new AnimiModules();
		itemIcos.img = imgItemBoxIcos;
		// Each row is a region of the sheet: module 0 is a 158x19 header strip, and modules 1 and
		// 2 are 2-pixel-high rules drawn between sections.
		itemIcos.setModule(new short[][] {
				{ 0, 0, 158, 19 }, 
				{ 0, 20, 235, 2 },
				{ 56, 23, 100, 2 } 
		});

		itemTypeText = new AnimiModules();
		itemTypeText.img = imgItemTypeText;
		// Type-label table for the current region; both tables have 11 rows. drawInfo indexes them
		// with the subtype for type 3, or with fixed rows 6, 7, 8 and 10.
		if (Region.isEn()) {
			itemTypeText.setModule(new short[][] { 
					{ 72, 0, 70, 22 },
					{ 0, 0, 70, 23 },
					{ 72, 22, 70, 22 },
					{ 0, 45, 70, 23 },
					{ 0, 67, 70, 21 },
					{ 0, 22, 70, 22 },
					{ 72, 45, 70, 22 },
					{ 72, 45, 70, 22 },
					{ 0, 88, 70, 22 },
					{ 70, 66, 70, 22 },
					{ 70, 66, 70, 22 },
			});
		} else {
			itemTypeText.setModule(new short[][] { 
					{ 43, 0, 43, 21 },
					{ 0, 0, 42, 21 },
					{ 43, 21, 43, 21 },
					{ 0, 44, 42, 21 },
					{ 0, 66, 42, 21 },
					{ 0, 22, 42, 21 },
					{ 43, 43, 42, 21 },
					{ 43, 88, 42, 22 },
					{ 0, 88, 42, 22 },
					{ 43, 66, 42, 21 },
					{ 0, 110, 42, 22 },
			});
		}

		itemInfoText = new AnimiModules();
		itemInfoText.img = imgItemInfoText;
		if (Region.isEn()) {
			// drawInfo uses row 0 as the inlay header, rows 1 and 4 for can-equip versus
			// cannot-equip, and rows 6, 7 and 8 for the strength, append and melt flags.
			itemInfoText.setModule(new short[][] {
					{ 0, 20, 71, 20 },
					{ 0, 0, 32, 20 },
					{ 0, 40, 32, 20 },
					{ 0, 111, 70, 16 },
					{ 0, 140, 73, 20 },
					{ 0, 127, 70, 16 },
					{ 0, 81, 64, 15 },
					{ 0, 96, 64, 15 },
					{ 0, 62, 66, 18 },
			});
		} else {
			itemInfoText.setModule(new short[][] {
					{ 0, 19, 73, 20 },
					{ 0, 0, 48, 18 },
					{ 0, 40, 47, 20 },
					{ 0, 99, 73, 20 },
					{ 0, 143, 71, 16 },
					{ 0, 119, 47, 19 },
					{ 0, 79, 54, 19 },
					{ 55, 79, 54, 19 },
					{ 0, 60, 54, 19 }
			});
		}

		itemText2 = new AnimiModules();
		itemText2.img = imgItemText2;
		itemText2.setModule(new short[][] {
				{ 0, 36, 51, 18 },
				{ 0, 18, 51, 18 },
				{ 0, 0, 51, 18 } 
		});
		
		// Row 0 labels pet subtype 1 and row 1 labels pet subtype 2.
		itemPetTypeText = new AnimiModules();
		itemPetTypeText.img = ui_cw_fjwq;
		itemPetTypeText.setModule(new short[][]{
				{0,24,87,24},{0,0,87,24}
		});
		
		// Row 1 heads the pet description and row 2 labels the life bar.
		itemPetIcons = new AnimiModules();
		itemPetIcons.img = ui_cw_sxtjcj;
		itemPetIcons.setModule(new short[][]{
				{0,0,49,20},{0,20,49,20},{0,40,49,20}
		});

		gapHeight = 10;

		// Draws both panels side by side at their own x offsets inside the box, each with the full
		// layout height.
		item = new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y,
					int w, int h, boolean selected) {

				HighGraphics.clipGame(g);
				drawInfo(g, x + infoRect.x, y, BOX_WIDTH, h);
				drawSetInfo(g, x + setRect.x, y, BOX_WIDTH, h);
			}
		};

		layout = new AbsoluteLayout(null, item);
		noShadow = true;
		
		location = BOX_LOCATION_CENTER;
		setValue(itemValue);
	}

	/**
	 * Same as the single-argument form, but also stores the callback that receives this box's
	 * results.
	 */
	public ItemInfoBox(ItemValue itemValue, IEventCallback resultCB) {
		this(itemValue);
		eventCallback = resultCB;
	}

	@Override
	public void destroy() {
		super.destroy();
		// Only imgItemIcos is null-checked, because the constructor loads all of these images
		// together; the check also makes a second destroy skip the recycling.
		if (imgItemIcos != null) {
			imgItemIcos.recycle();
			imgItemIcos = null;
			imgStrengthIcos.recycle();
			imgStrengthIcos = null;
			imgStrengthLevelIcos.recycle();
			imgStrengthLevelIcos = null;
			imgRoleLifeBg.recycle();
			imgRoleLifeBg = null;
			imgItemTypeText.recycle();
			imgItemTypeText = null;
			imgItemText2.recycle();
			imgItemText2 = null;
			imgItemInfoText.recycle();
			imgItemInfoText = null;
			imgItemBoxIcos.recycle();
			imgItemBoxIcos = null;
			ui_sc_fushou.recycle();
			ui_sc_fushou = null;
			ui_cw_xx.recycle();
			ui_cw_xx = null;
			ui_cw_fjwq.recycle();
			ui_cw_fjwq = null;
			ui_cw_sxtjcj.recycle();
			ui_cw_sxtjcj = null;
			role_icos.recycle();
			role_icos = null;
			gold_bg.recycle();
			gold_bg = null;
		}

		// Releases the two frame sets loaded by boxes.loadBoxPop2 and loadBoxQ4 in the
		// constructor.
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
	}

	@Override
	protected void drawBackground(Graphics g) {
		// Paints only the detail panel, across the whole current box height.
		drawInfo(g, rectX + infoRect.x, rectY, BOX_WIDTH, rectH);
	}

	public void drawInfo(Graphics g, int rectX, int rectY, int rectW, int rectH) {
		// Outer frame style 54, then frame style 56 inset by 7 px on the sides and 8 px at the top
		// and bottom.
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 7, rectY + 8, rectW - 14,
				rectH - 16);

		byte type = itemValue.getItemBase().getPtype();
		byte stype = itemValue.getItemBase().getSubtype();
		int[] colors = itemValue.getQualityColor();

		int centerX = rectX + rectW / 2;
		HighGraphics.drawImage(g, imgRoleLifeBg, centerX, rectY + 9, 1);
		// Appends " +N" for a refined item; for example, strength level 3 gives "Name +3".
		HighGraphics.drawString(g,
				itemValue.getItemBase().getName()
						+ (itemValue.getItemBase().getStrengthLevel() > 0 ? " +"
								+ itemValue.getItemBase().getStrengthLevel()
								: ""), rectX + rectW / 2, rectY + 9,
				1, colors[0]);

		g.setFont(SimpleUtil.SSMALL_FONT);

		int starX = rectX + 15;
		int posY = rectY + 31;
		// Type 8 subtype 2 shows an honour requirement instead of a level. Type 11 (pets) shows
		// one star per level. Each star is the left half of ui_cw_xx, placed half the image width
		// apart after the label; a 40-px-wide sheet gives 20-px stars at 20-px spacing.
		if (type == 8 && stype == 2) {
			HighGraphics.drawString(g, Strings.getString(R.string.window_hornor)
					+ itemValue.getItemBase().getHonorNameDemand(), starX, posY,
					0xffffff);
		} else if (itemValue.getItemBase().getPtype() == 11) {
			// 宠物星级.
			HighGraphics.drawString(g, Strings.getString(R.string.pet_equipStars), starX, posY, 0xffffff);
			for (byte i = 0; i < itemValue.getItemBase().getLevel(); i++) {
				HighGraphics.drawImage(
						g,
						ui_cw_xx,
						starX
								+ SimpleUtil.getStringLength(Strings.getString(R.string.pet_equipStars),
										SimpleUtil.SSMALL_FONT)
								+ ui_cw_xx.getWidth() * i / 2,
						posY - 2,
						0,
						0,
						ui_cw_xx.getWidth() / 2,
						ui_cw_xx.getHeight()
						);
			}
		} else {
			HighGraphics.drawString(g, Strings.getString(R.string.window_level)
					+ (int) itemValue.getItemBase().getLevel(), starX, posY,
					0xffffff);
		}

		int levelY = posY + 18;
		itemIcos.drawModule(g, starX, levelY, 2, 36);
		HighGraphics.drawString(g, Strings.getString(R.string.window_quality),
				starX, levelY, 0xffffff);
		// English adds 4 px between the quality label and the coloured quality name.
		HighGraphics.drawString(
				g,
				ItemValue.getQualityString(itemValue.getItemBase().getQuality()),
				starX
						+ (Region.isEn() ? 4 : 0)
						+ SimpleUtil.getStringLength(
								Strings.getString(R.string.window_quality),
								SimpleUtil.SSMALL_FONT), levelY, colors[0]);

		// Only type 3 writes on this row. Subtype 1 shows the angle range, 3 and 5 show the gender
		// limit, and 4 only skips the row. In every other case levelY stays here, so the type
		// label takes this row.
		int wearLevelY = levelY + 18;
		levelY = wearLevelY;
		itemIcos.drawModule(g, starX, wearLevelY, 2, 36);
		if (type == 3) {
			if (stype == 1) {
				HighGraphics.drawString(g,
						Strings.getString(R.string.window_angle)
								+ itemValue.getItemBase().getMinAngle() + "°~"
								+ itemValue.getItemBase().getMaxAngle() + "°",
						starX, wearLevelY, 0xffffff);
				levelY = wearLevelY + 18;
				itemIcos.drawModule(g, starX, levelY, 2, 36);
			} else if (stype == 3 || stype == 5) {
				byte equipLevel = itemValue.getItemBase().getEquipGender();
				HighGraphics.drawString(g,
						equipLevel == 1 ? Strings
								.getString(R.string.window_sexman)
								: (equipLevel == 2 ? Strings
										.getString(R.string.window_sexwoman)
										: Strings
												.getString(R.string.window_sexnolimit)),
						starX, wearLevelY, 0xffffff);
				levelY = wearLevelY + 18;
				itemIcos.drawModule(g, starX, levelY, 2, 36);
			} else if (stype == 4) {
				levelY = wearLevelY + 18;
			}
		}

		// Type 3 uses its subtype as the row index, except subtype 10, which has its own image,
		// and subtype 12, which maps to row 10. Type 8 maps subtype 2 to 8, subtype 1 to 7 and
		// others to 6. Pet subtypes other than 1 and 2 get no label.
		if (type == 3) {
			// 装备类型.
			if (stype == 10) {
				HighGraphics.drawImage(g, ui_sc_fushou, starX, levelY);
			} else if (stype == 12) {
				itemTypeText.drawModule(g, starX, levelY, 10);
			} else {
				itemTypeText.drawModule(g, starX, levelY, stype);
			}
		} else if (type == 8) {
			if (stype == 2) {
				itemTypeText.drawModule(g, starX, levelY, 8);
			} else if (stype == 1) {
				itemTypeText.drawModule(g, starX, levelY, 7);
			} else {
				itemTypeText.drawModule(g, starX, levelY, 6);
			}
		} else if(type == 11){
			if(stype == 1){
				itemPetTypeText.drawModule(g, starX, levelY, 0);
			} else if (stype == 2) {
				itemPetTypeText.drawModule(g, starX, levelY, 1);
			} 
		} else {
			// 通用.
			itemTypeText.drawModule(g, starX, levelY, 6);
		}

		levelY += 23;
		// Both badges need level >= 1, which the check ensures. The badge column is
		// (level-1)/3*87, so levels 1-3 share column 0 and levels 4-6 share column 87. The digit
		// column is (level-1)*42, so level 5 reads from x=168.
		if (itemValue.getItemBase().isCanStrength() && itemValue.getItemBase().getStrengthLevel() > 0) {
			byte level = itemValue.getItemBase().getStrengthLevel();
			// 精炼部分
			HighGraphics.drawImage(
					g,
					imgStrengthIcos,
					rectX + rectW - 50,
					rectY + 45,
					(level - 1) / 3 * 87,
					0,
					87,
					48,
					1
					);
			HighGraphics.drawImage(
					g,
					imgStrengthLevelIcos,
					rectX + rectW - 50,
					rectY + 31,
					(level - 1) * 42,
					0,
					42,
					42,
					1
					);
		}
		// A separator, then the header strip with the equip or cannot-equip caption. The bind icon
		// reads source column 63 for bound items and 0 otherwise.
		itemIcos.drawModule(g, rectX + rectW / 2, levelY, 1, 17);
		levelY += 2;

		itemIcos.drawModule(g, starX + 60, levelY, 0, 1);
		itemInfoText.drawModule(g, starX + 60, levelY, itemValue.isCanEquip() ? 1 : 4, 1);
		HighGraphics.drawImage(g, imgItemIcos, rectX + rectW - 48, levelY + 10,
				itemValue.getItemBase().isBind() ? 63 : 0, 0, 63, 32, 3);

		levelY += 22;
		// 装备属性.
		HighGraphics.clipGame(g);
		// Attribute lines are 18 px apart, and a rule follows them only if there is at least one
		// line.
		for (int i = 0; i < equipMtPro.getLineCount(); i++) {
			equipMtPro.drawLine(g, i, starX, levelY, 0xffffff);
			levelY += 18;
		}

		if(equipMtPro.getLineCount() > 0){
			itemIcos.drawModule(g, starX, levelY, 2, 36);
			levelY += 2;
		}

		HighGraphics.clipGame(g);
		for (int i = 0; i < equipMtInfos.getLineCount(); i++) {
			equipMtInfos.drawLine(g, i, starX, levelY, 0);
			levelY += 16;
		}

		// The inlay section has its own separator and header (itemInfoText row 0), then 16-px
		// lines.
		if (equipMtInlayInfos.getLineCount() > 0) {

			itemIcos.drawModule(g, rectX + rectW / 2, levelY, 1, 17);
			levelY += 2;

			itemIcos.drawModule(g, starX + 60, levelY, 0, 1);
			itemInfoText.drawModule(g, starX + 60, levelY, 0, 1);
			levelY += 22;

			HighGraphics.clipGame(g);
			for (int i = 0; i < equipMtInlayInfos.getLineCount(); i++) {
				equipMtInlayInfos.drawLine(g, i, starX, levelY, 0xffffff);
				levelY += 16;
			}
		}

		// Flags are laid out left to right at 68 px steps in English and 57 px otherwise. For
		// example, strength plus melt puts melt at starX+57. The 20-px row advance happens only if
		// a flag was drawn.
		int xOffset = 0;
		int xx = 0;
		if (Region.isEn()) {
			xx = 68;
		} else {
			xx = 57;
		}
		if (itemValue.isCanStrength()) {
			itemInfoText.drawModule(g, starX + xOffset, levelY, 6);
			xOffset += xx;
		}

		if (itemValue.isCanAppend()) {
			itemInfoText.drawModule(g, starX + xOffset, levelY, 7);
			xOffset += xx;
		}

		if (itemValue.isCanMel()) {
			itemInfoText.drawModule(g, starX + xOffset, levelY, 8);
			xOffset += xx;
		}

		if (xOffset > 0) {
			levelY += 20;
		}
		
		// The pet description is grey once current lastingness reaches 0, and white otherwise.
		if (itemValue.getItemBase().getPtype() == 11 && equipDesc.getLineCount() > 0) {
			// line
			itemIcos.drawModule(g, rectX + rectW / 2, levelY, 1, 17);
			levelY+=2;
			itemIcos.drawModule(g, starX + 60, levelY, 0, 1);
			itemPetIcons.drawModule(g, starX + 60, levelY, 1, 1);
			levelY+=20;
			// 文字.
			HighGraphics.clipGame(g);
			for(int i = 0; i < equipDesc.getLineCount(); i++){
				equipDesc.drawLine(g, i, starX, levelY,itemValue.getItemBase().getCurrentLastingness()>0?0xffffff:0x808080);
				levelY+=16;
			}
			
			levelY+=4;
		}
		
		if (itemValue.getItemBase().getPtype() == 11) {
			// 宠物生命.
			itemPetIcons.drawModule(g, starX+2, levelY, 2);
			int barX = starX + 90;
			// Integer percent of current over max lastingness; for example, 30 of 120 gives 25.
			int value = itemValue.getItemBase().getCurrentLastingness() * 100 / itemValue.getItemBase().getMaxLastingness();
			Canvas canvas = g.getCanvas();
			levelY+=2;
			
			// Translate, scale, then translate back, so the scale happens around (barX, levelY) and
			// the bar stays anchored there. restore drops the transform before anything else is
			// drawn.
			canvas.save();
			canvas.translate(barX, levelY);
			canvas.scale(1.1F, 0.8F);
			canvas.translate(-barX, -levelY);
			// Bar background: a 98x21 region of role_icos, stretched 1.1 wide and squashed to 0.8
			// high.
			HighGraphics.drawImage(g, role_icos, barX,levelY, 3, 33, 98, 21);
			canvas.restore();
			
			// The fill is value*84/100 px wide before a 1.25 horizontal stretch; 25% gives 21 px,
			// drawn about 26 px wide.
			canvas = g.getCanvas();
			canvas.save();
			canvas.translate(barX, levelY);
			canvas.scale(1.25F, 1F);
			canvas.translate(-barX, -levelY);
			HighGraphics.drawImage(g, role_icos, barX,levelY, 2, 77, value * 84 / 100, 15);
			canvas.restore();
			
			// The percent text is centred at 50 px into the bar.
			HighGraphics.drawString(g, value+"%", barX+50, levelY+12-SimpleUtil.SMALL_FONT_HEIGHT/2, 3, 0);
			
			levelY+=18;
		}
		
		// line
		itemIcos.drawModule(g, rectX + rectW / 2, levelY, 1, 17);
		levelY += 2;
		
		// The footer appears only when the item is not a buy entry. Starter gear shows a tip. A
		// time-limited item shows an expired message, or the remaining whole days with separate
		// bound and unbound wording. Any other item gets the permanent message.
		if (!itemValue.isBuy()) {
			if (itemValue.isNewhandEquip()) {
				HighGraphics.drawString(g, Strings.getString(R.string.window_tip2),
						starX, levelY, 0x99ff33);
			} else {
				if (itemValue.isTimeLimit()) {
					if (itemValue.getTimeRemain() <= 0) {
						HighGraphics.drawString(g,
								Strings.getString(R.string.window_days1),
								starX, levelY, 0xff0000);
					} else {
						int day = SimpleUtil.getDaysBySecond(itemValue
								.getTimeRemain());
						HighGraphics.drawString(
								g,
								itemValue.getItemBase().isBind() ? Strings
										.format(R.string.window_days2, day)
										: Strings.format(R.string.window_days3, day),
								starX, levelY, 0x99ff33);
					}
				} else {
					HighGraphics.drawString(g,
							Strings.getString(R.string.window_days4), starX,
							levelY, 0xcccc00);
				}
			}
		}

		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean selected) {
		// Index 0 is the left button and 1 the right button; with flag 52, an expired item sets
		// drawBtn's last argument to true. Index 2 draws the close image, using source x 45 when
		// selected and 10 otherwise.
		switch (index) {
		case 0:
			drawBtn(g, leftFlag, x, y, w, h, selected, true, leftFlag == 52 && itemValue.isExired() ? true : false);
			break;
		case 1:
			drawBtn(g, rightFlag, x, y, w, h, selected, false, rightFlag == 52 && itemValue.isExired() ? true : false);
			break;
		case 2:
			HighGraphics.drawImage(g, imgBtnClose, x + w - 5, y + 5,
					selected ? 45 : 10, 11, 35, 32, 24);
			break;
		}
	}

	/**
	 * Draws only the two frames, the same as the first two steps of drawInfo.
	 */
	public void drawSetInfo(Graphics g, int rectX, int rectY, int rectW,
			int rectH) {
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 7, rectY + 8, rectW - 14,
				rectH - 16);
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		super.eventCallback(result, obj);
		// Event 0 from the button layout with value 3 closes the box; other values are left to the
		// superclass call above.
		if (obj == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 3:
					closeBox();
					break;
				}
			}
		}
	}

	public ItemValue getItemValue() {
		return itemValue;
	}

	/**
	 * @param leftBtnFlag 0 关闭
	 * @param rightBtnFlag 0 关闭
	 */
	@Override
	public void init(byte leftBtnFlag, byte rightBtnFlag) {
		super.init(leftBtnFlag, rightBtnFlag);
	}

	@Override
	protected void initBtn() {
		// Buttons are 73x45 and placed relative to the detail panel. With both flags set they sit
		// at the quarter and three-quarter points: left=0 and w=280 give x=34 and x=174. With no
		// flags both are centred and added with false; with one flag the first is centred and the
		// second added with false.
		btnLayout.removeALl();

		int left = rectX + infoRect.x;
		int w = infoRect.w;
		if(rightFlag != 0 && leftFlag != 0){
			btnLayout.addItem(left + w / 4 - 36, rectY + rectH - 55, 73, 45);
			btnLayout.addItem(left + w * 3 / 4 - 36, rectY + rectH - 55, 73, 45);
		}else if(rightFlag == 0 && leftFlag == 0){
			btnLayout.addItem(left + w / 2 - 36, rectY + rectH - 55, 73, 45, false);
			btnLayout.addItem(left + w / 2 - 36, rectY + rectH - 55, 73, 45, false);
		}else{
			btnLayout.addItem(left + w / 2 - 36, rectY + rectH - 55, 73, 45);
			btnLayout.addItem(left + w / 2 - 36, rectY + rectH - 55, 73, 45, false);
		}
		btnLayout.setItemVisible(2, false);
		// The close hotspot is a 100x100 square at the panel's top-right corner.
		btnLayout.addItem(left + w - 100, rectY + 2, 100, 100);
		Debug.i("ItemInfoBox  btn close rect x=" + (left + w - 100) + "  y="
				+ (rectY + 2) + "  h=" + rectH + "  w=" + rectW);
	}

	@Override
	protected void initRect() {
		// Pets get 25 px for the life-bar row, plus 16 px per description line and 25 for its
		// header when there is a description. These heights are added to infoRect.h, so each call
		// needs a fresh setValue before it.
		if(itemValue.getItemBase().getPtype() == 11){
			infoRect.h +=25;
			if (itemValue.getItemBase().getPtype() == 11 && equipDesc.getLineCount() > 0) {
				infoRect.h += equipDesc.getLineCount() * 16 + 25;
			}
		}
		
		if (leftFlag != 0 || rightFlag != 0) {
			footerHeight = 55;
		} else {
			footerHeight = 0;
		}

		infoRect.h += footerHeight;

		// For ANAY the switch does nothing and rectX stays as set by setLocation. For CENTER, x
		// becomes HALF_SW minus half the width.
		switch (location) {
		case BOX_LOCATION_LEFT:
			rectX -= rectW;
			break;
		case BOX_LOCATION_RIGHT:
			rectX += rectW;
			break;
		case BOX_LOCATION_CENTER:
			rectX = Consts.HALF_SW - rectW / 2;
			break;
		}

		// Keeps the box fully on screen horizontally.
		if (rectX < 0) {
			rectX = 0;
		} else if (rectX + rectW > Consts.SCREEN_W) {
			rectX = Consts.SCREEN_W - rectW;
		}

		// Only a box wider than 280 shows two panels. If its centre is right of the screen middle,
		// the detail panel goes to the left half; otherwise it goes to the right half.
		if (rectW > 280) {
			if (rectX + rectW / 2 > Consts.HALF_SW) {
				infoRect.x = 0;
				setRect.x = rectW/2;
			} else {
				infoRect.x = rectW/2;
				setRect.x = 0;
			}
		}

		// Both panels get the larger of the two heights, which becomes the box height, centred
		// vertically.
		if (setRect.h > infoRect.h) {
			infoRect.h = setRect.h;
		} else {
			setRect.h = infoRect.h;
		}

		rectH = infoRect.h;
		rectY = Consts.HALF_SH - rectH / 2;
	}

	/**
	 * setValue rebuilds the texts and heights, and setLocation pins x in ANAY mode so that
	 * initRect only clamps it.
	 */
	public void resumeValue(int itemBoxX, ItemValue itemValue) {
		setValue(itemValue);
		setLocation(itemBoxX);
	}

	public void setLocation(int posX) {
		rectX = posX;
		location = BOX_LOCATION_ANAY;
	}

	/**
	 * New rectangles at y=8, 280 wide and 0 high, so heights never carry over from a previous
	 * item. Texts wrap at 250 px. For example, a strength-capable item with 3 attribute lines and
	 * 2 info lines gives 112 + 3*18+25+2*16 = 223, then +22 for the flag row and +23, for 268.
	 */
	public void setValue(ItemValue itemValue) {
		infoRect = new Rectangle(0, 8, 280, 0);
		setRect = new Rectangle(0, 8, 280, 0);

		this.itemValue = itemValue;
		equipMtPro = MultiText.parse(itemValue.getItemBase().getEquipPro(),
				SimpleUtil.SMALL_FONT, infoRect.w - 30);
		equipMtInfos = MultiText.parse(itemValue.getItemBase().getEquipInfos(),
				SimpleUtil.SSMALL_FONT, infoRect.w - 30);
		equipMtInlayInfos = MultiText.parse(itemValue.getItemBase()
				.getEquipInlayInfos(), SimpleUtil.SSMALL_FONT, infoRect.w - 30);
		equipDesc = MultiText.parse(itemValue.getItemBase().getDesc(),
				SimpleUtil.SSMALL_FONT, infoRect.w - 30);
		
		if (this.itemValue.isCanStrength()) {
			infoRect.h = 112;
		} else {
			infoRect.h = 104;
		}
		if (equipMtPro.getLineCount() > 0 || equipMtInfos.getLineCount() > 0) {
			infoRect.h += equipMtPro.getLineCount() * 18 + 25
					+ equipMtInfos.getLineCount() * 16;
		}
		if (equipMtInlayInfos.getLineCount() > 0) {
			infoRect.h += equipMtInlayInfos.getLineCount() * 16 + 25;
		}

		if (this.itemValue.isCanAppend() || this.itemValue.isCanMel()
				|| this.itemValue.isCanStrength()) {
			infoRect.h += 22;
		}
		infoRect.h += 23;

		// Resets the width so that initRect places and clamps a single 280-wide panel.
		rectW = 280;
	}

}
