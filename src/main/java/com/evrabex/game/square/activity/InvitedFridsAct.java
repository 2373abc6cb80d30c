/*
 * Shows the invite-friends screen: gift rewards in a scroll grid, a progress bar over five
 * thresholds, one page of invited friends with avatars, and buttons to claim, send the invite code
 * by SMS, open the code-entry screen or change page. The constructor builds the widgets and sends
 * the gift and friend requests through the shared InvitedFriHandler. Replies arrive later as flags
 * on that handler, which doing() polls each frame, copies into this screen's fields and clears.
 * paint() draws the parent first and then this screen from those fields. Touches go to the grid
 * and the button layout, whose events come back through eventCallback, and destroy() releases
 * every image field, each avatar and the grid.
 */
package com.evrabex.game.square.activity;

import android.content.Intent;
import android.net.Uri;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.InvitedFriHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *	邀请好友界面
 * 
 */
public class InvitedFridsAct extends Activity implements IEventCallback, IGridDraw {
	/**
	 * Shared handler from ConnPool; requests go out through it and replies come back as boolean
	 * flags that doing() reads and resets.
	 */
	private InvitedFriHandler handler;
	private ButtonLayout btnLayout;
	/**
	 * Set when any gift state equals 1; while false the receive button is drawn with the gray
	 * paint.
	 */
	private boolean btnOption;
	/**
	 * Next friend index whose avatar doing() queues; set to 1 when a friend page arrives, because
	 * index 0 is queued right away.
	 */
	private int avatarIndex;
	private FriendsData friend;
	/**
	 * Fill widths in pixels for the progress bar, indexed by progress; the yellow marker is drawn
	 * 130 px to the right of the chosen width.
	 */
	private int[] progressArr;
	private int currentPage;
	/**
	 * Page count derived from the server total, never below 1 once a friend reply has been
	 * handled.
	 */
	private int sumPage;
	/**
	 * One state per gift cell, taken from the handler; null until the first gift reply, and
	 * drawGrid draws nothing while it is null.
	 */
	private byte[] giftStates;

	public InvitedFridsAct() {
		handler = ConnPool.getInvitedHandler();
		btnOption = false;
		progressArr = new int[] { 8, 45, 132, 215, 350 };
		currentPage = 1;
		pageSize = 5;
		progress = 0;
		menuText.img = friends_invited_font;
		// Six x, y, w, h rectangles cut from friends_invited_font; each label has a normal and a
		// selected row 28 px apart, drawn as module pairs 2/3 and 4/5 by the button drawer.
		menuText.setModule(new short[][] { { 0, 0, 50, 28 }, { 0, 28, 50, 28 }, { 52, 0, 111, 28 }, { 52, 28, 111, 28 }, { 163, 0, 99, 28 }, { 163, 28, 99, 28 } });
		scrollGrid = new ScrollGrid(200, 120, 350, 168, 0, 81, 4, true);
		scrollGrid.setGridDraw(this);
		scrollGrid.setEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxImg24();
		boxes.loadBoxImg27();
		boxes.loadBoxImg29();
		strs = Strings.getString(R.string.square_tip2);
		ImagesUtil.loadLevelBackground();
		friends = new ArrayList<FriendsData>();
		// Image fields are set by their initializers before this body runs, so init can read their
		// sizes here.
		init();
		// Both replies arrive asynchronously and are picked up by doing(); the first friend
		// request passes page index 0.
		handler.reqGift();
		handler.reqFriends(0);
	}

	public void back() {
		destroy();
	}

	public void destroy() {
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		cloud_bg.recycle();
		cloud_bg = null;
		frineds_count.recycle();
		frineds_count = null;
		friends_yellow.recycle();
		friends_yellow = null;
		friends_lines.recycle();
		friends_lines = null;
		friends_plat.recycle();
		friends_plat = null;
		friends_rect_alpha.recycle();
		friends_rect_alpha = null;
		friends_gift.recycle();
		friends_gift = null;
		friends_invited_font.recycle();
		friends_invited_font = null;
		friends_circle_plat.recycle();
		friends_circle_plat = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		dup_border_bg.recycle();
		dup_border_bg = null;
		btn_wave.recycle();
		btn_wave = null;
		activity_arrow.recycle();
		activity_arrow = null;
		vip_bg.recycle();
		vip_bg = null;
		friends_default_person.recycle();
		friends_default_person = null;
		for (int i = 0; i < friends.size(); i++) {
			friends.get(i).avatar.destroy();
		}
		scrollGrid.destroy();

	}

	public void doing() {
		// Queues one avatar per frame, advancing avatarIndex each time; indexes past the list are
		// skipped by the range check.
		reqDownloadAvatar(avatarIndex);
		avatarIndex++;
		if (parent != null) {
			parent.doing();
		}
		scrollGrid.doing();
		// Gift reply: take the items and states, resize the grid to the item count, and derive the
		// button and progress state.
		if (handler.isShowGift) {
			itemArray = handler.itemsArray;
			handler.isShowGift = false;
			scrollGrid.resumeCount(itemArray.getSize());
			giftStates = handler.giftStates;
			if (giftStates != null) {
				for (int i = 0; i < (giftStates.length); i++) {
					Debug.d("state=" + i + "," + giftStates[i]);
					if (giftStates[i] == 1) {
						btnOption = true;
					}
					// progress ends as one past the last index whose state is 0; for example
					// states {0, 0, 1, 1, 1} give progress 2 and also enable the receive button.
					if (giftStates[i] == 0) {
						progress = i + 1;
					}
				}
			}

		}
		if (handler.friendOption) {
			handler.friendOption = false;
			sumPage = 1;
			// Ceiling division: sumCount 12 with pageSize 5 gives (12 + 4) / 5 = 3 pages; a total
			// of 0 gives 0, which the next check raises to 1.
			sumPage = (handler.sumCount + pageSize - 1) / pageSize;
			if (sumPage < 1) {
				sumPage = 1;
			}
			// The list is replaced by the handler's list, and avatar loading restarts at index 0
			// so the new page's faces are queued one per frame.
			friends = handler.friends;
			reqDownloadAvatar(0);
			this.avatarIndex = 1;
		}
		// Claim reply: its text always goes to the message queue; when a reward was granted,
		// states 0 through giftIndex become 0 and progress becomes giftIndex + 1, the same rule
		// the gift reply uses.
		if (handler.invitedOption) {
			handler.invitedOption = false;
			MessageManager.getInstance().addMessageItem(new MessageItem(handler.giftInfo));
			if (handler.rewardOption) {
				handler.rewardOption = false;
				progress = handler.giftIndex + 1;
				for (int i = 0; i <= handler.giftIndex; i++) {
					giftStates[i] = 0;
				}
			}
		}
		
	}

	public void drawGrid(Graphics g, boolean hasFocus, int index, int x, int y) {
		if (giftStates == null)
			return;
		// Cells in state 0 are drawn with the gray paint, the rest in colour; the icon sits 30 px
		// into the cell.
		if (giftStates[index] == 0) {
			itemArray.getByIndex(index).draw(g, x + 30, y + 30, true, UIUtil.getGrayPaint());
		} else {
			itemArray.getByIndex(index).draw(g, x + 30, y + 30, true);
		}
	}

	public void drawGridBackground(Graphics g, boolean hasFocus, int index, int x, int y) {
	}

	public void eventCallback(EventResult eventResult, Object obj) {
		// Tapping a grid cell opens that item's info box as a tip over this screen;
		// eventResult.value is used as the item index.
		if (obj == scrollGrid && scrollGrid.getSelectedIndex() != -1) {
			ItemValue itemValue = itemArray.getByIndex(eventResult.value);
			ItemInfoBox infoBox = new ItemInfoBox(itemValue);
			infoBox.setOnlySelfPress(true);
			infoBox.init((byte) 0);
			show(new TipActivity(infoBox, this));
		}
		// Button values follow the order of the addItem calls in init: 0 back, 1 receive, 2 gift
		// screen, 3 SMS, 4 previous page, 5 next page.
		if (obj.equals(btnLayout) && eventResult.event == 0) {
			switch (eventResult.value) {
			case BACK_BTN:
				destroy();
				break;
			case RECEIVE_BTN:
				handler.reqGetGift();
				break;
			case NEWS_GIFT:
				// The parent is read before destroy so the code-entry screen can be shown on it in
				// place of this one.
				Activity frid = getParent();
				destroy();
				frid.show(new NewsGiftAct());
				break;
			case SMS_BTN:
				// Opens the system SMS composer with the invite code as the message body, only
				// when a code is present.
				if (!handler.invitedCode.equals("")) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
					intent.putExtra("sms_body", handler.invitedCode);
					J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivity(intent);
				}
				break;
			case LAST_BTN:
				// currentPage changes as soon as the request is sent, not on reply; the drawer
				// hides the arrow at the first and last page.
				if (currentPage > 1) {
					handler.reqFriends(currentPage - 1);
					currentPage--;
				}
				break;
			case NEXT_BTN:
				if (currentPage < sumPage) {
					handler.reqFriends(currentPage + 1);
					currentPage++;
				}
				break;
			}
		}
	}

	public void init() {
		// Sizes are one frame of each sprite sheet: half the close button's width and half the
		// wave buttons' heights, since each sheet holds a normal and a selected frame.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(660, 40, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		btnLayout.addItem(567, 167, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
		btnLayout.addItem(152, 400, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(543, 400, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(140, 315, 69, 42);
		btnLayout.addItem(620, 315, 69, 42);
	}

	public void paint(Graphics g) {
		if (parent != null) {
			parent.paint(g);
		}
		HighGraphics.drawImage(g, vip_bg, 117, 26);
		boxes.draw(g, (byte) 49, 121, 66, 580, 417);
		boxes.draw(g, (byte) 52, 136, 73, 555, 386);
		boxes.draw(g, (byte) 58, 160, 159, 507, 58);

		HighGraphics.drawImage(g, friends_lines, 180, 167, 0, 0, 352, 40);
		// The fill is a crop from row 74 of friends_lines; progress 0 shows only a 10 px stub and
		// no marker, while progress 2 crops 132 px and puts the marker at x 262. progress must
		// stay within the five entries of progressArr.
		if (progress == 0) {
			HighGraphics.drawImage(g, friends_lines, 180, 170, 0, 74, 10, 35);
		} else {
			HighGraphics.drawImage(g, friends_lines, 180, 170, 0, 74, progressArr[progress], 35);
			HighGraphics.drawImage(g, friends_yellow, progressArr[progress] + 130, 145);
		}

		HighGraphics.drawImage(g, frineds_count, 293, 233);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, strs, 250, 82, 0x3cf2ff);
		g.setFont(SimpleUtil.SMALL_FONT);
		
		HighGraphics.drawImage(g, cloud_bg, 330, 3);
		HighGraphics.drawImage(g, friends_gift, 330, 20, 0, friends_gift.getHeight() / 2, friends_gift.getWidth(), friends_gift.getHeight() / 2);

		HighGraphics.drawImage(g, friends_circle_plat, 175, 260);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, handler.giftMes, 201, 179, 0xffffffff);
		g.setFont(SimpleUtil.SMALL_FONT);
		HighGraphics.drawString(g, "" + handler.sumCount, 438, 236, 3, 0xf6d933);
		btnLayout.draw(g);
		// Always draws pageSize placeholder frames 80 px apart; avatar, level and name overlay the
		// first friends.size() slots, and the avatar only once hasAvatar reports it.
		for (int i = 0; i < pageSize; i++) {
			HighGraphics.drawImage(g, friends_default_person, i * 80 + 225, 303);
			if (i < friends.size()) {
				friend = friends.get(i);
				if (friend.avatar.hasAvatar()) {
					friend.avatar.draw(g, i * 80 + 231, 309, 20);
				}
				ImagesUtil.drawRoleLevel(g, friend.getLevel(), i * 80 + 225 + friends_default_person.getWidth() / 2, 283);
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, friend.getRoleName(), friends_default_person.getWidth() / 2 + i * 80 + 225, friends_default_person.getHeight() + 303, 3, 0xffffffff);
				g.setFont(SimpleUtil.SMALL_FONT);
			}
		}
		scrollGrid.draw(g);
	}

	public void pointerDragged(int px, int py) {
		scrollGrid.pointerDragged(px, py);
		btnLayout.pointerDragged(px, py);
	}

	public void pointerPressed(int px, int py) {
		super.pointerPressed(px, py);
		scrollGrid.pointerPressed(px, py);
		btnLayout.pointerPressed(px, py);
	}

	public void pointerReleased(int px, int py) {
		super.pointerReleased(px, py);
		scrollGrid.pointerReleased(px, py);
		btnLayout.pointerReleased(px, py);
	}

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		public void drawLayoutItem(Graphics g, int value, int x, int y, int width, int height, boolean isSelected) {
			switch (value) {
			case BACK_BTN:
				// Selected draws the right half of the close-button sheet.
				HighGraphics.drawImage(g, as_back_btn, x, y, isSelected ? width : 0, 0, width, height);
				break;
			case 1:
				// Receive button: top frame when selected, bottom otherwise, grayed while
				// btnOption is false; its label is the first 50x28 cell of friends_invited_font.
				if (btnOption) {
					HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, isSelected ? 0 : height, width, height);
					HighGraphics.drawImage(g, friends_invited_font, x + 15, y + 5, 0, isSelected ? 0 : 28, 50, 28);
				} else {
					HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, isSelected ? 0 : height, width, height, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, friends_invited_font, x + 15, y + 5, 0, isSelected ? 0 : 28, 50, 28, UIUtil.getGrayPaint());
				}
				break;
			case NEWS_GIFT:
				// The single-row wave sheet is the other way round: selected takes the lower
				// frame.
				HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? height : 0, width, height);
				menuText.drawModule(g, x + 5, y + 5, isSelected ? 3 : 2);
				break;
			case 3:
				HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? height : 0, width, height);
				menuText.drawModule(g, x + 12, y + 5, isSelected ? 5 : 4);
				break;
			case LAST_BTN:
				// Each arrow is drawn only when paging that way is possible, matching the checks
				// in eventCallback.
				if (currentPage > 1) {
					HighGraphics.drawImage(g, activity_arrow, x, y, isSelected ? activity_arrow.getWidth() / 2 : 0, 0, activity_arrow.getWidth() / 2, activity_arrow.getHeight());
				}
				break;
			case NEXT_BTN:
				if (currentPage < sumPage) {
					HighGraphics.drawImageRotate(g, activity_arrow, x, y, activity_arrow.getWidth() / 2, activity_arrow.getHeight(), isSelected ? activity_arrow.getWidth() / 2 : 0, 0, 2);
				}
				break;
			}
		}

	};

	/**每页显示的好友数**/
	public int pageSize;
	private Boxes boxes;
	private String strs;

	/** 按钮 **/
	private static final int BACK_BTN = 0;
	private static final int RECEIVE_BTN = 1;
	private static final int SMS_BTN = 3;
	private static final int LAST_BTN = 4;
	private static final int NEXT_BTN = 5;
	private static final int NEWS_GIFT = 2;

	/**
	 * All images load when the object is built and are recycled and nulled in destroy.
	 */
	private Image as_back_btn = ImagesUtil.createImage(R.drawable.box_close);
	private Image cloud_bg = ImagesUtil.createImage(R.drawable.ac_bg1);
	private Image frineds_count = ImagesUtil.createImage(R.drawable.friends_counts);
	private Image friends_yellow = ImagesUtil.createImage(R.drawable.friends_yellow);
	private Image friends_lines = ImagesUtil.createImage(R.drawable.friends_lines);
	private Image friends_plat = ImagesUtil.createImage(R.drawable.friends_plat);
	private Image friends_rect_alpha = ImagesUtil.createImage(R.drawable.friends_rect_alpha);
	private Image friends_gift = ImagesUtil.createImage(R.drawable.friends_gift);
	private Image friends_invited_font = ImagesUtil.createImage(R.drawable.friends_invited_font);
	private Image friends_circle_plat = ImagesUtil.createImage(R.drawable.friends_circle_plat);
	private Image btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
	private Image dup_border_bg = ImagesUtil.createImage(R.drawable.dup_border_bg);
	private Image btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
	private Image activity_arrow = ImagesUtil.createImage(R.drawable.activity_arrow);
	private Image vip_bg = ImagesUtil.createImage(R.drawable.vip_re_bg_top);

	private Image friends_default_person = ImagesUtil.createImage(R.drawable.friends_default);
	private ArrayList<FriendsData> friends;

	private ScrollGrid scrollGrid;
	private ItemsArray itemArray;
	/**
	 * Number of gift thresholds reached; paint uses it as the index into progressArr.
	 */
	private int progress = 0;
	private AnimiModules menuText = new AnimiModules();

	/**
	 * Queues one friend's avatar with the shared AvatarArray; positions outside 0 to size - 1 are
	 * ignored, which lets doing() call this with an ever-growing index.
	 */
	public void reqDownloadAvatar(int startPos) {
		if (startPos < friends.size() && startPos > -1) {
			AvatarArray.getInstance().put(friends.get(startPos).avatar);
		}
	}
}
