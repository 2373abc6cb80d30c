/*
 * Inline segment that stands in for a picture or a styled label inside a line of text. Layout sees
 * it as a single character 12 pixels wide. Drawing dispatches on imgtype to the ItemImg,
 * ChatExpression or MpImg drawers, or to one of three fixed text styles, and restores the clip
 * afterwards.
 */
package com.evrabex.tool.text;

import android.graphics.Paint;

import com.evrabex.game.square.podium.MpImg;
import com.evrabex.game.user.item.ItemImg;
import com.evrabex.resource.ChatExpression;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文本中的图片控制
 * ChatExpression 50-70 
 * */
public class ImgPartInfo extends PartInfo{
	
	public int imgtype;

	@Override
	public PartInfo copyNew() {
		ImgPartInfo ci=new ImgPartInfo();
		ci.imgtype = imgtype;
		return ci;
	}

	int getLength() {	
		return 12;
	}

	/**
	 * Counted as one character however long partText is, so character counting treats the whole
	 * segment as a single unit.
	 */
	@Override
	public int getCharCount() {		
		return 1;
	}

	@Override
	public int getCharWidth(int offset, Font font) {		
		return 12;
	}

	@Override
	void draw(Graphics g, int pointX, int pointY, int lineHeight, int lineWidth) {
		int x;
		String _str = partText;
		if (partPosition == 1) {
			x = pointX + (lineWidth >> 1);
		} else {
			x = pointX + partOffX;
		}
		
		final int imgid= imgtype;
		{
			// The clip is saved here and set back after the dispatch, so a clip change made by any
			// drawer does not carry over to later segments.
			int cX = g.getClipX();
			int cY = g.getClipY();
			int cRectWidth = g.getClipWidth();
			int cRectHeight = g.getClipHeight();	
			// The ranges are 0 or 1 for item images, 50–70 for chat expressions, 72–88 for MpImg
			// and 89–91 for styled partText. Any other value, such as 71, draws nothing.
			if (imgid==0||imgid==1) {
				ItemImg.draw(g, x, pointY, (byte)imgid);
			} else if (50 <=imgid&&imgid<=70) {
				ChatExpression.draw(g, x, pointY, (byte)imgid);
			} else if (72<=imgid&&imgid<=88) {
				MpImg.draw(g, x, pointY,(byte)imgid);
			} else if (89==imgid) {
				// Label 89 draws in the smaller font and then sets SMALL_FONT back whatever font
				// was active before.
				g.setFont(SimpleUtil.SSMALL_FONT);
				g.setColor(0xFFFFFF);
				g.drawString(partText, x, pointY, Graphics.LEFT);
				g.setFont(SimpleUtil.SMALL_FONT);				
			} else if (90==imgid) {
				g.setColor(0x44EBFF);
				g.setTextBold(true);
				g.drawString(partText, x, pointY, Graphics.LEFT);
				g.setTextBold(false);
			} else if (91==imgid) {
				g.setColor(0xEEBC5B);
				g.drawString(partText, x, pointY, Graphics.LEFT);
			}
			g.setClip(cX, cY, cRectWidth, cRectHeight);
		}
	}

	@Override
	void draw(Graphics g, int pointX, int pointY, int lineHeight,int lineWidth, Paint p) {
		int x;
		String _str = partText;
		if (partPosition == 1) {
			x = pointX + (lineWidth >> 1);
		} else {
			x = pointX + partOffX;
		}
		final int imgid= imgtype;
		{
			int cX = g.getClipX();
			int cY = g.getClipY();
			int cRectWidth = g.getClipWidth();
			int cRectHeight = g.getClipHeight();
			// Same ranges as the other draw, with the Paint passed on to the expression and item
			// drawers but not to MpImg.
			if (50 <=imgid&&imgid<=70) {
				ChatExpression.draw(g, x, pointY, (byte)imgid, p);
			} else if (72<=imgid&&imgid<=88) {
				MpImg.draw(g, x, pointY,(byte)imgid);
			} else if (imgid==0||imgid==1) {
				ItemImg.draw(g, x, pointY, (byte)imgid, p);
			}else if (89==imgid) {
				g.setFont(SimpleUtil.SSMALL_FONT);
				g.setColor(0xFFFFFF);
				g.drawString(partText, x, pointY, Graphics.LEFT);
				g.setFont(SimpleUtil.SMALL_FONT);				
			}else if (90==imgid) {
				g.setColor(0x44EBFF);
				g.setTextBold(true);
				g.drawString(partText, x, pointY, Graphics.LEFT);
				g.setTextBold(false);
			}else if (91==imgid) {
				g.setColor(0xEEBC5B);
				g.drawString(partText, x, pointY, Graphics.LEFT);
			}
			g.setClip(cX, cY, cRectWidth, cRectHeight);
		}
	}

	@Override
	void drawInCount(Graphics g, int pointX, int pointY, int lineHeight,
			int lineWidth, int offset, int count) {
		// offset and count are ignored, so the segment is always drawn in full.
		draw(g, pointX, pointY, lineHeight, lineWidth);
	}
	
}
