/*
 * Timer and icon for the gift bag, active only at hero level 5 or above after the newhand guide is
 * over. doing() runs once per frame. It takes new timer data from the item handler when that
 * handler flags it, counts remainTime down in seconds, and formats it as hours:minutes:seconds.
 * When the count reaches zero while counting is on, specialShow is set, and draw() then shows the
 * animation instead of the timer button. The singleton is replaced by any new GiftBag() and
 * cleared by clean().
 */
package com.evrabex.game.square;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GiftBag {
	// 礼包
	private Image imggiftbag;
	private Image giftbtn, gift_text;
	private AnimiPlayer giftbag;
	private boolean visible;

	/**
	 * Set when server data arrives and cleared when the count hits zero, so specialShow is
	 * switched on once per countdown.
	 */
	public boolean startCalculator;
	private byte preIndex = 0; // 上一个礼包
	public byte index = 0; // 当前礼包

	private byte giftMaxCount; // 所有礼包数量
	public long startTime;
	public int remainTime;
	private String hour = "";
	private String minute = "";
	private String second = "";
	public boolean specialShow;// 是否为特殊的一个礼包
	public static boolean showGuide;
	public static boolean openShow;
	public static boolean showShop;
	public static boolean getList;

	public static GiftBag getInstance() {
		if (instance == null) {
			instance = new GiftBag();
		}
		return instance;
	}

	private static GiftBag instance;

	public GiftBag() {
		// Every construction overwrites the shared instance, not only the one made by
		// getInstance().
		instance = this;
		initFlag();
	}

	public boolean checkLevel() {
		return HeroData.getInstance().level >= 5 && NewhandGuide.getInstance().isGuideOver();
	}

	/**
	 * One null check guards all three images, because initFlag() creates them together. Clearing
	 * instance makes the next getInstance() build a new object and reload them.
	 */
	public void clean() {
		if (imggiftbag != null) {
			gift_text.recycle();
			gift_text = null;
			imggiftbag.recycle();
			imggiftbag = null;
			giftbtn.recycle();
			giftbtn = null;
		}
		giftbag = null;
		instance = null;
	}

	public void doing() {
		if (checkLevel()) {
			if (ConnPool.getItemHandler().giftBagEnable) {
				// Cleared at once, so each batch of server data is taken once.
				ConnPool.getItemHandler().giftBagEnable = false;
				startCalculator = true;
				remainTime = ConnPool.getItemHandler().giftBagLastTime;
				index = ConnPool.getItemHandler().giftBagOpiton;
				startTime = System.currentTimeMillis();
			}
			if (remainTime > 0) {
				// At most one second is subtracted per call. If 2.5 s pass between calls,
				// remainTime drops by only 1, so the countdown lags when frames are slower than
				// one per second.
				if ((System.currentTimeMillis() - startTime) >= 1000) {
					startTime = System.currentTimeMillis();
					remainTime -= 1;
				}
			} else {
				// A giftMaxCount of 0 means the count is not set; index may equal the maximum.
				if (giftMaxCount != 0 && (index <= giftMaxCount)) {
					if (remainTime <= 0 && startCalculator) {
						Debug.w("giftMaxCount:" + giftMaxCount + " index:" + index + " remainTime:" + remainTime + " startCalculator" + startCalculator);
						startCalculator = false;
						specialShow = true;
					}
				}
			}
			// The animation advances on every qualifying call, even while it is not drawn.
			giftbag.nextFrame(true);

			// Example: 3725 gives second 3725 % 60 = 5, so "05"; minute 62 % 60 = 2, so "02"; and
			// hour 3725 / 3600 = 1, so "01", making "01:02:05". Hours are not wrapped, so 100 or
			// more hours gives three digits.
			second = remainTime % 60 > 0 ? (remainTime % 60 < 10 ? "0" + remainTime % 60 : "" + remainTime % 60) : "00";
			minute = remainTime / 60 > 0 ? (remainTime / 60 % 60 < 10 ? "0" + remainTime / 60 % 60 : "" + remainTime / 60 % 60) : "00";
			hour = remainTime / 3600 > 0 ? (remainTime / 3600 < 10 ? "0" + remainTime / 3600 : "" + remainTime / 3600) : "00";
		}
		// Set from the level alone, outside checkLevel(), so it is true for levels 10 and below,
		// including before level 5.
		if (HeroData.getInstance().level <= 10) {
			showGuide = true;
		} else
			showGuide = false;

	}

	public void draw(Graphics g) {
		if (checkLevel() && visible) {
			// Index 0 means there is no gift, so nothing is drawn.
			if (index != 0 && index <= giftMaxCount) {
				if (specialShow) {
					giftbag.draw(g, 742, 51);
					// Only the left half of gift_text is drawn, at the same point where the timer
					// text goes otherwise; its y is half the button height plus 33 (410 - 377).
					HighGraphics.drawImage(g, gift_text, (giftbtn.getWidth() / 2) + 660, (giftbtn.getHeight() / 2) + 410 - 377, 0, 0, gift_text.getWidth() / 2, gift_text.getHeight(), 1);
				} else {
					// The right half of giftbtn is used when remainTime is 0, and the left half
					// otherwise.
					HighGraphics.drawImage(g, giftbtn, 705, -5, remainTime == 0 ? giftbtn.getWidth() / 2 : 0, 0, giftbtn.getWidth() / 2, giftbtn.getHeight());
					UIUtil.drawTraceString(g, hour + ":" + minute + ":" + second, 0, ((giftbtn.getWidth() / 2) + 660), (giftbtn.getHeight() / 2) + 410 - 377, 0x21619B, 0xFFFFFF, 1);
				}
			}
		}
	}

	public byte getCurIndex() {
		return index;
	}

	public byte getGiftMaxCount() {
		return giftMaxCount;
	}

	public byte getPreIndex() {
		return preIndex;
	}

	public long getRemainTime() {
		return remainTime;
	}

	public void initFlag() {
		if (imggiftbag == null) {
			gift_text = ImagesUtil.createImage(R.drawable.gift_text);
			giftbtn = ImagesUtil.createImage(R.drawable.giftbtn);
			imggiftbag = ImagesUtil.createImage("", "giftbag");

			giftbag = new AnimiPlayer(new AnimiInfo("/giftbag"));
			giftbag.setImage(imggiftbag);
			giftbag.setDuration(5);
			specialShow = false;
			// visible and specialShow are reset only when the images are first loaded.
			visible = true;
		}
	}

	public void setGiftMaxCount(byte giftMaxCount) {
		this.giftMaxCount = giftMaxCount;
	}

	public void setPreIndex(byte preIndex) {
		this.preIndex = preIndex;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean visible() {
		return visible;
	}

}
