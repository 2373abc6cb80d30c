/*
 * Popup that shows a point's details after bidding, laid out according to the handler's
 * guildBidStatus.opt. The constructor loads its images and box frames, runs init, and then calls
 * reqSocialtyActivity on the handler. draw reads the point list entry and guildBidStatus every
 * frame, so the layout follows whatever those hold when the box is drawn. draw first sets a
 * default layout; opt 2, 3 or 4 then add guild frames below it, and opt 0 replaces the positions
 * with a centred column. Both buttons end the popup: close calls closeBox, and confirm calls
 * destroy.
 */
package com.evrabex.game.sociaty.battle;

import android.graphics.Color;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BiddingSuccessBox extends InfoBox {
	private byte pointIndex;
	private Image image_icon;
	private Image image_name;
	private Image box_close;
	private Image guild_bidding_btn;
	private Image guild_word_qd;
	private Image mm_bg3;
	private SociatyHandler socialtyHandler;
	private Image guid_ghz_dk;
	private Image guild_ghz_vs;

	private int pos_name_x, pos_name_y, pos_icon_x, pos_icon_y, pos_gain_x,
			pos_gain_y, pos_minprice_x, pos_minprice_y, pos_buff_x, pos_buff_y;
	private String buff, gain, minprice;

	public BiddingSuccessBox(byte index, Image icon, Image name) {
		pointIndex = index;
		image_icon = icon;
		image_name = name;

		box_close = ImagesUtil.createImage(R.drawable.box_close);
		guild_bidding_btn = ImagesUtil
				.createImage(R.drawable.guild_bidding_btn);
		guild_word_qd = ImagesUtil.createImage(R.drawable.guild_word_qd);
		guid_ghz_dk = ImagesUtil.createImage(R.drawable.guid_ghz_dk);
		guild_ghz_vs = ImagesUtil.createImage(R.drawable.guild_ghz_vs);
		mm_bg3 = ImagesUtil.createImage(R.drawable.num_bg);

		boxes.loadBoxImg24();
		btnLayout.setIEventCallback(this);
		init((byte) 0);
		socialtyHandler = ConnPool.getSociatyHandler();
		socialtyHandler.reqSocialtyActivity();
		boxes.loadBoxImg25();
		boxes.loadBoxImg26();
	}

	@Override
	public void destroy() {
		super.destroy();
		// The guard on guild_bidding_btn releases the box's own images only once, while the 25 and
		// 26 box images below are released on every call. The icon and name images came from the
		// caller and are not recycled.
		if (guild_bidding_btn != null) {
			box_close.recycle();
			box_close = null;
			boxes.destroyBoxImg24();
			guild_bidding_btn.recycle();
			guild_word_qd.recycle();
			guild_bidding_btn = null;
			guild_word_qd = null;
			mm_bg3.recycle();
			mm_bg3 = null;
			guid_ghz_dk.recycle();
			guild_ghz_vs.recycle();
			guid_ghz_dk = null;
			guild_ghz_vs = null;
		}

		boxes.destroyBoxImg25();
		boxes.destroyBoxImg26();
	}

	/**
	 * Nothing is updated per frame, because draw recomputes every text and position each time it
	 * runs.
	 */
	@Override
	public void doing() {
	}

	@Override
	public void draw(Graphics g) {
		boxes.draw(g, (byte) 0x32, rectX, rectY, rectW, rectH);

		// The inner panel is inset 10 px and ends 60 px above the bottom, where initBtn places the
		// confirm button row.
		boxes.draw(g, (byte) 0x33, rectX + 10, rectY + 10, rectW - 20,
				rectH - 70);

		btnLayout.draw(g);

		// buffType counts from 1 into the guild_buff array, hence the -1.
		gain = Strings.getString(R.string.guild_6)
				+ (int) socialtyHandler.pointList.pointList.get(pointIndex).gain;
		minprice = Strings.getString(R.string.guild_5)
				+ socialtyHandler.pointList.pointList.get(pointIndex).minPrice;
		buff = Strings
				.getStringArray(R.array.guild_buff)[socialtyHandler.pointList.pointList
				.get(pointIndex).buffType - 1]
				+ (int) socialtyHandler.pointList.pointList.get(pointIndex).buffValue;

		// This is the default layout, used unchanged for opt values other than 0. With rectX 225
		// and rectW 350, the text column starts at x 225 + 175 + 20 = 420.
		pos_icon_x = rectX + (rectW / 2 - image_icon.getWidth()) / 2;
		pos_icon_y = rectY + 35;
		pos_name_x = rectX + (rectW / 2 - image_name.getWidth()) / 2;
		pos_name_y = rectY + 29 + image_icon.getHeight();
		pos_buff_x = pos_minprice_x = pos_gain_x = rectX + rectW/2 + 20;
		pos_buff_y = rectY + 40;
		pos_gain_y = rectY + 70;
		pos_minprice_y = rectY + 100;

		// Two frames are stepped diagonally with the VS image centred across the box. Each line
		// shows a guild name followed by its wealth and the unit string in brackets, drawn about 5
		// px inside its frame.
		if (socialtyHandler.guildBidStatus.opt == 2) {// 自己的公会双方
			HighGraphics.drawImage(g, guid_ghz_dk, rectX + 20, rectY + 164);
			HighGraphics.drawImage(g, guid_ghz_dk, rectX + 119, rectY + 220);

			HighGraphics.drawImage(g, guild_ghz_vs, rectX
					+ (rectW - guild_ghz_vs.getWidth()) / 2, rectY + 155);

			HighGraphics.drawString(g, socialtyHandler.guildBidStatus.redGuildName
					+ "("
					+ socialtyHandler.guildBidStatus.redWealth
					+ Strings.getString(R.string.guild_4) + ")", rectX + 25, rectY + 169,
					Color.parseColor("#ffd24e"));
			HighGraphics.drawString(g, socialtyHandler.guildBidStatus.blueGuildName + "("
					+ socialtyHandler.guildBidStatus.blueWealth
					+ Strings.getString(R.string.guild_4) + ")", rectX + 124, rectY + 224,
					Color.parseColor("#ffd24e"));
			
		} else if (socialtyHandler.guildBidStatus.opt == 3) {//同盟占领
			// One frame is centred at rectY + 165. Its text is centred by its measured width in
			// the small font and then moved 20 px left; opt 4 below does the same with
			// singleGuildTip.
			HighGraphics.drawImage(g, guid_ghz_dk, rectX
					+ (rectW - guid_ghz_dk.getWidth()) / 2, rectY + 165);
			HighGraphics.drawString(g, socialtyHandler.guildBidStatus.allianceName, rectX
					+ (rectW - SimpleUtil.getStringLength(
							socialtyHandler.guildBidStatus.allianceName,
							SimpleUtil.SSMALL_FONT))
					/ 2 - 20, rectY + 170, Color.parseColor("#ffd24e"));
		} else if (socialtyHandler.guildBidStatus.opt == 4) {//单个公会占领
			HighGraphics.drawImage(g, guid_ghz_dk, rectX
					+ (rectW - guid_ghz_dk.getWidth()) / 2, rectY + 165);
			HighGraphics.drawString(g, socialtyHandler.guildBidStatus.singleGuildTip, rectX
					+ (rectW - SimpleUtil.getStringLength(
							socialtyHandler.guildBidStatus.singleGuildTip,
							SimpleUtil.SSMALL_FONT))
					/ 2 - 20, rectY + 170, Color.parseColor("#ffd24e"));

		} else if (socialtyHandler.guildBidStatus.opt == 0) {
			// No frames are drawn here. The icon and name are centred across the full width, and
			// the three texts are centred from rectY + 170 to + 230, 17 px left of true centre.
			// Example: rectW 350 and a 150 px text give rectX + 100 - 17 = rectX + 83.
			pos_icon_x = rectX + (rectW - image_icon.getWidth()) / 2;
			pos_icon_y = rectY + 35;
			pos_name_x = rectX + (rectW - image_name.getWidth()) / 2;
			pos_name_y = rectY + 29 + image_icon.getHeight();
			pos_gain_x = rectX
					+ (rectW - SimpleUtil.getStringLength(gain,
							SimpleUtil.SSMALL_FONT)) / 2 - 17;
			pos_minprice_x = rectX
					+ (rectW - SimpleUtil.getStringLength(minprice,
							SimpleUtil.SSMALL_FONT)) / 2 - 17;
			pos_buff_x = rectX
					+ (rectW - SimpleUtil.getStringLength(buff,
							SimpleUtil.SSMALL_FONT)) / 2 - 17;
			pos_buff_y = rectY + 170;
			pos_gain_y = rectY + 200;
			pos_minprice_y = rectY + 230;
		}

		// Every branch draws from the same position fields, so values set in the opt branch above
		// override the defaults.
		HighGraphics.drawImage(g, image_icon, pos_icon_x, pos_icon_y);
		HighGraphics.drawImage(g, image_name, pos_name_x, pos_name_y);
		HighGraphics.drawString(g, buff, pos_buff_x, pos_buff_y,
				Color.parseColor("#ffd24e"));
		HighGraphics.drawString(g, gain, pos_gain_x, pos_gain_y,
				Color.parseColor("#ffd24e"));
		HighGraphics.drawString(g, minprice, pos_minprice_x, pos_minprice_y,
				Color.parseColor("#ffd24e"));

	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int width,
			int height, boolean isPressed) {
		// Ids follow the order of addItem in initBtn: 0 close, 1 confirm. The pressed frames are
		// read at x = width and at y 42 and 23, as in the stacked button images.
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
		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		super.eventCallback(result, source);
		if (source == btnLayout && result.event == 0) {
			switch (result.value) {
			case 0:
				closeBox();
				break;
			case 1:
				destroy();
				break;
			}
		}
	}

	@Override
	protected void initBtn() {
		btnLayout.addItem(rectW - (box_close.getWidth() / 2) + 25, -20,
				box_close.getWidth() / 2, box_close.getHeight());
		// The confirm button is centred horizontally, 60 px above the bottom, and is half the
		// image height tall because its pressed frame is stacked below it.
		btnLayout.addItem((rectW - guild_bidding_btn.getWidth()) / 2, rectH
				- 60, guild_bidding_btn.getWidth(),
				guild_bidding_btn.getHeight() / 2);

	}

	@Override
	protected void initRect() {
		// A fixed 350 by 320 box centred on (400, 240) gives rectX 225 and rectY 80.
		rectW = 350;
		rectH = 320;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);

	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		boolean ret = super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return ret;
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}
