/*
 * Pairs an image with a source rectangle so that one region can be drawn. The module constructor
 * copies x, y, w and h from row index of modules.getModule() and shares modules.img. draw hands
 * that region and an alpha to HighGraphics.drawImage.
 */
package com.evrabex.common;

import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ClipImage{
	public Image img;
	public Rectangle rect;
	
	public ClipImage(){
	}

	public ClipImage(AnimiModules modules, int index) {
		rect = new Rectangle();
		rect.x = modules.getModule()[index][0];
		rect.y = modules.getModule()[index][1];
		rect.w = modules.getModule()[index][2];
		rect.h = modules.getModule()[index][3];
		img = modules.img;
	}

	public void draw(Graphics g, int x,int y, int alpha) {
		HighGraphics.drawImage(g, img, x, y, rect.x, rect.y, rect.w, rect.h, alpha);
	}
	
}
