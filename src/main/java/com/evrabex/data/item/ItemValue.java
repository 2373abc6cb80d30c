/*
 * Wraps an ItemBase with per-holder state: a count, purchase data, an equipped flag and the time
 * the item was decoded. It also keeps a loading animation that is drawn over the icon while the
 * icon downloads. Most queries delegate to ItemBase or compare its ptype and subtype codes. Static
 * helpers turn payment and quality codes into text from string-array resources, and the remaining
 * time is the server value minus the seconds elapsed since construction.
 */
package com.evrabex.data.item;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.resource.ItemImageLoadingAnim;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class ItemValue {

	/**
	 * Loaded once when the class initializes; getQualityString reads indices 0 to 4 and
	 * getMoneyType reads indices 0 to 3.
	 */
	protected static String[] qualityTexts = Strings.getStringArray(R.array.equip_quality);
	protected static String[] moneyTexts = Strings.getStringArray(R.array.user_money);
	/**
	 * The case values match ItemBase.PAY_COIN to PAY_HONOR, but the resource positions are out of
	 * order: type 0 reads index 1, type 1 reads 2, type 2 reads 0 and type 3 reads 3. Any other
	 * type gives an empty string.
	 */
	public static String getMoneyType(byte type){
		String text = "";
		switch (type) {
		case 0:
			text = moneyTexts[1];
			break;

		case 1:
			text = moneyTexts[2];
			break;
			
		case 2:
			text = moneyTexts[0];
			break;
			
		case 3:
			text = moneyTexts[3];
			break;
		}
		return text;
	}
	/**
	 * Quality 1 to 5 reads index quality minus 1; any other value, such as 0 or 7, falls back to
	 * index 0.
	 */
	public static String getQualityString(int quality) {
		String moneyText = "";
		switch (quality) {
		case ItemBase.EQUIP_QUALITY_FIRST:
			moneyText = qualityTexts[0];
			break;

		case ItemBase.EQUIP_QUALITY_SECOND:
			moneyText = qualityTexts[1];
			break;
			
		case ItemBase.EQUIP_QUALITY_THIRD:
			moneyText = qualityTexts[2];
			break;
			
		case ItemBase.EQUIP_QUALITY_FOURTH:
			moneyText = qualityTexts[3];
			break;
		case ItemBase.EQUIP_QUALITY_FIFTH:
			moneyText = qualityTexts[4];
			break;
		default:
			moneyText = qualityTexts[0];
			break;
		}
		return moneyText;
	}
	protected ItemBase itemBase;
	/**
	 * Starts as a copy of itemBase.count; setCount changes only this field.
	 */
	protected int count;
	/**
	 * Set to the clock only by the packet constructor; getTimeRemain measures elapsed seconds from
	 * it.
	 */
	protected long beginTime;
	protected boolean isEquiped;
	protected short buyId;
	protected int buyPrice;
	
	protected boolean isBuy;
	protected ItemImageLoadingAnim loadAnimi;
	/**
	 * Releases only the icon of itemBase; copies made by getCopy share the same ItemBase, so they
	 * lose the icon too.
	 */
	public void destroy() {
		if (itemBase.di != null) {
			itemBase.di.destroy();
		}
	}

	/**
	 * The new ItemBase has a null di, so draw shows nothing until an icon is set.
	 */
	public ItemValue() {
		itemBase = new ItemBase();
		ItemImageLoadingAnim.load();
		loadAnimi = new ItemImageLoadingAnim();
		loadAnimi.init();
	}
	
	
	public ItemValue(Packet recvDp) {
		itemBase = new ItemBase(recvDp);
		count = itemBase.count;
		ItemImageLoadingAnim.load();
		loadAnimi = new ItemImageLoadingAnim();
		loadAnimi.init();

		beginTime = System.currentTimeMillis();
	}

	public void draw(Graphics g, int x, int y, boolean clip) {
		draw(g,x,y,clip,null);
	}
	/**
	 * Draws nothing while di is null. On each call, the loading animation is advanced and drawn
	 * over the icon while the icon has not downloaded or the item is marked as being used.
	 */
	public void draw(Graphics g, int x, int y, boolean clip,Paint paint) {
		if (itemBase.di != null) {
			HighGraphics.clipGame(g);
			itemBase.di.draw(g, x, y, 3, clip,paint);
			if (!itemBase.di.isDownloaded() || itemBase.isBeingUse()) {
				nextFrame();
				loadAnimi.draw(g, x, y, paint);
			}
		}
	}

	public int getTimeRemain() {
		// A server value of 3600 read 90.5 seconds ago gives cost 90 and a result of 3510; the
		// result goes negative once the time has run out.
		int cost = (int) ((System.currentTimeMillis() - beginTime) / 1000);
		return itemBase.getTimeRemain() - cost;
	}

	public short getBuyId() {
		return buyId;
	}

	public int getBuyPrice() {
		return buyPrice;
	}
	
	/**
	 * Shares the ItemBase reference rather than copying it, and gets its own loading animation
	 * from the no-argument constructor; isBuy is not carried over.
	 */
	public ItemValue getCopy(){
		ItemValue iv = new ItemValue();
		iv.itemBase = this.itemBase;
		iv.count = this.count;
		iv.beginTime = this.beginTime;
		iv.isEquiped = this.isEquiped;
		iv.buyId = this.buyId;
		iv.buyPrice = this.buyPrice;
		return iv;
	}

	public int getCount() {
		return count;
	}

	public ItemBase getItemBase() {
		return itemBase;
	}

	public short getKey() {
		return itemBase.getKey();
	}
	
	/**
	 * Returns a two-element array chosen by quality; a quality outside 1 to 5 leaves both entries
	 * 0.
	 */
	public int[] getQualityColor() {
		int[] color = new int[2];
		switch (itemBase.getQuality()) {
		case ItemBase.EQUIP_QUALITY_FIRST:
			color[0] = 0xffffff;
			color[1] = 0x4f96;
			break;
		case ItemBase.EQUIP_QUALITY_SECOND:
			color[0] = 0xff66;
			color[1] = 0x561f;
			break;
		case ItemBase.EQUIP_QUALITY_THIRD:
			color[0] = 0xffff;
			color[1] = 0x7ecef4;
			break;
		case ItemBase.EQUIP_QUALITY_FOURTH:
			color[0] = 0xff33ff;
			color[1] = 0x1d2088;
			break;
		case ItemBase.EQUIP_QUALITY_FIFTH:
			color[0] = 0xffff00;
			color[1] = 0xeb6100;
			break;
		}
		return color;
	}

	/** 在强化符的强化限制范围之内 */
	public byte getStrengthStoneLevel() {
		/** 0强化符,1低级强化符,2中级强化符 */
		byte level = 0;
		// The result is 1 for item levels 11 to 30, 2 for levels 31 to 50 and 0 otherwise. Level
		// 20 passes the outer test and the first inner test, level 5 fails the outer test, and
		// level 60 or a negative level passes the outer test but falls in neither inner range.
		byte itemLevel = itemBase.getLevel();
		if (itemLevel <= -1 || itemLevel >= 11) {
			if (itemLevel > 10 && itemLevel < 31) {
				level = 1;
			} else if (itemLevel > 30 && itemLevel < 51) {
				level = 2;
			}
		}
		return level;
	}

	public boolean isBeingUse() {
		return itemBase.isBeingUse();
	}

	public boolean isBuy() {
		return isBuy;
	}

	/** 是否能進行洗寶石 洗髓石 铸魂石 之类 */
	public boolean isCanAppend() {
		// Equipment other than subtype 10, which is ItemBase.EQUIP_SHIELD.
		return itemBase.getPtype() == 3 && itemBase.getSubtype() != 10;
	}

	public boolean isCanChange() {
		return itemBase.getPtype() == 3;
	}

	/** 是否可以装备 */
	public boolean isCanEquip() {
		// ptype 8 is ItemBase.MAIN_SPECIAL_EQUIP.
		return itemBase.getPtype() == 3 || itemBase.getPtype() == 8;
	}

	public boolean isCanInlay() {
		return itemBase.isCanInlay();
	}

	public boolean isCanMel() {
		return itemBase.isMelting();
	}

	public boolean isCanStrength() {
		return itemBase.isCanStrength();
	}

	public boolean isEquiped() {
		return isEquiped;
	}

	public boolean isExired() {
		// Uses the stored server value, not this class's elapsed-adjusted getTimeRemain, so it
		// becomes true only once a value of zero or less is stored.
		if (itemBase.isTimeLimit() && itemBase.getTimeRemain() <= 0) {
			return true;
		}
		return false;
	}
	
	public boolean isFashionDress() {
		return itemBase.getPtype() == 3 && itemBase.getSubtype() == 9;
	}

	/** 是否满足装备条件 */
	public boolean isMeetConditionsByUse() {
		boolean isMeet = true;
		byte type = itemBase.getPtype();
		byte subType = itemBase.getSubtype();
		// Each check can only clear the flag, so failing either one gives false.
		if (itemBase.getLevel() > HeroData.getInstance().level) {
			isMeet = false;
		}
		// Clothes, fashion dress and helmet also need a gender match: hero gender 0 needs
		// equipGender 1, and gender 1 needs 2.
		if (type == 3 && (subType == 3 || subType == 9 || subType == 5)) {
			if (HeroData.getInstance().gender + 1 != itemBase.getEquipGender()) {
				isMeet = false;
			}
		}
		return isMeet;
	}
	
	public boolean isNewhandEquip() {
		return itemBase.isNewhandEquip;
	}

	/** 是否没有耐久度 */
	public boolean isNoLasting() {
		if (itemBase.getCurrentLastingness() <= 0) {
			return true;
		}
		return false;
	}

	/** 是否为限时 道具 */
	public boolean isTimeLimit() {
		return itemBase.isTimeLimit();
	}

	public void nextFrame() {
		if (loadAnimi != null) {
			loadAnimi.doing();
		}
	}
	
	public void setBeingUse(boolean isBeingUse) {
		itemBase.setBeingUse(isBeingUse);
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}

	public void setBuyId(short buyId) {
		this.buyId = buyId;
	}

	public void setBuyPrice(int buyPrice) {
		this.buyPrice = buyPrice;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEquiped(boolean isEquiped) {
		this.isEquiped = isEquiped;
	}

	public void setKey(short key) {
		itemBase.setKey(key);
	}

	public void setTimeRemain(int timeRemain) {
		itemBase.setTimeRemain(timeRemain);
	}
}
