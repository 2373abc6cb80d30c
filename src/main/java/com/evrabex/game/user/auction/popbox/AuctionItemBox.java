/*
 * Item-detail popup for the auction screens. It reuses ItemInfoBox's layout and button drawing,
 * then writes a caption on every button except index 0, picking the caption by the FLAG constants,
 * which double as button indices. The constructor makes the box react only to presses on itself,
 * and callers can switch that off.
 */
package com.evrabex.game.user.auction.popbox;

import com.dorvafen.platform.R;
import com.evrabex.data.item.ItemValue;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.window.control.popbox.ItemInfoBox;

import javax.microedition.lcdui.Graphics;

public class AuctionItemBox extends ItemInfoBox {

	/**
	 * These values are button indices handed to drawBtn. BagShowBox passes FLAG_BID to init and
	 * later compares the event value against it.
	 */
	public static final byte FLAG_AUCTION = 1;
	public static final byte FLAG_A_PRICE = 2;
	public static final byte FLAG_CANCEL_AUCTION = 3;
	public static final byte FLAG_BID = 4;

	public AuctionItemBox(ItemValue itemValue) {
		super(itemValue);
		isOnlySelfPress = true;
	}

	@Override
	protected void drawBtn(Graphics g, int index, int bx, int by, int bw, int bh, boolean left, boolean right, boolean disable) {
		super.drawBtn(g, index, bx, by, bw, bh, left, right, disable);
		// Index 0 keeps only what the superclass drew. An index outside 1 to 4 still draws, but
		// with an empty caption.
		if (index != 0) {
			String btnStr = "";
			switch (index) {
			case FLAG_AUCTION:
				btnStr = Strings.getString(R.string.auction_btn2);
				break;
			case FLAG_A_PRICE:
				btnStr = Strings.getString(R.string.auction_btn1);
				break;
			case FLAG_CANCEL_AUCTION:
				btnStr = Strings.getString(R.string.auction_btn3);
				break;
			case FLAG_BID:
				btnStr = Strings.getString(R.string.auction_btn4);
				break;
			}
			// The caption is centred horizontally and raised 10 px above the button's vertical
			// middle. Its outline colour depends on the right flag.
			UIUtil.drawTraceString(g, btnStr, 0, bx + bw / 2, by + bh / 2 - 10, 0xffffff, (right ? 0x203b0e : 0x644529), 1);
		}
	}

}
