/*
 * Shows a scrollable, paged list of player entries for one of four modes held in cState: 1
 * requests the all-role list, 2 friends, 3 the own society and 4 nearby players. Requests go out
 * through the shared RoleHandler, and the constructor, the button handler and downloadMoreList all
 * start them. Each frame doing() polls the handler's per-request Enable flags, copies newly
 * arrived entries from the handler's peopleVoList into peopleList and refreshes the RectList. The
 * single button switches between a name search using the edit box and the mode's normal list. The
 * tapped row is kept in pressIndex and read back through getSelectPelople after the owner is
 * notified.
 */
package com.evrabex.game.square.marry;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WeddingListShow extends Control implements IListDrawLine, IListDownloadMore, IEventCallback {
	/**
	 * Static, so every instance shares it and the last one constructed sets it; search requests,
	 * paging and row drawing all read it.
	 */
	public static byte cState;

	private RoleHandler roleHandler;
	private ArrayList<PeopleVo> peopleList;
	private String tipStr;
	private RectList rectList;
	private ButtonLayout btnLayout;
	private EditTextShow editText;
	private long showTime;
	private Boxes boxes;
	/**
	 * Starts at 0, so the first row is drawn highlighted before any tap; a finished search resets
	 * it to 0.
	 */
	private int pressIndex;
	/**
	 * True while search results are shown; the button then draws c_text7, and pressing it returns
	 * to the mode's list.
	 */
	private boolean stateSearch;
	private Image c_list_bg;
	private Image c_sex;
	private Image btn_s_2t_y;
	private Image c_text6, c_text7;

	@Override
	public void setVisible(boolean isVisible) {
	}

	/**
	 * Order matters here: images are loaded before init sizes the button from btn_s_2t_y, and
	 * reqInit empties the lists before the first request goes out. showTime lets doing() delay
	 * creating the edit box.
	 */
	public WeddingListShow(byte state) {
		cState = state;
		c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
		c_sex = ImagesUtil.createImage(R.drawable.c_sex);
		btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		c_text6 = ImagesUtil.createImage(R.drawable.c_text6);
		c_text7 = ImagesUtil.createImage(R.drawable.c_text7);
		roleHandler = ConnPool.getRoleHandler();
		peopleList = new ArrayList<PeopleVo>();
		btnLayout = new ButtonLayout(null, drawLayoutItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		rectList = new RectList(88, 90, 260, 263, 0, 45);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		boxes = new Boxes();
		boxes.loadBoxImg21();
		reqInit();
		init(state);
		showTime = System.currentTimeMillis();
	}

	private void init(byte state) {
		// The button is half the image height because the image stacks the normal and pressed
		// looks; drawLayoutItem takes the lower half when pressed.
		btnLayout.addItem(300, 376, btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2);
		reqList(state);
	}

	/**
	 * The byte passed as pageSize differs per mode (1, 3, 2), and nearby takes no page index; any
	 * other state sends nothing.
	 */
	private void reqList(byte state) {
		switch (state) {
		case 1:
			reqAllRoleList(1, (byte) 1);
			break;
		case 2:
			reqFriendsList(1, (byte) 3);
			break;
		case 3:
			reqSociatyList(1, (byte) 2);
			break;
		case 4:
			reqNearbyList((byte) 1);
			break;
		}
	}

	/**
	 * The handler list is cleared too, because doing() finds each new page as its last count
	 * entries; stale entries would shift that start index.
	 */
	public void reqInit() {
		roleHandler.peopleVoList.clear();
		peopleList.clear();
		tipStr = "";
	}

	/**
	 * The flag is cleared before sending so that a true left over from an earlier reply is not
	 * taken as this one; doing() cancels the waiting view once the handler sets it.
	 */
	private void reqFriendsList(int pageIndex, byte pageSize) {
		roleHandler.friendsListEnable = false;
		roleHandler.reqFriendsList(pageIndex, pageSize);
		WaitingShow.show();
	}

	private void reqSociatyList(int pageIndex, byte pageSize) {
		roleHandler.selfSociatyListEnable = false;
		roleHandler.reqSelfScoiatyList(pageIndex, pageSize);
		WaitingShow.show();
	}

	private void reqAllRoleList(int pageIndex, byte pageSize) {
		roleHandler.allRoleEnable = false;
		roleHandler.reqAllRoleList(pageIndex, pageSize);
		WaitingShow.show();
	}

	private void reqNearbyList(byte pageSize) {
		roleHandler.nearbyPlayersEnable = false;
		roleHandler.reqNearbyPlayers(pageSize);
		WaitingShow.show();
	}

	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			switch (index) {
			case 0:
				// The source y is h when pressed, so the lower half of the stacked button image is
				// used.
				HighGraphics.drawImage(g, btn_s_2t_y, x, y, 0, isPressed ? h : 0, w, h);
				if (!stateSearch) {
					HighGraphics.drawImage(g, c_text6, w / 2 + x, h / 2 + y, 3);
				} else {
					// c_text7 also holds two stacked halves, picked the same way as the button.
					HighGraphics.drawImage(g, c_text7, x + w / 2, y + h / 2, 0, isPressed ? (c_text7.getHeight() / 2)
							: 0, c_text7.getWidth(), c_text7.getHeight() / 2, 3);
				}
				break;
			}
		}
	};

	@Override
	public void doing() {
		// The edit box is created only once, on the first frame more than 1000 ms after
		// construction.
		if (editText == null && System.currentTimeMillis() - showTime > 1000) {
			editText = new EditTextShow("", new Rectangle(130, 379, 160, 22), 10);
			editText.setHintStr(Strings.getString(R.string.login_create_tip), 0xff888888);
		}
		if (roleHandler.friendsListEnable) {
			WaitingShow.cancel();
			roleHandler.friendsListEnable = false;
			if (roleHandler.friendsListOption == 0) {
				// The handler appends each page, so the new page is the tail: with 9 entries and
				// count 3, indexStart is 6 and entries 6, 7 and 8 are copied.
				int indexStart = roleHandler.peopleVoList.size() - roleHandler.count;
				if (roleHandler.count <= 0) {
					tipStr = Strings.getString(R.string.wedding_tip13);
				}
				for (int i = 0; i < roleHandler.count; i++) {
					peopleList.add(roleHandler.peopleVoList.get(indexStart + i));
				}
				// The owner is notified only for the first page, so later pages loaded by
				// scrolling do not fire it again.
				if (roleHandler.pageIndex == 1 && eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
				rectList.resumeCount(peopleList.size());
				rectList.downloadFinish();
			} else if (roleHandler.friendsListOption == 1) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
				tipStr = roleHandler.friendsListError;
			}
		}
		if (roleHandler.selfSociatyListEnable) {
			WaitingShow.cancel();
			roleHandler.selfSociatyListEnable = false;
			if (roleHandler.selfSociatyListOption == 0) {
				int indexStart = roleHandler.peopleVoList.size() - roleHandler.count;
				if (roleHandler.count <= 0) {
					tipStr = Strings.getString(R.string.wedding_tip13);
				}
				for (int i = 0; i < roleHandler.count; i++) {
					peopleList.add(roleHandler.peopleVoList.get(indexStart + i));
				}
				if (roleHandler.pageIndex == 1 && eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
				rectList.resumeCount(peopleList.size());
				rectList.downloadFinish();
			} else if (roleHandler.selfSociatyListOption == 1) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
				tipStr = roleHandler.selfSociatyListString;
			}
		}
		if (roleHandler.allRoleEnable) {
			WaitingShow.cancel();
			roleHandler.allRoleEnable = false;
			if (roleHandler.allRoleOption == 0) {
				int indexStart = roleHandler.peopleVoList.size() - roleHandler.count;
				for (int i = 0; i < roleHandler.count; i++) {
					peopleList.add(roleHandler.peopleVoList.get(indexStart + i));
				}
				if (roleHandler.pageIndex == 1 && eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
				rectList.resumeCount(peopleList.size());
				rectList.downloadFinish();
				// Unlike the other branches, the empty tip is set after the list update; the
				// outcome is the same.
				if (roleHandler.count <= 0) {
					tipStr = Strings.getString(R.string.wedding_tip13);
				}
			} else if (roleHandler.allRoleOption == 1) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
				tipStr = roleHandler.allRoleStr;
			}
		}
		if (roleHandler.nearbyPlayersEnable) {
			WaitingShow.cancel();
			roleHandler.nearbyPlayersEnable = false;
			if (roleHandler.nearbyPlayersOption == 0) {
				// Nearby results come in one request with no paging, so copying starts at index 0
				// and the owner is notified every time; the error branch shows only the message.
				if (roleHandler.count <= 0) {
					tipStr = Strings.getString(R.string.wedding_tip13);
				}
				for (int i = 0; i < roleHandler.count; i++) {
					peopleList.add(roleHandler.peopleVoList.get(i));
				}
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
				rectList.resumeCount(peopleList.size());
				rectList.downloadFinish();
			} else if (roleHandler.nearbyPlayersOption == 1) {
				tipStr = roleHandler.nearbyPlayersStr;
			}
		}
		// Copies the whole handler list, which reqInit emptied before the search was sent.
		if (roleHandler.searchRoleEnable) {
			WaitingShow.cancel();
			roleHandler.searchRoleEnable = false;
			if (roleHandler.searchRoleOption == 0) {
				if (roleHandler.peopleVoList.size() == 0) {
					tipStr = Strings.getString(R.string.square_tip7);
				} else {
					for (int i = 0; i < roleHandler.peopleVoList.size(); i++) {
						peopleList.add(roleHandler.peopleVoList.get(i));
					}
					rectList.resumeCount(peopleList.size());
					// Removing the listener stops scrolling from paging while search results are
					// shown; leaving search sets it again.
					rectList.setListDownloadMore(null);
				}
				pressIndex = 0;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, 0), this);
				}
			}
		}
		// Runs after the new data is applied so the list sees this frame's count.
		rectList.doing();
	}

	@Override
	public void draw(Graphics g) {
		// Later draws sit on top: frame, list, button, tip text, then the edit box.
		boxes.draw(g, (byte) 46, 83, 85, 292, 288);
		rectList.draw(g);
		btnLayout.draw(g);
		HighGraphics.drawString(g, tipStr, 100, 95, 0);
		if (editText != null) {
			editText.draw(g);
		}
	}

	/**
	 * Images are recycled and set to null, so the instance cannot be drawn after this; the shared
	 * handler list is emptied as well.
	 */
	@Override
	public void destroy() {
		c_list_bg.recycle();
		c_list_bg = null;
		c_sex.recycle();
		c_sex = null;
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;
		c_text6.recycle();
		c_text6 = null;
		c_text7.recycle();
		c_text7 = null;
		peopleList.clear();
		btnLayout.removeALl();
		roleHandler.peopleVoList.clear();
		if (editText != null) {
			editText.destroy();
			editText = null;
		}
		rectList.destroy();
		boxes.destroyBoxImg21();
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// Only a list tap with a real selection (not -1) updates pressIndex and is passed on to
		// the owner as event 0.
		if (obj == rectList) {
			if (result.event == 0) {
				if (rectList.getSelectedIndex() != -1) {
					pressIndex = rectList.getSelectedIndex();
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0), this);
					}
				}
			}
		} else if (obj == btnLayout) {
			if (result.event == 0) {
				int id = result.value;
				switch (id) {
				case 0:
					// A search needs non-empty input; otherwise the hint string is posted as a
					// message.
					if (!stateSearch) {
						// the input box is only created a moment after the list is shown
						if (editText != null && !editText.getInputStr().equals("")) {
							reqInit();
							roleHandler.reqSearchRole(cState, editText.getInputStr());
							// The input is cleared once the request is sent, so the next press
							// needs new text.
							editText.setInputStr("");
							stateSearch = true;
						} else {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.login_create_tip)));
						}
					} else {
						// Leaving search restores the paging listener that the search result
						// disabled, then requests the mode's first page again.
						stateSearch = false;
						reqInit();
						rectList.setListDownloadMore(this);
						reqList(cState);
					}
					break;
				}
			}
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		if (editText != null) {
			editText.pointerPressed(x, y);
		}
		// Every child sees the press whether or not it hit; the return value comes only from the
		// superclass.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		if (editText != null) {
			editText.pointerReleased(x, y);
		}
	}

	/**
	 * Returns null when pressIndex falls outside the list, for example after reqInit empties it
	 * while pressIndex is still 2.
	 */
	public PeopleVo getSelectPelople() {
		if (pressIndex != -1 && pressIndex < peopleList.size()) {
			return peopleList.get(pressIndex);
		}
		return null;
	}

	/**
	 * A next page is asked for only while pageIndex is below sumPage: with pageIndex 2 and sumPage
	 * 3, page 3 is requested. Mode 4 has no case here. Both values are read from the handler,
	 * which serves all list kinds.
	 */
	@Override
	public void downloadMoreList() {
		switch (cState) {
		case 1:
			if (roleHandler.pageIndex < roleHandler.sumPage) {
				reqAllRoleList(roleHandler.pageIndex + 1, (byte) 1);
			}
			break;
		case 2:
			if (roleHandler.pageIndex < roleHandler.sumPage) {
				reqFriendsList(roleHandler.pageIndex + 1, (byte) 3);
			}
			break;
		case 3:
			if (roleHandler.pageIndex < roleHandler.sumPage) {
				reqSociatyList(roleHandler.pageIndex + 1, (byte) 2);
			}
			break;
		}
	}

	@Override
	public void downloadFinish() {
	}

	/**
	 * Text is centred vertically as (lineHeight - fontHeight) / 2; with a 45-pixel line and a
	 * 15-pixel font that gives an offset of 15. The hero's own row is drawn in yellow. Other rows
	 * are white when pressed and dark otherwise. Mode 4 shows distance in place of location.
	 */
	private void specialDraw(PeopleVo peopleVo, int x, int y, Graphics g, boolean isPressed) {
		ImagesUtil.drawRoleLevel(g, peopleVo.level, x + 24, y + 10);
		g.setFont(SimpleUtil.SSMALL_FONT);
		if (peopleVo.name.equals(HeroData.getInstance().name)) {
			HighGraphics.drawString(g, peopleVo.name, x + 100, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
					1, 0xffff00);
			HighGraphics.drawString(g, cState == 4 ? peopleVo.distance : peopleVo.location, x + 188,
					y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffff00);
		} else {
			HighGraphics.drawString(g, peopleVo.name, x + 100, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
					1, isPressed ? 0xffffff : 0x1f1450);
			HighGraphics.drawString(g, cState == 4 ? peopleVo.distance : peopleVo.location, x + 188, y
					+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isPressed ? 0xffffff : 0x1f1450);
		}
		// The font is reset after drawing the smaller text so later drawing uses the usual size.
		g.setFont(SimpleUtil.SMALL_FONT);
		// The sex image holds two icons side by side; gender 1 picks the right half and any other
		// value the left.
		HighGraphics.drawImage(g, c_sex, x + 225, y + rectList.getLineHeight() / 2,
				peopleVo.gender == 1 ? c_sex.getWidth() / 2 : 0, 0, c_sex.getWidth() / 2, c_sex.getHeight(),
				2);
	}

	/**
	 * Each row background is built from c_list_bg as a left cap, a stretched middle and a right
	 * cap. The selected row uses 43-pixel-high pieces drawn at y+1, and the others use 35-pixel
	 * pieces from source y 49 drawn at y+5. For a 260-wide list the middle is 230 or 236 pixels
	 * wide. Outside mode 1, offline players are drawn with the gray paint. Indexes past the list
	 * size draw nothing.
	 */
	@Override
	public void drawLine(Graphics g, int yi, int x, int y, boolean isSelect) {
		int lineWidth = rectList.getRectArea().w;
		if (yi < peopleList.size()) {
			if (pressIndex == yi) {
				if (cState != 1) {
					if (peopleList.get(yi).online) {
						HighGraphics.drawImage(g, c_list_bg, x, y + 1, 1, 1, 15, 43);
						HighGraphics.drawFillImage(g, c_list_bg, x + 15, y + 1, lineWidth - 30, 43, 17, 1, 15, 43);
						HighGraphics.drawImage(g, c_list_bg, x + lineWidth - 15, y + 1, 33, 1, 15, 43);
					} else {
						HighGraphics.drawImage(g, c_list_bg, x, y + 1, 1, 1, 15, 43, UIUtil.getGrayPaint());
						HighGraphics.drawFillImage(g, c_list_bg, x + 15, y + 1, lineWidth - 30, 43, 17, 1, 15, 43,
								UIUtil.getGrayPaint());
						HighGraphics.drawImage(g, c_list_bg, x + lineWidth - 15, y + 1, 33, 1, 15, 43, UIUtil.getGrayPaint());
					}
				} else {
					HighGraphics.drawImage(g, c_list_bg, x, y + 1, 1, 1, 15, 43);
					HighGraphics.drawFillImage(g, c_list_bg, x + 15, y + 1, lineWidth - 30, 43, 17, 1, 15, 43);
					HighGraphics.drawImage(g, c_list_bg, x + lineWidth - 15, y + 1, 33, 1, 15, 43);
				}
			} else {
				if (cState != 1) {
					if (peopleList.get(yi).online) {
						HighGraphics.drawImage(g, c_list_bg, x, y + 5, 4, 49, 12, 35);
						HighGraphics.drawFillImage(g, c_list_bg, x + 12, y + 5, lineWidth - 24, 35, 17, 49, 15, 35);
						HighGraphics.drawImage(g, c_list_bg, x + lineWidth - 12, y + 5, 33, 49, 12, 35);
					} else {
						HighGraphics.drawImage(g, c_list_bg, x, y + 5, 4, 49, 12, 35, UIUtil.getGrayPaint());
						HighGraphics.drawFillImage(g, c_list_bg, x + 12, y + 5, lineWidth - 24, 35, 17, 49, 15, 35,
								UIUtil.getGrayPaint());
						HighGraphics.drawImage(g, c_list_bg, x + lineWidth - 12, y + 5, 33, 49, 12, 35, UIUtil.getGrayPaint());
					}
				} else {
					HighGraphics.drawImage(g, c_list_bg, x, y + 5, 4, 49, 12, 35);
					HighGraphics.drawFillImage(g, c_list_bg, x + 12, y + 5, lineWidth - 24, 35, 17, 49, 15, 35);
					HighGraphics.drawImage(g, c_list_bg, x + lineWidth - 12, y + 5, 33, 49, 12, 35);
				}
			}
			specialDraw(peopleList.get(yi), x, y, g, pressIndex == yi);
		}
	}

	/**
	 * Passes resume on to the edit box once it exists.
	 */
	public void resume() {
		if (editText != null) {
			editText.resume();
		}
	}

	/**
	 * Sets the field inherited from Control that all owner notifications in this class go through.
	 */
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}
