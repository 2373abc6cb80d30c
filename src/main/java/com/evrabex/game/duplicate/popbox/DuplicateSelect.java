/*
 * Shows a pop-up where the player picks a dungeon from a paged grid, then a difficulty and a pass,
 * and confirms so the choice goes to DuplicateController.changeDup. The grid (dupList), the
 * difficulty, confirm and arrow buttons (btnLayout) and the pass buttons (passSelLayout) all
 * report taps to eventCallback. eventCallback updates the shared selectDup, selectPass and dupDif
 * fields, and the draw callbacks read the same fields to highlight or gray items. Pointer events
 * go to all three controls: a horizontal swipe over the grid turns pages, and a release outside
 * the panel closes the box. init, called from the constructor, must set the box rectangle before
 * initBtn lays out controls against it.
 */
package com.evrabex.game.duplicate.popbox;

import android.graphics.Point;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.duplicate.array.DupArray;
import com.evrabex.data.duplicate.data.DuplicateData;
import com.evrabex.data.duplicate.data.PassData;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves as its own grid drawer, event callback and item drawer for btnLayout; the pass buttons
 * use a separate anonymous drawer built in initBtn.
 */
public class DuplicateSelect extends PopBox implements IGridDraw, IEventCallback, IAbsoluteLayoutItem {

	/**
	 * Number of grid cells per dungeon page, and also the number of difficulty buttons; btnLayout
	 * ids from 6 upward are offsets from it, so changing it shifts the confirm and arrow ids.
	 */
	private final static int maxOnPage = 6;

	/**
	 * Total horizontal inset: the visible panel is drawn 80 px in from each side of rectX..rectW,
	 * and the page arrows sit in that margin.
	 */
	private final static int EXPEN_W = 80 * 2;

	/**
	 * Dungeons of land 0, read once when the box is built.
	 */
	private DupArray dupArray = MainlandDatas.getInstance().getLandData(0).dupArray;

	/**
	 * Current selection; these three values are what changeDup receives on confirm.
	 */
	private DuplicateData selectDup;
	private PassData selectPass;
	private byte dupDif;

	private ButtonLayout btnLayout;
	private ButtonLayout passSelLayout;

	private ScrollGrid dupList;
	private int pageIndex = 0;// 副本选择页码
	private int pageIndexDupDif = 0;// 难度选择页码

	/**
	 * Query box opened by selectDup; its answer comes back to eventCallback with obj == mb.
	 */
	private MessageBox mb;

	/**
	 * Loads every image and the two box styles that destroy later releases, then lays out the
	 * controls with init and registers for newhand guide callbacks, which arrive in eventCallback.
	 */
	public DuplicateSelect(DuplicateData selectDup, PassData selectPass, byte dupDif) {
		this.selectDup = selectDup;
		this.selectPass = selectPass;
		this.dupDif = dupDif;
		imgDupListBg = ImagesUtil.createImage(R.drawable.dup_sel_list_bg);
		imgDupNew = ImagesUtil.createImage(R.drawable.dup_new);
		imgBtnBg = ImagesUtil.createImage(R.drawable.btn_2t_green);
		imgDupSel = ImagesUtil.createImage(R.drawable.dup_sel_a);
		imgDupDfSelText = ImagesUtil.createImage(R.drawable.dup_sel_text);
		imgDupIn = ImagesUtil.createImage(R.drawable.btn_text_ok_cancel);
		imgDupSelIcos = ImagesUtil.createImage(R.drawable.dup_select_icos);
		imgDupSelTitleBg = ImagesUtil.createImage(R.drawable.dup_sel_top);
		imgDupSelTitle = ImagesUtil.createImage(R.drawable.dup_select);
		imgDupPassNum = ImagesUtil.createImage(R.drawable.dup_pass_num);
		imgDupPassText = ImagesUtil.createImage(R.drawable.dup_pass_text);
		ui_jsxz_arrow = ImagesUtil.createImage(R.drawable.ui_jsxz_arrow);
		avatar_pic_radio = ImagesUtil.createImage(R.drawable.avatar_pic_radio);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		init();
		NewhandGuide.getInstance().setEventCallback(this);

	}

	public DuplicateSelect(DuplicateData selectDup, PassData selectPass,
                           byte dupDif, String tip) {
		// The tip is queued only after the normal construction has finished.
		this(selectDup, selectPass, dupDif);
		MessageManager.getInstance().addMessageItem(new MessageItem(tip));
	}

	/**
	 * Maps a cell id on the current page to an index in dupArray; for example, page 1, cell 2
	 * gives 1*6+2 = 8.
	 */
	private int calIndex(int i) {
		return pageIndex * maxOnPage + i;
	}

	/**
	 * Moves forward one page unless already on the last, and selects the first dungeon of the new
	 * page. After a swipe it clears the grid's pressed cell, so the lifted finger does not also
	 * pick a cell.
	 */
	private void nextPage() {
		if (pageIndex < pageNum(dupArray.getSize()) - 1) {
			pageIndex++;
			initPageSelectDup(pageIndex * maxOnPage);
			if (pointerDragFlag) {
				pointerDragFlag = false;
				dupList.setPressIDNull();
			}
		}
	}

	/**
	 * Mirror of nextPage; it does nothing on page 0.
	 */
	private void previousPage() {
		if (pageIndex > 0) {
			pageIndex--;
			initPageSelectDup(pageIndex * maxOnPage);
			if (pointerDragFlag) {
				pointerDragFlag = false;
				dupList.setPressIDNull();
			}
		}
	}

	/**
	 * Ceiling division by maxOnPage: 12 dungeons give 2 pages, 13 give 13/6 = 2 plus 1 = 3, and 0
	 * gives 0.
	 */
	private int pageNum(int dupNum) {// 计算窗口页数
		int size = 0;
		int c = dupNum % maxOnPage;
		if (c == 0) {
			size = dupNum / maxOnPage;
		} else {
			size = dupNum / maxOnPage;
			size += 1;
		}
		return size;
	}

	/**
	 * Same ceiling division, but by 4, the number of difficulty buttons per page; it is only
	 * called with maxOnPage, so 6 gives 2 difficulty pages.
	 */
	private int pageNumDupDiff(int difNum) {// 计算难度页数
		int size = 0;
		int c = difNum % 4;
		if (c == 0) {
			size = difNum / 4;
		} else {
			size = difNum / 4;
			size += 1;
		}
		return size;
	}

	/**
	 * True when the point is inside the inset panel or on a page arrow that is currently active;
	 * pointerReleased closes the box otherwise. Arrow rectangles are stored relative to the box,
	 * which is why rectX and rectY are subtracted. The extra-difficulty flag is tested before
	 * rectangles 9 and 10 because initBtn adds those only when the flag is set.
	 */
	public boolean isPressInDup(int x, int y) {
		return Rectangle.isIn(x, y, rectX + EXPEN_W / 2, rectY, rectW
				- EXPEN_W, rectH)
				|| (Rectangle.isIn(x - rectX, y - rectY,
						btnLayout.getRectangle(7)) && pageIndex > 0)
				|| (Rectangle.isIn(x - rectX, y - rectY,
						btnLayout.getRectangle(8)) && pageIndex + 1 < pageNum(dupArray
						.getSize()))
				|| (MainlandDatas.getInstance().difficult_extra_open
						&& Rectangle.isIn(x - rectX, y - rectY,
								btnLayout.getRectangle(9)) && pageIndexDupDif > 0)
				|| (MainlandDatas.getInstance().difficult_extra_open
						&& Rectangle.isIn(x - rectX, y - rectY,
								btnLayout.getRectangle(10)) && pageIndexDupDif + 1 < pageNumDupDiff(maxOnPage));
	}

	/**
	 * Re-clamps the difficulty and pass after a difficulty page change, and clears any swipe
	 * state.
	 */
	private void initPageDupDif() {
		initPageSelectUpDif();
		if (pointerDragFlag) {
			pointerDragFlag = false;
			dupList.setPressIDNull();
		}
	}

	/**
	 * The parameter is a dupArray index, and out-of-range indexes are ignored. Unlike
	 * initSelectDup, this selects the dungeon even if it is locked, so a page turn always moves
	 * the selection. A locked dungeon gets dupDif and its unlockMaxDif forced to 0, and a tip with
	 * its unlock level is queued.
	 */
	private void initPageSelectDup(int difficult) {
		if (difficult < dupArray.getSize()) {
			DuplicateData selDup = dupArray.getDupData(difficult);

			selectDup = dupArray.getDupData(difficult);
			// The difficulty is clamped first so that the pass is fetched for a difficulty this
			// dungeon allows.
			initDupDif(dupDif);
			selectPass = selectDup.getSelectedPass(dupDif);
			if (!selDup.unlock) {
				dupDif = 0;
				selectDup.unlockMaxDif = 0;
				String tip = Strings.format(R.string.room_dup_open_level,
						selDup.unlockLevel + "");
				MessageManager.getInstance().addMessageItem(new MessageItem(tip));
			}
		}
	}

	/**
	 * Same checks as initPageSelectDup, applied to the dungeon that is already selected.
	 */
	private void initPageSelectUpDif() {
		initDupDif(dupDif);
		selectPass = selectDup.getSelectedPass(dupDif);
		if (!selectDup.unlock) {
			dupDif = 0;
			selectDup.unlockMaxDif = 0;
			String tip = Strings.format(R.string.room_dup_open_level,
					selectDup.unlockLevel + "");
			MessageManager.getInstance().addMessageItem(new MessageItem(tip));
		}
	}

	/**
	 * Selects the dungeon at this index only when it is unlocked; otherwise the selection stays
	 * and a tip with the unlock level is queued. Used for grid taps and for the initial fallback
	 * to index 0.
	 */
	private void initSelectDup(int difficult) {
		if (difficult < dupArray.getSize()) {
			DuplicateData selDup = dupArray.getDupData(difficult);
			if (selDup.unlock) {

				selectDup = dupArray.getDupData(difficult);
				initDupDif(dupDif);
				selectPass = selectDup.getSelectedPass(dupDif);
			} else {
				String tip = String.format(Strings
						.getString(R.string.room_dup_open_level),
						Short.valueOf(selDup.unlockLevel));
				MessageManager.getInstance().addMessageItem(
						new MessageItem(tip));
			}

		}
	}

	/**
	 * Stores d in dupDif, clamped to the dungeon's unlockMaxDif, and maps 0 to 1 when any
	 * difficulty is unlocked. With unlockMaxDif 3, d 5 gives 3 and d 0 gives 1; with unlockMaxDif
	 * 0 the result stays 0. If the current pass is not unlocked at the result, the dungeon's own
	 * selected pass for that difficulty replaces it.
	 */
	private void initDupDif(byte d) {
		if (d > selectDup.unlockMaxDif) {
			dupDif = selectDup.unlockMaxDif;
		} else {
			dupDif = d;
			if (dupDif == 0 && selectDup.unlockMaxDif > 0) {
				dupDif = 1;
			}
		}
		if (selectPass != null) {
			if (!selectPass.unlock[dupDif]) {
				selectPass = selectDup.getSelectedPass(dupDif);
			}
		}
	}

	/**
	 * Confirms the choice, and does nothing when the default dungeon is selected. A single-player
	 * dungeon in a room with more than one player first asks through a query box. Otherwise
	 * changeDup is called directly, and the box closes only if the dungeon is unlocked.
	 */
	private void selectDup() {
		if (selectDup.id == MainlandDatas.getInstance().defaultDup.id) {
		} else {

			if (selectDup.isSingle && ConnPool.getRoomHandler().players.size() > 1) {
				mb = new MessageBox();
				mb.initQuery(Strings.getString(R.string.room_dup_select_tip_2));
				activity.show(new TipActivity(mb, this));
			} else {

				if (selectDup.unlock) {
					closeBox();
				}
				DuplicateController.getInstance().changeDup(selectDup,
						selectPass, dupDif);
			}
		}
	}

	// ------img
	private Image imgDupListBg;
	private Image imgDupNew;// new
	private Image imgBtnBg;
	private Image imgDupSel, imgDupDfSelText;
	private Image imgDupIn;
	private Image imgDupSelIcos;// 详细信息标签组
	private Image imgDupSelTitleBg;
	private Image imgDupSelTitle;
	private Image imgDupPassNum;
	private Image imgDupPassText;
	// 翻页按钮
	private Image ui_jsxz_arrow;// 翻页+调节
	private Image avatar_pic_radio;

	/**
	 * Releases everything the constructor loaded; the image fields are set to null, so drawing
	 * after destroy would fail.
	 */
	@Override
	public void destroy() {
		super.destroy();
		imgDupListBg.recycle();
		imgDupListBg = null;
		imgDupNew.recycle();
		imgDupNew = null;
		imgBtnBg.recycle();
		imgBtnBg = null;
		imgDupSel.recycle();
		imgDupSel = null;
		imgDupIn.recycle();
		imgDupIn = null;
		imgDupDfSelText.recycle();
		imgDupDfSelText = null;
		imgDupSelIcos.recycle();
		imgDupSelIcos = null;
		imgDupSelTitle.recycle();
		imgDupSelTitle = null;
		imgDupPassNum.recycle();
		imgDupPassNum = null;
		imgDupPassText.recycle();
		imgDupPassText = null;
		imgDupSelTitleBg.recycle();
		imgDupSelTitleBg = null;
		ui_jsxz_arrow.recycle();
		ui_jsxz_arrow = null;
		avatar_pic_radio.recycle();
		avatar_pic_radio = null;
		dupList.destroy();
		boxes.destroyBoxQ4();
		boxes.destroyBoxPop2();
	}

	@Override
	public void doing() {
		// Per-frame updates go only to the grid.
		dupList.doing();
	}

	/**
	 * Draws the panel and controls, then one dot per page when there is more than one page. The
	 * dots are centred on the box at x = centre + i*30 - (n-1)*15, so 3 pages sit at -30, 0 and
	 * +30.
	 */
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		dupList.draw(g);
		passSelLayout.draw(g);
		btnLayout.draw(g);
		// ---------副本页码指示
			if (pageNum(dupArray.getSize()) > 1) {
				for (int i = 0; i < pageNum(dupArray.getSize()); i++) {
					HighGraphics.drawImage(
							g,
							avatar_pic_radio,
							i
									* 30
									+ (rectX + rectW / 2 - (pageNum(dupArray
											.getSize()) - 1) * 15),
							rectY * 2 + 115,
							pageIndex == i ? 16 : 0,
							0,16,
							14);
				}
			}
	}

	/**
	 * Draws the inset panel, the title, the dungeon list frame and two labelled strips. The first
	 * strip (y 205 to 251) holds the pass buttons at 213 and the second (272 to 318) the
	 * difficulty buttons at 281. Their labels come from the two 21 px rows of imgDupSelIcos.
	 */
	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 54, rectX + EXPEN_W / 2, rectY, rectW
				- EXPEN_W, rectH);
		HighGraphics.drawImage(g, imgDupSelTitle, rectX + rectW / 2, rectY + 16,
				3);

		boxes.draw(g, (byte) 56, rectX + 15 + EXPEN_W / 2, rectY + 34,
				436, 149);
		boxes.draw(g, (byte) 56, rectX + 15 + EXPEN_W / 2, rectY + 196 + 9,
				436, 46);
		HighGraphics.drawImage(g, imgDupSelTitleBg, rectX + 15 + EXPEN_W / 2, rectY + 179 + 9);
		HighGraphics.drawImage(g, imgDupSelIcos, rectX + 65 + EXPEN_W / 2, rectY + 191 + 9,
				0, 0, 76, 21, 3);

		boxes.draw(g, (byte) 56, rectX + 15 + EXPEN_W / 2, rectY + 266 + 6,
				436, 46);
		HighGraphics.drawImage(g, imgDupSelTitleBg, rectX + 15 + EXPEN_W / 2, rectY + 249 + 6);
		HighGraphics.drawImage(g, imgDupSelIcos, rectX + 65 + EXPEN_W / 2, rectY + 261 + 6,
				0, 21, 76, 21, 3);

	}

	@Override
	public void drawGridBackground(Graphics g, boolean selected, int id,
			int x, int y) {

	}

	/**
	 * Draws one dungeon cell. id is the cell on the current page, mapped through calIndex, and
	 * cells past the end of dupArray stay empty. A cell is highlighted when it holds the selected
	 * dungeon or is pressed, using the right 152 px half of imgDupListBg. Locked dungeons are
	 * drawn with the gray paint, and single-player ones get a suffix on the name.
	 */
	@Override
	public void drawGrid(Graphics g, boolean selected, int id, int x, int y) {
		x = x + 72;
		y = y + 35;
		if (calIndex(id) < dupArray.getSize()) {
			DuplicateData dd = dupArray.getDupData(calIndex(id));
			selected = (selectDup != null && selectDup.id == dd.id) || selected;
			dd.drawIcon(g, 1, x, y, true,
					dd.unlock ? null : UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, imgDupListBg, x, y, selected ? 152 : 0,
					0, 152, 70,
					3, dd.unlock ? null : UIUtil.getGrayPaint());
			String name = dd.name
					+ (dd.isSingle ? "("
							+ Strings.getString(R.string.dup_single) + ")" : "");
			HighGraphics.drawString(g, name, x, y - 25, 1, 0);
			// 开启标志
			if (dd.isFristOpen) {
			}
		}
	}

	/**
	 * Draws btnLayout items by id, and draws nothing until a dungeon is selected. Ids 0 to 3 are
	 * difficulty buttons on difficulty page 0. Ids 4 and 5 appear on page 1, only when extra
	 * difficulties are open, because initBtn places them over 0 and 1. A button is highlighted
	 * when dupDif equals Id + 1 (difficulties are 1-based) and grayed when Id is not below
	 * unlockMaxDif.
	 */
	@Override
	public void drawLayoutItem(Graphics g, int Id, int x, int y, int w, int h,
			boolean onPress) {
		if (selectDup != null) {
			if (Id < maxOnPage) {
				if (Id < 4 && pageIndexDupDif == 0) {
					boolean selected;
					selected = (dupDif == Id + 1 || onPress);
					boolean selec = selectDup.unlockMaxDif > Id;
					HighGraphics.drawImage(g, imgDupSel, x + w / 2, y + h / 2, 0, selected ? 35
							: 0, w, h, 3, selec ? null
							: UIUtil.getGrayPaint());
					if (Region.isEn()) {
						// The label frame starts at Id times the label width, which is 57 px for
						// English and 73 px otherwise.
						HighGraphics.drawImage(g, imgDupDfSelText, x + w / 2, y + h / 2,
									Id * 57, selected ? 21 : 0, 57, 20,
									3, selec ? null : UIUtil.getGrayPaint());
					} else {
						HighGraphics.drawImage(g, imgDupDfSelText, x + w / 2, y + h / 2,
								Id * 73, selected ? 21 : 0, 73, 20,
								3, selec ? null : UIUtil.getGrayPaint());
					}
				} else if (Id >= 4 && Id < 6 && pageIndexDupDif == 1 && MainlandDatas.getInstance().difficult_extra_open) {
					boolean selected;
					selected = (dupDif == Id + 1 || onPress);
					boolean selec = selectDup.unlockMaxDif > Id;
					HighGraphics.drawImage(g, imgDupSel, x + w / 2, y + h / 2, 0, selected ? 35
							: 0, w, h, 3, selec ? null
							: UIUtil.getGrayPaint());
					if (Region.isEn()) {
						HighGraphics.drawImage(g, imgDupDfSelText, x + w / 2, y + h / 2,
									Id * 57, selected ? 21 : 0, 57, 20,
									3, selec ? null : UIUtil.getGrayPaint());
					} else {
						HighGraphics.drawImage(g, imgDupDfSelText, x + w / 2, y + h / 2,
								Id * 73, selected ? 21 : 0, 73, 20,
								3, selec ? null : UIUtil.getGrayPaint());
					}
				}
			} else if (Id == maxOnPage) {
				// Confirm button, with guide bubble 3 above it; its sprite stacks the normal half
				// over the pressed half, and it is grayed while the dungeon is locked.
				if (FristGuide.getInstance().isShow(3)) {
					FristGuide.getInstance().draw(g, w / 2 + x, y - 35);
				}
				HighGraphics.drawImage(g, imgBtnBg, x + w / 2, y + h / 2, 0, onPress ? imgBtnBg
						.getHeight() / 2 : 0, imgBtnBg.getWidth(), imgBtnBg
						.getHeight() / 2, 3, selectDup.unlock ? null
						: UIUtil.getGrayPaint());
				HighGraphics.drawImage(g, imgDupIn, x + w / 2, y + h / 2, 0, onPress ? 26
						: 0, 56, 26, 3, selectDup.unlock ? null
						: UIUtil.getGrayPaint());
			} else if (Id == maxOnPage + 1 && pageIndex > 0) {// 上一页
				// Each arrow is drawn only when a page exists in its direction, matching the
				// checks in isPressInDup; the right-hand arrows reuse the same image through
				// drawImageRotate.
				HighGraphics.drawImage(g, ui_jsxz_arrow, x, y, 0,
						onPress ? ui_jsxz_arrow.getHeight() / 2 : 0,
						ui_jsxz_arrow.getWidth(),
						ui_jsxz_arrow.getHeight() / 2);
			} else if (Id == maxOnPage + 2
					&& pageIndex + 1 < pageNum(dupArray.getSize())) {// 下一页
				HighGraphics.drawImageRotate(g, ui_jsxz_arrow, x, y,
						ui_jsxz_arrow.getWidth(), ui_jsxz_arrow.getHeight() / 2, 0,
						onPress ? ui_jsxz_arrow.getHeight() / 2 : 0,
						3);
			} else if (Id == maxOnPage + 3 && pageIndexDupDif > 0 && MainlandDatas.getInstance().difficult_extra_open) {// 难度上一页
				HighGraphics.drawImage(g, ui_jsxz_arrow, x, y, 0,
						onPress ? ui_jsxz_arrow.getHeight() / 2 : 0,
						ui_jsxz_arrow.getWidth(), ui_jsxz_arrow.getHeight() / 2);
			} else if (Id == maxOnPage + 4
					&& pageIndexDupDif + 1 < pageNumDupDiff(maxOnPage) && MainlandDatas.getInstance().difficult_extra_open) {// 难度下一页
				HighGraphics.drawImageRotate(g, ui_jsxz_arrow, x, y,
						ui_jsxz_arrow.getWidth(), ui_jsxz_arrow.getHeight() / 2, 0,
						onPress ? ui_jsxz_arrow.getHeight() / 2 : 0,
						3);
			}
		}
	}

	/**
	 * Handles taps (event 0) according to the control they came from. A difficulty tap gives
	 * unlockDif = pageIndexDupDif * 4 + value. On page 0 with unlockMaxDif 3, button 2 gives 2 <
	 * 3, so dupDif becomes 3; button 3 gives 3, which is not below 3, so a locked-difficulty tip
	 * is queued instead.
	 */
	@Override
	public void eventCallback(EventResult event, Object obj) {
		if (event.event == 0) {
			if (obj == btnLayout) {
				if (event.value > -1 && event.value < maxOnPage) {
					if (selectDup != null && selectDup.unlock) {
						int unlockDif = pageIndexDupDif * 4 + event.value;
						if (unlockDif < selectDup.unlockMaxDif) {
							if (unlockDif > -1) {
								unlockDif += 1;
								initDupDif((byte) unlockDif);
							}
						} else {
							MessageManager
									.getInstance()
									.addMessageItem(
											new MessageItem(
													String
															.format(
																	Strings
																			.getString(R.string.room_dup_select_tip_1),
																	MainlandDatas
																			.getDifStr(unlockDif))));
						}
					}
				} else if (event.value == maxOnPage) {// 选定
					selectDup();
				} else if (event.value == maxOnPage + 1) {// 上一页
					previousPage();
				} else if (event.value == maxOnPage + 2) {// 下一页
					nextPage();
				} else if (event.value == maxOnPage + 3) {// 难度上一页
					if (pageIndexDupDif > 0) {
						pageIndexDupDif--;
						initPageDupDif();
					}
				} else if (event.value == maxOnPage + 4) {// 难度下一页
					if (pageIndexDupDif + 1 < pageNumDupDiff(maxOnPage)) {
						pageIndexDupDif++;
						initPageDupDif();
					}
				}
			} else if (obj == mb) {
				// The player accepted the query, so the box closes and the change is sent without
				// checking the lock state.
				closeBox();
				DuplicateController.getInstance().changeDup(selectDup,
						selectPass, dupDif);
			} else if (obj == passSelLayout) {
				// A pass tap selects the pass only if it is unlocked at the current difficulty.
				if (selectDup != null) {
					if (event.value > -1 && event.value < selectDup.passSize) {
						PassData p = selectDup.passArray
								.getPassData(event.value);
						if (p.unlock[dupDif]) {
							selectPass = selectDup.passArray
									.getPassData(event.value);
						} else {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings
											.getString(R.string.room_start_tip_2)));
						}
					}
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings
									.getString(R.string.room_dup_select)));
				}
			} else if (obj == dupList) {
				// Grid taps map the cell id to a dupArray index; initSelectDup ignores locked
				// dungeons.
				if (event.value > -1) {
					initSelectDup(calIndex(event.value));// 选中副本
				}
			} else if (obj == NewhandGuide.getInstance()) {
				int guideIndex = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int guideStep = NewhandGuide.getInstance().getGuideStep();
				Debug.i("DuplicateRoom index=" + guideIndex + "  step=" + guideStep);
				// At guide task 6, step 4, the current selection is confirmed for the player and
				// the guide moves to its next step.
				if (guideIndex == 6) {
					if (guideStep == 4) {
						selectDup();// 选定副本
						NewhandGuide.getInstance().nextStep();
					}
				}
			}
		}
	}

	/**
	 * Centres a 624 x 380 box on the point (400, 240), giving rectX 88 and rectY 50, before
	 * initBtn positions every control from these values. A selectDup id below 1 falls back to the
	 * first dungeon. The start page treats id as 1-based: id 8 gives pageNum(8) - 1 = 1 and then
	 * reselects index 7 through initPageSelectDup. The pointer points are created last, and the
	 * pointer handlers use them.
	 */
	protected void init() {
		rectW = 624;
		rectH = 380;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		initBtn();
		if (selectDup.id < 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings
							.getString(R.string.room_dup_select)));
			initSelectDup(0);
		}
		pageIndex = pageNum(selectDup.id) - 1;
		if (pageIndex > 0) {
			initPageSelectDup(selectDup.id - 1);
		}

		pressPos = new Point();
		currPos = new Point();
	}

	/**
	 * Builds the controls, and the order of the addItem calls sets the ids that eventCallback and
	 * drawLayoutItem switch on: 0 to 5 for difficulties, 6 for confirm, 7 and 8 for the dungeon
	 * page arrows, and 9 and 10 for the difficulty page arrows. Item rectangles are relative to
	 * the box.
	 */
	protected void initBtn() {
		dupList = new ScrollGrid(rectX + 22 + EXPEN_W / 2, rectY + 39, 423, 60 * 2 + 2,
				maxOnPage, 60, 3, false);
		dupList.setEventCallback(this);
		dupList.setGridDraw(this);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		btnLayout.setIEventCallback(this);
		// Draws the four pass buttons. A button is highlighted for the selected pass or when
		// pressed, but never while no difficulty is unlocked, and it is grayed when the pass is
		// locked at dupDif. English uses a hand-sized number frame per id; other languages use a
		// 22 px strip indexed by Id.
		passSelLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {

			@Override
			public void drawLayoutItem(Graphics g, int Id, int x, int y, int w,
					int h, boolean onPress) {
				if (selectDup != null && selectPass != null) {
					if (Id < selectDup.passSize) {
						boolean selected;
						PassData p = selectDup.passArray.getPassData(Id);
						selected = (p.id == selectPass.id || onPress)
								&& selectDup.unlockMaxDif > 0;
						HighGraphics.drawImage(g, imgDupSel, x + w / 2, y + h / 2, 0,
								selected ? 35 : 0, w, h, 3, p.unlock[dupDif] ? null : UIUtil.getGrayPaint());
						if (Region.isEn()) {
							HighGraphics.drawImage(g, imgDupPassText, x + 46, y + h / 2, 0, selected ? 42 : 0,
									40, 21, 10, p.unlock[dupDif] ? null : UIUtil.getGrayPaint());
							switch (Id) {
							case 0:
								HighGraphics.drawImage(g, imgDupPassNum, x + 46, y + h / 2 + 1, 1,
										selected ? 40 : 0, 28, 18, 6, p.unlock[dupDif] ? null : UIUtil.getGrayPaint());
								break;
							case 1:
								HighGraphics.drawImage(g, imgDupPassNum, x + 46, y + h / 2 + 1, 29,
										selected ? 40 : 0, 27, 18, 6,  p.unlock[dupDif] ? null : UIUtil.getGrayPaint());
								break;
							case 2:
								HighGraphics.drawImage(g, imgDupPassNum, x + 46, y + h / 2 + 2, 56,
										selected ? 40 : 0, 36, 18, 6,  p.unlock[dupDif] ? null : UIUtil.getGrayPaint());
								break;
							case 3:
								HighGraphics.drawImage(g, imgDupPassNum, x + 46, y + h / 2 + 2, 92,
										selected ? 40 : 0, 31, 18, 6,  p.unlock[dupDif] ? null : UIUtil.getGrayPaint());
								break;
							}
						} else {
							HighGraphics.drawImage(g, imgDupPassText, x + 56, y + h / 2, 0, selected ? 42 : 0,
									40, 21, 10, p.unlock[dupDif] ? null : UIUtil.getGrayPaint());
							HighGraphics.drawImage(g, imgDupPassNum, x + 53, y + h / 2, Id * 22,
									selected ? 39 : 0, 22, 19, 6,  p.unlock[dupDif] ? null : UIUtil.getGrayPaint());
						}
					}

				}

			}
		});
		passSelLayout.setDrawRect(rectX, rectY, rectW, rectH);
		passSelLayout.setIEventCallback(this);
		// Slots 4 and 5 reuse the x positions of slots 0 and 1: i = 4 gives (4-4)*95 + 54 + 80 =
		// 134, the same as i = 0, so only one difficulty page is drawn at a time.
		for (int i = 0; i < maxOnPage; i++) {
			int w = 89;
			if (i < 4) {
				btnLayout.addItem(i * (w + 6) + 54 + EXPEN_W / 2, 281, w, 35);
			} else {
				btnLayout.addItem((i - 4) * (w + 6) + 54 + EXPEN_W / 2, 281,
						w, 35);
			}
		}
		for (int i = 0; i < 4; i++) {
			int w = 89;
			passSelLayout.addItem(i * (w + 6) + 54 + EXPEN_W / 2, 213, w, 35);
		}
		// Confirm button centred at the bottom: x 312 - 41 = 271, y 380 - 53 = 327.
		btnLayout.addItem(rectW / 2 - 41, rectH - 53, 82, 43);
		// 副本上/下翻页，难度上/下翻页
		btnLayout.addItem(0, rectY + 9, 90, 94);
		btnLayout.addItem(rectW - 90, rectY + 8, 90, 94);
		// The difficulty arrows exist only if this flag was set when the box was built; the later
		// getRectangle(9) and (10) calls depend on the same flag.
		if (MainlandDatas.getInstance().difficult_extra_open) {
			btnLayout.addItem(0, 250, 90, 94);
			btnLayout.addItem(rectW - 90, 250, 90, 94);
		}
	}

	/**
	 * Press position and latest drag position, used to detect swipes over the grid.
	 */
	private Point pressPos, currPos;
	/**
	 * Set while a swipe turns the page, so that the grid's pressed cell gets cleared.
	 */
	private boolean pointerDragFlag;

	/**
	 * The region matches dupList's bounds from initBtn, with height 60*2+2 = 122.
	 */
	private boolean isInPageScroll(Point pos) {// 点击区域是否在翻页区域

		return Rectangle.isIn(pos.x, pos.y, rectX + 22 + EXPEN_W / 2, rectY + 39, 423, 122);
	}

	/**
	 * A horizontal move of more than 15 px that starts and stays inside the grid turns one page; a
	 * move to the right goes to the previous page. pressPos then moves to the current point, so
	 * each further 15 px turns another page. The drag is still forwarded to every control.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		currPos.x = x;
		currPos.y = y;
		if (isInPageScroll(currPos)) {
			if (isInPageScroll(pressPos)) {
				if (Math.abs(currPos.x - pressPos.x) > 15) {
					pointerDragFlag = true;
					if (currPos.x > pressPos.x) {
						previousPage();
					} else {
						nextPage();
					}
					pressPos.x = currPos.x;
					pressPos.y = currPos.y;
				}
			}
		}
		dupList.pointerDragged(x, y);
		passSelLayout.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		super.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		// The press position is recorded for the swipe detection in pointerDragged.
		pressPos.x = x;
		pressPos.y = y;
		dupList.pointerPressed(x, y);
		passSelLayout.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
		
	}

	public void pointerReleased(int x, int y) {
		// Closes the box when a release lands outside the panel and the active arrows; the release
		// is still passed to the controls afterwards.
		if (visible && !isPressInDup(x, y)) {
			closeBox();
		}
		dupList.pointerReleased(x, y);
		passSelLayout.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}
