/*
 * Draws the static background of the skill screen. Eight images from the "sociaty/sskill" folder
 * are handed to a UIEditor built from the "/ui/sskill" layout, which does all the drawing.
 * destroy() recycles and drops every image.
 */
package com.evrabex.game.sociaty.mainview.skill;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SSkillBg extends Control {

	private Image ui_gh_sx_bg = ImagesUtil.createImage("sociaty/sskill", "ui_gh_sx_bg");
	private Image ui_gh_sx_base = ImagesUtil.createImage("sociaty/sskill", "ui_gh_sx_base");
	private Image ui_gh_sx_bg_out = ImagesUtil.createImage("sociaty/sskill", "ui_gh_sx_bg_out");
	private Image ui_gh_sx_roof = ImagesUtil.createImage("sociaty/sskill", "ui_gh_sx_roof");
	private Image ui_gh_sx_zhu = ImagesUtil.createImage("sociaty/sskill", "ui_gh_sx_zhu");
	private Image ui_gh_sx_y = ImagesUtil.createImage("sociaty/sskill", "ui_gh_sx_y");
	private Image ui_gh_sx_magic = ImagesUtil.createImage("sociaty/sskill", "ui_gh_sx_magic");
	private Image ui_gh_sx_yy = ImagesUtil.createImage("sociaty/sskill", "ui_gh_sx_yy");

	private UIEditor uiEditor;

	public SSkillBg() {
		uiEditor = new UIEditor("/ui/sskill",null);
		// The editor receives exactly these eight images, which are the same ones destroy()
		// recycles.
		uiEditor.initImages(new Image[] { ui_gh_sx_bg,ui_gh_sx_base,ui_gh_sx_bg_out,ui_gh_sx_roof,ui_gh_sx_zhu,ui_gh_sx_y,ui_gh_sx_magic
				,ui_gh_sx_yy });
	}

	/**
	 * Because the images given to uiEditor are recycled here, draw() should not be called after
	 * destroy().
	 */
	@Override
	public void destroy() {
		ui_gh_sx_bg.recycle();
		ui_gh_sx_bg = null;

		ui_gh_sx_base.recycle();
		ui_gh_sx_base = null;
		
		ui_gh_sx_bg_out.recycle();
		ui_gh_sx_bg_out = null;
		
		ui_gh_sx_roof.recycle();
		ui_gh_sx_roof = null;
		
		ui_gh_sx_zhu.recycle();
		ui_gh_sx_zhu = null;
		
		ui_gh_sx_y.recycle();
		ui_gh_sx_y = null;
		
		ui_gh_sx_magic.recycle();
		ui_gh_sx_magic = null;
		
		ui_gh_sx_yy.recycle();
		ui_gh_sx_yy = null;
	}

	@Override
	public void draw(Graphics g) {
		uiEditor.draw(g);
	}
}
