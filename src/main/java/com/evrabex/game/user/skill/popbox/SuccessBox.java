/*
 * Shows a skill success popup: the constructor loads the select-skill images, plays a sound and
 * starts a tip animation, doing advances it one frame per call and closes the box on its last
 * frame, and drawBackground draws a coloured message over frames 6 to 20. destroy frees the images
 * the constructor loaded.
 */
package com.evrabex.game.user.skill.popbox;

import com.dorvafen.platform.R;
import com.evrabex.data.skill.SkillValue;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.window.control.popbox.ItemBox;

import javax.microedition.lcdui.Graphics;

public class SuccessBox extends ItemBox {
	
	private SkillValue skill;

	private AnimiPlayer sucAni;
	private String [] tips;
	private int textAlpha = -1;

	public SuccessBox(SkillValue skill) {
		ImagesUtil.loadSelectSkill();
		tips = Strings.getStringArray(R.array.skill_study_success);
		this.skill=skill;
		sucAni = new AnimiPlayer(ImagesUtil.animiSelectSkillTip, ImagesUtil.imgSelectSkillTip);
		sucAni.setDuration(2);
		init((byte) 0);
		SoundManager.getInstance().playEffect(R.raw.sfx_203);
	}

	public void destroy() {
		super.destroy();
		ImagesUtil.destroySelectSkill();
	}

	public void doing() {
		super.doing();
		// Each call moves one frame; the call after the last frame closes the box, so the popup
		// lasts as long as the animation.
		if (!sucAni.isLastFrame()) {
			sucAni.nextFrame(true);
		} else {
			closeBox();
		}
	}


	protected void drawBackground(Graphics g) {
		// Once the animation reaches its last frame it is no longer drawn.
		if (sucAni.isLastFrame()) {
		} else {
			sucAni.draw(g, rectX + rectW / 2, rectY + rectH / 2);
		}
		// Text shows only on frames 6 to 20. Alpha is set on frames 6, 7, 8, 19 and 20; other
		// frames keep the last alpha used for this text.
		int id = sucAni.getCurrentFrame();
		
		if (id>5 && id<21) {
			g.setTextBold(true);
			StringBuffer sb=new StringBuffer();
			// tips[0] wins for a skill with isHasTime, else tips[1] for level 1 and tips[2] above
			// it; any other level leaves the text empty.
			if(skill.isHasTime){
				sb.append(tips[0]);
			}else if(skill.level==1){
				sb.append(tips[1]);
			}else if(skill.level>1){
				sb.append(tips[2]);
			}
			int oldAlpha = g.getFont().getTypefacePaint().getAlpha();
			// textAlpha starts at -1, so the first text frame seeds it from the font's current
			// alpha; frames 9 to 18 then keep the 0 set on frame 8.
			if(textAlpha<0){
				textAlpha = oldAlpha;
			}
			if(id==6){
				textAlpha = 204;
			}else if(id==7){
				textAlpha = 102;
			}else if(id==8){
				textAlpha = 0;
			}else if(id==19){
				textAlpha = 102;
			}else if(id==20){
				textAlpha = 204;
			}
			g.getFont().getTypefacePaint().setAlpha(textAlpha);
			UIUtil.drawTraceString(g, sb.toString(), -1, rectX+rectW/2, rectY+rectH/2-10, 0xff0000, 0xfffc00, 1);
			// Restore the paint alpha and bold flag so later text on this Graphics is drawn as
			// before.
			g.getFont().getTypefacePaint().setAlpha(oldAlpha);
			g.setTextBold(false);
		}
	}

	protected void initRect() {
		// Centred on an 800 by 480 screen with integer division: rectX = 400 - 119 = 281, rectY =
		// 240 - 44 = 196.
		rectW = 239;
		rectH = 88;
		rectX = 800 / 2 - rectW / 2;
		rectY = 480 / 2 - rectH / 2;
	}
	
	protected void initBtn() {
	}

}
