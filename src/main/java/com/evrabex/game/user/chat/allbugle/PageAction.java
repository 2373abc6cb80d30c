/*
 * Shows one broadcast text line inside a clipped box and, when the text is too wide for the box,
 * splits it into two parts that take turns scrolling up into view. initData measures the text,
 * builds the clip rectangle and decides between single and split mode. The MainAni timer is then
 * ticked in doing, and each time it fires a vertical scroll of both parts starts. drawClipRect,
 * called back through the ClipRect, draws at proPosition and lastPosition, so only the part near
 * the top offset stays visible inside the clip.
 */
package com.evrabex.game.user.chat.allbugle;

import android.graphics.Paint;
import android.util.Log;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.ClipRect;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.IClipRectDraw;
import com.evrabex.window.element.MainAni;

import javax.microedition.lcdui.Graphics;

public class PageAction extends Control implements IClipRectDraw {
	private ClipRect clipRect;
	private Paint paint;
	/**
	 * Top edge of the clip rectangle; it is only read when initData builds the rectangle, so
	 * setStart_y must come before initData.
	 */
	private int start_y = 98;
	private int start_x = 272;
	/**
	 * Fixed right edge; the width available for text is end_x minus the start_x passed to
	 * initData.
	 */
	private int end_x = 702;
	private Rectangle rectangle;
	private String strData;
	private int alpha;
	private int viewWidth = 404;
	private int viewHight = 39;
	private boolean aniStart;

	private MainAni aniTime;
	/**
	 * Delay for the MainAni timer that sets the pause between two scrolls.
	 */
	private final int time = 6000;

	private int proPosition;
	private int lastPosition;
	private String[] dataList;
	/**
	 * True while dataList[0] is the part resting in view, false while dataList[1] is.
	 */
	private boolean isProView;
	private int strDataWidth;
	private boolean startScroll;
	/**
	 * Scroll step, which grows by 6 each tick so the scroll speeds up; it is reset to 0 when a
	 * scroll ends.
	 */
	private int currentindex = 0;
	private boolean isSingle;
	private int bqImgWidth = 104;
	private int bqCount;
	/**
	 * Resting y of the visible part; the hidden part waits one viewHight lower, at 15 + 39 = 54.
	 */
	private byte h_index_spic = 15;
	private boolean isStartAction;

	public PageAction() {
		this.isProView = true;
		this.paint = new Paint();
	}

	/**
	 * Splits the text at the index found by getStrDataIndex; strData must be non-null.
	 */
	private void initStringData(String strData) {
		dataList = new String[2];
		int index = getStrDataIndex(strData);
		dataList[0] = strData.substring(0, index);
		dataList[1] = strData.substring(index, strData.length());
	}

	public void destroy() {
		super.destroy();
		if(clipRect != null) {
			clipRect.destroy();
		}
	}

	public void doing() {
		super.doing();
		if(aniTime != null) {
			// The timer only advances while the action is started and the text is split. When it
			// fires, aniStart delays the scroll start to the next tick.
			if(isStartAction == true && isSingle == false) {
				if(aniStart) {
					aniStart = false;
					startScroll = true;
				} else {
					aniTime.doing();
					if(aniTime.nextFrame()) {
						aniStart = true;
					}
				}
			}
		}
		// Worked example from proPosition 15 and lastPosition 54: steps of 6, 12, 18 and 24 move
		// them to 9/48, -3/36, -21/18 and -45/-6. At that point proPosition is below -39, so it
		// parks at 54, and lastPosition, now below 0, snaps to 15. The next scroll mirrors this.
		if(startScroll) {
			currentindex += 6;
			proPosition -= currentindex;
			lastPosition -= currentindex;
			if(isProView) {
				if(proPosition < -viewHight) {
					currentindex = 0;
					isProView = false;
					startScroll = false;
					proPosition = h_index_spic + viewHight;
				}
				if(lastPosition < 0) {
					lastPosition = h_index_spic;
				}
			} else {
				if(proPosition < 0) {
					currentindex = 0;
					isProView = true;
					startScroll = false;
					proPosition = h_index_spic;
				}
				if(lastPosition < -viewHight) {
					lastPosition = h_index_spic + viewHight;
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if(clipRect != null) {
			clipRect.draw(g);
		} else {
			Log.d("PageAction:draw", "clipRect is Null");
		}
	}

	@Override
	public void drawClipRect(Graphics g, int x, int y, int w, int h) {
		if(isSingle) {
			// For long text only the two split parts are drawn; each gets the clip's x and its own
			// scrolling y.
			MultiText.parse(strData, SimpleUtil.SMALL_FONT, viewWidth).draw(g, x, proPosition, 67, 10879312, paint);
		} else {
			MultiText.parse(dataList[0], SimpleUtil.SMALL_FONT, viewWidth).draw(g, x, proPosition, 67, 10879312, paint);
			MultiText.parse(dataList[1], SimpleUtil.SMALL_FONT, viewWidth).draw(g, x, lastPosition, 67, 10879312, paint);
		}
	}

	public int getAlpha() {
		return alpha;
	}

	public int getStart_y() {
		return start_y;
	}

	/**
	 * Returns the character index where the rendered width first reaches viewWidth, or 0 if it
	 * never does. Emoticon positions come from MultiText.getBqPosition and are credited bqImgWidth
	 * each. The loop also counts bqCount down.
	 */
	public int getStrDataIndex(String str) {
		int strLength = 0;
		if(bqCount > 0) {// 有表情存在
			for(int i = 0; i < MultiText.getBqPosition().size(); i++) {
				Integer position = MultiText.getBqPosition().get(i);
				if(position != null) {
					int strWidth = SimpleUtil.SMALL_FONT.substringWidth(str, 0, MultiText.getBqPosition().get(0) - 14);
					if(strWidth > viewWidth) { // 第一个表情就存在
						break;
					}
					bqCount = bqCount - 1;
					if(bqCount <= 0) {// 已经处理完所有的表情
						if(SimpleUtil.SMALL_FONT.substringWidth(str, 0, position) - (i + 1) * bqImgWidth > viewWidth) {// strWidth > viewWidth
							strLength = MultiText.getBqPosition().get(i);
							strLength = strLength - 14;
							return strLength;
						} else { //就要减表情的有关宽度
							int startBqIndex = MultiText.getBqPosition().get(MultiText.getBqPosition().size() - 1);
							for(int k = startBqIndex; k <= str.length(); k++) {
								strWidth = SimpleUtil.SMALL_FONT.substringWidth(str, 0, k) - MultiText.getBqPosition().size() * bqImgWidth;
								if(strWidth > viewWidth) {
									strLength = k - 1;
									return strLength;
								}
							}
						}
					} else {// 还有表情需要计算
						if(SimpleUtil.SMALL_FONT.substringWidth(str, 0, position) - (i + 1) * bqImgWidth > viewWidth) {// strWidth > viewWidth
							strLength = MultiText.getBqPosition().get(i);
							strLength = strLength - 14;
							return strLength;
						}
					}
				}
			}
		}
		// Plain fallback: with a width of 430, it returns the index just before the first prefix
		// that is 430 or wider.
		for(int i = 0; i <= str.length(); i++) {
			int strWidth = SimpleUtil.SMALL_FONT.substringWidth(str, 0, i);
			if(viewWidth <= strWidth) {
				strLength = i - 1;
				break;
			}
		}
		return strLength;
	}

	public void initData(String strData, int start_x) {
		this.strData = strData;
		this.start_x = start_x;
		// For example, a start_x of 272 gives 702 - 272 = 430.
		viewWidth = end_x - this.start_x;

		// 获得表情的数量
		bqCount = MultiText.parseBugleTip(strData, SimpleUtil.SMALL_FONT, viewWidth).getBqCount();
		// Each emoticon is counted at bqImgWidth less than its width in the font, plus 10 when any
		// are present; the result decides single or split mode.
		strDataWidth = SimpleUtil.SMALL_FONT.stringWidth(strData) - bqImgWidth * bqCount;
		if(bqCount > 0) {
			strDataWidth = strDataWidth + 10;
		}
		rectangle = new Rectangle(this.start_x, start_y, viewWidth, viewHight);
		proPosition = h_index_spic;
		lastPosition = h_index_spic + viewHight;
		isProView = true;
		clipRect = new ClipRect(rectangle, this);
		if(strDataWidth >= viewWidth) {
			aniTime = new MainAni(time);
			initStringData(strData);
			isSingle = false;
		} else {
			isSingle = true;
		}
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		// The alpha reaches the text through the shared paint passed to every MultiText draw.
		paint.setAlpha(alpha);
	}

	public void setStartAction(boolean start) {
		this.isStartAction = start;
	}

	public void setStart_y(int start_y) {
		this.start_y = start_y;
	}
}
