/*
 * Keeps paging and selection state for a list with one fixed row height and leaves the painting to
 * subclasses. lineOff is the first visible row, lineMax the number of rows in one view and
 * selectedID the highlighted row, which is -1 when none is selected. Key presses move these with
 * wrap-around, one row at a time or a whole view at a time when isPage is set. Call initPrams
 * before drawing or paging, because getCurrentPage and getTotalPage divide by lineMax.
 */
package com.evrabex.game.sociaty.basetool;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.AnimiArrow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawCaption;
import com.evrabex.window.control.list.IListDrawLine;

import javax.microedition.lcdui.Graphics;

public abstract class BaseList extends Control {

	/**
	 * Set to -1 by deleteAll and kept in step with the view only while canSelected is true.
	 */
	protected short selectedID;
	protected IListDrawLine drawLine;
	protected IListDrawCaption drawCaption;

	protected short listX;
	protected short listY;
	protected short lineOff;

	protected short lineCount;
	protected byte lineMax;
	// 每行高度相同
	protected short lineHeight = (short) SimpleUtil.SMALL_FONT_HEIGHT;

	private AnimiArrow animiArrow = new AnimiArrow();

	protected boolean canSelected; // 是否有选中
	protected boolean isPage; // 是否为翻页
	protected boolean shortcutPage; // 快捷键，默认为焦点切换
	protected short listHeight;

	/**
	 * When true, rows advance along x instead of y by lineHeight.
	 */
	private boolean isHorizontal;

	protected BaseList(boolean canSelected, boolean isPage,
			boolean shortcutPage, boolean isHorizontal) {
		this.canSelected = canSelected;
		this.isPage = isPage;
		this.shortcutPage = shortcutPage;
		this.isHorizontal = isHorizontal;
	}

	public void addLine() {
		// Only raises the count; when the list is selectable and empty (selectedID -1), the first
		// added row becomes selected.
		lineCount++;
		if (canSelected) {
			if (selectedID == -1) {
				lineOff = 0;
				selectedID = 0;
			}
		}
	}

	protected boolean canDrawDown() {
		// True while rows remain past the view; for example lineOff 5, lineMax 5 and lineCount 12
		// still leave rows 10 and 11.
		return lineCount > 0 && lineOff + lineMax < lineCount;
	}

	protected boolean canDrawUp() {
		return lineCount > 0 && lineOff > 0;
	}

	public void deleteAll() {
		lineCount = 0;
		lineOff = 0;
		selectedID = -1;
	}

	public void deleteSelected() {
		// Only the count shrinks. The selection is pulled back only when it now points past the
		// end, and the view steps back by one row or one page if the selection has left it.
		if (lineCount > 0) {
			lineCount--;
			if (canSelected) {
				if (selectedID >= lineCount) {
					selectedID--;
					if (selectedID < lineOff) {
						if (isPage) {
							lineOff -= lineMax;
						} else {
							if (lineOff > 0)
								lineOff--;
						}
					}
				}
			} else {
				// Without selection, the view steps back once its first row no longer exists, as
				// with lineOff 10 and lineCount 10.
				if (lineOff >= lineCount & lineCount > 0) {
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
			// Draws at most lineMax rows starting at lineOff, placing each by its position within
			// the view rather than by its absolute index.
			for (int i = lineOff; i < lineOff + lineMax && i < lineCount; i++) {
				int ystart;
				if (isHorizontal) {
					// In horizontal mode ystart holds the x coordinate.
					ystart = listX + lineHeight * (i - lineOff);
					g.setColor(0xffffff);
					// The clip is reset before every row, so a row that narrows the clip cannot
					// hide the next one.
					g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
					drawLine(g, i, ystart, listY, false);
				} else {
					ystart = listY + lineHeight * (i - lineOff);
					g.setColor(0xffffff);
					g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
					drawLine(g, i, listX, ystart, false);
				}
			}
		} else {
			drawNone(g);
		}
	}

	protected abstract void drawBackground(Graphics g);

	protected abstract void drawCaption(Graphics g);

	protected abstract void drawLine(Graphics g, int index, int x, int y,
			boolean isSelected);

	protected void drawNone(Graphics g) {
		if (lineCount == 0) {
			UIUtil.drawTraceString(g, Strings.getString(R.string.window_noinfo),
					0, 400, 230, 0xffe600, 0, 17);
		}
	}

	public int getCurrentPage() {
		// Pages count from 1; for example lineOff 10 with lineMax 5 gives page 3.
		int pageCount = lineOff / lineMax;
		return pageCount + 1;
	}
	public int getCurrentY(){
		if (isHorizontal) {
			// Can fall outside the view when the selection is not visible.
			return listX + lineHeight * (selectedID - lineOff);
		}else{
			return listY + lineHeight * (selectedID - lineOff);
		}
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

	public int getTotalPage() {
		// Rounds up, so 12 rows with lineMax 5 give 3 pages and 0 rows give 0.
		return (lineCount + lineMax - 1) / lineMax;
	}

	protected void initPrams(int lineCount, int lineX, int lineY,
			int lineHeight, int maxLines) {
		this.listX = (short) lineX;
		this.listY = (short) lineY;
		this.lineHeight = (short) lineHeight;

		this.lineOff = 0;
		this.selectedID = 0;

		this.lineCount = (short) lineCount;
		this.lineMax = (byte) maxLines;

		listHeight = (short) (lineHeight * maxLines);
	}

	@Override
	public boolean keyPressed(int keyCode) {
		// Key 22 reports EventResult(1) even when the list is empty. Keys 21 and 23 report
		// EventResult(0, selectedID) when rows exist. Codes 1 and 6 step up and down, and 2 and 5
		// jump a whole view, but only while selection is on.
		if (keyCode == 22) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1),
						this);
			}
		} else {
			if (lineCount > 0) {
				if (keyCode == 21 || keyCode == 23) {
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(
								0, selectedID), this);
					}
					return true;
				} else if (keyCode == 1) {
					// Past the first view, the selection steps up; on the top visible row, the
					// view also scrolls back by one row, or by one page when paging.
					if (lineOff > 0) {
						if (canSelected) {
							if (selectedID > lineOff) {
								selectedID--;
							} else if (selectedID == lineOff && lineOff > 0) {
								if (isPage) {
									lineOff -= lineMax;
									selectedID--;
								} else {
									lineOff--;
									selectedID = lineOff;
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
						}
					} else if (lineOff == 0) {
						// At the top, the selection wraps to the last row. For 12 rows with
						// lineMax 5, selectedID becomes 11 and lineOff becomes 10 when paging or 7
						// when scrolling.
						if (canSelected) {
							if (selectedID > lineOff) {
								selectedID--;
							} else if (selectedID == 0) {
								selectedID = (short) (lineCount - 1);
								if (isPage) {
									lineOff = (short) (selectedID - selectedID
											% lineMax);
								} else {
									lineOff = (short) (selectedID - lineMax + 1);
									if (lineOff < 0) {
										lineOff = 0;
									}
								}
							}
						} else {
							// Without selection, pressing up at the top jumps to the last page,
							// aligned to a multiple of lineMax.
							selectedID = (short) (lineCount - 1);
							lineOff = (short) (selectedID - selectedID
									% lineMax);
						}
					}
				} else if (keyCode == 6) {
					if (canSelected) {
						// Inside the view the selection just moves down. On the last row it wraps
						// to row 0. On the bottom visible row the view moves by one row or one
						// page, or wraps to the top when no row follows.
						if (selectedID < lineOff + lineMax - 1
								&& selectedID < lineCount - 1) {
							selectedID++;
						} else if (selectedID == lineCount - 1) {
							selectedID = 0;
							lineOff = 0;
						} else if (selectedID == lineOff + lineMax - 1) {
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
						// Without selection the view moves only when the rows exceed one view, and
						// it returns to the top once the last row is visible.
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
									lineOff++;
								}
							}
						}
					}
				} else if (keyCode == 2) {
					if (canSelected) {
						if (lineCount > lineMax) {
							if (lineOff > 0) {
								// Page up moves back by lineMax, clamped at 0, and selects the new
								// first row; lineOff 3 with lineMax 5 goes to 0.
								lineOff -= lineMax;
								if (lineOff < 0) {
									lineOff = 0;
								}
								selectedID = lineOff;
							}
						}
					}
				} else if (keyCode == 5) {
					if (canSelected) {
						if (lineCount > lineMax) {
							// Page down moves only while rows remain after the view, and selects
							// the new first row.
							if (lineOff + lineMax < lineCount) {
								lineOff += lineMax;
								selectedID = lineOff;
							}
						}
					}
				}
			}
			return super.keyPressed(keyCode);
		}
		// Only key 22 reaches here, and it is always reported as handled.
		return true;
	}

	public void setListDrawCaption(IListDrawCaption drawCaption) {
		this.drawCaption = drawCaption;
	}

	public void setListDrawLine(IListDrawLine drawLine) {
		this.drawLine = drawLine;
	}

	public void setSelectedIndex(short id) {
		selectedID = id;
	}

}
