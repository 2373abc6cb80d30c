/*
 * Plays the world-tree animation through an AnimiPlayer built from an animation definition, with
 * eleven loaded images bound to the player's slots 0 to 10. On each doing() tick, the current
 * action decides how frames advance. ACTION_NORMAL and ACTION_JIEGUO keep advancing with no end.
 * ACTION_JIAOSHUI and ACTION_SHIFEI play once, then fall back to ACTION_NORMAL. ACTION_SHOUHUO
 * plays once, then moves to ACTION_JIEGUO. setCurrAction must be called before doing() has any
 * effect, because the default action 0 matches no case.
 */
package com.evrabex.game.sociaty.mainview.tree;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TreeAnimi extends Control {
	/**
	 * Each value is passed straight to the player as its action index, so it must match an action
	 * in the animation definition.
	 */
	public static final byte ACTION_JIAOSHUI = 2;
	public static final byte ACTION_SHIFEI = 3;
	public static final byte ACTION_SHOUHUO = 4;
	public static final byte ACTION_JIEGUO = 5;
	public static final byte ACTION_NORMAL = 6;

	private Image guoshi;
	private Image jiaoshui_shuidi;
	private Image jiaoshui_shuihu;
	private Image shanguang_bai;
	private Image shanguang_lv;
	private Image shifei_dazi;
	private Image shifei_shanguang;
	private Image shouhuo_guoshi;
	private Image shouhuo_lanzi;
	private Image shu;
	private Image shuye;

	private AnimiPlayer animiPlayer;
	private int centerX, centerY;
	private byte currAction;

	public TreeAnimi(int x, int y) {
		guoshi = ImagesUtil.createImage("tree", "guoshi");
		jiaoshui_shuidi = ImagesUtil.createImage("tree",
				"jiaoshui_shuidi");
		jiaoshui_shuihu = ImagesUtil.createImage("tree",
				"jiaoshui_shuihu");
		shanguang_bai = ImagesUtil.createImage("tree",
				"shanguang_bai");
		shanguang_lv = ImagesUtil.createImage("tree",
				"shanguang_lv");
		shifei_dazi = ImagesUtil.createImage("tree", "shifei_dazi");
		shifei_shanguang = ImagesUtil.createImage("tree",
				"shifei_shanguang");
		shouhuo_guoshi = ImagesUtil.createImage("tree",
				"shouhuo_guoshi");
		shouhuo_lanzi = ImagesUtil.createImage("tree", "shouhuo_lanzi");
		shu = ImagesUtil.createImage("tree", "shu");
		shuye = ImagesUtil.createImage("tree", "shuye");
		animiPlayer = new AnimiPlayer(new AnimiInfo("/tree/gonghuishu"));
		// Slot numbers must match the image indices the animation definition uses; reordering
		// these calls swaps which image is drawn.
		animiPlayer.setImage(0, shuye);
		animiPlayer.setImage(1, shu);
		animiPlayer.setImage(2, guoshi);
		animiPlayer.setImage(3, shanguang_lv);
		animiPlayer.setImage(4, shanguang_bai);
		animiPlayer.setImage(5, jiaoshui_shuidi);
		animiPlayer.setImage(6, jiaoshui_shuihu);
		animiPlayer.setImage(7, shifei_dazi);
		animiPlayer.setImage(8, shifei_shanguang);
		animiPlayer.setImage(9, shouhuo_guoshi);
		animiPlayer.setImage(10, shouhuo_lanzi);
		// The whole animation is drawn at this point.
		centerX = x;
		centerY = y;
	}

	@Override
	public void destroy() {
		guoshi.recycle();
		guoshi = null;
		jiaoshui_shuidi.recycle();
		jiaoshui_shuidi = null;
		jiaoshui_shuihu.recycle();
		jiaoshui_shuihu = null;
		shanguang_bai.recycle();
		shanguang_bai = null;
		shanguang_lv.recycle();
		shanguang_lv = null;
		shifei_dazi.recycle();
		shifei_dazi = null;
		shifei_shanguang.recycle();
		shifei_shanguang = null;
		shouhuo_guoshi.recycle();
		shouhuo_guoshi = null;
		shouhuo_lanzi.recycle();
		shouhuo_lanzi = null;
		shu.recycle();
		shu = null;
		shuye.recycle();
		shuye = null;
	}

	@Override
	public void doing() {
		switch (getCurrAction()) {
		case ACTION_NORMAL:
		case ACTION_JIEGUO:
			// Passes true for the actions that never end on their own; the one-shot actions below
			// pass false and stop at isLastFrame().
			animiPlayer.nextFrame(true);
			break;
		case ACTION_JIAOSHUI:
		case ACTION_SHIFEI:
			// The last frame is checked before advancing, so the action switches on the tick after
			// that frame is reached.
			if (animiPlayer.isLastFrame()) {
				setCurrAction(ACTION_NORMAL);
			} else {
				animiPlayer.nextFrame(false);
			}
			break;
		case ACTION_SHOUHUO:
			if (animiPlayer.isLastFrame()) {
				// ACTION_SHOUHUO ends in the repeating ACTION_JIEGUO instead of ACTION_NORMAL.
				setCurrAction(ACTION_JIEGUO);
			} else {
				animiPlayer.nextFrame(false);
			}
			break;

		}

	}

	@Override
	public void draw(Graphics g) {
		animiPlayer.draw(g, centerX, centerY);
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public byte getCurrAction() {
		return currAction;
	}

	/**
	 * Keeps the field that doing() reads in step with the action the player draws.
	 */
	public void setCurrAction(byte currAction) {
		this.currAction = currAction;
		animiPlayer.setCurrentAction(this.currAction);
	}

}
