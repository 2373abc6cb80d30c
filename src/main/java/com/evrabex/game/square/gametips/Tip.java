/*
 * Holds one tip's type together with its text, laid out into lines at the width of the shared Tips
 * popup.
 */
package com.evrabex.game.square.gametips;

import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

public class Tip{
	
	private byte type;
	private MultiText mt;
	
	public Tip(byte type,String string)
	{
		this.type = type;
		// Calling getInstance creates the Tips singleton if it does not exist yet, so the wrap
		// width is always available here.
		mt = MultiText.parse(string, SimpleUtil.SMALL_FONT, Tips.getInstance().getMessageWith());
	}
	
	public MultiText getMt() {
		return mt;
	}
	
	public byte getType() {
		return type;
	}
}
