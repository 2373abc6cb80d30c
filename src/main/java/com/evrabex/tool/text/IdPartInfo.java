/*
 * Text segment whose color is packed into id1 together with a type tag; id2 is only carried along
 * by copyNew.
 */
package com.evrabex.tool.text;

import com.evrabex.adapter.Debug;

import javax.microedition.lcdui.Graphics;

public class IdPartInfo extends PartInfo{
	
	public int id1,id2;
	
	@Override
	public PartInfo copyNew() {
		IdPartInfo ci=new IdPartInfo();
		ci.id1 = this.id1;
		ci.id2 = this.id2;
		return ci;
	}

	@Override
	void draw(Graphics g , int pointX, int pointY, int lineHeight, int lineWidth) {		
		int x, anchor;
		String _str = partText;
		if (partPosition == 1) {
			x = pointX + (lineWidth >> 1);
			anchor = Graphics.HCENTER | Graphics.TOP;
		} else {
			x = pointX + partOffX;
			anchor = Graphics.LEFT | Graphics.TOP;
		}

		// the high byte of id1 holds the color type, the low three bytes the color
		final int ct = (0xFF000000&id1)>>24;		
		Debug.w("colortype:" + id1);
		int color = 0;		
		// Only the tags 'c' and 'b' take the low 24 bits as the color, so id1 0x63FF0000 gives 'c'
		// and color 0xFF0000. Any other tag leaves the color at 0, black.
		switch (ct) {
		case 'c':
			color=0x00FFFFFF&id1;
			break;
		case 'b': 
			color=0x00FFFFFF&id1;
			break;
		}
		Debug.w("color:" + color);
		g.setColor(color);
		g.drawString(_str, x, pointY, anchor);
	}

}
