/*
 * Shows payment instructions as one scrolling list built from two string-array resources. `init`
 * joins each array into a `MultiText` block wrapped to 530 pixels and replaces the constructor's
 * `RectList` with one sized to the two blocks' combined line count. The list then calls back into
 * `drawLine` for each visible row, and `draw` paints the list and a separator image on top.
 */
package com.dorvafen.channelutil.pay;

import com.dorvafen.platform.R;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.BoxDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PayInsturctionView extends BoxDraw implements IListDrawLine {

	private RectList rectList;
	private Boxes boxes = new Boxes();

	private MultiText mt;

	private MultiText mt1;
	private Image line;

	public PayInsturctionView() {
		super(null);
		boxes.loadBoxImgAs();
		boxes.loadBoxImg26();
		rect.w = 553;
		rect.h = 335;
		rectList = new RectList();
		rectList.setListDrawLine(this);

	}

	@Override
	public void draw(Graphics g1) {

		rectList.draw(g1);
		HighGraphics.drawImage(g1, line, 350, 120);

	}

	@Override
	public void drawLine(Graphics g1, int listIndex, int drawX, int drawY,
			boolean isSelected) {
		g1.setFont(SimpleUtil.SSMALL_FONT);
		if (listIndex < mt.getLineCount()) {
			mt.drawLine(g1, listIndex, drawX, drawY, -1);
		} else {
			mt1.drawLine(g1, listIndex - mt.getLineCount(), drawX, drawY,
					0x02f6ff);
		}

	}

	@Override
	protected void init() {
		line = ImagesUtil.createImage(R.drawable.role_w_line);
		String[] a = Strings.getStringArray(R.array.pay_tips1);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < a.length; i++) {
			sb.append(a[i]);
			sb.append("/m");
		}
		mt = MultiText.parse(sb.append("/m").toString(), SimpleUtil.SSMALL_FONT,
				530);

		String[] b = Strings.getStringArray(R.array.pay_tips2);
		StringBuffer ssb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Fills the first format argument of each entry with an empty string.
			ssb.append(String.format(b[i], ""));
			ssb.append("/m");
		}
		mt1 = MultiText.parse(ssb.toString(), SimpleUtil.SSMALL_FONT, 530);

		// The row count is the sum of both blocks' line counts, so the indices given to `drawLine`
		// cover exactly the two blocks.
		rectList = new RectList(142, 60, 553, 335, mt.getLineCount()
				+ mt1.getLineCount(), SimpleUtil.SSMALL_FONT_HEIGHT);

		rectList.setListDrawLine(this);

	}

}
