/*
 * Holds five pairs of skill icons, a normal and a gray version for each. getImgByIndex picks the
 * row by index and the column by isGray. destroy() recycles all ten images and sets them to null.
 */
package com.evrabex.game.sociaty.mainview.skill;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;

import javax.microedition.lcdui.Image;

public class SkillImg {

	private Image imgs[][] = new Image[5][];

	public SkillImg() {
		for (int i = 0; i < 5; i++) {
			imgs[i] = new Image[2];
		}
		imgs[0][0] = ImagesUtil.createImage(R.drawable.icon_gh_sx_cs);
		imgs[0][1] = ImagesUtil.createImage(R.drawable.icon_gh_sx_dcs);

		imgs[1][0] = ImagesUtil.createImage(R.drawable.icon_gh_sx_jj);
		imgs[1][1] = ImagesUtil.createImage(R.drawable.icon_gh_sx_djj);

		imgs[2][0] = ImagesUtil.createImage(R.drawable.icon_gh_sx_ass);
		imgs[2][1] = ImagesUtil.createImage(R.drawable.icon_gh_sx_mfs);

		imgs[3][0] = ImagesUtil.createImage(R.drawable.icon_gh_sx_ys);
		imgs[3][1] = ImagesUtil.createImage(R.drawable.icon_gh_sx_dys);

		imgs[4][0] = ImagesUtil.createImage(R.drawable.icon_gh_sx_swz);
		imgs[4][1] = ImagesUtil.createImage(R.drawable.icon_gh_sx_shs);
	}

	public void destroy() {
		for (int i = 0; i < imgs.length; i++) {
			for (int j = 0; j < imgs[i].length; j++) {
				 imgs[i][j].recycle();
				 imgs[i][j]=null;
			}
		}
	}

	public Image getImgByIndex(byte index,boolean isGray) {
		// Index must be 0 to 4, and any other value throws ArrayIndexOutOfBoundsException. After
		// destroy() this returns null.
		return imgs[index][isGray?1:0];
	}
}
