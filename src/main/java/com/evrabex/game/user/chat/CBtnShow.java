/*
 * Draws a chat room's input bar: a stretched background strip and seven buttons in a ButtonLayout,
 * which paints each button by calling back into drawLayoutItem. Pointer events are handed to the
 * layout, and its click reports come back through eventCallback. There an attached item or
 * expression is cleared or a tip is shown; otherwise the button index goes to the listener set
 * with setEventCallback. Channel, private-chat and bugle state set from outside decide which
 * buttons show, how wide the strip is and which labels are drawn. Images are recycled in destroy,
 * so drawing must stop before it.
 */
package com.evrabex.game.user.chat;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CBtnShow extends Control implements IAbsoluteLayoutItem, IEventCallback {
	public static final byte MOVE_LENGTH = 90;
	private static final int ITEM_WIDTH = 36;
	public static final int COMMON_WIDTH = 320 + 60;
	public static final int BUGLE_WIDTH = 286 + 60;
	public static final int PRIVATE_WIDTH = 230 + 60;
	private ChatRoom act;

	/**
	 * Label index 0–5 set by updateChannel; the channel button draws module channelIndex*2 when
	 * normal and channelIndex*2+1 when selected, and 5 also hides the item slot.
	 */
	private byte channelIndex;

	/**
	 * Recipient text drawn on button 5; an empty string makes that button draw its image label
	 * instead, so it must never be null.
	 */
	private String defName;
	/**
	 * Starts empty so button 6 shows its image label until setDefBugle gives it text.
	 */
	private String defBugle = "";
	private boolean showAllBugle;
	private boolean showPrivate;
	private ItemValue itemValue;
	private MultiText expression;
	private int key;

	private Image chat_btn2;
	private Image btn_2t_b;
	private Image btn_2t_green;
	private Image chat_text7;
	private Image chat_bg14;
	private Image chat_text8;
	private Image chat_text9;
	private Image chat_text11;

	private ButtonLayout btnLayout;
	private AnimiModules menuText;
	/**
	 * Vertical offset added to every y this control draws, for both the strip and each button.
	 */
	private int updateY;

	/**
	 * 显示内容的按钮
	 */
	public CBtnShow(ChatRoom act) {
		this.act = act;

		chat_btn2 = ImagesUtil.createImage(R.drawable.chat_btn2);
		btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
		btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
		chat_text7 = ImagesUtil.createImage(R.drawable.chat_text7);
		chat_bg14 = ImagesUtil.createImage(R.drawable.chat_bg14);
		chat_text8 = ImagesUtil.createImage(R.drawable.chat_text8);
		chat_text9 = ImagesUtil.createImage(R.drawable.chat_text9);
		chat_text11 = ImagesUtil.createImage(R.drawable.chat_text11);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		menuText = new AnimiModules();
		menuText.img = chat_text8;
		// 每个频道两个模块：普通、选中
		if (Region.isEn()) {
			menuText.setModule(new short[][] { { 0, 55, 70, 21 },
					{ 69, 55, 70, 21 }, { 0, 1, 67, 18 },
					{ 68, 1, 69, 18 },
					{ 9, 20, 47, 18 },
					{ 78, 20, 47, 18 }, { 0, 76, 70, 21 },
					{ 71, 76, 70, 21 }, { 14, 37, 41, 18 },
					{ 84, 37, 41, 18 }, { 14, 37, 41, 18 },
					{ 84, 37, 41, 18 } });
		} else {
			menuText.setModule(new short[][] { { 57, 53, 51, 23 },
					{ 57, 78, 51, 23 }, { 2, 1, 47, 24 },
					{ 2, 26, 47, 24 },
					{ 55, 2, 51, 23 },
					{ 55, 27, 51, 23 }, { 1, 104, 52, 23 },
					{ 1, 130, 52, 23 }, { 2, 53, 51, 23 },
					{ 0, 77, 51, 23 }, { 56, 106, 51, 22 },
					{ 56, 130, 51, 22 } });
		}

		// Must run after the images load, because the item sizes come from their dimensions.
		init();
	}

	private void init() {
		// Items are indexed in the order added; the index is aIndex in drawLayoutItem and
		// result.value in eventCallback. 0 is the channel, 1 the item, 2 the expression, 5 the
		// recipient and 6 the bugle. Button sheets are halved because they hold the normal and
		// selected frames side by side or stacked.
		btnLayout.addItem(8, 278, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2);
		btnLayout.addItem(498, 278, chat_btn2.getWidth() / 2, chat_btn2.getHeight() / 2);
		btnLayout.addItem(555, 278, chat_btn2.getWidth() / 2, chat_btn2.getHeight() / 2);
		btnLayout.addItem(610, 278, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2);
		btnLayout.addItem(698, 278, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2);
		// Buttons 5 and 6 share x 96 and start with the flag false; setShowPrivate and
		// setShowBugle bring one of them in.
		btnLayout.addItem(96, 278, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2, false);
		btnLayout.addItem(96, 278, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2, false);
		// Seeds the recipient with the first recent entry, falling back to "" so the equals checks
		// in drawLayoutItem have a string.
		if (RecentInput.getInstance().getMsgSize() > 0) {
			defName = RecentInput.getInstance().getMsg(0);
		} else {
			defName = "";
		}
	}

	@Override
	public void destroy() {
		chat_btn2.recycle();
		chat_btn2 = null;
		btn_2t_b.recycle();
		btn_2t_b = null;
		btn_2t_green.recycle();
		btn_2t_green = null;
		chat_text7.recycle();
		chat_text7 = null;
		chat_bg14.recycle();
		chat_bg14 = null;
		chat_text8.recycle();
		chat_text8 = null;
		chat_text9.recycle();
		chat_text9 = null;
		chat_text11.recycle();
		chat_text11 = null;
		btnLayout.removeALl();
	}

	@Override
	public void doing() {
	}

	@Override
	public void draw(Graphics g) {
		// Default strip is x 94, 400 wide; private chat moves it to 184 and trims it to 310, bugle
		// mode to 184 and 364.
		int x = 94, xw = 400;
		if (showPrivate) {
			x = 184;
			xw = 400 - 90;
		} else if (showAllBugle) {
			x = 184;
			xw = 400 - 36;
		}
		// Left cap 25 px, a filled middle of xw-51 px, then a 26 px right cap; in private mode the
		// middle spans 259 px from x 209 and the right cap sits at 468.
		HighGraphics.drawImage(g, chat_bg14, x, 281 + updateY, 1, 4, 25, 35);
		HighGraphics.drawFillImage(g, chat_bg14, x + 25, 281 + updateY, xw - 25 - 26, 35, 31, 4, 28, 35);
		HighGraphics.drawImage(g, chat_bg14, x + xw - 26, 281 + updateY, 64, 4, 26, 35);
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int aIndex, int aAbsoluteX, int aAbsoluteY, int aW, int aH, boolean aIsSelect) {
		switch (aIndex) {
		case 1:// 快捷物品
			// Label index 5 (channel 7) leaves the item slot empty; updateChannel also drops the
			// item then.
			if (channelIndex != 5) {
				if (itemValue != null) {
					HighGraphics.clipGame(g);
					itemValue.getItemBase().di.draw(g, aAbsoluteX + aW / 2, aAbsoluteY + aH / 2 + updateY, Graphics.HCENTER
							| Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, chat_btn2, aAbsoluteX, aAbsoluteY + updateY, aIsSelect ? aW : 0, 0, aW, aH);
				}
			}
			break;
		case 2:// 快捷表情
			if (expression != null) {
				HighGraphics.clipGame(g);
				expression.draw(g, aAbsoluteX + 9, updateY + aAbsoluteY + 16, 40, 0);
			} else {
				HighGraphics.drawImage(g, chat_btn2, aAbsoluteX, aAbsoluteY + updateY, aIsSelect ? aW : 0, aH, aW, aH);
			}
			break;
		case 0:// 频道选择
			HighGraphics.drawImage(g, btn_2t_b, aAbsoluteX, aAbsoluteY + updateY, 0, aIsSelect ? aH : 0, aW, aH);
			// Anchor 3 is HCENTER|VCENTER. Example: label index 2, selected, draws module 5.
			menuText.drawModule(g, aAbsoluteX + aW / 2, updateY + aAbsoluteY + aH / 2, aIsSelect ? channelIndex * 2 + 1 : channelIndex * 2, 3);
			break;
		case 3:
			HighGraphics.drawImage(g, btn_2t_b, aAbsoluteX, aAbsoluteY + updateY, 0, aIsSelect ? aH : 0, aW, aH);
			// chat_text7 stacks 20 px label rows; button 3 uses rows at y 0 and 22, the recipient
			// placeholder 44 and 66, and the bugle placeholder 107 normal and 86 selected.
			HighGraphics.drawImage(g, chat_text7, aAbsoluteX + aW / 2, updateY + aAbsoluteY + aH / 2, 0, aIsSelect ? 22 : 0, chat_text7.getWidth(), 20, 3);
			break;
		case 4:
			HighGraphics.drawImage(g, btn_2t_green, aAbsoluteX, aAbsoluteY + updateY, 0, aIsSelect ? aH : 0, aW, aH);
			HighGraphics.drawImage(g, chat_text9, aAbsoluteX + aW / 2, updateY + aAbsoluteY + aH / 2, 0, aIsSelect ? (chat_text9.getHeight() / 2) : 0,
					chat_text9.getWidth(), chat_text9.getHeight() / 2, 3);
			break;
		case 5: // 发送给谁
			HighGraphics.drawImage(g, btn_2t_b, aAbsoluteX, aAbsoluteY + updateY, 0, aIsSelect ? aH : 0, aW, aH);
			if (defName.equals("")) {
				HighGraphics.drawImage(g, chat_text7, aAbsoluteX + aW / 2, updateY + aAbsoluteY + aH / 2, 0, aIsSelect ? 66 : 44, chat_text7.getWidth(), 20, 3);
			} else {
				// The smaller font is set only for this text and then put back to SMALL_FONT,
				// which the rest of the drawing expects.
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, defName, aAbsoluteX + aW / 2, updateY + aAbsoluteY + (aH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER,
						0xff0000);
				g.setFont(SimpleUtil.SMALL_FONT);
			}
			break;
		case 6: // 喇叭内容
			HighGraphics.drawImage(g, btn_2t_b, aAbsoluteX, aAbsoluteY + updateY, 0, aIsSelect ? aH - 2 : 0, aW, aH - 2);
			if (defBugle.equals("")) {
				HighGraphics.drawImage(g, chat_text7, aAbsoluteX + aW / 2, updateY + aAbsoluteY + aH / 2, 0, aIsSelect ? 86 : 107, chat_text7.getWidth(), 20, 3);
			} else {
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, defBugle, aAbsoluteX + aW / 2, updateY + aAbsoluteY + (aH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER,
						0xff0000);
				g.setFont(SimpleUtil.SMALL_FONT);
			}
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// With an item attached, tapping button 1 removes it and sends EventResult(1), while
		// button 2 only shows the chat_tip4 tip. With an expression attached the roles swap. Any
		// other tap forwards EventResult(0, index). The item check runs first, so an expression is
		// ignored while an item is attached.
		if (obj.equals(btnLayout) && result.event == 0) {
			if (itemValue != null) {
				if (result.value == 1) {
					itemValue = null;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(1), this);
					}
				} else if (result.value == 2) {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip4)));
				} else {
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, result.value), this);
					}
				}
			} else if (expression != null) {
				if (result.value == 1) {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip4)));
				} else if (result.value == 2) {
					expression = null;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(1), this);
					}
				} else {
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, result.value), this);
					}
				}
			} else {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, result.value), this);
				}
			}
		}
	}

	public String getDefBugle() {
		return defBugle;
	}

	public String getDefName() {
		return defName;
	}

	public int getKey() {
		return key;
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// The layout sees the press first, and the result comes from Control's own handling.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	public void setBtnUnvisible(int aIndex, boolean aUnvisible) {
		// The flag goes to setItemVisible unchanged; setShowBugle and setShowPrivate pass true to
		// bring their button in.
		btnLayout.setItemVisible(aIndex, aUnvisible);
	}

	public void setDefBugle(String defBugle) {
		this.defBugle = defBugle;
	}

	public void setEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

	public void setExpression(String expression) {
		// An empty string clears the expression; other text is parsed into a MultiText 100 px wide
		// for button 2.
		if (expression.equals("")) {
			this.expression = null;
		} else {
			this.expression = MultiText.parse(expression, SimpleUtil.SMALL_FONT, 100);
		}
	}

	public void setItemValue(ItemValue item) {
		itemValue = item;
	}

	public void setKey(int key) {
		this.key = key;
	}

	/**
	 * 设置显示广播移动,true 显示
	 * 
	 * @param aShow
	 */
	public void setShowBugle(boolean aShow) {
		// Showing the bugle first hides button 5, which occupies the same spot; hiding the bugle
		// leaves button 5 as it was.
		if (aShow) {
			setBtnUnvisible(5, false);
		}
		setBtnUnvisible(6, aShow);
		showAllBugle = aShow;
	}

	/**
	 * 显示私聊标示
	 * 
	 * @param aShow
	 */
	public void setShowPrivate(boolean aShow) {
		if (aShow) {
			setBtnUnvisible(6, false);
		}
		setBtnUnvisible(5, aShow);
		showPrivate = aShow;
		// Runs whether showing or hiding, replacing the recipient with the first recent role; with
		// no roles the old name stays.
		if (RecRoleLists.getInstance().getSize() > 0) {
			defName = RecRoleLists.getInstance().getRoleByIndex(0).name;
		}
	}

	public void setUpdateY(int aUpdateY) {
		updateY = aUpdateY;
	}

	public boolean showBugle() {
		return showAllBugle;
	}

	public boolean showPrivate() {
		return showPrivate;
	}

	public void updateChannel(byte channel) {
		// Maps channel codes to label indices: 1→0, 2→1, 3→3, 4→2, 5→4, 7→5. Any other code keeps
		// the current label.
		switch (channel) {
		case 1:
			channelIndex = 0;
			break;
		case 2:
			channelIndex = 1;
			break;
		case 3:
			channelIndex = 3;
			break;
		case 4:
			channelIndex = 2;
			break;
		case 7:
			channelIndex = 5;
			// Channel 7 cannot carry an item, so the attached item is dropped and the room's item
			// selection is cleared too.
			itemValue = null;
			act.cleanPropSelect();
			break;
		case 5:
			channelIndex = 4;
			break;
		}
	}

	public void updateDefaultName(String defName) {
		// Pass "" rather than null, since drawing compares this with equals("").
		this.defName = defName;
	}
}
