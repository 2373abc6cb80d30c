/*
 * Runs the in-battle chat bar: a BChatBtn for picking a channel and typing text, plus one layout
 * button that shows and changes the recipient name kept in defName. Every child reports back
 * through eventCallback. That method creates each popup (ChanelSelect, CNameInput, RoleSelectShow)
 * on demand and destroys it once it reports. While any popup exists, pointer input goes only to
 * it, checked in the order ChanelSelect, RoleSelectShow, CNameInput; otherwise input goes to the
 * layout and the bar. A release outside both base controls sends EventResult(1) to the owner's
 * callback.
 */
package com.evrabex.game.user.chat.battlechat;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.user.chat.CNameInput;
import com.evrabex.game.user.chat.InputMsgLists;
import com.evrabex.game.user.chat.RecRoleLists;
import com.evrabex.game.user.show.rolelist.RoleSelectShow;
import com.evrabex.game.user.show.rolelist.data.CommonListData;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.ChanelSelect;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BChatCrl extends Control implements IEventCallback, IAbsoluteLayoutItem {
	/**
	 * Label image; drawLayoutItem shows a 20-pixel-high strip of it (source y 44, or 66 when
	 * pressed) while no recipient is chosen.
	 */
	private Image chat_text7;
	/**
	 * Two-state button sheet stacked vertically: the top half is the normal frame and the lower
	 * half the pressed one.
	 */
	private Image btn_2t_b;

	private BChatBtn bChatBtn;
	private ButtonLayout btnLayout;
	private ChanelSelect chanelSelect;
	private CNameInput cNameInput;
	private RoleSelectShow roleSelectShow;
	/**
	 * Recipient for channel 5 messages; an empty string means none is chosen, which blocks sending
	 * on that channel.
	 */
	private String defName;

	public BChatCrl(byte channel) {
		chat_text7 = ImagesUtil.createImage(R.drawable.chat_text7);
		btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);

		bChatBtn = new BChatBtn(0, 213);
		bChatBtn.setIEventCallback(this);
		// Passing this as the layout's item source lets drawLayoutItem paint its buttons.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// Must run after btn_2t_b is loaded, because init sizes the layout item from that image.
		init();
	}

	// Whether the bag holds the item that the radio channel needs
	private boolean hasLaBa() {
		// Matches bag items whose base id equals that of the first type-6 item in ItemSimple; true
		// when at least one bag item matches.
		return BagItems.getInstance().filter(new ICheckItemValue() {
			public boolean checkItemValue(ItemValue item) {
				if (item.getItemBase().getId() == ItemSimple.getInstance()
						.getItemsArrayByType(6).getByIndex(
								0).getItemBase().getId()) {
					return true;
				}
				return false;
			}
		}).getSize() != 0;
	}

	private void init() {
		// Item 0 is the recipient button; its height is half the sheet, one frame. Index 0 is what
		// setBtnVisible, drawLayoutItem, eventCallback and pointerReleased all refer to.
		btnLayout.addItem(9, 276, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2, false);
		// With no recent roles the recipient starts empty; otherwise it starts as the first listed
		// name.
		if (RecRoleLists.getInstance().getSize() == 0) {
			defName = "";
		} else {
			defName = RecRoleLists.getInstance().getRoleByIndex(0).name;
		}
	}

	/**
	 * The recipient button is shown when switching to channel 5 and hidden when switching to
	 * channels 1 to 4.
	 */
	private void setBtnVisible(boolean v) {
		btnLayout.setItemVisible(0, v);
	}

	public void destroy() {
		chat_text7.recycle();
		chat_text7 = null;
		btn_2t_b.recycle();
		btn_2t_b = null;
		bChatBtn.destroy();
		btnLayout.removeALl();
		if (cNameInput != null) {
			cNameInput.destroy();
			cNameInput = null;
		}
		if (roleSelectShow != null) {
			roleSelectShow.destroy();
			roleSelectShow = null;
		}
		if (chanelSelect != null) {
			chanelSelect.destroy();
			chanelSelect = null;
		}
	}

	public void doing() {
		if (chanelSelect != null) {
			chanelSelect.doing();
		}
		if (cNameInput != null) {
			cNameInput.doing();
		}
		if (roleSelectShow != null) {
			roleSelectShow.doing();
		}
		bChatBtn.doing();
	}

	/**
	 * Popups are painted last so they sit on top of the bar and the recipient button.
	 */
	public void draw(Graphics g) {
		btnLayout.draw(g);
		bChatBtn.draw(g);
		if (chanelSelect != null) {
			chanelSelect.draw(g);
		}
		if (cNameInput != null) {
			cNameInput.draw(g);
		}
		if (roleSelectShow != null) {
			roleSelectShow.draw(g);
		}
	}

	public void drawLayoutItem(Graphics g, int index, int left, int top, int width, int height, boolean challenge) {
		switch (index) {
		case 0:
			// challenge selects the pressed frame by moving the source y down one frame height.
			HighGraphics.drawImage(g, btn_2t_b, left, top, 0, challenge ? height : 0, width, height);
			if (defName.equals("")) {
				HighGraphics.drawImage(g, chat_text7, left + width / 2, top + height / 2, 0, challenge ? 66 : 44, chat_text7.getWidth(), 20, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.setFont(SimpleUtil.SSMALL_FONT);
				// Vertically centres the name; e.g. height 40 and font height 16 give top + 12.
				// The font is reset to SMALL_FONT afterwards.
				HighGraphics.drawString(g, defName, left + width / 2, top + (height - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, 0xff0000);
				g.setFont(SimpleUtil.SMALL_FONT);
			}
			break;
		}
	}

	public void eventCallback(EventResult eventResult, Object o) {
		// Bar value 0 opens the channel list just below the bar; value 1 sends the typed text.
		if (o == bChatBtn) {
			if (eventResult.event == 0) {
				switch (eventResult.value) {
				case 0:
					if (chanelSelect == null) {
						chanelSelect = new ChanelSelect(bChatBtn.getRect().x, bChatBtn.getRect().y + bChatBtn.getRect().h);
						// Channels 2 and 4 are always listed. Channel 3 is listed only with a
						// guild name, channel 1 only when hasLaBa finds the item, and channel 5
						// always comes last.
						chanelSelect.addChannel((byte) 2);
						chanelSelect.addChannel((byte) 4);
						if (!HeroData.getInstance().guildName.equals("")) {
							chanelSelect.addChannel((byte) 3);
						}
						if (hasLaBa()) {
							chanelSelect.addChannel((byte) 1);
						}
						chanelSelect.addChannel((byte) 5);
						chanelSelect.initDown();
						chanelSelect.setEventCallback(this);
					}
					break;
				case 1:
					// Channel 5 needs a recipient; without one a notice is posted and nothing is
					// sent. The text is recorded in slot size-1 of list 1 of InputMsgLists.
					if (bChatBtn.getSelectChannel() == 5) {
						if (!defName.equals("")) {
							ConnPool.getAttachHandler().reqSendMessage(bChatBtn.getSelectChannel(), -1, defName, bChatBtn.getInputStr(), "");
							InputMsgLists.getInstance().updateMsgByIndex((byte) 1, InputMsgLists.getInstance().getlistSize((byte) 1) - 1, bChatBtn.getInputStr());
							InputMsgLists.getInstance().reqSetShortInputStr((byte) 1, (byte) (InputMsgLists.getInstance().getlistSize((byte) 1) - 1), bChatBtn.getInputStr());
						} else {
							BattleMessage.getInstance().add(Strings.getString(R.string.chat_choose_people), ChatChannel.getColor((byte) 0), (byte) 0);
						}
					} else {
						ConnPool.getAttachHandler().reqSendMessage(bChatBtn.getSelectChannel(), -1, "", bChatBtn.getInputStr(), "");
						InputMsgLists.getInstance().updateMsgByIndex((byte) 1, InputMsgLists.getInstance().getlistSize((byte) 1) - 1, bChatBtn.getInputStr());
						InputMsgLists.getInstance().reqSetShortInputStr((byte) 1, (byte) (InputMsgLists.getInstance().getlistSize((byte) 1) - 1), bChatBtn.getInputStr());
					}
					// The input is cleared even when the send was refused.
					bChatBtn.setInputStr("");
					break;
				}
			}
		} else if (o == chanelSelect) {
			if (eventResult.event == 0) {
				// When already on channel 5, picking 2 or 4 hides the recipient button and
				// switches, and picking 5 again changes nothing. Picks of 1 or 3 fall through to
				// their own checks below.
				if (bChatBtn.getSelectChannel() == 5 && eventResult.value != 1 && eventResult.value != 3) {
					if (eventResult.value != 5) {
						setBtnVisible(false);
						bChatBtn.updateChannel((byte) eventResult.value);
					}
				} else if (eventResult.value == 5) {
					setBtnVisible(true);
					bChatBtn.updateChannel((byte) eventResult.value);
				} else if (eventResult.value == 1) {
					// Ownership of the item and guild membership are checked again on selection,
					// so failing either posts the chat_tip1 notice instead of switching.
					if (!hasLaBa()) {
						BattleMessage.getInstance().add(Strings.format(R.string.chat_tip1, "[" + ChatChannel.getName((byte) 0) + "]:"), ChatChannel.getColor((byte) 0), (byte) 0);
					} else {
						setBtnVisible(false);
						bChatBtn.updateChannel((byte) eventResult.value);
					}
				} else if (eventResult.value == 3) {
					if (HeroData.getInstance().guildName.equals("")) {
						BattleMessage.getInstance().add(Strings.format(R.string.chat_tip1, "[" + ChatChannel.getName((byte) 0) + "]:"), ChatChannel.getColor((byte) 0), (byte) 0);
					} else {
						setBtnVisible(false);
						bChatBtn.updateChannel((byte) eventResult.value);
					}
				} else {
					// Remaining case, channel 2 or 4 picked while not on channel 5: switch without
					// touching the button's visibility.
					bChatBtn.updateChannel((byte) eventResult.value);
				}
			}
			// The list is closed after any event, so a non-zero event just dismisses it.
			chanelSelect.destroy();
			chanelSelect = null;
		} else if (o == btnLayout) {
			if (eventResult.event == 0) {
				switch (eventResult.value) {
				case 0:
					if (cNameInput == null) {
						cNameInput = new CNameInput("", 92, 276);
						cNameInput.setIEventCallback(this);
					}
					break;
				}
			}
		} else if (o == cNameInput) {
			if (eventResult.event == 0) {
				switch (eventResult.value) {
				case 0:
					// Input value 0 opens a role list in a fixed box; value 1 takes the name
					// chosen in the input directly.
					roleSelectShow = new RoleSelectShow((byte) 0, new CommonListData((byte) 0));
					roleSelectShow.setBoxRectangle(282, 90, 296, 300);
					roleSelectShow.init();
					roleSelectShow.setIEventCallback(this);
					break;
				case 1:
					defName = cNameInput.getSelectName();
					break;
				}
			}
			// The name input is discarded after any event, including after it opens the role list.
			cNameInput.destroy();
			cNameInput = null;
		} else if (o == roleSelectShow) {
			if (eventResult.event == 0) {
				// Only event 0 applies the selected name; any other event just closes the list.
				defName = roleSelectShow.selectName;
			}
			roleSelectShow.destroy();
			roleSelectShow = null;
		}
	}

	/**
	 * Lets BattleChat read and replace the open channel list.
	 */
	public ChanelSelect getChanelSelect() {
		return chanelSelect;
	}

	public void pointerDragged(int x, int y) {
		if (chanelSelect != null) {
			chanelSelect.pointerDragged(x, y);
		} else if (roleSelectShow != null) {
			roleSelectShow.pointerDragged(x, y);
		} else if (cNameInput != null) {
			cNameInput.pointerDragged(x, y);
		} else {
			btnLayout.pointerDragged(x, y);
			bChatBtn.pointerDragged(x, y);
		}
	}

	public boolean pointerPressed(int x, int y) {
		if (chanelSelect != null) {
			chanelSelect.pointerPressed(x, y);
		} else if (roleSelectShow != null) {
			roleSelectShow.pointerPressed(x, y);
		} else if (cNameInput != null) {
			cNameInput.pointerPressed(x, y);
		} else {
			btnLayout.pointerPressed(x, y);
			bChatBtn.pointerPressed(x, y);
		}
		// Returns the superclass result whichever child took the press.
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (chanelSelect != null) {
			chanelSelect.pointerReleased(x, y);
		} else if (roleSelectShow != null) {
			roleSelectShow.pointerReleased(x, y);
		} else if (cNameInput != null) {
			cNameInput.pointerReleased(x, y);
		} else {
			// A release inside the bar goes to the bar. Outside it and outside the recipient
			// button, it closes the chat when a callback is set; with no callback the layout gets
			// the release.
			if (Rectangle.isIn(x, y, bChatBtn.getRect())) {
				bChatBtn.pointerReleased(x, y);
			} else {
				// A release outside both controls closes the chat
				if (!Rectangle.isIn(x, y, btnLayout.getRectangle(0)) && eventCallback != null) {
					eventCallback.eventCallback(new EventResult(1), this);
				} else {
					btnLayout.pointerReleased(x, y);
				}
			}
		}
	}

	public void setChanelSelect(ChanelSelect chanelSelect) {
		this.chanelSelect = chanelSelect;
	}

	/**
	 * Sets the inherited callback field that pointerReleased uses to close the chat.
	 */
	public void setIEventCallback(IEventCallback ieventcallback) {
		eventCallback = ieventcallback;
	}

}
