/*
 * Base for paged or scrolling lists driven by keys. It keeps a row count, a first visible row
 * (lineOff), a page size (lineMax) and a selected row, and keyPressed moves these with wrap-around
 * at both ends. Rows advance one at a time, or a whole page at a time when isPage is set. draw
 * walks the visible rows and hands each to the subclass's drawLine, or calls drawNone when there
 * are no rows. initPrams must run before paging methods, because they divide by lineMax.
 */
package com.evrabex.window.control.list;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.AnimiArrow;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

/**
 *	BaseList
 * 	列表基本类，可用于非触屏或为全面兼容非触屏和触屏分页列表
 */
public abstract class BaseList extends Control {

	/** 行总数 */
	protected short lineCount;
	/** 选中的行ID */
	protected short selectedID;
	/** 开始偏移行 */
	protected short lineOff;
	/** 一页最大行的数目 */
	protected byte lineMax;
	/** 每行的高度 */
	protected short lineHeight;
	protected short listX, listY;
	protected short listHeight;
	/** 可以选中 */
	protected boolean canSelected;
	/** 是否分页 */
	protected boolean isPage;
	protected boolean canScrollCenter; // 滚动到中间
	/** 是否是快捷分页 */
	protected boolean shortcutPage;
	protected boolean horizontalScroll;

	/** 另一套方法 */
	protected IListDrawLine drawLine;
	protected IListDrawCaption drawCaption;

	private AnimiArrow animiArrow = new AnimiArrow();

	private final String strNoinfo = Strings.getString(R.string.window_noinfo);

	protected BaseList(boolean canSelected, boolean isPage, boolean shortcutPage) {
		// Starting row height only; initPrams replaces it.
		lineHeight = (short) (byte) SimpleUtil.SMALL_FONT_HEIGHT;
		this.canSelected = canSelected;
		this.isPage = isPage;
		this.shortcutPage = shortcutPage;
	}

	/** 增加一个项目 */
	public void addLine() {
		lineCount++;
		// The first row added to an empty selectable list (selectedID -1 after deleteAll) becomes
		// selected at the top.
		if (canSelected && selectedID == -1) {
			selectedID = 0;
			lineOff = 0;
		}
	}

	protected boolean canDrawDown() {
		// True while rows remain below the current page, e.g. lineOff 5, lineMax 5, lineCount 12
		// gives true.
		return lineCount > 0 && lineOff + lineMax < lineCount;
	}

	protected boolean canDrawUp() {
		return lineCount > 0 && lineOff > 0;
	}

	/** 删除所有项目 */
	public void deleteAll() {
		lineCount = 0;
		lineOff = 0;
		selectedID = -1;
	}

	/** 删除选中的项目 */
	public void deleteSelected() {
		// Only the selection or offset is fixed up here; row data lives in subclasses. A
		// selectable list moves its selection only when it pointed past the new last row, and it
		// steps back a page or a row if that row is now above the view.
		if (lineCount > 0) {
			lineCount--;
			if (canSelected) {
				if (selectedID >= lineCount) {
					selectedID--;
					if (selectedID < lineOff) {
						if (isPage) {
							lineOff -= lineMax;
						} else {
							if (lineOff > 0) {
								lineOff--;
							}
						}
					}
				}

			} else {
				if (lineOff >= lineCount & (lineCount > 0)) {
					if (isPage) {
						lineOff -= lineMax;
					} else {
						lineOff--;
					}
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		drawBackground(g);
		drawCaption(g);

		if (lineCount > 0) {
			int drawX, drawY;
			// Stops at the page end or the last row, whichever comes first.
			for (int i = lineOff; i < lineOff + lineMax && i < lineCount; i++) {
				// Horizontal lists place rows along x with lineHeight as each row's width.
				if (horizontalScroll) {
					drawX = listX + (i - lineOff) * lineHeight;
					drawY = listY;
				} else {
					drawX = listX;
					drawY = listY + (i - lineOff) * lineHeight;
				}

				g.setColor(0xffffff);
				// The clip is reset before each row so a clip set by one row's drawer does not cut
				// off the next.
				g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
				// The selection flag is always passed as false from here.
				drawLine(g, i, drawX, drawY, false);
			}
		} else {
			drawNone(g);
		}
	}

	protected abstract void drawBackground(Graphics g);

	protected abstract void drawCaption(Graphics g);

	protected abstract void drawLine(Graphics g, int index, int x, int y, boolean isSelected);

	protected void drawNone(Graphics g) {
		if (lineCount == 0) {
			// The no-info text is centred on the screen's half width at a fixed y of 230.
			UIUtil.drawTraceString(g, strNoinfo, 0, Consts.HALF_SW, 230, 0xffe600, 0x000000, Graphics.HCENTER
					| Graphics.TOP);
		}
	}

	/**
	 * 获得当前页数
	 * 
	 * @return
	 */
	public int getCurrentPage() {
		// One-based: lineOff 10 with lineMax 5 gives page 3.
		return (lineOff / lineMax) + 1;
	}

	public int getCurrentY() {
		// Screen y of the selected row inside the current page.
		return listY + (selectedID - lineOff) * lineHeight;
	}

	public short getLineCount() {
		return lineCount;
	}

	public short getLineHeight() {
		return lineHeight;
	}

	public byte getLineMax() {
		return lineMax;
	}

	public short getLineOff() {
		return lineOff;
	}

	public short getLineX() {
		return listX;
	}

	public short getLineY() {
		return listY;
	}

	public short getLinesHeight() {
		return listHeight;
	}

	public short getSelectedIndex() {
		return selectedID;
	}

	/** 获得当前总共页数 */
	public int getTotalPage() {
		// Rounds up, e.g. 11 rows at 5 per page gives (11+4)/5 = 3 pages.
		return (lineCount + lineMax - 1) / lineMax;
	}

	/**
	 * 初始化值
	 * 
	 * @param lineCount 有效行的总数
	 * @param posX X坐标
	 * @param posY Y坐标
	 * @param lineHeight 每行的高
	 * @param maxLine 一页上最大行的数目
	 */
	protected void initPrams(int lineCount, int posX, int posY, int lineHeight, int maxLine) {
		listX = (short) posX;
		listY = (short) posY;
		this.lineHeight = (short) lineHeight;
		selectedID = 0;
		lineOff = 0;
		this.lineCount = (short) lineCount;
		// Narrowed to a byte, so a page holds at most 127 rows.
		lineMax = (byte) maxLine;
		listHeight = (short) (maxLine * lineHeight);
	}

	@Override
	public boolean keyPressed(int keyCode) {
		boolean isDo = true;
		// This key reports an EventResult built with 1 and returns true without reaching the
		// superclass handler.
		if (keyCode == 22) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		} else {
			// With no rows, every other key skips list movement and goes straight to the
			// superclass handler.
			if (lineCount <= 0) {
			} else if (keyCode == 21 || keyCode == 23) {
				if (eventCallback != null) {
					// These keys report the selected row and return early, bypassing the
					// superclass handler.
					eventCallback.eventCallback(new EventResult(0, selectedID), this);
				}
				return isDo;
			} else if (keyCode == 1) {
				if (lineOff > 0) {
					if (canSelected) {
						if (selectedID > lineOff) {
							selectedID--;
						} else if (selectedID == lineOff) {
							if (lineOff > 0) {
								if (isPage) {
									lineOff -= lineMax;
									selectedID--;
								} else {
									lineOff--;
									selectedID = lineOff;
								}
							}
						}
					} else {
						if (lineOff > 0) {
							if (isPage) {
								lineOff -= lineMax;
							} else {
								lineOff--;
							}
						}
					} // can selected
				} // lineOff > 0
				else if (lineOff == 0) {
					if (canSelected) {
						if (selectedID > lineOff) {
							selectedID--;
						} else if (selectedID == 0) {
							// Wrap from the first row to the last. With 11 rows and lineMax 5,
							// selectedID becomes 10, and lineOff becomes 10 when paged or 6
							// (10-5+1) when not.
							selectedID = (short) (lineCount - 1);
							if (isPage) {
								lineOff = (short) (selectedID - selectedID % lineMax);
							} else {
								lineOff = (short) (selectedID - lineMax + 1);
								if (lineOff < 0) {
									lineOff = 0;
								}
							}
						}
					} else {
						// A non-selectable list at the top jumps to the page holding the last row.
						selectedID = (short) (lineCount - 1);
						lineOff = (short) (selectedID - selectedID % lineMax);
					}
				}
			} // up key
			else if (keyCode == 6) {
				if (canSelected) {
					// if there has more lineCount
					if (selectedID < lineOff + lineMax - 1 && selectedID < lineCount - 1) {
						selectedID++;
					} else if (selectedID == lineCount - 1) {
						// 直接跳到顶部
						selectedID = 0;
						lineOff = 0;
					} else if (selectedID == lineOff + lineMax - 1) {
						// there have more page
						if (lineOff + lineMax < lineCount) {
							if (isPage) {
								lineOff += lineMax;
								selectedID++;
							} else {
								lineOff++;
								selectedID++;
							}
						} else {
							lineOff = 0;
							selectedID = 0;
						}
					}
				} else {
					// A non-selectable list scrolls only when rows overflow one page, and it wraps
					// to the top once the last page is showing.
					if (lineMax < lineCount) {
						if (isPage) {
							if (lineOff + lineMax >= lineCount) {
								lineOff = 0;
							} else {
								lineOff += lineMax;
							}
						} else {
							if (lineOff + lineMax >= lineCount) {
								lineOff = 0;
							} else {
								lineOff += 1;
							}
						}
					}
				}
			} // down key
			else if (keyCode == 2) {
				if (canSelected) {
					if (lineCount > lineMax) {
						if (lineOff > 0) {
							// Page left clamps at zero and selects the new page's first row.
							lineOff -= lineMax;
							if (lineOff < 0) {
								lineOff = 0;
							}
							selectedID = lineOff;
						}
					}
				}
			} // left key
			else if (keyCode == 5) {
				if (canSelected) {
					if (lineCount > lineMax) {
						// Page right only moves while a further page exists.
						if (lineOff + lineMax < lineCount) {
							lineOff += lineMax;
							selectedID = lineOff;
						}
					}
				}
			} // right key
			// Navigation keys also reach the superclass handler, and its result is returned.
			isDo = super.keyPressed(keyCode);
		}
		return isDo;
	}

	public void setCanScrollCenter(boolean canScrollCenter) {
		this.canScrollCenter = canScrollCenter;
	}

	/** 设置是否横向滚动 */
	public void setIsHorizontalScroll(boolean isScroll) {
		horizontalScroll = isScroll;
	}

	/** 绘制标头 */
	public void setListDrawCaption(IListDrawCaption drawCaption) {
		this.drawCaption = drawCaption;
	}

	/** 绘制行 */
	public void setListDrawLine(IListDrawLine drawLine) {
		this.drawLine = drawLine;
	}

	public void setSelectedIndex(short selected) {
		selectedID = selected;
	}
}
