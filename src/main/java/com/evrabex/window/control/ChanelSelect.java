/*
 * Pop-up list of chat channels. Channels are added first, then init stacks one 66x31 button per
 * channel upward from the anchor, or initDown stacks them downward, and rect grows to frame them.
 * boxes paints the frame and btnLayout paints and hit-tests the buttons through btnItem. A chosen
 * button is reported as EventResult(0, channel value), and a release outside rect as
 * EventResult(1).
 */
package com.evrabex.window.control;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChanelSelect extends Control implements IEventCallback {
	private ButtonLayout		btnLayout;
	private IAbsoluteLayoutItem	btnItem	= new IAbsoluteLayoutItem() {

											@Override
											public void drawLayoutItem(
													Graphics g, int id, int x,
													int y, int w, int h,
													boolean mark) {
												// Background comes from the chat_bg12 sprite at
												// source x 5 and source y 34 when highlighted, 3
												// otherwise.
												HighGraphics.drawImage(g,
														chat_bg12, x, y, 5,
														mark ? 34 : 3, w, h);

												// id is the layout item index and is used directly
												// as an index into channelList, so buttons and
												// channels share the same order.
												if (Region.isEn()) {
													if (channelList.get(id) == 5) {
														// In the English region, channel 5 uses a label
														// wrapped at width 70 and drawn as several lines.
														MultiText mt = MultiText
																.parse(Strings
																		.getString(R.string.chat_btn6),
																		SimpleUtil.SSMALL_FONT,
																		70);
														int height = mt
																.getLineCount();
														for (int i = 0; i < height; i++) {
															// The lines are centred as a block: line i starts at
															// y + h/2 - height*fontHeight/2 + i*fontHeight; e.g.
															// two lines, font height 12 and h 31 give y+3 and
															// y+15.
															HighGraphics
																	.drawString(
																			g,
																			mt
																					.getPartText(i),
																			x
																					+ w
																					/ 2,
																			y
																					+ h
																					/ 2
																					- (height - 2 * i)
																					* SimpleUtil.SSMALL_FONT_HEIGHT
																					/ 2,
																			Graphics.HCENTER,
																			ChatChannel
																					.getColor(channelList
																							.get(id)
																							.byteValue()));
														}
													} else {
														HighGraphics
																.drawString(
																		g,
																		ChatChannel
																				.getName(channelList
																						.get(id)
																						.byteValue()),
																		x + w
																				/ 2,
																		y
																				+ (h - SimpleUtil.SMALL_FONT_HEIGHT)
																				/ 2,
																		Graphics.HCENTER,
																		ChatChannel
																				.getColor(channelList
																						.get(id)
																						.byteValue()));
													}
												} else {
													HighGraphics
															.drawString(
																	g,
																	ChatChannel
																			.getName(channelList
																					.get(id)
																					.byteValue()),
																	x + w / 2,
																	y
																			+ (h - SimpleUtil.SMALL_FONT_HEIGHT)
																			/ 2,
																	Graphics.HCENTER,
																	ChatChannel
																			.getColor(channelList
																					.get(id)
																					.byteValue()));
												}
											}
										};
	private ArrayList<Integer>	channelList;
	private Rectangle			rect;
	private Boxes				boxes;
	private Image				chat_bg12;

	public ChanelSelect(int x, int y) {
		chat_bg12 = ImagesUtil.createImage(R.drawable.chat_bg12);
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		channelList = new ArrayList<Integer>();
		// The frame is 90 wide; its height is set by init or initDown from the channel count.
		rect = new Rectangle(x, y, 90, 1);
		boxes = new Boxes();
		boxes.loadChat1();
	}

	public void addChannel(byte channel) {
		channelList.add(new Integer(channel));
	}

	@Override
	public void destroy() {
		chat_bg12.recycle();
		chat_bg12 = null;
		channelList.clear();
		btnLayout.removeALl();
		boxes.destroyChat1();
	}

	@Override
	public void draw(Graphics g) {
		boxes.draw(g, (byte) 44, rect.x, rect.y, rect.w, rect.h, 115, null);
		btnLayout.draw(g);
	}

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		if (obj == btnLayout) {
			// eventResult.value is the button index, turned here into the channel value stored at
			// that position.
			if (eventResult.event == 0 && eventCallback != null) {
				eventCallback
						.eventCallback(
								new EventResult(0,
										channelList.get(eventResult.value).intValue()),
								this);
			}
		}
	}

	/**
	 * Call once, after all addChannel calls: each call adds another set of buttons and moves rect
	 * again. Example: three channels with rect.y 500 put buttons at 460, 420 and 380 and leave
	 * rect at y 370, height 130, reaching back to 500.
	 */
	public void init() {
		for (int i = 0; i < channelList.size(); i++) {
			btnLayout.addItem(rect.x + 10, rect.y - (i + 1) * 40, 66, 31);
		}
		rect.y = rect.y - channelList.size() * 40 - 10;
		rect.h = channelList.size() * 40 + 10;
	}

	/**
	 * Stacks buttons downward from rect.y, 40 apart after a 10-pixel top margin; rect.y stays put
	 * and only the height grows.
	 */
	public void initDown() {
		for (int i = 0; i < channelList.size(); i++) {
			btnLayout.addItem(rect.x + 10, rect.y + 10 + i * 40, 66, 31);
		}
		rect.h = channelList.size() * 40 + 10;
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerDragged(x, y);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerPressed(x, y);
		}
		// Returns Control's false even when a button took the press.
		return super.pointerPressed(x, y);

	}

	@Override
	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
		} else {
			if (eventCallback != null) {
				eventCallback.eventCallback(
						new EventResult(1), this);
			}
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}
