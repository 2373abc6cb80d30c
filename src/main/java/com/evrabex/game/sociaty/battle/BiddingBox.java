/*
 * Popup for bidding on one entry of the handler's point list; it shows that point's icon, name,
 * buff, gain and minimum price, plus a numeric field for the bid. The constructor creates its
 * images before init, because initRect and initBtn size the box and its buttons from them. It then
 * places the price field inside the rectangle those methods produce. doing() parses the field into
 * biddingPrice each frame. The confirm button sends that value with the point's ID through the
 * handler and then destroys the box.
 */
package com.evrabex.game.sociaty.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BiddingBox extends InfoBox {
	private byte curPointId;
	private Image image_icon;
	private Image image_name;
	private Image box_close;
	private Image guild_bidding_bg;
	private Image guild_bidding_btn;
	private Image guild_word_qd;
	private Image guild_word_qx;
	private Image mm_bg3;

	public BiddingBox(byte curIndex, Image icon, Image name) {
		this.curPointId = curIndex;
		image_icon = icon;
		image_name = name;

		box_close = ImagesUtil.createImage(R.drawable.box_close);
		guild_bidding_bg = ImagesUtil.createImage(R.drawable.guild_bidding_bg);
		guild_bidding_btn = ImagesUtil
				.createImage(R.drawable.guild_bidding_btn);
		guild_word_qd = ImagesUtil.createImage(R.drawable.guild_word_qd);
		guild_word_qx = ImagesUtil.createImage(R.drawable.guild_word_qx);
		mm_bg3 = ImagesUtil.createImage(R.drawable.num_bg);

		boxes.loadBoxImg24();
		btnLayout.setIEventCallback(this);
		init((byte) 0);
		socialtyHandler = ConnPool.getSociatyHandler();
		// priceRect uses rectX and rectY from initRect, so it must be built after init. It sits 30
		// px right of and 165 px below the box corner, and is as tall as the field background
		// image.
		priceRect = new Rectangle(rectX + 30, rectY + 165, 250,
				mm_bg3.getHeight());
		price = new EditTextShow("", priceRect, 10);
		price.setHintStr(Strings.getString(R.string.guild_0),
				-11038782);
		price.setSingleLine();
		price.setInputType(2);
	}

	@Override
	public void destroy() {
		super.destroy();
		// The guard on guild_bidding_bg means a second destroy skips recycling. image_icon and
		// image_name are not recycled here, because the caller supplied them.
		if (guild_bidding_bg != null) {
			box_close.recycle();
			box_close = null;
			boxes.destroyBoxImg24();
			guild_bidding_bg.recycle();
			guild_bidding_btn.recycle();
			guild_word_qd.recycle();
			guild_word_qx.recycle();
			guild_bidding_bg = null;
			guild_bidding_btn = null;
			guild_word_qd = null;
			guild_word_qx = null;
			mm_bg3.recycle();
			mm_bg3 = null;
			price.destroy();

		}
	}

	@Override
	public void doing() {
		// An empty, non-numeric or out-of-int-range entry, such as "12a" or "99999999999", leaves
		// biddingPrice at 0.
		if (price.getInputStr().trim().length() == 0) {
			biddingPrice = 0;
		} else {
			try {
				biddingPrice = Integer.parseInt(price.getInputStr().trim());
			} catch (NumberFormatException e) {
				biddingPrice = 0;
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		HighGraphics.drawImage(g, guild_bidding_bg, rectX, rectY);
		// The icon is centred within the left half of the box: rectW 400 and icon width 80 give
		// rectX + 60. The name below it is centred the same way.
		HighGraphics
				.drawImage(g, image_icon,
						rectX
								+ ((rectW / 2 - image_icon.getWidth()) / 2),
						rectY + 35);
		HighGraphics.drawImage(g, image_name,
				rectX + ((rectW / 2 - image_name.getWidth()) / 2), rectY + 29
						+ image_icon.getHeight());
		btnLayout.draw(g);

		ImagesUtil.drawFillImage(g, mm_bg3, priceRect.x, priceRect.y,
				priceRect.w, priceRect.h, 0, 0, 16, 27, 16, 0, 16, 27);

		price.draw(g);

		// These texts are rebuilt every frame from the list entry at curPointId, so they follow
		// changes to that entry. buffType counts from 1, hence the -1 when indexing the guild_buff
		// array.
		gain = Strings.getString(R.string.guild_6)
				+ (int) socialtyHandler.pointList.pointList.get(curPointId).gain;
		minprice = Strings.getString(R.string.guild_5)
				+ socialtyHandler.pointList.pointList.get(curPointId).minPrice;
		buff = Strings
				.getStringArray(R.array.guild_buff)[socialtyHandler.pointList.pointList
				.get(curPointId).buffType - 1]
				+ (int) socialtyHandler.pointList.pointList.get(curPointId).buffValue;

		HighGraphics.drawString(g, buff, rectX + rectW / 2, rectY + 40,
				-1);
		HighGraphics.drawString(g, gain, rectX + rectW / 2, rectY + 70,
				-1);
		HighGraphics.drawString(g, minprice, rectX + rectW / 2, rectY + 100,
				-1);

	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int width,
			int height, boolean isPressed) {
		// Ids follow the order of addItem in initBtn: 0 close, 1 confirm, 2 cancel. The close
		// image holds its normal and pressed frames side by side, so a pressed button reads from x
		// = width. The button and label images stack their frames vertically, with the pressed
		// frame at y 42 and y 23.
		switch (id) {
		case 0:
			HighGraphics.drawImage(g, box_close, x, y, isPressed ? width : 0,
					0, width, height);
			break;
		case 1:
			HighGraphics.drawImage(g, guild_bidding_btn, x, y, 0,
					isPressed ? 42 : 0, width, height);
			HighGraphics.drawImage(g, guild_word_qd, x + 18, y + 10, 0,
					isPressed ? 23 : 0, guild_word_qd.getWidth(),
					guild_word_qd.getHeight() / 2);
			break;
		case 2:
			HighGraphics.drawImage(g, guild_bidding_btn, x, y, 0,
					isPressed ? 42 : 0, width, height);
			HighGraphics.drawImage(g, guild_word_qx, x + 18, y + 10, 0,
					isPressed ? 23 : 0, guild_word_qd.getWidth(),
					guild_word_qd.getHeight() / 2);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		super.eventCallback(result, source);
		// Event 0 from the button layout carries the pressed item id in value. Confirm sends
		// whatever doing() last parsed, which is 0 when the field is empty or invalid.
		if (source == btnLayout && result.event == 0) {
			switch (result.value) {
			case 0:
				closeBox();
				break;
			case 1:
				socialtyHandler.reqBidding(
						socialtyHandler.pointList.pointList.get(curPointId).pointID,
						biddingPrice);
				destroy();
				break;
			case 2:
				destroy();
				break;

			}
		}
	}

	@Override
	protected void initBtn() {
		// The close button sits over the top-right corner, 20 px above the box, and is one frame
		// (half the image width) wide. The two lower buttons are half the image height tall, one
		// stacked frame each.
		btnLayout.addItem(rectW - (box_close.getWidth() / 2) + 25, -20,
				box_close.getWidth() / 2, box_close.getHeight());
		btnLayout.addItem(20, rectH - 60, guild_bidding_btn.getWidth(),
				guild_bidding_btn.getHeight() / 2);
		btnLayout.addItem(rectW - 95, rectH - 60, guild_bidding_btn.getWidth(),
				guild_bidding_btn.getHeight() / 2);

	}

	@Override
	protected void initRect() {
		rectW = guild_bidding_bg.getWidth();
		rectH = guild_bidding_bg.getHeight();
		// Centres the box on the point (400, 240): for example, a background 300 px wide gives
		// rectX 250.
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);

	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		price.pointerDragged(x, y);

	}

	@Override
	public boolean pointerPressed(int x, int y) {
		boolean ret = super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		price.pointerPressed(x, y);
		return ret;
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		price.pointerReleased(x, y);
	}

	private EditTextShow price;
	private SociatyHandler socialtyHandler;
	private int biddingPrice;
	private String buff;
	private String gain;
	private String minprice;
	private Rectangle priceRect;

}
