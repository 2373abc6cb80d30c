/*
 * Draws one pet's slot on the PvP battle table and tracks that pet's battle state: its stats, its
 * screen rectangle, whether it is hurt or dead, and its animation players. setRec must be called
 * before any drawing that reads rec; only draw(g, x, y) works without it. nextFrame advances
 * whichever animations are active: ghost fire once the pet is dead, otherwise the pet's own
 * animation, plus the hurt effect while isHarm is set. drawAttack, drawCrit and drawHarm also send
 * the pet animation back to Wait, frame 0, once it reaches its last frame. destory recycles the
 * images the constructor loaded.
 */
package com.evrabex.game.user.pet.battletable.pvp;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Rectangle;
import com.evrabex.data.pet.PetBattleInfo;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetCard {
	/** 静止 */
	public final static byte Wait = 0;
	/** 攻击 */
	public final static byte Attack = 1;
	/** 受伤 */
	public final static byte Hurt = 2;

	/** 此宠物的属性信息 */
	private PetBattleInfo.PetExPo exPo;
	/**
	 * Stays null until setRec, so every rec-based draw depends on that call coming first.
	 */
	private Rectangle rec;
	/**
	 * isHarm is set by drawHarm and cleared only through setHarm; isDie is set by setPetDie and
	 * never cleared here, not even by setPetExPo.
	 */
	private boolean isHarm, isDie;
	private AnimiPlayer petAni, hurtPlay, animiGuihuoPlayer;

	private AnimiInfo animiGuihuo, tx_cwdz_ailumaoxingxing;
	private Image ui_cz_fd, ui_cw_light, tomb, imgGuihuo, role_icos,
			rolecrit, dodge, imgBloodLine, ailumaoxingxing;
	private Image petIconImage;

	/**
	 * Loads the shared effect images and players: ghost fire at duration 5, hurt effect at 2, pet
	 * animation at 1. If exPo is null, petAni and petIconImage stay null and most drawing skips
	 * the pet.
	 */
	public PetCard(PetBattleInfo.PetExPo exPo) {
		this.exPo = exPo;
		ui_cz_fd = ImagesUtil.createImage(R.drawable.ui_cz_fd);
		ui_cw_light = ImagesUtil.createImage(R.drawable.ui_cw_light);
		tomb = ImagesUtil.createImage(R.drawable.tomb);
		imgGuihuo = ImagesUtil.createImage("", "guihuo");
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		rolecrit = ImagesUtil.createImage(R.drawable.rolecrit);
		dodge = ImagesUtil.createImage("battle", "dodge");
		imgBloodLine = ImagesUtil.createImage("battle", "bloodline");
		animiGuihuo = new AnimiInfo("/guihuo");
		animiGuihuoPlayer = new AnimiPlayer(animiGuihuo);
		animiGuihuoPlayer.setImage(imgGuihuo);
		animiGuihuoPlayer.setDuration(5);
		ailumaoxingxing = ImagesUtil.createImage("battle",
				"tx_cwdz_ailumaoxingxing");
		tx_cwdz_ailumaoxingxing = new AnimiInfo(
				"/battle/tx_cwdz_ailumaoxingxing");
		hurtPlay = new AnimiPlayer(tx_cwdz_ailumaoxingxing);
		hurtPlay.setImage(ailumaoxingxing);
		hurtPlay.setDuration(2);

		if (exPo != null) {
			// With no animi, petAni stays null, and draw and nextFrame then skip the pet
			// animation.
			BaseAnimiInfo animi = exPo.petAnimInfo.getAnimi();
			if (animi != null) {
				this.petAni = new AnimiPlayer(animi);
				this.petAni.setImage(exPo.petAnimImage.getImg());
				this.petAni.setDuration(1);
			}
			petIconImage = exPo.petIconImage.getImg();
		}
	}

	/**
	 * Bar width is life scaled to 89 px, using integer division: 50 of 200 gives 50*89/200 = 22. 1
	 * of 200 gives 0, which is raised to 2 so a living pet still shows some red.
	 */
	private void drawBlood(Graphics g) {
		int x = rec.x + 39;
		int y = rec.y + rec.h;
		int w = exPo.currentLife * 89 / exPo.petHealth;
		if (exPo.currentLife > 0) {
			w = Math.max(w, 2);
		}
		// Source row y=1 is the empty bar and y=10 the fill, both 8 px high, drawn just below rec.
		HighGraphics.drawImage(g, imgBloodLine, x, y, 1, 1, 89, 8);
		HighGraphics.drawImage(g, imgBloodLine, x, y, 1, 10, w, 8);
		HighGraphics.clipGame(g);
	}

	/**
	 * Only the images created in the constructor are recycled; petIconImage and the pet animation
	 * image come from exPo and are left alone. The fields are nulled, so the card must not be
	 * drawn afterwards.
	 */
	public void destory() {
		ui_cz_fd.recycle();
		ui_cz_fd = null;
		ui_cw_light.recycle();
		ui_cw_light = null;
		tomb.recycle();
		tomb = null;
		role_icos.recycle();
		role_icos = null;
		rolecrit.recycle();
		rolecrit = null;
		dodge.recycle();
		dodge = null;
		imgGuihuo.recycle();
		imgGuihuo = null;
		imgBloodLine.recycle();
		imgBloodLine = null;
		ailumaoxingxing.recycle();
		ailumaoxingxing = null;
	}

	public void draw(Graphics g, int x, int y) {
		if (exPo != null) {
			if (petAni != null) {
				petAni.draw(g, x, y);
			}
		}
	}

	/**
	 * The base plate is drawn even when exPo is null. The 1.2 scale is anchored at rec's top-left,
	 * and save/restore keeps the scale from reaching the blood bar. A dead pet shows the tomb in
	 * place of both the pet and the bar.
	 */
	public void draw(Graphics g, boolean facing) {
		HighGraphics.drawImage(g, ui_cz_fd, rec.x, rec.y);

		if (exPo != null) {
			if (!isDie) {
				if (petAni != null) {
					Canvas c = g.getCanvas();
					c.save();
					c.scale(1.2f, 1.2f, rec.x, rec.y);
					petAni.draw(g, rec.x + ui_cz_fd.getWidth() / 2 - 10, rec.y
							+ ui_cz_fd.getHeight() / 2, facing);
					c.restore();
				}
				drawBlood(g);
			} else {
				drawTomb(g);
			}
		}
	}

	/**
	 * Draws nothing; it only returns a finished action to Wait. Because nextFrame passes the Wait
	 * check, a non-Wait action then stops being treated as Wait.
	 */
	public void drawAttack(Graphics g) {
		if (petAni != null) {
			if (petAni.isLastFrame()) {
				petAni.setCurrentAction(PetCard.Wait);
				petAni.setCurrentFrame(0);
			}
		}
	}

	/** 绘制暴击效果 */
	public void drawCrit(Graphics g, int no) {
		if (petAni != null) {
			if (petAni.isLastFrame()) {
				petAni.setCurrentAction(PetCard.Wait);
				petAni.setCurrentFrame(0);
			}
		}
		// Crit image and damage number are both centred on rec's centre; a scale of 1 leaves sizes
		// unchanged.
		int x = rec.x + rec.w / 2;
		int y = rec.y + rec.h / 2;
		Canvas c = g.getCanvas();
		c.save();
		c.scale(1f, 1f, x, y);
		HighGraphics.drawImage(g, rolecrit, x, y, Graphics.HCENTER
				| Graphics.VCENTER);
		Numbers.draw(g, (byte) 1, no, x, y, Graphics.HCENTER
				| Graphics.VCENTER);
		c.restore();
	}

	public void drawDodge(Graphics g) {
		int x = rec.x + 30;
		int y = rec.y + 50;
		HighGraphics.drawImage(g, dodge, x, y);
	}

	/** 绘制伤害效果 */
	public void drawHarm(Graphics g, int no) {
		if (petAni != null) {
			if (petAni.isLastFrame()) {
				petAni.setCurrentAction(PetCard.Wait);
				petAni.setCurrentFrame(0);
			}
		}
		// Setting isHarm here is what makes nextFrame start advancing hurtPlay; the effect sits 35
		// px below the number.
		int x = rec.x + rec.w / 2;
		int y = rec.y + rec.h / 2;
		isHarm = true;
		Canvas c = g.getCanvas();
		c.save();
		c.scale(1f, 1f, x, y);
		hurtPlay.draw(g, x, y + 35);
		Numbers.draw(g, (byte) 1, no, x, y, Graphics.HCENTER
				| Graphics.VCENTER);
		c.restore();
	}

	/** 绘制坟墓+鬼火 */
	public void drawTomb(Graphics g) {
		int x = rec.x + rec.w / 2;
		int y = rec.y + rec.h / 2;
		// Ghost fire is placed from rec's top-left using the tomb's size plus 50 and 5; the tomb
		// itself is 30 px below rec's centre.
		animiGuihuoPlayer.draw(g, rec.x + tomb.getWidth() / 2 + 50, rec.y
				+ tomb.getHeight() / 2 + 5);
		HighGraphics.drawImage(g, tomb, x, y + 30, Graphics.HCENTER
				| Graphics.VCENTER);
	}

	public AnimiPlayer getHurtAni() {
		return hurtPlay;
	}

	public AnimiPlayer getPetAni() {
		return this.petAni;
	}

	public PetBattleInfo.PetExPo getPetExPo() {
		return exPo;
	}

	public Image getPetIconImage() {
		return petIconImage;
	}

	public Rectangle getRec() {
		return rec;
	}

	public boolean isHarm() {
		return isHarm;
	}

	/** 动画播放函数 */
	public void nextFrame() {
		if (exPo != null) {
			if (isDie) {
				animiGuihuoPlayer.nextFrame(true);
			}

			if (!isDie) {
				if (petAni != null) {
					// The flag passed is true only while the current action is Wait.
					petAni.nextFrame(petAni.getCurrentAction() == PetCard.Wait);
				}
			}

			// This runs whether or not the pet is dead.
			if (isHarm) {
				hurtPlay.nextFrame(false);
			}
		}
	}

	public void setHarm(boolean isHarm) {
		this.isHarm = isHarm;
	}

	public void setPetDie() {
		isDie = true;
	}

	/**
	 * Unlike the constructor, the new player gets no setDuration call. The old player and icon are
	 * dropped without being recycled, and isDie and isHarm keep their values.
	 */
	public void setPetExPo(PetBattleInfo.PetExPo exPo) {
		this.exPo = exPo;
		this.petAni = null;
		this.petIconImage = null;
		if (exPo != null) {
			BaseAnimiInfo animi = exPo.petAnimInfo.getAnimi();
			if (animi != null) {
				this.petAni = new AnimiPlayer(animi);
				this.petAni.setImage(exPo.petAnimImage.getImg());
			}
			petIconImage = exPo.petIconImage.getImg();
		}
	}

	public void setPetIconImage(Image petIconImage) {
		this.petIconImage = petIconImage;
	}

	public void setRec(Rectangle rec) {
		this.rec = rec;
	}
}
