package com.evrabex.game.square.mail;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.MailListData;
import com.evrabex.game.square.GiftBag;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MList extends Control implements IListDrawLine, IEventCallback {

	private int tempX = 46;
	private int tempY = 102;

	public byte currState;

	private Image m_needpay, mailunread,
			m_bg2, m_bg3, re_right, m_text, m_bg4, m_text16;
	private MailHandler mailHandler;

	private RectList rectList;
	private int pressIndex;

	private ArrayList<MailListData> mailLists;
	private ArrayList<MailListData> deleLists;

	public MList(byte state) {
		currState = state;
		m_needpay = ImagesUtil.createImage(R.drawable.m_needpay);
		mailunread = ImagesUtil.createImage(R.drawable.mailunread);
		m_bg2 = ImagesUtil.createImage(R.drawable.m_bg2);
		m_bg3 = ImagesUtil.createImage(R.drawable.m_bg3);
		re_right = ImagesUtil.createImage(R.drawable.re_right);
		m_text = ImagesUtil.createImage(R.drawable.m_text);
		m_bg4 = ImagesUtil.createImage(R.drawable.m_bg4);
		m_text16 = ImagesUtil.createImage(R.drawable.m_text16);

		mailHandler = ConnPool.getMailHandler();

		rectList = new MyList(tempX, tempY + 4, 335, 268, 0, 60);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		mailLists = new ArrayList<MailListData>();
		deleLists = new ArrayList<MailListData>();
		init();
	}

	private void init() {
		reqInit();
		switch (currState) {
		case 0:
			Debug.w("mailHandler.receiveListDatas.size():"
					+ mailHandler.receiveListDatas.size());
			// A request is sent when the cache is empty or on the first visit after
			// GiftBag.getList was reset; in the second case the old cache is dropped first.
			if (mailHandler.receiveListDatas.size() == 0 || !GiftBag.getList) {
				if (!GiftBag.getList) {
					GiftBag.getList = true;
					mailHandler.receiveListDatas.clear();
				}
				reqMailList();
				WaitingShow.show();
			} else {
				// Cleared so that doing() does not append the reply rows again on top of the
				// cached copy.
				mailHandler.mailListEnable = false;
				for (int i = 0; i < mailHandler.receiveListDatas.size(); i++) {
					mailLists.add(mailHandler.receiveListDatas.get(i));
				}
				rectList.resumeCount(mailLists.size());
				Debug.w("从缓存里边加载进来mailLists.size():" + mailLists.size());
			}

			break;
		case 1: // 未读
			Debug.w("mailHandler.receiveListDatas.size():"
					+ mailHandler.receiveListDatas.size());
			if (mailHandler.receiveListDatas.size() == 0) {
				reqMailList();
				WaitingShow.show();
			} else {
				mailHandler.mailListEnable = false;
				for (int i = 0; i < mailHandler.receiveListDatas.size(); i++) {
					// The unread tab shows only cached mails with read == 0 and never filters a
					// fresh reply.
					if (mailHandler.receiveListDatas.get(i).read == 0)
						mailLists.add(mailHandler.receiveListDatas.get(i));
				}
				rectList.resumeCount(mailLists.size());
				Debug.w("从缓存里边加载进来mailLists.size():" + mailLists.size());
			}
			break;
		case 2:
			if (mailHandler.sendListDatas.size() == 0) {
				reqPreSendList();
				WaitingShow.show();
			} else {
				for (int i = 0; i < mailHandler.sendListDatas.size(); i++) {
					mailLists.add(mailHandler.sendListDatas.get(i));
				}
				rectList.resumeCount(mailLists.size());
			}
			// Cleared on both paths, after the request on the first one, so stale send-list
			// replies are not merged here.
			mailHandler.preSendListEnable = false;
			break;
		}
	}

	private void reqInit() {
		mailLists.clear();
	}

	/**
	 * 删除单个邮件
	 * 
	 * @param mailId
	 */

	private void deleteSrcMail(int mailId) {
		if (currState == 2) {
			for (MailListData data : mailHandler.sendListDatas) {
				if (data.mailId == mailId)
					deleLists.add(data);
			}
			mailHandler.sendListDatas.removeAll(deleLists);
		} else {

			for (MailListData data : mailHandler.receiveListDatas) {
				if (data.mailId == mailId) {
					deleLists.add(data);
				}
			}
			mailHandler.receiveListDatas.removeAll(deleLists);

		}
		// Emptied so the next call starts with no leftover entries.
		deleLists.clear();

	}

	/**
	 * 请求收信列表
	 */
	private void reqMailList() {
		mailHandler.mailListEnable = false;
		mailHandler.reqMailList();
	}

	/**
	 * 请求预览发信列表
	 */
	private void reqPreSendList() {
		mailHandler.preSendListEnable = false;
		mailHandler.reqPreSendList();
	}

	public boolean checkIsSelected(int type) {
		boolean isSelected = false;
		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked == true) {
				isSelected = true;
				break;
			}
		}
		return isSelected;
	}

	/**
	 * 删除已选择邮件
	 */
	public void delSelectMail() {
		for (MailListData data : mailLists) {
			if (data.isChecked) {
				deleteSrcMail(data.mailId);
			}
		}
	}

	/**
	 * 删除点中的邮件
	 */
	public void deletePressMail(int mailId) {
		deleteSrcMail(mailId);
	}

	@Override
	public void destroy() {
		// Each image is recycled and then set to null, so this must not be called twice and the
		// list must not be drawn afterwards.
		m_needpay.recycle();
		m_needpay = null;
		mailunread.recycle();
		mailunread = null;
		m_bg2.recycle();
		m_bg2 = null;
		m_bg3.recycle();
		m_bg3 = null;
		re_right.recycle();
		re_right = null;
		m_text.recycle();
		m_text = null;
		m_bg4.recycle();
		m_bg4 = null;
		m_text16.recycle();
		m_text16 = null;
		rectList.destroy();
		mailLists.clear();
	}

	@Override
	public void doing() {
		rectList.doing();
		// mailListEnable is set when a reply is ready; it is cleared first so each reply is merged
		// only once per frame loop.
		if (mailHandler.mailListEnable && currState != 2) {
			mailHandler.mailListEnable = false;
			WaitingShow.cancel();
			if (mailHandler.mailListOption == 0) {
				rectList.resumeCount(0);
			} else if (mailHandler.mailListOption == 1
					|| mailHandler.mailListOption == 2) {
				// The new mails are inserted at the front, and index i keeps their order, so they
				// end up above the mails already in the list.
				for (int i = 0; i < mailHandler.rMailCount; i++) {
					mailLists.add(i, mailHandler.receiveListDatas.get(i));
				}
				rectList.resumeCount(mailLists.size());
			}
			if (mailHandler.mailListOption == 2) {
				// Option 2 prepends rows, so pressIndex moves by the same count to keep the same
				// mail pressed; for example, 3 becomes 8 when 5 mails arrive.
				pressIndex += mailHandler.rMailCount;
			}
		}

		if (mailHandler.preSendListEnable && currState == 2) {
			WaitingShow.cancel();
			mailHandler.preSendListEnable = false;
			if (mailHandler.preSendListOption == 0) {
				rectList.resumeCount(0);
			} else if (mailHandler.preSendListOption == 1
					|| mailHandler.preSendListOption == 2) {
				for (int i = 0; i < mailHandler.sMailCount; i++) {
					mailLists.add(i, mailHandler.sendListDatas.get(i));
				}
				rectList.resumeCount(mailLists.size());
			}

			if (mailHandler.preSendListOption == 2) {
				pressIndex += mailHandler.sMailCount;
			}
		}
		if (MailHandler.newMailOption == 1) {
			MailHandler.newMailOption = 0;
		}
	}

	@Override
	public void draw(Graphics g) {
		rectList.draw(g);
	}

	/*
	 * 选择的背景显示层
	 */
	@Override
	public void drawLine(Graphics g, int listIndex, int offsetX, int offsetY,
			boolean drawable) {
		if (listIndex < mailLists.size()) {
			// The pressed row uses the lower band of m_bg3 (source y 42, 212x44); other rows use
			// the upper band (206x38), offset by 3 so the two stay centered.
			if (pressIndex == listIndex) {
				HighGraphics
						.drawImage(g, m_bg3, offsetX + 46, offsetY + 8, 0, 42,
								212, 44);
			} else {
				HighGraphics.drawImage(g, m_bg3, offsetX + 49, offsetY + 11, 0,
						0, 206, 38);
			}
			specialDraw(g, offsetX, offsetY, mailLists.get(listIndex),
					pressIndex == listIndex ? true : false);
		}
	}

	@Override
	public void eventCallback(EventResult er, Object obj) {
	}

	/**
	 * 获取已选邮件附件
	 */
	public void getAccess() {
		for (MailListData data : mailLists) {
			if (data.isChecked) {
				data.isChecked = false;
				getSrcAccess(data.mailId);
				data.hasAccessory = 0;
			}
		}

	}

	/**
	 * 处理获取单个邮件附件
	 * 
	 * @param mailId
	 */
	private void getSrcAccess(int mailId) {
		if (currState == 0 || currState == 1) {
			for (MailListData data : mailHandler.receiveListDatas) {
				if (data.mailId == mailId) {
					data.mailType = 1;
					data.needpay = 0;
					// Opening an unread mail resets its remaining life to 7; mails already read
					// keep their count.
					if (data.read == 0) {
						data.read = 1;
						data.storLife = 7;
					}

				}

			}
		}
	}

	/**
	 * Builds "id;" for each checked mail, for example "12;15;", with a trailing separator; it
	 * returns an empty string when nothing is checked.
	 */
	public String getAllSelectMail() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked == true) {
				buffer.append(mailLists.get(i).mailId);
				buffer.append(";");
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns the first checked mailId, or -1 when none is checked.
	 */
	public int getCheckId() {
		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked == true) {
				return mailLists.get(i).mailId;
			}
		}
		return -1;
	}

	public int getListSize() {
		return mailLists.size();
	}

	/*
	 * 获取点中的邮件
	 */
	public MailListData getPressedMail() {
		// Returns null when pressIndex is past the end, for example after the list has shrunk.
		return pressIndex < mailLists.size() ? mailLists.get(pressIndex) : null;
	}

	public byte getPropMailCount() {
		// This is a byte, so more than 127 matches wraps to a negative value.
		byte propMails = 0;
		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked == true
					&& mailLists.get(i).hasAccessory == 1) {
				propMails++;
			}
		}
		return propMails;
	}

	public String getPropMails() {
		StringBuffer propMails = new StringBuffer();
		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked == true
					&& mailLists.get(i).hasAccessory == 1) {
				propMails.append(mailLists.get(i).mailId);
				propMails.append(";");
			}
		}
		return propMails.toString();
	}

	/**
	 * 获取单个邮件的附件，获取成功后，该邮件成为已读邮件
	 * 
	 * @param mailId
	 */
	public void getSingleAccess(int mailId) {
		getSrcAccess(mailId);
	}

	public boolean hasAccessory() {

		for (MailListData data : mailLists) {
			if (data.isChecked) {

				if (data.hasAccessory == 1) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 选中的邮件有多少封是收费邮件
	 * 
	 */
	public byte hasNeesPayMails() {
		byte count = 0;
		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked == true
					&& mailLists.get(i).needpay == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 此单封邮件是否需要付费
	 * 
	 * @param mailId
	 * @return
	 */
	public boolean needPay(int mailId) {
		boolean isNeedPay = false;
		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).mailId == mailId
					&& mailLists.get(i).needpay == 1) {
				isNeedPay = true;
				break;
			}
		}
		return isNeedPay;
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	/**
	 * 全选
	 * 
	 * @return
	 */
	public int selectAll() {
		for (int i = 0; i < mailLists.size(); i++) {
			mailLists.get(i).isChecked = true;
		}
		return mailLists.size();
	}

	/**
	 * Toggles between all checked and none checked; on an empty list it takes the "all checked"
	 * branch, which has no effect.
	 */
	public void setAllSelectedOrNot() {
		boolean allIsSelected = true;
		for (int i = 0; i < mailLists.size(); i++) {
			if (!mailLists.get(i).isChecked) {
				allIsSelected = false;
				break;
			}
		}

		if (allIsSelected == true) {
			setAllUnSelected();
		} else {
			selectAll();
		}
	}

	/**
	 * 设置选择为已读
	 */
	public void setAllSelectedRead() {
		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked == true
					&& mailLists.get(i).read == 0) {
				mailLists.get(i).read = 1;
				mailLists.get(i).storLife = 7;
			}
		}
	}

	/**
	 * 全不选
	 */
	public void setAllUnSelected() {
		for (int i = 0; i < mailLists.size(); i++) {
			mailLists.get(i).isChecked = false;
		}
	}

	public void setIEventCallback(IEventCallback iEventCallback) {
		this.eventCallback = iEventCallback;
	}

	/**
	 * 设置邮件为已读
	 * 
	 * @param mailId
	 */
	public void setMailRead(int mailId) {

		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).mailId == mailId) {
				if (mailLists.get(i).read == 0) {
					mailLists.get(i).read = 1;
					mailLists.get(i).storLife = 7;
				}
				break;
			}

		}

	}

	/**
	 * 设置此邮件附件已取
	 * 
	 * @param mailId
	 */
	public void setNoAccess(int mailId) {
		// Changes only the handler cache, so rows in mailLists keep their own hasAccessory value.
		for (MailListData data : mailHandler.receiveListDatas) {
			if (data.mailId == mailId) {
				data.hasAccessory = 0;
			}
		}

	}

	public void specialDraw(Graphics g, int x, int y, MailListData mailListData,
			Boolean isSelected) {
		HighGraphics.drawImage(g, m_bg2, x, y + 10);
		if (mailListData.isChecked) {
			HighGraphics.drawImage(g, re_right, x + 4, y + 13);
		}
		if (mailListData.senderId == 0) {
			// Drawn only for senderId 0; the top half of m_text16 is used for normal rows and the
			// bottom half for the pressed row.
			HighGraphics.drawImage(g, m_text16, x + (isSelected ? 46 : 49),
					y + 5 + (isSelected ? 2 : 5), 0,
					isSelected ? m_text16.getHeight() / 2 : 0, m_text16
							.getWidth(), m_text16.getHeight() / 2);
		}
		HighGraphics.drawImage(g, m_text, x + 260, y + 8);
		HighGraphics.drawImage(g, m_bg4, x + 260, y + 27);

		// 标题
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Clips the title to 140 wide so a long title does not run into the life column.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.setClip(x + 85, y + 14, 140, SimpleUtil.SSMALL_FONT_HEIGHT);
		g.setColor(isSelected ? 0xFFffff : 0x85cdfd);
		g.drawString(mailListData.mailTitle, x + 85, y + 14, Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);

		// 发信人
		HighGraphics.drawString(g, (currState == 2 ? Strings
				.getString(R.string.square_text4) : Strings
				.getString(R.string.square_text5))
				+ mailListData.senderName, x + 80, y + 32,
				isSelected ? 0 : 0x85cdfd);

		HighGraphics.drawString(g, mailListData.storLife
				+ Strings.getString(R.string.day), x + 294, y + 30,
				Graphics.HCENTER,
				isSelected ? 0xffffff : 0x85cdfd);

		g.setFont(SimpleUtil.SMALL_FONT);
		// Read mails show only the fee icon (type 3 with a fee); unread mails show the fee icon
		// when one applies and the unread icon otherwise.
		if (mailListData.read == 1) {
			if (mailListData.mailType == 3) {
				if (mailListData.needpay == 1) {// 需要付费
					HighGraphics.drawImage(g, m_needpay, x + 200, y - 2);
				}
			}
		} else {
			if (mailListData.mailType == 3) {
				if (mailListData.needpay == 1) {// 需要付费
					HighGraphics.drawImage(g, m_needpay, x + 200, y - 2);
				} else {
					HighGraphics.drawImage(g, mailunread, x + 200, y - 2, 0, 0,
							mailunread.getWidth(), mailunread.getHeight());
				}
			} else {
				HighGraphics.drawImage(g, mailunread, x + 200, y - 2, 0, 0,
						mailunread.getWidth(), mailunread.getHeight());
			}

		}

	}

	/**
	 * Row list whose tap handling splits each row into a check-box area and an open area,
	 * hit-tested against the point of the last release.
	 */
	private class MyList extends RectList {
		int x;
		int y;

		public MyList(int x, int y, int w, int h, int count, int lineHei) {
			super(x, y, w, h, count, lineHei);
		}

		@Override
		protected void eventCallback(final int index) {
			super.eventCallback(index);
			if (index != -1) {
				// The left strip, as wide as m_bg2 and one line high, toggles the row's check mark
				// without changing pressIndex.
				if (Rectangle.isIn(x, y, MList.this.tempX, getSelectedLineY(),
						MList.this.m_bg2.getWidth(), MList.this.rectList
								.getLineHeight())) {
					MList.this.mailLists.get(index).isChecked = !MList.this.mailLists.get(index).isChecked;
				} else if (Rectangle.isIn(x, y, MList.this.tempX + 45,
						getSelectedLineY(), 319 - 35, MList.this.rectList
								.getLineHeight())) {
					MList.this.pressIndex = index;
					if (MList.this.eventCallback != null) {
						MList.this.eventCallback.eventCallback(
								new EventResult(0,
										MList.this.mailLists.get(MList.this.pressIndex).mailId),
								MList.this);
					}
				}
			}
		}

		@Override
		public void pointerReleased(int x, int y) {
			// Stored before super.pointerReleased so that eventCallback, if reached from it, tests
			// this release's point rather than the previous one.
			this.x = x;
			this.y = y;
			super.pointerReleased(x, y);
		}

	}
}
