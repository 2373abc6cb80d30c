/*
 * Loads the two game-over background images into a UI editor layout whose public ue the owning
 * screen draws; destroy() recycles both images and is harmless to call twice.
 */
package com.evrabex.game.battle.monitor.gameover;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Image;

public class GameOverBackground {

	/**
	 * GameOpenBox.draw reads this directly and draws it beneath its own layer.
	 */
	public UIEditor	ue;
	private Image	img1,img2;
	
	public GameOverBackground() {
		ue = new UIEditor(R.raw.gameover_background, null);
		img1 = ImagesUtil.createImage(R.drawable.gameover_background1);
		img2 = ImagesUtil.createImage(R.drawable.gameover_background2);
		ue.initImages(new Image[]{img1,img2});
	}
	
	public void destroy(){
		if(img1!=null){
			img1.recycle();
			img1 = null;
		}
		if(img2!=null){
			img2.recycle();
			img2 = null;
		}
	}
}
