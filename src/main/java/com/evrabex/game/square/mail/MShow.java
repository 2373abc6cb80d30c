/*
 * Runs a mailbox screen: a mail list, a detail pane for the pressed mail and four bottom buttons
 * (select all, delete, write, claim), for the box picked by currState. Requests go through the
 * shared MailHandler; each one first clears that request's handler flag, and most also show the
 * waiting indicator. doing() runs every frame and polls those flags. When it finds one set, it
 * clears the flag, cancels the indicator, updates the list or detail pane and posts the handler's
 * reply text. eventCallback tells the list, pane, buttons and confirmation boxes apart by object
 * identity and opens dialogs or sends requests. State 2 hides the write and claim buttons and
 * sends opType 1 instead of 0.
 */
package com.evrabex.game.square.mail;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MShow extends Control implements IEventCallback, IAbsoluteLayoutItem {
	/**
	 * Images are created in the constructor and recycled in destroy(). Each button image holds two
	 * frames of equal height stacked vertically, picked by a source y of 0 or of the frame height.
	 */
	private Image btn_2t_b;
	private Image btn_2t_red;
	private Image btn_3t_b;
	private Image btn_2t_rosy;
	private Image m_text5;
	private Image m_text6;
	private Image m_text7;
	private Image m_text8;
	private Image m_text11;
	private Image btn_bg_2t_1;
	private Image btn_bg_3t_1;

	/**
	 * The list and the detail pane are thrown away and rebuilt with a new instance when mails are
	 * deleted or taken, instead of being patched in place.
	 */
	private MList mList;
	private MInfo mInfo;
	private ButtonLayout btnLayout;
	/**
	 * A confirmation box is non-null only while it is shown. eventCallback matches the sender
	 * against these fields, then destroys the box and sets the field to null.
	 */
	private MessageBox msgBox;
	private MessageBox ensureBox;
	private MessageBox ensureBox2;
	private MessageBox ensureBox3;
	private ItemInfoBox itemInfoBox;
	private MInfoBox mInfoBox;

	private MailHandler mailHandler;
	private Activity activity;
	/**
	 * Mailbox index given to MList and MInfo. The value 2 selects opType 1 in requests, the lower
	 * half of the m_text5 title and the hiding of buttons 2 and 3.
	 */
	private byte currState;
	/**
	 * Counts 0 to 10 and then wraps to 0, so it repeats every 11 frames.
	 */
	private byte tickIndex;

	/**
	 * While showEdit is true, doing() opens the compose view addressed to name once more than 1000
	 * ms have passed since showTime.
	 */
	private long showTime;
	private boolean showEdit;
	private String name;

	// 这里保存最后一封直接获得金钱的邮件修改已读索引
	private int moneyMailId = -1;

	/**
	 * name must not be null because equals is called on it. An empty name means no compose view is
	 * opened automatically.
	 */
	public MShow(final byte idx, final Activity activity, final String name) {
		currState = idx;
		this.activity = activity;
		btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
		btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
		btn_3t_b = ImagesUtil.createImage(R.drawable.btn_3t_b);
		btn_2t_rosy = ImagesUtil.createImage(R.drawable.btn_2t_rosy);
		m_text5 = ImagesUtil.createImage(R.drawable.m_text5);
		m_text6 = ImagesUtil.createImage(R.drawable.m_text6);
		m_text7 = ImagesUtil.createImage(R.drawable.m_text7);
		m_text8 = ImagesUtil.createImage(R.drawable.m_text8);
		m_text11 = ImagesUtil.createImage(R.drawable.m_text11);
		btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
		btn_bg_3t_1 = ImagesUtil.createImage(R.drawable.btn_bg_3t_1);

		// The images must be loaded before init(), because init() sizes the button hit areas from
		// their dimensions.
		mList = new MList(currState);
		mList.setIEventCallback(this);
		mInfo = new MInfo(currState);
		mInfo.setIEventCallback(this);
		// The layout covers the whole screen; its hit areas come only from init().
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		mailHandler = ConnPool.getMailHandler();
		init();
		// 为空不是发邮件
		if (!name.equals("")) {
			showTime = System.currentTimeMillis();
			showEdit = true;
			this.name = name;
		}
	}

	/**
	 * Destroys the detail pane and replaces it with a fresh one for the same box, registering this
	 * control again as its callback. Used after mail content arrives and after a deletion.
	 */
	private void createMailInfo() {
		mInfo.destroy();
		mInfo = null;
		mInfo = new MInfo(currState);
		mInfo.setIEventCallback(this);
	}

	/**
	 * idStr is a run of mail ids, each followed by ';', such as "12;". Clearing the flag before
	 * the request means doing() acts only on the reply to this request. The box flag is 1 in state
	 * 2 and 0 otherwise.
	 */
	private void deleteMail(final String idStr) {
		mailHandler.deleAllMailEnable = false;
		mailHandler.reqDeleAllMail(idStr, currState == 2 ? (byte) 1 : (byte) 0);
		WaitingShow.show();
	}

	/**
	 * Same id-string format as deleteMail. The reply is handled in doing() under
	 * getAllAccessEnable.
	 */
	private void getAllAccess(final String idStr) {
		mailHandler.getAllAccessEnable = false;
		mailHandler.reqGetAllAccess(idStr);
		WaitingShow.show();
	}

	/**
	 * Unlike the other request helpers, this one does not show the waiting indicator, although the
	 * reply branch in doing() still cancels it. index is the attachment key, and the confirmation
	 * boxes pass 0 with opType 1.
	 */
	private void getSingleAccess(final int mailId, final short index, final byte opType) {
		mailHandler.getSingleAccessEnable = false;
		mailHandler.reqGetSingleAccess(mailId, index, opType);
	}

	/**
	 * The order of the addItem calls sets the indices 0 to 3 used by drawLayoutItem and
	 * eventCallback. Claim is added last, so it is index 3, although it sits between delete and
	 * write on screen. Each hit area is half the image height, which is one frame.
	 */
	private void init() {
		btnLayout.addItem(38, 397, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2);// 全选
		btnLayout.addItem(127, 397, btn_2t_red.getWidth(), btn_2t_red.getHeight() / 2);// 删除邮件
		btnLayout.addItem(336, 397, btn_2t_rosy.getWidth(), btn_2t_rosy.getHeight() / 2);// 写邮件

		btnLayout.addItem(217, 397, btn_3t_b.getWidth(), btn_3t_b.getHeight() / 2);// 得到附件内容
	}

	/**
	 * mailId and index name the attachment to inspect. doing() opens an info box when
	 * accessInfoOption is 0.
	 */
	private void reqAccessInfo(final int mailId, final byte opType, final short index) {
		mailHandler.accessInfoEnable = false;
		mailHandler.reqAccessInfo(mailId, opType, index);
		WaitingShow.show();
	}

	/**
	 * doing() rebuilds the detail pane when mailInfoOption is 0, and otherwise posts mailInfoStr.
	 */
	private void reqMailInfo(final int mailId, final byte opType) {
		mailHandler.mailInfoEnable = false;
		mailHandler.reqMailInfo(mailId, opType);
		WaitingShow.show();
	}

	/**
	 * After this call every image field is null, so draw and drawLayoutItem must not run again.
	 * The handler's shared mailData is destroyed and cleared as well.
	 */
	@Override
	public void destroy() {
		btn_2t_b.recycle();
		btn_2t_b = null;
		btn_2t_red.recycle();
		btn_2t_red = null;
		btn_3t_b.recycle();
		btn_3t_b = null;
		btn_2t_rosy.recycle();
		btn_2t_rosy = null;
		m_text5.recycle();
		m_text5 = null;
		m_text6.recycle();
		m_text6 = null;
		m_text7.recycle();
		m_text7 = null;
		m_text8.recycle();
		m_text8 = null;
		m_text11.recycle();
		m_text11 = null;
		btn_bg_2t_1.recycle();
		btn_bg_2t_1 = null;
		btn_bg_3t_1.recycle();
		btn_bg_3t_1 = null;

		mList.destroy();
		mInfo.destroy();
		btnLayout.removeALl();
		if (mailHandler.mailData != null) {
			mailHandler.mailData.destroy();
			mailHandler.mailData = null;
		}
	}

	/**
	 * Checks six handler flags in a fixed order each frame: mail content, attachment info, single
	 * take, delete, take all, then old-mail removal. The timed opening of the compose view is
	 * checked between take all and old-mail removal.
	 */
	@Override
	public void doing() {
		mList.doing();
		mInfo.doing();
		if (tickIndex < 10) {
			tickIndex++;
		} else {
			tickIndex = 0;
		}
		if (mailHandler.mailInfoEnable) {
			WaitingShow.cancel();
			mailHandler.mailInfoEnable = false;
			// Option 0 marks a pressed unread mail as read and sets its storLife to 7 in the local
			// copy, then shows the attachment tip when the list reports attachments. Option 1 only
			// posts the reply text.
			if (mailHandler.mailInfoOption == 0) {
				// 成功(邮件内容)
				createMailInfo();
				if (mList.getPressedMail().read == 0) {
					mList.getPressedMail().read = 1;
					mList.getPressedMail().storLife = 7;
				}
				if (mList.hasAccessory()) {
					mInfo.setTipShow(true);
				}
			} else if (mailHandler.mailInfoOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(mailHandler.mailInfoStr));
			}
		}
		if (mailHandler.accessInfoEnable) {
			WaitingShow.cancel();
			mailHandler.accessInfoEnable = false;
			// In state 2 a plain ItemInfoBox opens. Otherwise an MInfoBox opens with a square_btn7
			// button; its init argument 51 is the same value as the 0x33 case handled in
			// eventCallback.
			if (mailHandler.accessInfoOption == 0) {
				if (currState == 2) {
					itemInfoBox = new ItemInfoBox(mailHandler.itemValue);
					itemInfoBox.init((byte) 0);
					activity.show(new TipActivity(itemInfoBox, this));
				} else {
					mInfoBox = new MInfoBox(mailHandler.itemValue, Strings.getString(R.string.square_btn7));
					mInfoBox.init((byte) 51);
					activity.show(new TipActivity(mInfoBox, this));
				}
			}
		}
		if (mailHandler.getSingleAccessEnable) {
			WaitingShow.cancel();
			mailHandler.getSingleAccessEnable = false;
			// On success, if the checked mail is the pressed one, its payment is cleared and it is
			// marked read. Otherwise the list records the take for the checked id, or for the
			// pressed id when nothing is checked (-1). When mailData holds exactly one prop, that
			// was the last attachment, so the mail is marked as having none. The content is then
			// requested again to refresh the pane. The reply text is posted whatever the option.
			if (mailHandler.getSingleAccessOption == 0) {
				if (mList.getPressedMail() != null && mList.getCheckId() == mList.getPressedMail().mailId) {
					mList.getPressedMail().needpay = 0;
					if (mList.getPressedMail().read == 0) {
						mList.getPressedMail().read = 1;
						mList.getPressedMail().storLife = 7;
					}
				} else {
					if (mList.getCheckId() == -1) {
						mList.getSingleAccess(mList.getPressedMail().mailId);
					} else {
						mList.getSingleAccess(mList.getCheckId());
					}
				}
				if (mList.getPressedMail() != null && mailHandler.mailData != null) {
					if (mailHandler.mailData.propDatas.size() == 1) {
						mList.getPressedMail().hasAccessory = 0;
						mList.getPressedMail().needpay = 0;
					}
				}
				if (mList.getPressedMail() != null) {
					reqMailInfo(mList.getPressedMail().mailId, currState == 2 ? (byte) 1 : (byte) 0);
				}
			}
			MessageManager.getInstance().addMessageItem(new MessageItem(mailHandler.getSingleAccessStr));
		}
		if (mailHandler.deleAllMailEnable) {
			WaitingShow.cancel();
			mailHandler.deleAllMailEnable = false;
			// A selection takes priority over the pressed mail, the same rule eventCallback uses
			// when sending the request.
			if (mailHandler.deleAllMailOption == 0) {
				if (mList.getAllSelectMail().length() != 0) {
					mList.delSelectMail();
				} else {
					if (mList.getPressedMail() != null) {
						mList.deletePressMail(mList.getPressedMail().mailId);
					}
				}
				mList.destroy();
				mList = null;
				mList = new MList(currState);
				mList.setIEventCallback(this);

				// The pane still shows the deleted mail, so the shared data is dropped and a new
				// empty pane is built.
				if (mInfo != null) {
					if (mailHandler.mailData != null) {
						mailHandler.mailData.destroy();
						mailHandler.mailData = null;
					}
					createMailInfo();
				}
			}
			MessageManager.getInstance().addMessageItem(new MessageItem(mailHandler.deleAllMailStr));
		}
		if (mailHandler.getAllAccessEnable) {
			WaitingShow.cancel();
			mailHandler.getAllAccessEnable = false;
			if (mailHandler.getAllAccessOption == 0) {
				// 将直接领取金钱的邮件标记为无附件
				if (moneyMailId != -1) {
					mList.setNoAccess(moneyMailId);
					mailHandler.mailData.destroy();
					moneyMailId = -1;
				}
				if (mList.getPressedMail() != null) {
					if (mList.checkIsSelected(mList.getPressedMail().mailId)) {
						if (mailHandler.mailData != null) {
							mailHandler.mailData.destroy();
						}
						mList.setMailRead(mList.getPressedMail().mailId);
					}
				}
				// With a selection, every selected mail is marked read and taken. Otherwise only
				// the pressed mail is, and its props are also cleared from the pane.
				if (mList.getAllSelectMail().length() != 0) {
					mList.setAllSelectedRead();
					mList.getAccess();
				} else {
					if (mList.getPressedMail() != null) {
						mList.setMailRead(mList.getPressedMail().mailId);
						mList.getSingleAccess(mList.getPressedMail().mailId);
						mList.setNoAccess(mList.getPressedMail().mailId);
						if (mailHandler.mailData != null) {
							mailHandler.mailData.destroy();
							mInfo.clearProp();
						}
					}
				}
				mList.destroy();
				mList = null;
				mList = new MList(currState);
				mList.setIEventCallback(this);
			}
			// Reset on every take-all reply, successful or not, so a later take-all started from
			// the buttons is not treated as a pane request.
			moneyMailId = -1;
			MessageManager.getInstance().addMessageItem(new MessageItem(mailHandler.getAllAccessStr));
		}
		if (showEdit) {
			// For example, with showTime at t, the first frame after t+1000 ms opens the view.
			// Setting showEdit to false makes this happen only once.
			if (System.currentTimeMillis() - showTime > 1000) {
				showEdit = false;
				activity.show(new MWriteView(name, ""));
			}
		}
		// No request in this class clears this flag; the list is simply rebuilt whenever it is
		// found set.
		if (mailHandler.delOldMailEnable) {
			WaitingShow.cancel();
			mailHandler.delOldMailEnable = false;
			// 刷新下邮件列表
			mList.destroy();
			mList = null;
			mList = new MList(currState);
			mList.setIEventCallback(this);
		}
	}

	@Override
	public void draw(final Graphics g) {
		// States 0 and 1 draw the top half of the title image and state 2 the bottom half; any
		// other state draws no title. The detail pane is drawn last, so it sits above the list and
		// the buttons.
		switch (currState) {
		case 0:
		case 1:
			HighGraphics.drawImage(g, m_text5, 575, 67, 0, 0, m_text5.getWidth(), m_text5.getHeight() / 2);
			break;
		case 2:
			HighGraphics.drawImage(g, m_text5, 575, 67, 0, m_text5.getHeight() / 2, m_text5.getWidth(),
					m_text5.getHeight() / 2);
			break;
		}
		mList.draw(g);
		btnLayout.draw(g);
		mInfo.draw(g);
	}

	@Override
	public void drawLayoutItem(final Graphics g, final int idx, final int x, final int y, final int width,
			final int height, final boolean sel) {
		// idx follows the order of the addItem calls in init(). sel chooses the pressed frame, and
		// a centred background plate is drawn under each visible button.
		switch (idx) {
		case 0:
			// 全选
			HighGraphics.drawImage(g, btn_bg_2t_1, width / 2 + x, height / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			// Enabled only when the list has mails. English regions cut m_text6 into left and
			// right halves, other regions into top and bottom halves; the disabled look uses the
			// second half, drawn 4 px lower outside English.
			if (mList.getListSize() != 0) {
				HighGraphics.drawImage(g, btn_2t_b, x, y, 0, sel ? height : 0, width, height);
				if (Region.isEn()) {
					HighGraphics.drawImage(g, m_text6, x + width / 2, y + height / 2, 0, 0, m_text6.getWidth() / 2,
							m_text6.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, m_text6, x + width / 2, y + height / 2, 0, 0, m_text6.getWidth(),
							m_text6.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
			} else {
				HighGraphics.drawImage(g, btn_2t_b, x, y, 0, 0, width, height, UIUtil.getGrayPaint());
				if (Region.isEn()) {
					HighGraphics.drawImage(g, m_text6, x + width / 2, y + height / 2, m_text6.getWidth() / 2, 0,
							m_text6.getWidth() / 2, m_text6.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, m_text6, x + width / 2, height / 2 + y + 4, 0, m_text6.getHeight() / 2,
							m_text6.getWidth(), m_text6.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			break;
		case 1:
			// 删除
			HighGraphics.drawImage(g, btn_bg_2t_1, width / 2 + x, height / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			// Drawn gray when there is no selection and no pressed mail, the same case in which
			// eventCallback only posts a tip.
			if ((mList.getAllSelectMail() == null || mList.getAllSelectMail().length() == 0)
					&& mList.getPressedMail() == null) {
				HighGraphics.drawImage(g, btn_2t_red, x, y, 0, 0, width, height, UIUtil.getGrayPaint());
				HighGraphics.drawImage(g, m_text7, x + width / 2, y + height / 2, 0, m_text7.getHeight() / 2,
						m_text7.getWidth(), m_text7.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(g, btn_2t_red, x, y, 0, sel ? height : 0, width, height);
				HighGraphics.drawImage(g, m_text7, x + width / 2, height / 2 + y - 2, 0, 0, m_text7.getWidth(),
						m_text7.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		case 2:
			// 写邮件
			if (currState != 2) {
				HighGraphics.drawImage(g, btn_bg_2t_1, width / 2 + x, height / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, btn_2t_rosy, x, y, 0, sel ? height : 0, width, height);
				HighGraphics.drawImage(g, m_text11, x + width / 2, y + height / 2, 0, 0, m_text11.getWidth(),
						m_text11.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		case 3:
			// 领取
			if (currState != 2) {
				HighGraphics.drawImage(g, btn_bg_3t_1, width / 2 + x, height / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
				if ((mList.getAllSelectMail() != null && mList.getAllSelectMail().length() != 0
						&& mList.getPropMails().length() > 0)
						|| (mList.getPressedMail() != null && mList.getPressedMail().hasAccessory == 1)) {
					HighGraphics.drawImage(g, btn_3t_b, x, y, 0, sel ? height : 0, width, height);
					HighGraphics.drawImage(g, m_text8, x + width / 2, y + height / 2, 0, 0, m_text8.getWidth(),
							m_text8.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, btn_3t_b, x, y, 0, 0, width, height, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, m_text8, x + width / 2, y + height / 2, 0, 0, m_text8.getWidth(),
							m_text8.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
				}
			}
			break;
		}
	}

	@Override
	public void eventCallback(final EventResult e, final Object obj) {
		if (obj == mList) {
			// Event 0 from the list carries a mail id in value and requests that mail's content.
			if (e.event == 0) {
				reqMailInfo(e.value, currState == 2 ? (byte) 1 : (byte) 0);
			}
		} else if (obj == mInfo) {
			if (e.event == 0) {
				// Value 0 opens the info for the selected attachment key, 1 starts a reply
				// prefilled with the pressed mail's sender and title, and 3 takes all attachments
				// of the pressed mail and records its id in moneyMailId.
				switch (e.value) {
				case 0:
					// 查看附件
					reqAccessInfo(mList.getPressedMail().mailId, currState == 2 ? (byte) 1
							: (byte) 0, mInfo.getSeleteData().key);
					break;
				case 1:
					// 回复
					if (mList.getPressedMail() != null && mList.getPressedMail().mailId != 0) {
						activity.show(new MWriteView(mList.getPressedMail().senderName,
								mList.getPressedMail().mailTitle));
					}
					break;
				case 3:
					// 获得所有附件
					moneyMailId = mList.getPressedMail().mailId;
					getAllAccess(mList.getPressedMail().mailId + ";");
					break;
				}
			}
		} else if (obj == btnLayout) {
			if (e.event == 0) {
				switch (e.value) {
				case 0:
					// 全选
					if (mList.getListSize() != 0) {
						mList.setAllSelectedOrNot();
					}
					break;
				case 1:
					// 删除
					if (mList.getAllSelectMail().length() != 0) {
						if (currState == 2) {
							deleteMail(mList.getAllSelectMail());
						} else {
							if (mList.hasAccessory()) {
								ensureBox = new MessageBox();
								ensureBox.init(Strings.getString(R.string.square_tip18), (byte) 1,
										0xf6ff);
								activity.show(new TipActivity(ensureBox, this));
							} else {
								deleteMail(mList.getAllSelectMail());
							}
						}
					} else if (mList.getPressedMail() != null) {
						if (mList.getPressedMail().hasAccessory == 1) {
							ensureBox = new MessageBox();
							ensureBox.init(Strings.getString(R.string.square_tip18), (byte) 1, 0xf6ff);
							activity.show(new TipActivity(ensureBox, this));
						} else {
							deleteMail(mList.getPressedMail().mailId + ";");
						}
					} else {
						MessageManager.getInstance()
								.addMessageItem(new MessageItem(Strings.getString(R.string.square_tip19)));
					}
					break;
				case 2:
					// 写邮件
					if (currState != 2) {
						activity.show(new MWriteView("", ""));
					}
					break;
				case 3:
					// 获取
					if (currState != 2) {
						// With a selection that contains paid mails, a confirmation appears only
						// when exactly one mail is paid and it is the only mail with props. For
						// example, two prop mails with one paid gives 1 ≠ 2, so only tip21 is
						// posted. Without paid mails, the prop mails are taken in one request, or
						// tip22 is posted when there are none.
						if (mList.getAllSelectMail().length() != 0) {
							if (mList.hasNeesPayMails() > 0) {// 选中的邮件中有收费邮件
								if (mList.hasNeesPayMails() == mList.getPropMailCount() && mList.hasNeesPayMails() == 1) {
									ensureBox3 = new MessageBox();
									ensureBox3.init(Strings.getString(R.string.square_tip20), (byte) 1,
											0xf6ff);
									activity.show(new TipActivity(ensureBox3, this));
								} else {
									MessageManager.getInstance()
											.addMessageItem(new MessageItem(Strings.getString(R.string.square_tip21)));
								}
							} else {
								if (mList.getPropMails().length() != 0) {
									getAllAccess(mList.getPropMails());
								} else {
									MessageManager.getInstance()
											.addMessageItem(new MessageItem(Strings.getString(R.string.square_tip22)));
								}
							}
						} else if (mList.getPressedMail() != null) {
							// A pressed mail with an attachment is confirmed first when it needs
							// payment; otherwise it is taken at once.
							if (mList.getPressedMail().hasAccessory == 1) {
								if (mList.needPay(mList.getPressedMail().mailId)) {
									ensureBox2 = new MessageBox();
									ensureBox2.init(Strings.getString(R.string.square_tip20), (byte) 1,
											0xf6ff);
									activity.show(new TipActivity(ensureBox2, this));
								} else {
									getAllAccess(mList.getPressedMail().mailId + ";");
								}
							} else {
								MessageManager.getInstance()
										.addMessageItem(new MessageItem(Strings.getString(R.string.square_tip22)));
							}
						} else {
							MessageManager.getInstance()
									.addMessageItem(new MessageItem(Strings.getString(R.string.square_tip19)));
						}
					}
					break;
				}
			}
		} else if (obj == ensureBox) {
			// The choice between the selection and the pressed mail is made again when the box is
			// confirmed, not when it was opened.
			if (e.event == 0) {
				if (mList.getAllSelectMail().length() != 0) {
					deleteMail(mList.getAllSelectMail());
				} else {
					deleteMail(mList.getPressedMail().mailId + ";");
				}
			}
			ensureBox.destroy();
			ensureBox = null;
		} else if (obj == msgBox) {
			if (e.event == 0) {
				// Confirming the price takes the selected attachment with opType 0.
				getSingleAccess(mList.getPressedMail().mailId, mInfo.getSeleteData().key, (byte) 0);
			}
			msgBox.destroy();
			msgBox = null;
		} else if (obj == itemInfoBox) {
			itemInfoBox.destroy();
			itemInfoBox = null;
		} else if (obj == mInfoBox) {
			// The box is destroyed before its event is read. For mailType 3 a price confirmation
			// is shown, built from the money amount and its money type; other types take the
			// attachment at once.
			mInfoBox.destroy();
			mInfoBox = null;
			if (e.event == 0) {
				switch (e.value) {
				case 0x33:// 按钮
					if (mailHandler.mailData.mailType == 3) {
						msgBox = new MessageBox();
						msgBox.init(Strings.getString(R.string.square_text6) + mailHandler.mailData.money
								+ ItemValue.getMoneyType(mailHandler.mailData.payType), (byte) 1,
								0xf6ff);
						activity.show(new TipActivity(msgBox, this));
					} else {
						getSingleAccess(mList.getPressedMail().mailId, mInfo.getSeleteData().key, (byte) 0);
					}
					break;
				}
			}
		} else if (obj == ensureBox2) {
			if (e.event == 0) {
				// The pressed mail is paid for and taken with index 0 and opType 1. ensureBox3
				// below does the same for the checked mail id.
				getSingleAccess(mList.getPressedMail().mailId, (short) 0, (byte) 1);
			}
			ensureBox2.destroy();
			ensureBox2 = null;
		} else if (obj == ensureBox3) {
			if (e.event == 0) {
				getSingleAccess(mList.getCheckId(), (short) 0, (byte) 1);
			}
			ensureBox3.destroy();
			ensureBox3 = null;
		}
	}

	@Override
	public void pointerDragged(final int x, final int y) {
		// Every pointer event goes to the list, then the pane, then the buttons, so each child
		// tests the hit itself.
		mList.pointerDragged(x, y);
		mInfo.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(final int x, final int y) {
		mList.pointerPressed(x, y);
		mInfo.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		// The return value comes only from the superclass, not from the children.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(final int x, final int y) {
		mList.pointerReleased(x, y);
		mInfo.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	public void setIEventCallback(final IEventCallback callback) {
		// Stores the parent's callback in the field inherited from Control.
		eventCallback = callback;
	}
}
