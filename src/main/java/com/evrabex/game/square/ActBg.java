/*
 * Background control that loads one image and hands it to a UIEditor built from "/ui/act_bg",
 * which does all the drawing.
 */
package com.evrabex.game.square;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ActBg extends Control {

	private UIEditor uiEditor;
	private Image act_bg;

	public ActBg() {
		act_bg = ImagesUtil.createImage(R.drawable.act_bg);
		uiEditor = new UIEditor("/ui/act_bg", null);
		uiEditor.initImages(new Image[] { act_bg });
	}

	@Override
	public void destroy() {
		// Only the image is released; uiEditor keeps its reference to the image array.
		if (act_bg != null) {
			act_bg.recycle();
			act_bg = null;
		}
	}

	public void draw(Graphics g) {
		uiEditor.draw(g);
	}
}
