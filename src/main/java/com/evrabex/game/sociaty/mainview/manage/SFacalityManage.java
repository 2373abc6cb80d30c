/*
 * Runs a modal panel over its parent activity for editing four guild facility contribution
 * settings, and keeps a shared list of guild applications in step with server responses. init()
 * selects row 0 and requests its contribution info. Choosing another row requests that row's info
 * again unless SelfPermission marks it as already read. paint() fills the edit field once the
 * handler's baseContrInfoEnable flag is set, and the OK button sends reqModifyBaseContri with the
 * row's 1-based id. Each frame, doing() consumes the handler's response flags, cancels the waiting
 * indicator and updates the application list and its row count. The constructor must run first,
 * then init(), then doing() and paint() each frame; destroy() frees the images.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyApplyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.invite.SInvite;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.Collections;
import java.util.Comparator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SFacalityManage extends Activity implements IEventCallback, IListDrawLine {
	/**
	 * Panel bounds at 148,84 with size 507x378. Most positions are offsets from it, and a pointer
	 * release outside it closes the activity.
	 */
	private Rectangle rect;
	private ButtonLayout btnLayout;
	private ButtonLayout sortLayout;
	/**
	 * Draws only button 0 (the close box) and button 1 (OK); the other hit areas added in init
	 * draw nothing here.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int basex, int basey, int w, int h, boolean isSelected) {
			switch (index) {
			case 0:
				// Takes the close-box frame from source x 45 when pressed and x 10 otherwise, and
				// places it to the right of the hit area.
				HighGraphics.drawImage(g, box_close_2, basex + w + 2, basey, isSelected ? 45 : 10, 11, 35, 32, 24);
				break;
			case 1:
				// Both button sheets stack two frames vertically, and the pressed state uses the
				// lower half.
				HighGraphics.drawImage(g, btn_2t_green, basex, basey, 0, isSelected ? h : 0, w, h);
				HighGraphics.drawImage(g, btn_text_ok_cancel, basex + w / 2, basey + h / 2, 0, isSelected ? btn_text_ok_cancel.getHeight() / 2 : 0, btn_text_ok_cancel.getWidth() / 2, btn_text_ok_cancel.getHeight() / 2, 3);
				break;
			}
		}
	};

	/**
	 * Shows the sort arrow only over the active column: index 0 when sorting by level (type 1),
	 * index 1 when sorting by fighting (type 2).
	 */
	private IAbsoluteLayoutItem sortItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int basex, int basey, int w, int h, boolean isSelected) {
			switch (index) {
			case 0:
				if (currType == 1) {
					drawUpDown(g, basex, basey, w, h);
				}
				break;
			case 1:
				if (currType == 2) {
					drawUpDown(g, basex, basey, w, h);
				}
				break;
			}
		}
	};
	private static final byte ACTION_ADD = 0;
	private static final byte ACTION_REMOVE = 1;
	/**
	 * Only ever holds ACTION_ADD here, so the ratify branch in doing() always takes its first
	 * case.
	 */
	private byte currAction;
	/**
	 * 0 means no direction, while 1 and 2 pick opposite sort directions and arrow halves.
	 */
	private byte currPattern;
	/**
	 * 0 is the default level-descending order, 1 sorts by level and 2 by fighting.
	 */
	private byte currType;

	/**
	 * s_btn5 holds two arrows side by side: pattern 1 draws the left half and pattern 2 the right
	 * half, above the cell; pattern 0 draws nothing.
	 */
	private void drawUpDown(Graphics g, int basex, int basey, int w, int h) {
		if (currPattern == 1) {
			HighGraphics.drawImage(g, s_btn5, basex + w / 2, basey - s_btn5.getHeight(), 0, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), 1);
		} else if (currPattern == 2) {
			HighGraphics.drawImage(g, s_btn5, basex + w / 2, basey - s_btn5.getHeight(), s_btn5.getWidth() / 2, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), 1);
		}
	}

	/**
	 * Draws titleTexts frames 0 and 3 for items 0 and 2, offset from each item's origin.
	 */
	IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int basex, int basey, int w, int h, boolean isSelected) {
			switch (index) {
			case 0:
				titleTexts.drawModule(g, basex + 30, basey + 14, 0, 3);
				break;
			case 2:
				titleTexts.drawModule(g, basex + 30, basey + 12, 3, 3);
				break;
			}
		};
	};
	private AnimiModules titleTexts;
	private AbsoluteLayout layout;

	private Image btn_2t_green;
	private Image btn_2t_red;
	private Image s_text94;
	private Image s_text93;
	private Image btn_4t_b;
	private Image box_close_2;
	private Image s_btn5;
	private Image btn_text_ok_cancel;
	private Image img_battle;
	private Image img_stor;
	private Image img_tree;
	private Image img_shop;

	private Image s_text88;
	private RectList rectList;
	private String[] strTitle;
	/**
	 * Selected facility row from 0 to 3, or -1 for none. doing() also uses it as the application
	 * index to remove after a ratify response.
	 */
	private int pressIndex = -1;

	private SociatyHandler sociatyHandler;
	private BarDraw barDraw;
	private EditTextShow editText;
	private SInvite sInvite;

	/**
	 * Empties the shared application list and clears the row selection.
	 */
	private void reqInit() {
		sociatyHandler.sociatyApplyVoList.clear();
		pressIndex = -1;
	}

	/**
	 * Sorts the handler's shared list in place. Type 0 orders by level, highest first. For types 1
	 * and 2, pattern 1 returns 1 when the first value is larger (ascending) and pattern 2 returns
	 * 1 when it is smaller (descending). Pattern 0 returns 0, which keeps the current order. For
	 * example, fighting values 300, 100, 200 become 100, 200, 300 under pattern 1 and 300, 200,
	 * 100 under pattern 2.
	 */
	private void sort() {
		if (currType == 0) {
			Collections.sort(sociatyHandler.sociatyApplyVoList, new Comparator<SociatyApplyVo>() {
				@Override
				public int compare(SociatyApplyVo o1, SociatyApplyVo o2) {
					if (o1.level > o2.level) {
						return -1;
					} else if (o1.level < o2.level) {
						return 1;
					} else {
						return 0;
					}
				}
			});
		} else if (currType == 2) {
			Collections.sort(sociatyHandler.sociatyApplyVoList, new Comparator<SociatyApplyVo>() {
				@Override
				public int compare(SociatyApplyVo o1, SociatyApplyVo o2) {
					int result = -1;
					if (currPattern == 1) {
						if (o1.fighting >= o2.fighting) {
							result = o1.fighting > o2.fighting ? 1 : 0;
						}
					} else if (currPattern == 2) {
						if (o1.fighting < o2.fighting) {
							result = 1;
						} else if (o1.fighting <= o2.fighting) {
							result = 0;
						}
					} else {
						result = 0;
					}
					return result;
				}
			});
		} else if (currType == 1) {
			Collections.sort(sociatyHandler.sociatyApplyVoList, new Comparator<SociatyApplyVo>() {
				@Override
				public int compare(SociatyApplyVo o1, SociatyApplyVo o2) {
					int result = -1;
					if (currPattern == 1) {
						if (o1.level >= o2.level) {
							result = o1.level > o2.level ? 1 : 0;
						}
					} else if (currPattern == 2) {
						if (o1.level < o2.level) {
							result = 1;
						} else if (o1.level <= o2.level) {
							result = 0;
						}
					} else {
						result = 0;
					}
					return result;
				}
			});
		}
	}

	/**
	 * Draws one application row: separators at x offsets 102, 159 and 247, the name at 50, the
	 * level icon at 130 and fighting at 203. Text is white when the row is selected and black
	 * otherwise, and the font goes back to SMALL_FONT afterwards.
	 */
	private void specialDraw(SociatyApplyVo bean, int basex, int basey, Graphics g, boolean isSelected) {
		barDraw.drawIsolation(g, basex + 102, basey + rectList.getLineHeight() / 2);
		barDraw.drawIsolation(g, basex + 159, basey + rectList.getLineHeight() / 2);
		barDraw.drawIsolation(g, basex + 247, basey + rectList.getLineHeight() / 2);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, bean.name, basex + 50, basey + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isSelected ? 0xffffff : 0x000000);
		ImagesUtil.drawRoleLevel(g, bean.level, basex + 130, basey + 7);
		HighGraphics.drawString(g, "" + bean.fighting, basex + 203, basey + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isSelected ? 0xffffff : 0x000000);
		g.setFont(SimpleUtil.SMALL_FONT);
	}
	

	/**
	 * Loads every image that destroy() later recycles, sends events from the layouts and the list
	 * to this object, and places the list relative to rect. The box skins loaded here are released
	 * in destroy().
	 */
	public SFacalityManage() {
		sociatyHandler = ConnPool.getSociatyHandler();
		btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
		btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
		s_text94 = ImagesUtil.createImage(R.drawable.s_text94);
		s_text93 = ImagesUtil.createImage(R.drawable.s_text93);
		btn_4t_b = ImagesUtil.createImage(R.drawable.btn_4t_b);
		box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
		s_btn5 = ImagesUtil.createImage(R.drawable.s_btn5);
		btn_text_ok_cancel = ImagesUtil.createImage(R.drawable.btn_text_ok_cancel);

		img_battle = ImagesUtil.createImage(R.drawable.ui_ghsz_zztz);
		img_stor = ImagesUtil.createImage(R.drawable.ui_ghsz_ckz);
		img_tree = ImagesUtil.createImage(R.drawable.ui_ghsz_cfsz);
		img_shop = ImagesUtil.createImage(R.drawable.ui_ghsz_ghsc);

		s_text88 = ImagesUtil.createImage(R.drawable.s_text88);
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		this.sortLayout = new ButtonLayout(null, sortItem);
		this.sortLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		this.sortLayout.setIEventCallback(this);

		layout = new AbsoluteLayout(null, layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		rect = new Rectangle(148, 84, 507, 378);
		// The list is drawn by drawLine, which renders four facility rows.
		rectList = new RectList(rect.x + 45, rect.y + 100, 110, 233, 4, 50);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		barDraw = new BarDraw();

		// boxes
		boxes = new Boxes();
		boxes.loadBoxPop2();
		boxes.loadBoxImg27();
		boxes.loadBoxQ4();
	}

	private Boxes boxes;

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		btn_2t_green.recycle();
		btn_2t_green = null;
		btn_2t_red.recycle();
		btn_2t_red = null;
		s_text94.recycle();
		s_text94 = null;
		s_text93.recycle();
		s_text93 = null;
		btn_4t_b.recycle();
		btn_4t_b = null;
		box_close_2.recycle();
		box_close_2 = null;
		s_btn5.recycle();
		s_btn5 = null;
		btn_text_ok_cancel.recycle();
		btn_text_ok_cancel = null;

		img_battle.recycle();
		img_battle = null;
		img_stor.recycle();
		img_stor = null;
		img_tree.recycle();
		img_tree = null;
		img_shop.recycle();
		img_shop = null;
		s_text88.recycle();
		s_text88 = null;
		btnLayout.removeALl();
		sortLayout.removeALl();
		rectList.destroy();

		// boxes
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg27();
		boxes.destroyBoxQ4();

		barDraw.destroy();
		if (editText != null) editText.destroy();

		for (byte i = 0x00; i < sFacalityShop.editTextShows.length; i++) {
			if (sFacalityShop.editTextShows[i] != null) sFacalityShop.editTextShows[i].destroy();
		}
		if (sFacalityShop.shopTitles != null) {
			sFacalityShop.shopTitles.recycle();
			sFacalityShop.shopTitles = null;
		}
		sociatyHandler.sociatyApplyVoList.clear();
	}

	public void doing() {
		// Advances the list's scrolling before any response handling below.
		rectList.doing();

		if (sFacalityShop != null) {
			if (sFacalityShop.isVisible()) {
				sFacalityShop.rectList.doing();
				// Bounces the shop list back when it is overscrolled: a negative gap snaps to the
				// last line and a positive gap snaps to the top.
				if (sFacalityShop.rectList.getScroll().gap < 0) {
					sFacalityShop.rectList.setScroll2Index(sFacalityShop.rectList.getLineEnd());
				} else if (sFacalityShop.rectList.getScroll().gap > 0) {
					sFacalityShop.rectList.setScroll2Index(0);
				}
			}
		}

		// Each response flag is cleared before it is handled, so one response is processed once;
		// an option of 0 means success. A new list resets the row count and is re-sorted with the
		// current settings.
		if (sociatyHandler.applyListEnable) {
			WaitingShow.cancel();
			sociatyHandler.applyListEnable = false;
			if (sociatyHandler.applyListOption == 0) {
				rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
				sort();
			}
		}
		if (sociatyHandler.ratifyGuildsEnable) {
			WaitingShow.cancel();
			sociatyHandler.ratifyGuildsEnable = false;
			// On success, removes the entry at pressIndex; otherwise shows the server's message.
			// Either way the selection is cleared.
			if (sociatyHandler.ratifyGuildsOption == 0) {
				if (currAction == ACTION_ADD) {
					sociatyHandler.sociatyApplyVoList.remove(pressIndex);
				} else if (currAction == ACTION_REMOVE) {
					sociatyHandler.sociatyApplyVoList.remove(pressIndex);
				}
				rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.ratifyGuildsString));
			}
			pressIndex = -1;
		}
		if (sociatyHandler.revokeEnable) {
			WaitingShow.cancel();
			sociatyHandler.revokeEnable = false;
			// Removes at most one entry, the first whose roleId equals revokeId. The count is
			// refreshed even when nothing matched.
			int size = sociatyHandler.sociatyApplyVoList.size();
			for (int i = 0; i < size; i++) {
				if (sociatyHandler.sociatyApplyVoList.get(i).roleId == sociatyHandler.revokeId) {
					sociatyHandler.sociatyApplyVoList.remove(i);
					break;
				}
			}
			rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
		}
		if (sociatyHandler.refuseAllApplyEnable) {
			WaitingShow.cancel();
			sociatyHandler.refuseAllApplyEnable = false;
			// On success all applications are dropped and the list shrinks to zero rows.
			if (sociatyHandler.refuseAllApplyOption == 0) {
				sociatyHandler.sociatyApplyVoList.clear();
				rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
			}
		}
		// Keeps the activity underneath running while this panel is open.
		parent.doing();
	}

	public void drawInfo(Graphics g) {
		// Draws only with a row selected and the edit field already created by paint().
		if (pressIndex >= 0 && pressIndex <= 3) {
			if (editText != null) {
				// Drops the title's last character and removes spaces. For example, "Battle :"
				// becomes "Battle", which is inserted into the contribution prompt.
				String title = strTitle[pressIndex].substring(0, strTitle[pressIndex].length() - 1).replaceAll(" ", "").trim();
				int tx = rect.x + 340;
				int ty = rect.y + 103;
				switch (pressIndex) {
				case 0:
					// s_text88 is a strip of eight equal rows: rows 3, 2, 5 and 4 serve selections
					// 0 to 3. In the TW region, rows 5 and 4 are drawn one pixel shorter.
					HighGraphics.drawImage(g, s_text88, tx, ty, 0, s_text88.getHeight() * 3 / 8, s_text88.getWidth(), s_text88.getHeight() / 8, 3);
					break;
				case 1:
					HighGraphics.drawImage(g, s_text88, tx, ty, 0, s_text88.getHeight() * 2 / 8, s_text88.getWidth(), s_text88.getHeight() / 8, 3);
					break;
				case 2:
					if (Region.isTW()) {
						HighGraphics.drawImage(g, s_text88, tx, ty, 0, s_text88.getHeight() * 5 / 8, s_text88.getWidth(), s_text88.getHeight() / 8 - 1, 3);
					} else {
						HighGraphics.drawImage(g, s_text88, tx, ty, 0, s_text88.getHeight() * 5 / 8, s_text88.getWidth(), s_text88.getHeight() / 8, 3);
					}
					break;
				case 3:
					if (Region.isTW()) {
						HighGraphics.drawImage(g, s_text88, tx, ty, 0, s_text88.getHeight() * 4 / 8, s_text88.getWidth(), s_text88.getHeight() / 8 - 1, 3);
					} else {
						HighGraphics.drawImage(g, s_text88, tx, ty, 0, s_text88.getHeight() * 4 / 8, s_text88.getWidth(), s_text88.getHeight() / 8, 3);
					}
					break;
				}
				// Rows 0 to 2 show the single edit field and hide the shop panel and its fields,
				// while row 3 does the reverse, so only one kind of input is visible at a time.
				if (pressIndex != 3) {
					if (sFacalityShop != null) {
						sFacalityShop.setVisible(false);
						for (byte i = 0x00; i < sFacalityShop.editTextShows.length; i++) {
							if (sFacalityShop.editTextShows[i] != null) sFacalityShop.editTextShows[i].setVisible(false);
						}
					}
					g.setFont(SimpleUtil.SSMALL_FONT);
					UIUtil.drawTraceString(g, Strings.format(R.string.society_contribute_need, title), 0, rect.x + 220, rect.y + 140, 0x00C4E8, 0);
					editText.setVisible(true);
				} else {
					if (sFacalityShop != null) {
						sFacalityShop.setVisible(true);
						sFacalityShop.draw(g);
					}
					editText.setVisible(false);
				}
			}
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int basex, int basey, boolean isSelected) {
		// Draws only the four facility rows and highlights the bar of the selected row. Each icon
		// sheet stacks two frames: the top half is used when the row is selected and the bottom
		// half otherwise.
		if (index < 4) {
			int iconBasex = basex;
			int iconBasey = basey - 18;
			// The bar is inset 10 pixels from the list's left edge and narrowed by the same
			// amount.
			barDraw.drawListBar(g, basex + 10, basey, rectList.getRectArea().w - 10, rectList.getLineHeight(), pressIndex == index, null);
			switch (index) {
			case 0:
				// Icons are centred on the size of one btn_4t_b frame, with small x shifts for
				// each icon.
				HighGraphics.drawImage(g, img_battle, iconBasex + btn_4t_b.getWidth() / 2 - 2, iconBasey + btn_4t_b.getHeight() / 2, 0, pressIndex == index ? 0 : img_battle.getHeight() / 2, img_battle.getWidth(), img_battle.getHeight() / 2, 3);
				break;
			case 1:
				HighGraphics.drawImage(g, img_stor, iconBasex + btn_4t_b.getWidth() / 2, iconBasey + btn_4t_b.getHeight() / 2, 0, pressIndex == index ? 0 : img_stor.getHeight() / 2, img_stor.getWidth(), img_stor.getHeight() / 2, 3);
				break;
			case 2:
				HighGraphics.drawImage(g, img_tree, iconBasex + btn_4t_b.getWidth() / 2 - 2, iconBasey + btn_4t_b.getHeight() / 2, 0, pressIndex == index ? 0 : img_tree.getHeight() / 2, img_tree.getWidth(), img_tree.getHeight() / 2, 3);
				break;
			case 3:
				HighGraphics.drawImage(g, img_shop, iconBasex + btn_4t_b.getWidth() / 2 - 4, iconBasey + btn_4t_b.getHeight() / 2, 0, pressIndex == index ? 0 : img_shop.getHeight() / 2, img_shop.getWidth(), img_shop.getHeight() / 2, 3);
				break;
			}

		}
	}

	/**
	 * Created in init(); destroy() and the shop branches depend on it.
	 */
	SFacalityShop sFacalityShop;

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		// Routes events by their source: the button layout, the row list, the invite dialog or the
		// sort headers.
		if (obj.equals(btnLayout)) {
			if (eventResult.event == 0) {
				switch (eventResult.value) {
				case 0:
					destroy();
					break;
				case 1:
					Debug.i("确定按钮");
					// The waiting indicator is cancelled by doing() when the matching response
					// flag arrives.
					WaitingShow.show();
					// Rows 0 to 2 send the single field's text with id row + 1, so row 0 sends id
					// 1.
					if (pressIndex >= 0 && pressIndex < 3) {
						sociatyHandler.reqModifyBaseContri((byte) (pressIndex + 1), editText.getInputStr());
					} else if (pressIndex == 3) {

						if (sFacalityShop != null) {
							String str = "";

							// Joins five shop fields with "-". An empty field sends "0" and a
							// numeric entry is re-rendered by parseInt, which drops leading zeros.
							// For example, "", "12", "007", "3", "" gives "0-12-7-3-0". A
							// non-numeric entry makes parseInt throw NumberFormatException.
							for (byte i = 0x00; i < 5; i++) {
								if ("".equals(sFacalityShop.editTextShows[i].getInputStr())) {
									str += "0";
								} else {
									str += String.valueOf(Integer.parseInt(sFacalityShop.editTextShows[i].getInputStr()));
								}
								if (i < 4) str += "-";
							}
							Debug.i("str is" + str);
							// five values joined by "-"
							sociatyHandler.reqModifyBaseContri((byte) (pressIndex + 1), str);
						}
					}
					break;
				}
			}

		} else if (obj == rectList) {
			if (eventResult.event == 0) {
				// Reacts only when a different row is chosen. An unread row clears the ready flag
				// and requests fresh info behind the waiting indicator. A row already read sets
				// the flag, so paint() reloads the field from the cached SelfPermission values.
				if (rectList.getSelectedIndex() != -1 && pressIndex != rectList.getSelectedIndex()) {
					pressIndex = rectList.getSelectedIndex();
					if (!SelfPermission.getInstance().readBaseContri[pressIndex]) {
						sociatyHandler.baseContrInfoEnable = false;
						sociatyHandler.reqBaseContriInfo((byte) (pressIndex + 1));
						
						WaitingShow.show();
					} else {
						sociatyHandler.baseContrInfoEnable = true;
					}
				}
			}

		} else if (obj == sInvite) {
			// Any event from the invite dialog disposes it.
			sInvite.destroy();
			sInvite = null;
		} else if (obj == sortLayout) {
			if (eventResult.event == 0) {
				// Header taps update the sort state and re-sort at once.
				switch (eventResult.value) {
				case 0x00:
					updateType((byte) 1);
					sort();
					break;
				case 0x01:
					updateType((byte) 2);
					sort();
					break;
				}
			}
		}
	}

	/**
	 * Cycles the pattern from 1 to 2 to 0. On the wrap it also resets the type to 0, so a third
	 * tap on the same header returns to the default level-descending order.
	 */
	private void updatePattern() {
		currPattern++;
		if (currPattern >= 3) {
			currPattern = 0;
			currType = 0;
		}
	}

	/**
	 * Tapping the level header from the default gives type 1 with pattern 1, a second tap gives
	 * pattern 2, and a third gives type 0. Switching to the other header always restarts at
	 * pattern 1.
	 */
	private void updateType(byte type) {
		if (currType == type) {
			updatePattern();
		} else {
			currType = type;
			currPattern = 1;
		}
	}

	public void init() {
		// Button index 0 is the close box at the panel's top-right and index 1 is the OK button;
		// eventCallback relies on these indices.
		btnLayout.addItem(rect.x + rect.w - box_close_2.getWidth() / 2, rect.y, box_close_2.getWidth() / 2, box_close_2.getHeight());
		btnLayout.addItem(new Rectangle(rect.x + 310, rect.y + 260, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2));

		btnLayout.addItem(rect.x + 377, rect.y + 74, btn_4t_b.getWidth(), btn_4t_b.getHeight() / 2);
		btnLayout.addItem(rect.x + 377, rect.y + 132, btn_4t_b.getWidth(), btn_4t_b.getHeight() / 2);
		btnLayout.addItem(rect.x + 396, rect.y + 236, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2);
		btnLayout.addItem(rect.x + 396, rect.y + 305, btn_2t_red.getWidth(), btn_2t_red.getHeight() / 2);

		// Row 0 matches the request below for id 1. Clearing revokeEnable stops a stale revoke
		// response from being applied on the first frame.
		pressIndex = 0;
		sociatyHandler.revokeEnable = false;

		sFacalityShop = new SFacalityShop();
		sFacalityShop.initRect(rect);
		sFacalityShop.setIEventCallback(this);

		strTitle = Strings.getStringArray(R.array.society_manage_title);
		sociatyHandler.reqBaseContriInfo((byte) (pressIndex + 1));
		WaitingShow.show();
	}

	/**
	 * Draws the parent first, then a black overlay at alpha 127, then three box frames, the title
	 * images, the buttons and the list.
	 */
	public void paint(Graphics g) {
		parent.paint(g);
		UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x000000, 127);
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		boxes.draw(g, (byte) 52, rect.x + 10, rect.y + 40, rect.w - 20, rect.h - 80);
		boxes.draw(g, (byte) 56, rect.x + 201, rect.y + 85, 280, rect.h - 145);

		HighGraphics.drawImage(g, s_text94, rect.x + rect.w / 2, rect.y + 12, 1);
		if (Region.isEn()) {
			HighGraphics.drawImage(g, s_text93, rect.x + 30, rect.y + 63, 2);
		} else {
			HighGraphics.drawImage(g, s_text93, rect.x + 30, rect.y + 63, 2);
		}

		btnLayout.draw(g);
		rectList.draw(g);

		// 请求到数据的回调
		if (sociatyHandler.baseContrInfoEnable) {

			// The first time, creates the field seeded with the battle value, because init()
			// selects row 0. Later it copies the cached value for the selected row, and row 3 has
			// no case, so its text stays as it was.
			if (editText == null) {
				editText = new EditTextShow(String.valueOf(SelfPermission.getInstance().baseContriBattle), new Rectangle(rect.x + 280, rect.y + 180, 130, 34), 6);
				editText.setBackGround(R.drawable.s_bg29);
				editText.setTextSize(SimpleUtil.SSMALL_FONT);
				editText.setHintStr(Strings.getString(R.string.wedding_tip7), 0xff578fc2);
				editText.setInputType(2);
				editText.setTextColor(0xffffffff);
			} else {

				switch (pressIndex) {
				case 0:
					editText.setInputStr(String.valueOf(SelfPermission.getInstance().baseContriBattle));
					break;
				case 1:
					editText.setInputStr(String.valueOf(SelfPermission.getInstance().baseContriStor));
					break;
				case 2:
					editText.setInputStr(String.valueOf(SelfPermission.getInstance().baseContriTree));
					break;
				}

			}
			// The flag is cleared only for rows 0 to 2; with row 3 it stays set.
			if (pressIndex >= 0 && pressIndex < 3) {
				sociatyHandler.baseContrInfoEnable = false;
			}
		}
		drawInfo(g);
	}

	/**
	 * Forwards the drag to every layout and the list, and to the shop list only while that panel
	 * is visible.
	 */
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
		sortLayout.pointerDragged(x, y);
		if (sFacalityShop != null) {
			if (sFacalityShop.isVisible()) {
				sFacalityShop.rectList.pointerDragged(x, y);
			}
		}
	}

	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
		sortLayout.pointerPressed(x, y);
		if (sFacalityShop != null) {
			if (sFacalityShop.isVisible()) {
				sFacalityShop.rectList.pointerPressed(x, y);
			}
		}
	}

	public void pointerReleased(int x, int y) {
		// A release outside the panel closes the activity; inside it, the release goes to each
		// control as with drags.
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
			rectList.pointerReleased(x, y);
			sortLayout.pointerReleased(x, y);
			if (sFacalityShop != null) {
				if (sFacalityShop.isVisible()) {
					sFacalityShop.rectList.pointerReleased(x, y);
				}
			}
		} else {
			destroy();
		}
	}
}
