/*
 * Shows a popup of recommended players, each with an avatar button and an add-friend button. parse
 * must fill peoples from a packet before init. init adds two layout items per person: even indices
 * are avatars and odd indices are add-friend buttons. Taps send a detail or make-friend request
 * through the role handler. Each doing tick polls that handler's flags to show a detail popup or
 * error message, or to mark a new friend, and requests one more avatar download. The constructor
 * stores the newest screen in a static field, and destroy clears it.
 */
package com.evrabex.game.square.activity;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.avatar.AvatarDownloadBin;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FriendsRecommended extends Activity implements IEventCallback, IAbsoluteLayoutItem {
	/**
	 * Latest constructed popup; null after destroy.
	 */
	private static FriendsRecommended instance;
	private ButtonLayout btnLayout;
	/**
	 * Set by parse. Layout index n belongs to peoples[n / 2].
	 */
	private FriendVo[] peoples;
	private Image imgBgTop;
	private Image imgBtn3tgs;
	private Image imgTitleBg;
	private Image imgBtnBg;
	private Image imgLbsIcos;
	private Image imgBtnTexts;
	private Image imgDefaultAvatarMan;
	private Image imgDefaultAvatarWoman;
	private Rectangle rect = new Rectangle();
	private Boxes boxes;
	/**
	 * Id sent with the pending make-friend request; -1 until the first request.
	 */
	private int peoId;
	/**
	 * Index of the next avatar to request, raised by one every tick.
	 */
	private int temp;
	public FriendsRecommended() {
		imgBgTop = ImagesUtil.createImage(R.drawable.lbs_top_bg);
		imgBtn3tgs = ImagesUtil.createImage(R.drawable.btn_3t_g_s);
		imgTitleBg = ImagesUtil.createImage(R.drawable.chest_title_bg);
		imgBtnBg = ImagesUtil.createImage(R.drawable.lbs_btn_bg);
		imgLbsIcos = ImagesUtil.createImage(R.drawable.lbs_icos);
		imgBtnTexts = ImagesUtil.createImage(R.drawable.btn_texts);
		imgDefaultAvatarMan = ImagesUtil.createImage(R.drawable.avatar_man);
		imgDefaultAvatarWoman = ImagesUtil.createImage(R.drawable.avatar_woman);
		rect.w = 491;
		rect.h = 253;
		// The 491x253 panel is centered on (400,240): x = 400-245 = 155 and y = 240-126 = 114.
		this.rect.x = 400 - rect.w / 2;
		this.rect.y = 240 - rect.h / 2;
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(this.rect.x, this.rect.y, rect.w, rect.h);
		btnLayout.setIEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxQ6();
		boxes.loadBoxPop2();
		instance = this;
		peoId=-1;
	}

	public static FriendsRecommended getInstance() {
		return instance;
	}

	/**
	 * Marks each matching person as a friend and turns off focus on their button, i*2+1; person 2
	 * maps to item 5.
	 */
	private void setFriend(int peopleId) {
		for (int i = 0; i < peoples.length; i++) {
			if(peoples[i].id==peopleId) {
				peoples[i].isFriend=true;
				btnLayout.setItemFocus(i * 2 + 1, false);
			}
		}
	}
	@Override
	public void back() {
		destroy();
	}

	/**
	 * Recycles every image and destroys each avatar. peoples must already be set.
	 */
	public void clean() {
		imgBgTop.recycle();
		imgBgTop = null;
		imgBtn3tgs.recycle();
		imgBtn3tgs = null;
		imgTitleBg.recycle();
		imgTitleBg = null;
		imgBtnBg.recycle();
		imgBtnBg = null;
		imgLbsIcos.recycle();
		imgLbsIcos = null;
		imgBtnTexts.recycle();
		imgBtnTexts = null;
		imgDefaultAvatarMan.recycle();
		imgDefaultAvatarMan = null;
		imgDefaultAvatarWoman.recycle();
		imgDefaultAvatarWoman = null;
		for (int i = 0; i < peoples.length; i++) {
			if(peoples[i].avatar != null) {
				peoples[i].avatar.destroy();
				peoples[i].avatar = null;
			}
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		clean();
		instance = null;
	}

	@Override
	public void doing() {
		if (parent != null) {
			parent.doing();
		}
		// Requests one avatar per tick, in list order. Once temp passes the last index,
		// reqDownloadAvatar ignores it.
		reqDownloadAvatar(temp);
		temp++;
		if (ConnPool.getRoleHandler().friendsDetailEnable) {
			ConnPool.getRoleHandler().friendsDetailEnable = false;
			// Option 0 with detail data opens a role popup at (200,54); option 1 shows the
			// handler's error text. Other values only clear the flag.
			if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
				if (ConnPool.getRoleHandler().rDetData != null) {
					CRoleEActivity cr = new CRoleEActivity(200, 54, ConnPool.getRoleHandler().rDetData);
					cr.setType((byte) 1);
					show(new TipActivity(cr, this));
				}
			} else if (ConnPool.getRoleHandler().friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(ConnPool.getRoleHandler().friendsDetailError));
			}
		} 
		if(ConnPool.getRoleHandler().makeFriendsEnable) {
			ConnPool.getRoleHandler().makeFriendsEnable = false;
			// On success (option 0), the person from the last request is marked. The waiting
			// indicator is cancelled whatever the outcome.
			if(ConnPool.getRoleHandler().makeFriendsOption==0) {
				setFriend(peoId);
			}
			WaitingShow.cancel();
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPushed) {
		// Index 5 gives i = 1 and index0 = 2: the add-friend button of person 2.
		int i = index % 2;
		int index0 = index / 2;
		FriendVo vo = peoples[index0];
		if (i == 0) {
			// Anchor 3 is HCENTER|VCENTER, so images are centered in the cell. A pushed avatar
			// cell reads the right half of its background.
			HighGraphics.drawImage(g, imgBtnBg, x + w / 2, y + h / 2, isPushed ? imgBtnBg.getWidth() / 2 : 0, 0,
					imgBtnBg.getWidth() / 2, imgBtnBg.getHeight(),3);
		
			if(vo.avatar.hasAvatar()) {
				vo.avatar.draw(g, w / 2 + x, h / 2 + y,3);
				
			}else {
				// Without a downloaded avatar, gender 0 gets the male default and any other value
				// the female one.
				if (vo.gender == 0) {
					HighGraphics.drawImage(g, imgDefaultAvatarMan, w / 2 + x, h / 2 + y,3);
				} else {
					HighGraphics.drawImage(g, imgDefaultAvatarWoman, w / 2 + x, h / 2 + y,3);
				}
			}
			// Name and distance go under the cell in the smallest font; SMALL_FONT is restored
			// afterwards.
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, vo.name, x + w / 2, y + h + 6, Graphics.HCENTER, 0xffffff);
			HighGraphics.drawString(g, vo.distance, x + w / 2, y + h + 30, Graphics.HCENTER, 0xf6ff);
			g.setFont(SimpleUtil.SMALL_FONT);
		} else {
			// Existing friends get an icon cut from lbs_icos instead of the button. The button
			// image's pushed frame sits at source y 0 and its normal frame at y = h.
			if (vo.isFriend)
				HighGraphics.drawImage(g, imgLbsIcos, x + w / 2, y + h / 2, 32, 22, 64, 32,3);
			else {
				HighGraphics.drawImage(g, imgBtn3tgs, x + w / 2, y + h / 2, 0, isPushed ? 0 : h, w, h,3);
				HighGraphics.drawImage(g, imgBtnTexts, x + w / 2, y + h / 2, 0, isPushed ? imgBtnTexts.getHeight() / 2
						: 0, imgBtnTexts.getWidth(), imgBtnTexts.getHeight() / 2,3);
			}

		}
	}

	@Override
	public void eventCallback(EventResult result, Object target) {
		// Same index split as drawLayoutItem; indices outside peoples are ignored.
		if (result.event == 0 && target == btnLayout && result.value > -1) {
			int x = result.value % 2;
			int index0 = result.value / 2;
			if (x == 0) {
				if (index0 < peoples.length && index0 > -1) {
					// The flag is cleared before each request so doing reacts only to the new
					// response.
					ConnPool.getRoleHandler().friendsDetailEnable = false;
					ConnPool.getRoleHandler().reqFriendsDetail(peoples[index0].id);
				}
			} else {
				if(index0 < peoples.length && index0 > -1) {
					// The waiting indicator stays up until doing sees makeFriendsEnable.
					WaitingShow.show();
					peoId=peoples[index0].id;
					ConnPool.getRoleHandler().makeFriendsEnable = false;
					ConnPool.getRoleHandler().reqMakeFriends(peoId);
				}
			}
		}
	}

	@Override
	public void init() {
		// For person 1 the avatar is added at x 133 and the button at x 115. The button takes
		// focus only when the person is not yet a friend.
		for (int i = 0; i < peoples.length; i++) {
			btnLayout.addItem(i * 90 + 43, 45, 54, 54);
			btnLayout.addItem(i * 90 + 25, 150, 90, 35);
			btnLayout.setItemFocus(i * 2 + 1, !peoples[i].isFriend);
		}
	}

	@Override
	public void paint(Graphics g) {
		if (parent != null) {
			parent.paint(g);
		}
		// The panel body starts 70 pixels below the top image; the framed list and title follow,
		// and buttons are drawn last.
		boxes.draw(g, (byte) 64, rect.x, rect.y + 70, rect.w, rect.h - 70);
		HighGraphics.drawImage(g, imgBgTop, rect.x, rect.y);
		boxes.draw(g, (byte) 54, rect.x + 13, rect.y + 30, 463, 207);
		HighGraphics.drawImage(g, imgTitleBg, rect.x + rect.w / 2, rect.y - 31,1);
		HighGraphics.drawImage(g, imgLbsIcos, rect.w / 2 + rect.x, rect.y - 10, 0, 54, 135, 34, 1);
		btnLayout.draw(g);
	}

	public boolean parse(Packet pkt) {
		boolean b = false;
		// The signed byte count comes first, followed by that many records. Returns true only when
		// count is above zero.
		byte count = pkt.decodeByte();
		peoples = new FriendVo[count];
		for (int i = 0; i < peoples.length; i++) {
			peoples[i] = new FriendVo(pkt);
		}
		Debug.i("FriendsRecommend  count=" + count);
		if (count > 0) {
			b = true;
		}
		return b;
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		// The release is passed to the buttons first; a release outside the panel then closes the
		// popup.
		if (!Rectangle.isIn(x, y, rect)) {
			destroy();
		}
	}
	/**
	 * Queues that person's avatar on the shared AvatarArray; out-of-range indices do nothing.
	 */
	public void reqDownloadAvatar(int index) {
		if(index<peoples.length && index>-1) {
			AvatarArray.getInstance().put(peoples[index].avatar);
		}
	}

	private class FriendVo extends PeopleVo {
		public boolean isFriend;
		public AvatarDownloadBin avatar;

		/**
		 * Fields are read in a fixed packet order: int id, string name, byte gender, short level,
		 * string location, string distance, boolean isFriend.
		 */
		public FriendVo(Packet pkt) {
			this.id = pkt.decodeInt();
			this.name = pkt.decodeString();
			this.gender = pkt.decodeByte();
			this.level = pkt.decodeShort();
			this.location = pkt.decodeString();
			this.distance = pkt.decodeString();
			this.isFriend = pkt.decodeBoolean();
			avatar = new AvatarDownloadBin(id,(byte)0);
		}
	}

}
