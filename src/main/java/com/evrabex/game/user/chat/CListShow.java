/*
 * Shows the chat message list held by the shared ChatListStore inside a clipped band, with a row
 * of channel filter tabs and two side buttons. Touch events go to the button layout, the tab
 * layout and the TouchScroll, and those in the list band go to the store with y moved up by 50,
 * the top of the clip band. Layout clicks come back through eventCallback, which flips
 * channelFilterRecord and the static ChatChannel.isChecked flags, then calls updateChannel to
 * restart updates and jump to the bottom. Each frame doing recomputes the content height and
 * clears stopScroll once the last visible message sits on the list's bottom edge.
 * ChatListStore.getInstance().msg must already exist at construction, since its rectangle sizes
 * the scroll area.
 */
package com.evrabex.game.user.chat;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.data.Message;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.TouchScroll;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.ClipRect;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.IClipRectDraw;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CListShow extends Control implements IEventCallback, IClipRectDraw {

	/**
	 * One enabled flag per tab, also used to draw that tab highlighted; index 0 mirrors
	 * ChatChannel.isChecked[2], index 2 mirrors isChecked[5], and index 1 mirrors isChecked[3] or,
	 * in STATE_SPRING, the voice toggle.
	 */
	public boolean[] channelFilterRecord;

	private ChatListStore chatListStore;

	private Image chat_btn6, chat_btn7, chat_btn8;

	private ButtonLayout tabChange;

	private ButtonLayout btnLayout;
	
	/**
	 * A 50 by 50 hot spot; a press and release both inside it clear stopScroll and reopen message
	 * updates.
	 */
	private Rectangle pressRect;
	
	/**
	 * Set by a press in pressRect, cleared by a drag inside the list band and by every release, so
	 * only an undragged tap on pressRect acts.
	 */
	private boolean isPressed;

	private TouchScroll touchScroll;
	
	/**
	 * The clip band, 800 wide and 216 high starting at y 50; that 50 is the offset subtracted from
	 * pointer y before the store sees it.
	 */
	private Rectangle rectangle;
	
	private ClipRect clipRect;
	
	/**
	 * Stays 0 with the no-argument constructor; STATE_SPRING drops the third tab and turns the
	 * second into a voice state toggle.
	 */
	private byte state;
	private static final byte STATE_SPRING = 1;
	public static final byte TYPE_POPBOX = 0;
	public static final byte TYPE_PROP = 1;
	
	private boolean isShowSpring;
	
	/**
	 * Vertical offset added to every button and tab drawing position; the item rectangles added in
	 * init do not include it.
	 */
	private int updateY;
	
	
	/**
	 * Creates images and layouts before init, because init sizes the layout items from the image
	 * widths.
	 */
	public CListShow(){
		chat_btn6 = ImagesUtil.createImage(R.drawable.chat_btn6);
		chat_btn7 = ImagesUtil.createImage(R.drawable.chat_btn7);
		chat_btn8 = ImagesUtil.createImage(R.drawable.chat_btn8);
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		tabChange = new ButtonLayout(null, tabItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);
		
		chatListStore =ChatListStore.getInstance();

		touchScroll = new TouchScroll(this, chatListStore.msg.getRect().x, chatListStore.msg.getRect().y, chatListStore.msg.getRect().w, chatListStore.msg.getRect().h);
		
		pressRect=new Rectangle(710, 220, 50, 50);
		rectangle = new Rectangle(0, 50, 800, 216);
		clipRect = new ClipRect(rectangle, this);
		init();
	}
	
	/**
	 * Same setup as the default constructor, but init records the given state and builds the tabs
	 * for it.
	 */
	public CListShow(byte state){
		chat_btn6 = ImagesUtil.createImage(R.drawable.chat_btn6);
		chat_btn7 = ImagesUtil.createImage(R.drawable.chat_btn7);
		chat_btn8 = ImagesUtil.createImage(R.drawable.chat_btn8);
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		
		tabChange = new ButtonLayout(null, tabItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);
		
		chatListStore =ChatListStore.getInstance();
		
		touchScroll = new TouchScroll(this, chatListStore.msg.getRect().x, chatListStore.msg.getRect().y, chatListStore.msg.getRect().w, chatListStore.msg.getRect().h);
		
		pressRect=new Rectangle(710, 220, 50, 50);
		rectangle = new Rectangle(0, 50, 800, 216);
		clipRect = new ClipRect(rectangle, this);
		init(state);
	}
	
	/**
	 * Scrolls to the bottom: offset becomes content height minus visible height, e.g. 500 minus
	 * 216 gives 284; shorter content gives a negative offset.
	 */
	private void clearOffset() {
		touchScroll.offset = touchScroll.contentHeight-touchScroll.scrollArea.h;
	}

	// width of the sender name in front of the full-width colon of the selected message
	private int getStrWidth() {
		int sWidth = 0;
		if (chatListStore.msg.size() > 0) {
			String name = "";
			String rC = chatListStore.msg.getChatSelectMsg().getChatMsg();
			if (rC != null) {
				int indexOf = rC.indexOf("\uff1a");
				if (indexOf > 0) {
					name = rC.substring(0, indexOf);
				}
			}
			sWidth = SimpleUtil.SMALL_FONT.stringWidth(name);
		}
		return sWidth;
	}
	
	/**
	 * Adds three 52-high tabs at x 116, 208 and 300, copies the saved channel checks into the
	 * filter flags and forces the guild flag off when the hero has no society.
	 */
	private void init() {
		tabChange.addItem(116, 0, chat_btn6.getWidth(), 52);
		tabChange.addItem(208, 0, chat_btn6.getWidth(), 52);
		tabChange.addItem(300, 0, chat_btn6.getWidth(), 52);

		channelFilterRecord = new boolean[3];
		for (int i = 0; i < channelFilterRecord.length; i++) {
			channelFilterRecord[i] = true;
		}
		ChatChannel.isChecked[1] = true;
		channelFilterRecord[0] = ChatChannel.isChecked[2];
		if (HeroData.getInstance().isHasSociaty()) {
			channelFilterRecord[1] = ChatChannel.isChecked[3];
		} else {
			channelFilterRecord[1] = false;
		}
		channelFilterRecord[2] = ChatChannel.isChecked[5];
		updateChannel();
		
		// Button widths are one frame of each strip: chat_btn7 holds three frames, chat_btn8 two.
		btnLayout.addItem(749, 0, chat_btn7.getWidth() / 3, chat_btn7.getHeight());
		btnLayout.addItem(749, 104, chat_btn8.getWidth() / 2, chat_btn8.getHeight());
	}

	/**
	 * Differs from init() only for STATE_SPRING: two tabs instead of three, and the voice state
	 * starts at 3.
	 */
	private void init(byte state) {
		this.state=state;
		tabChange.addItem(116, 0, chat_btn6.getWidth(), 52);
		tabChange.addItem(208, 0, chat_btn6.getWidth(), 52);
		if(state!=STATE_SPRING){
			tabChange.addItem(300, 0, chat_btn6.getWidth(), 52);
		}

		channelFilterRecord = new boolean[3];
		for (int i = 0; i < channelFilterRecord.length; i++) {
			channelFilterRecord[i] = true;
		}
		ChatChannel.isChecked[1] = true;
		channelFilterRecord[0] = ChatChannel.isChecked[2];
		if (HeroData.getInstance().isHasSociaty()) {
			channelFilterRecord[1] = ChatChannel.isChecked[3];
		} else {
			channelFilterRecord[1] = false;
		}
		if(state==STATE_SPRING){
			if(ChatListStore.getInstance().msg!=null){
				// Starts the voice toggle at 3; tab 1 then swaps it between 2 and 3.
				ChatListStore.getInstance().msg.showVoiceState=3;
			}
		}
		channelFilterRecord[2] = ChatChannel.isChecked[5];
		updateChannel();
		
		btnLayout.addItem(749, 0, chat_btn7.getWidth() / 3, chat_btn7.getHeight());
		btnLayout.addItem(749, 104, chat_btn8.getWidth() / 2, chat_btn8.getHeight());
	}
	
	/**
	 * Unlocks, lets auto-scroll resume and reopens updates, then jumps to the bottom so a changed
	 * filter shows the newest messages.
	 */
	private void updateChannel() {
		chatListStore.msg.lockScreen = false;
		chatListStore.msg.stopScroll = false;
		chatListStore.msg.openUpdate();
		clearOffset();
	}
	
	@Override
	public void destroy() {
		if(clipRect!=null){
			clipRect.destroy();
		}
		chat_btn6.recycle();
		chat_btn6=null;
		chat_btn7.recycle();
		chat_btn7=null;
		chat_btn8.recycle();
		chat_btn8=null;
		btnLayout.removeALl();
		tabChange.removeALl();
	}
	
	@Override
	public void doing() {
		touchScroll.doing();
		resumeCount();
		// The bottom check runs only when not in page mode or while the screen is locked.
		if (!touchScroll.showInPage || chatListStore.msg.lockScreen) {
			if (chatListStore.msg.stopScroll && chatListStore.msg.size() > 0) {
				Message message = null;
				// Walks from the newest message back to the first one the current filter shows.
				for (int i = chatListStore.msg.size() - 1; i >= 0; i--) {
					if (chatListStore.msg.canShow(chatListStore.msg.getByIndex(i))) {
						message = chatListStore.msg.getByIndex(i);
						break;
					}
				}
				if (message != null) {
					final int offY = message.getOffY();
					// Clears stopScroll only when that message's bottom, offY plus height, equals
					// the list rectangle's bottom exactly, i.e. the user has dragged back to the
					// end.
					if (Math.abs(offY + message.getMsgHeight() - (chatListStore.msg.getRect().y + chatListStore.msg.getRect().h)) == 0){
						chatListStore.msg.stopScroll = false;
					}
				}
			}
		}
	}
	
	@Override
	public void draw(Graphics g) {
		// Drawing order puts the buttons under the clipped list and the tabs on top of everything.
		btnLayout.draw(g);
		if(clipRect!=null){
			clipRect.draw(g);
		}
		touchScroll.draw(g);
		tabChange.draw(g);
	}
	
	@Override
	public void drawClipRect(Graphics g, int clipX, int clipY, int clipW, int clipH) {
		// The clip bounds are ignored; the store paints itself and ClipRect limits what shows.
		chatListStore.paint(g);
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source == tabChange) {
			// Event 0 is a click and value is the index of the item clicked.
			if (result.event == 0) {
				if(result.value>-1){
					ChatChannel.isChecked[1]=true;
				}
				switch (result.value) {
				// Tab 0 toggles the channel stored at isChecked[2].
				case 0:
					channelFilterRecord[result.value] = !channelFilterRecord[result.value];
					ChatChannel.isChecked[2] = channelFilterRecord[result.value];
					break;
				case 1:
					// In STATE_SPRING tab 1 only flips its highlight and the voice state, leaving
					// the channel checks alone.
					if(state==STATE_SPRING){
						channelFilterRecord[result.value] = !channelFilterRecord[result.value];
						if (ChatListStore.getInstance().msg != null) {
							if (ChatListStore.getInstance().msg.showVoiceState == 2) {
								ChatListStore.getInstance().msg.showVoiceState=3;
							} else {
								ChatListStore.getInstance().msg.showVoiceState=2;
							}
						}
					}else{
						if (HeroData.getInstance().isHasSociaty()) {
							channelFilterRecord[result.value] = !channelFilterRecord[result.value];
							ChatChannel.isChecked[3] = channelFilterRecord[result.value];
						} else {
							// Without a society the guild tab stays off and only a tip message is
							// queued.
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.chat_tip2, "")));
						}
					}
					break;
				case 2:
					channelFilterRecord[result.value] = !channelFilterRecord[result.value];
					ChatChannel.isChecked[5] = channelFilterRecord[result.value];
					break;
				default:
					break;
				}
				// Runs after every tab click, even an unknown index, so the list always jumps to
				// the bottom.
				updateChannel();
			}
		} else if (source.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				// Button 0 clears every message and re-initialises the list; button 1 toggles the
				// lock, which also switches its label.
				case 0:
					chatListStore.msg.removeMessages();
					chatListStore.msg.init();
					break;
				case 1:
					chatListStore.msg.lockScreen = !chatListStore.msg.lockScreen;
					break;
				default:
					break;
				}
			}
		} else if(source.equals(touchScroll)){
			// In page mode a drag longer than one text line moves a whole page in the drag's
			// direction, e.g. value 30 with line height 20 moves by plus scrollArea.h.
			if (touchScroll.showInPage) {
				if (Math.abs(result.value) > Message.lineHeight) {
					chatListStore.msg.move(result.value > 0 ? touchScroll.scrollArea.h : -touchScroll.scrollArea.h);
				}
			} else {
				// In free mode a drag longer than a line stops auto-scroll, and every drag moves
				// the list by its raw amount.
				if (Math.abs(result.value) > Message.lineHeight) {
					if (chatListStore.msg.stopScroll == false) {
						chatListStore.msg.stopScroll = true;
					}
				}
				chatListStore.msg.move(result.value);
			}
		}
	}
	
	public TouchScroll getTouchScroll() {
		return touchScroll;
	}
	
	public boolean isShowSpring() {
		return isShowSpring;
	}
	
	@Override
	public void pointerDragged(int xp, int yp) {
		btnLayout.pointerDragged(xp, yp);
		tabChange.pointerDragged(xp, yp);
		touchScroll.pointerDragged(xp, yp);
		// Store coordinates are 50 higher because the list band starts at y 50; dragging in it
		// cancels a pending pressRect tap.
		if (Rectangle.isIn(xp, yp - 50, chatListStore.getRect())) {
		    isPressed=false;
			chatListStore.pointerDragged(xp, yp - 50);
		}
	}
	
	@Override
	public boolean pointerPressed(int xp, int yp) {
		btnLayout.pointerPressed(xp, yp);
		tabChange.pointerPressed(xp, yp);
		touchScroll.pointerPressed(xp, yp);
		// A press on pressRect is not passed to the store, even where it overlaps the list band.
		if (Rectangle.isIn(xp, yp, pressRect)) {
		    isPressed=true;
		} else if (Rectangle.isIn(xp, yp - 50, chatListStore.getRect())) {
			chatListStore.pointerPressed(xp, yp - 50);
		}
		return super.pointerPressed(xp, yp);
	}
	
	@Override
	public void pointerReleased(int xp, int yp) {
		btnLayout.pointerReleased(xp, yp);
		tabChange.pointerReleased(xp, yp);
		touchScroll.pointerReleased(xp, yp);
		if (isPressed&&Rectangle.isIn(xp, yp, pressRect)) {
			chatListStore.msg.stopScroll = false;
			chatListStore.msg.openUpdate();
		}else if(Rectangle.isIn(xp, yp - 50, chatListStore.getRect())){
			chatListStore.pointerReleased(xp, yp - 50);
			// Acts only when the released message is the one already selected, so a first tap just
			// selects.
			if (chatListStore.msg.getChatSelectMsg() == chatListStore.msg.getSelectedMessage()) {
				// Tapping between the list's left edge and the end of the sender name reports
				// value 0, elsewhere value 1; e.g. left 20 and name width 48 give 0 for x 20 to
				// 68.
				if (xp >= chatListStore.msg.getRect().x && xp <= (chatListStore.msg.getRect().x + getStrWidth())) {
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0,0), this);
					}
				} else {
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0,1), this);
					}
				}
			}
		} else {
			// A release outside both areas clears the list's pressed look.
			chatListStore.msg.setPress(false);
		}
		isPressed=false;
	}
	
	public void resumeCount() {
		int totalHeight = 0;
		// Only messages the filter shows count toward the scroll height.
		for (int i = 0; i < chatListStore.msg.size(); i++) {
			final Message message = chatListStore.msg.getByIndex(i);
			if (chatListStore.msg.canShow(message)) {
				totalHeight += message.getMsgHeight();
			}
		}
		touchScroll.resumeHeight(totalHeight);
		// Message 0 exists here, since a positive total needs at least one message.
		if (totalHeight > touchScroll.scrollArea.h) {
			// Offset is the first message's distance from the scroll area top minus 50, e.g. offY
			// -150 and top 50 give 200, then 150.
			int distance = Math.abs(chatListStore.msg.getByIndex(0).getOffY() - touchScroll.scrollArea.y);
			touchScroll.updateOffset(distance - 50);
		}
	}
	
	/**
	 * The listener receives EventResult(0,0) for a tap on the sender name and (0,1) for a tap
	 * elsewhere on the selected message.
	 */
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	
	public void setShowSpring(boolean isShowSpring) {
		this.isShowSpring = isShowSpring;
	}
	
	public void setUpdateY(int updateY) {
		this.updateY=updateY;
	}
	
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int drawX, int drawY, int drawW, int drawH, boolean isPressed) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (index) {
			case 0:
				// The pressed frame is read from x 68 in the chat_btn7 strip.
				HighGraphics.drawImage(g, chat_btn7, drawX, drawY+updateY, isPressed?68:0, 0, drawW, drawH);
				MultiText mt;
				if (Region.isEn()) {
					mt = MultiText.parse(Strings.getString(R.string.chat_btn3), SimpleUtil.SSMALL_FONT, 50);
				} else {
					mt = MultiText.parse(Strings.getString(R.string.chat_btn3), SimpleUtil.SSMALL_FONT, 40);
				}
				int lineCount = mt.getLineCount();
				if (Region.isEn()) {
					for (int i = 0; i < lineCount; i++) {
						final String line = mt.getPartText(i);
						// Centres the block of lines on the button: with 2 lines, font height 16
						// and centre 60, the tops fall at 44 and 60.
						final int y = drawY + drawH / 2 - ((lineCount - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2);
						UIUtil.drawTraceString(g, line, 0, drawX + 30, updateY+y, isPressed?0xF7EEE5:0x65E7FD, isPressed?0x7D1E00:0x55A9B, 1);
					}
				} else {
					for (int i = 0; i < lineCount; i++) {
						final String line = mt.getPartText(i);
						final int y = drawY + drawH / 2 - ((lineCount - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2);
						UIUtil.drawTraceString(g, line, 0, drawX + 35, updateY+y, isPressed?0xF7EEE5:0x65E7FD, isPressed?0x7D1E00:0x55A9B, 1);
					}
				}
				break;
			case 1:
				// The lock button shifts 14 right while unlocked and 5 left while pressed; its two
				// frames sit at source x 0 and drawW.
				HighGraphics.drawImage(g, chat_btn8, drawX + (chatListStore.msg.lockScreen ? 0 : 14) - (isPressed ? 5 : 0), drawY+updateY,
						isPressed ? 0 : drawW, 0, drawW, drawH);
				mt = MultiText.parse(Strings.getString(chatListStore.msg.lockScreen ? R.string.chat_btn5 : R.string.chat_btn4),
						SimpleUtil.SSMALL_FONT, 40);
				lineCount = mt.getLineCount();
				for (int i = 0; i < lineCount; i++) {
					final String line = mt.getPartText(i);
					final int x = drawX + (chatListStore.msg.lockScreen ? 6 : 20) + 15;
					final int y = drawY + drawH / 2 - ((lineCount - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2);
					UIUtil.drawTraceString(g, line, 0, x, updateY+y, 0xF7EEE5, 0x7D1E00, 1);
				}
				break;
			default:
				break;
			}
			// Restores the small font that other drawing expects after the smaller label font.
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

		public void drawLayoutItem(Graphics g, int index, int drawX, int drawY, int drawW, int drawH, boolean isPressed) {
			// An unhighlighted tab shows only the top 42 rows of its frame; a highlighted one uses
			// the full-height frame starting at y 94.
			final int FRAME_HEIGHT = 42;
			// a tab is drawn highlighted while pressed or while its channel is enabled
			isPressed = isPressed || channelFilterRecord[index];
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, chat_btn6, drawX, drawY+updateY, 0, isPressed ? 94 : 0, drawW, isPressed ? drawH : FRAME_HEIGHT);
				String text=Strings.getString(R.string.chat_btn1);
				int tx=drawX + drawW / 2;
				int ty=drawY + (drawH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 2;
				UIUtil.drawTraceString(g, text, 0, tx, updateY+ty, isPressed ? 0xFFF1A0 : 0x54C9FF, isPressed ? 0x976206 : 0x4599A, 1);
				break;
			case 1:
				if(state==STATE_SPRING){
					HighGraphics.drawImage(g, chat_btn6, drawX, drawY+updateY, 0, isPressed ? 94 : 0, drawW, isPressed ? drawH : FRAME_HEIGHT);
					text=Strings.getString(R.string.chat_btn14);
					tx=drawX + drawW / 2;
					ty=drawY + (drawH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 2;
					UIUtil.drawTraceString(g, text, 0, tx, updateY+ty, isPressed ? 0xFFF1A0 : 0x54C9FF, isPressed ? 0x976206 : 0x4599A, 1);
				}else{
					// Without a society the guild tab is drawn with a gray paint and fixed white
					// and gray text, whatever its state.
					HighGraphics.drawImage(g, chat_btn6, drawX, drawY+updateY, 0, isPressed ? 94 : 0, drawW, isPressed ? drawH : FRAME_HEIGHT,
							HeroData.getInstance().isHasSociaty() ? null : UIUtil.getGrayPaint());
					if (HeroData.getInstance().isHasSociaty()) {
						text=Strings.getString(R.string.chat_btn2);
						tx=drawX + drawW / 2;
						ty=drawY + (drawH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 2;
						UIUtil.drawTraceString(g, text, 0, tx, updateY+ty, isPressed ? 0xFFF1A0 : 0x54C9FF, isPressed ? 0x976206 : 0x4599A, 1);
					} else {
						text=Strings.getString(R.string.chat_btn2);
						tx=drawX + drawW / 2;
						ty=drawY + (drawH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 2;
						UIUtil.drawTraceString(g, text, 0, tx, updateY+ty, 0xFFFFFF, 0xFF888888, 1);
					}
				}
				break;
			case 2:
				HighGraphics.drawImage(g, chat_btn6, drawX, drawY+updateY, 0, isPressed ? 94 : 0, drawW, isPressed ? drawH : FRAME_HEIGHT);
				// In English the third tab wraps chat_btn6 at 70 pixels; otherwise it shows
				// data_channel6 on one line.
				if (Region.isEn()) {
					MultiText mt = MultiText.parse(Strings.getString(R.string.chat_btn6), SimpleUtil.SSMALL_FONT, 70);
					int lineCount = mt.getLineCount();
					for (int i = 0; i < lineCount; i++) {
						final String line = mt.getPartText(i);
						final int y = drawY + drawH / 2 - ((lineCount - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2) + 2;
						UIUtil.drawTraceString(g, line, 0, drawX + drawW / 2,updateY+ y, isPressed ? 0xFFF1A0 : 0x54C9FF, isPressed ? 0x976206 : 0x4599A, 1);
					}
				} else {
					text=Strings.getString(R.string.data_channel6);
					tx=drawX + drawW / 2;
					ty=drawY + (drawH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 2;
					UIUtil.drawTraceString(g, text, 0, tx, updateY+ty, isPressed ? 0xFFF1A0 : 0x54C9FF, isPressed ? 0x976206 : 0x4599A, 1);
				}
				break;
			default:
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};
}
