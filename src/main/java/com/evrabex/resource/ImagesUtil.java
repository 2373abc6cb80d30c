/*
 * Holds shared UI images as static fields and draws common widgets from them: wealth and
 * experience icons with numbers, role and VIP level badges, stretchable buttons, a chat button
 * animation and message-count badges. Each image has a load method that creates it and a destroy
 * method that recycles it and sets the field back to null, so a later load can create it again.
 * Draw methods read the fields directly and expect the matching load to have run first. Number
 * text goes to Numbers, whose own load and destroy calls are paired with several of these image
 * pairs.
 */
package com.evrabex.resource;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.region.Region;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImagesUtil {
	public static AnimiInfo animiSelectSkill;
	public static AnimiInfo2 animiSelectSkillTip;
	private static AnimiPlayer chat;

	/**
	 * Time in milliseconds when the chat animation reached its last frame; together with showWait
	 * it starts a pause of just over one second before the animation steps again.
	 */
	private static long waitingTime;// 闲置
	private static boolean showWait;

	public static Image imgBtnMenu1;
	public static Image imgChatButton;
	public static Image imgExp;
	public static Image imgLevelBackground;
	public static Image imgSelectSkill;
	public static Image imgSelectSkillTip;
	public static Image imgSelectSkillTipBg;
	public static Image imgVipLevel;
	public static Image imgWealthIcos;

	public static Image ui_cw_yslv;

	// 图标背景
	private static Image c_icon_bg;
	// 填信息的时候
	private static Image c_friend_bg;

	/**
	 * Called once per tick: steps the chat animation one frame, and on the last frame rewinds to
	 * frame 0 and pauses, so a last frame reached at 5000 ms blocks stepping until a call after
	 * 6000 ms. The player is created by loadChatButton, which must run first.
	 */
	public static void chatBtnDoing() {
		if (!showWait) {
			chat.nextFrame(false);
			if (chat.isLastFrame()) {
				showWait = true;
				waitingTime = System.currentTimeMillis();
				chat.setCurrentFrame(0);
			}
		}
		if (showWait) {
			if (System.currentTimeMillis() - waitingTime > 1000) {
				showWait = false;
			}
		}
	}

	public static Image createImage(int resId) {
		return Image.createImage(resId);
	}

	public static Image createImage(String path, String name) {
		return Image.createImage(path, name);
	}

	public static Image createSrcImage(String path) {
		return Image.createSrcImage(path);
	}

	/**
	 * Uses the same Numbers set as the hello badge, so destroying either badge releases the digits
	 * for both.
	 */
	public static void destoryCommitFriendNum() {
		Numbers.destoryCommitHelloNum();
		if (c_friend_bg != null) {
			c_friend_bg.recycle();
			c_friend_bg = null;
		}

	}

	public static void destoryCommitHelloNum() {
		Numbers.destoryCommitHelloNum();
		if (c_icon_bg != null) {
			c_icon_bg.recycle();
			c_icon_bg = null;
		}
	}

	public static void destoryPetLevelNumbers() {
		Numbers.destoryPetLevelNumbers();
		if (ui_cw_yslv != null) {
			ui_cw_yslv.recycle();
			ui_cw_yslv = null;
		}
	}

	public static void destroyBtnMenu() {
		if (imgBtnMenu1 != null) {
			imgBtnMenu1.recycle();
			imgBtnMenu1 = null;
		}

	}

	/**
	 * Drops the animation data along with both images; the tip background is kept so
	 * loadSelectSkillTipBg can reuse it.
	 */
	public static void destroySelectSkill() {
		if (imgSelectSkill != null) {
			imgSelectSkill.recycle();
			imgSelectSkill = null;
		}
		animiSelectSkill = null;
		if (imgSelectSkillTip != null) {
			imgSelectSkillTip.recycle();
			imgSelectSkillTip = null;
		}
		animiSelectSkillTip = null;
	}

	public static void destroyVipLevel() {
		if (imgVipLevel != null) {
			imgVipLevel.recycle();
			imgVipLevel = null;
		}
	}

	public static void destroyWealth() {
		if (imgWealthIcos != null) {
			imgWealthIcos.recycle();
			imgWealthIcos = null;
		}
	}

	/**
	 * 画装备底列表的底
	 */
	public static void drawAvatarLineBg(Graphics g, Image img, int x, int y,
			int w) {
		// Left cap 7x25 from (0,0) and middle 14x25 from (9,0); for w 100 the middle spans 86
		// pixels and the mirrored right cap starts at x+93.
		drawFillImage(g, img, x, y, w, img.getHeight(), 0, 0, 7, 25, 9, 0, 14,
				25);
	}

	public static void drawBtnMenu(Graphics g, int x, int y, int w, int h,
			boolean e) {
		// e selects the second strip row (source y = h) instead of the first; the two 29-pixel
		// caps leave w-58 for the middle tiled from source x 34, and the right cap reuses the left
		// cap's source region.
		HighGraphics.drawImage(g, imgBtnMenu1, x, y, 0, e ? h : 0, 29, h);
		HighGraphics.drawFillImage(g, imgBtnMenu1, x + 29, y, w - 58, h, 34, e ? h : 0, 21, 33);
		HighGraphics.drawImageRotate(g, imgBtnMenu1, x + w - 29, y, 29, h, 0, e ? h : 0, 2);
	}

	public static void drawChatBtn(Graphics g) {
		// Channel 500 places the animation 40 pixels past half the button width instead of 10; y
		// is always a quarter of the button height plus 10.
		if (J2ABMIDletActivity.channel != null
				&& J2ABMIDletActivity.channel.getChannel_id() == 500) {
			chat.draw(g, imgChatButton.getWidth() / 2 + 40,
					imgChatButton.getHeight() / 4 + 10);
		} else {
			chat.draw(g, imgChatButton.getWidth() / 2 + 10,
					imgChatButton.getHeight() / 4 + 10);
		}

	}

	public static void drawCommitFriendNum(Graphics g, int x, int y, int num) {
		// Badge background is centered (anchor 3) four pixels right of x, then the count is drawn
		// from x in Numbers style 33.
		HighGraphics.drawImage(g, c_friend_bg, x + 4, y, 3);
		Numbers.draw(g, (byte) 33, num, x, y, 6);
	}

	public static void drawCommitHelloNum(Graphics g, int x, int y, int num) {
		HighGraphics.drawImage(g, c_icon_bg, x + 4, y, 3);
		Numbers.draw(g, (byte) 33, num, x, y, 6);
	}

	public static void drawExpWealth(Graphics g, int x, int y, int numx,
			int numy, int type, int num) {

		// The type argument does not change the output: it always draws the 36x19 region at (0,76)
		// and the number in style 31.
		HighGraphics.drawImage(g, imgExp, x, y, 0, 76, 36, 19, 2);
		Numbers.draw(g, (byte) 31, num, numx, numy, 18);
	}

	/**
	 * 绘制填充按钮
	 * 
	 * @param g
	 * @param imgIco
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param src_x1
	 *            左边切图坐标x
	 * @param src_y1
	 *            左边切图坐标y
	 * @param src_w1
	 *            左边切图宽
	 * @param src_h1
	 *            左边切图高
	 * @param src_x2
	 *            中间切图坐标x
	 * @param src_y2
	 *            中间切图坐标y
	 * @param src_w2
	 *            中间切图宽
	 * @param src_h2
	 *            中间切图高
	 */
	public static void drawFillImage(Graphics g, Image imgIco, int x, int y,
			int w, int h, int src_x1, int src_y1, int src_w1, int src_h1,
			int src_x2, int src_y2, int src_w2, int src_h2) {
		drawFillImage(g, imgIco, x, y, w, h, src_x1, src_y1, src_w1, src_h1,
				src_x2, src_y2, src_w2, src_h2, null);
	}

	/**
	 * Draws the left cap at its own size, tiles the middle source over w minus two cap widths,
	 * then draws the left cap mirrored (transform 2) with top-left anchor 20 at x+w-src_w1 as the
	 * right cap. w should be at least twice src_w1 so the middle width stays non-negative.
	 */
	public static void drawFillImage(Graphics g, Image imgIco, int x, int y,
			int w, int h, int src_x1, int src_y1, int src_w1, int src_h1,
			int src_x2, int src_y2, int src_w2, int src_h2, Paint p) {
		HighGraphics.drawImage(g, imgIco, x, y, src_x1, src_y1, src_w1, src_h1, p);
		HighGraphics.drawFillImage(g, imgIco, x + src_w1, y, w - src_w1 * 2, h, src_x2, src_y2, src_w2, src_h2, p);
		HighGraphics.clipGame(g);
		// 右边部分用左边切图镜像绘制
		g.drawRegion(imgIco, src_x1, src_y1, src_w1, src_h1, 2, x + w - src_w1, y, 20, p);
	}

	public static void drawPetElementLeve(Graphics g, int x, int y, int level) {
		// Does nothing until loadImgPetElementLevel has set the icon; the icon sits a quarter of
		// its width left of x, the number a quarter right, both 16 pixels below y.
		if (ui_cw_yslv != null) {
			HighGraphics.drawImage(g, ui_cw_yslv, x - ui_cw_yslv.getWidth() / 4, y + 16, 3);
			Numbers.draw(g, (byte) 32, level, x + ui_cw_yslv.getWidth() / 4, y + 16, 6);
		}

	}

	public static void drawRoleLevel(Graphics g, int level, int x, int y) {
		int srcx;
		byte type;
		// Level picks a 34x27 background cell and a digit style: up to 10 uses cell 0 and style
		// 13, 11-30 cell 34 and style 14, 31-49 cell 68 and style 15, 50 and up cell 102 and style
		// 30; level 20 gives srcx 34 and style 14.
		if (level < 11) {
			srcx = 0;
			type = 13;
		} else if (level < 31) {
			srcx = 34;
			type = 14;
		} else if (level < 50) {
			srcx = 68;
			type = 15;
		} else {
			srcx = 102;
			type = 30;
		}
		HighGraphics.drawImage(g, imgLevelBackground, x, y + 27, srcx, 0, 34, 27, 33);
		Numbers.draw(g, type, level, x - 1, y + 27 - 6, 33, 2, null);
	}

	public static void drawVipLevel(Graphics g, int x, int y, int level,
			boolean b) {
		drawVipLevel(g, x, y, level, b, 1.0f, 1.0f);
	}

	/**
	 * b：是否亮色 scaleX 缩放
	 */
	public static void drawVipLevel(Graphics g, int x, int y, int level,
			boolean b, float scaleX, float scaleY) {
		// The unscaled case draws directly; otherwise the canvas is scaled around (x, y) so the
		// badge stays anchored there, and restore undoes the scale for everything drawn later.
		if (scaleX == 1 && scaleY == 1) {
			HighGraphics.drawImage(g, imgVipLevel, x, y, 0, 0, 54, 50, 3, b ? null: UIUtil.getGrayPaint());
			// Digits come from a five-column grid of 23x25 cells right of the 54-pixel base; level
			// 7 reads source (100, 25).
			HighGraphics.drawImage(g, imgVipLevel, x, y - 10, level % 5 * 23 + 54, level / 5 * 25, 23, 25,3, b ? null : UIUtil.getGrayPaint());
		} else {
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.scale(scaleX, scaleY, x, y);
			HighGraphics.drawImage(g, imgVipLevel, x, y, 0, 0, 54, 50, 3, b ? null: UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, imgVipLevel, x, y - 10, level % 5 * 23 + 54, level / 5 * 25, 23, 25,3, b ? null : UIUtil.getGrayPaint());
			canvas.restore();
		}

	}

	/**
	 * 财富图标和数值绘制
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param numx
	 * @param numy
	 * @param type
	 * @param num
	 */
	public static void drawWealth(Graphics g, int x, int y, int numx, int numy, int type, int num) {
		// 地区图标
		if (Region.isEn()) {
			// English icons sit at fixed row offsets 0, 22, 45, 67 and 90 in 32x22 cells; type 5
			// or any other value draws no icon here.
			switch (type) {
			case 0:
				HighGraphics.drawImage(g, imgWealthIcos, x, y, 0, 0, 32, 22, 2);
				break;
			case 1:
				HighGraphics.drawImage(g, imgWealthIcos, x, y, 0, 22, 32, 22, 2);
				break;
			case 2:
				HighGraphics.drawImage(g, imgWealthIcos, x, y, 0, 45, 32, 22, 2);
				break;
			case 3:
				HighGraphics.drawImage(g, imgWealthIcos, x, y, 0, 67, 32, 22, 2);
				break;
			case 4:
				HighGraphics.drawImage(g, imgWealthIcos, x, y, 0, 90, 32, 22, 2);
				break;
			}
		} else {
			// When isEn is false imgh is 19 and imgw 34, so rows are evenly spaced and type 2
			// reads from source y 38.
			int imgh;
			int imgw;
			if (Region.isEn()) {
				imgh = 23;
			} else {
				imgh = 19;
			}
			if (Region.isEn()) {
				imgw = 30;
			} else {
				imgw = 34;
			}
			HighGraphics.drawImage(g, imgWealthIcos, x, y, 0, imgh * type, imgw,imgh, 2);
		}

		// Maps types 0-5 to number styles 21, 22, 23, 24, 26 and 27; any other type falls back to
		// style 0.
		int numType = 0;
		switch (type) {
		case 0:
			numType = 21;
			break;
		case 1:
			numType = 22;
			break;
		case 2:
			numType = 23;
			break;
		case 3:
			numType = 24;
			break;
		case 4:
			numType = 26;
			break;
		case 5:
			numType = 27;
		}
		Numbers.draw(g, (byte) numType, num, numx, numy, 18);
	}

	/**
	 * The null check makes repeated loads reuse the existing image until destroyBtnMenu clears it.
	 */
	public static void loadBtnMenu() {
		if (imgBtnMenu1 == null) {
			imgBtnMenu1 = createImage(R.drawable.btn_menu_1);
		}
	}

	/**
	 * Creates the image and its animation player together; the player plays the /liaotian frames
	 * over this image, and both chatBtnDoing and drawChatBtn depend on them.
	 */
	public static void loadChatButton() {
		if (imgChatButton == null) {
			imgChatButton = createImage(R.drawable.chat_new);
			chat = new AnimiPlayer(new AnimiInfo("/liaotian"));
			chat.setImage(imgChatButton);
			chat.setDuration(1);
		}
	}

	/**
	 * This loader has no null check, so each call creates a new background image; pair each call
	 * with destoryCommitFriendNum.
	 */
	public static void loadCommitFriendNum() {
		c_friend_bg = createImage(R.drawable.ui_num_sqxx_di);
		Numbers.loadCommitHelloNum();
	}

	public static void loadCommitHelloNum() {
		c_icon_bg = createImage(R.drawable.ui_num_sqxx_di);
		Numbers.loadCommitHelloNum();
	}

	public static void loadExpIcos() {
		if (imgExp == null) {
			imgExp = createImage(R.drawable.ui_cw_smz);
		}
	}

	public static void loadImgPetElementLevel() {
		ui_cw_yslv = createImage(R.drawable.ui_cw_yslv);
		Numbers.loadPetLevelNumbers();
	}

	public static void loadLevelBackground() {
		if (imgLevelBackground == null) {
			imgLevelBackground = createImage(R.drawable.levelbackground);
		}
	}

	/**
	 * Only imgSelectSkill guards the block, so the animation data and the tip image are created
	 * together the first time and again only after destroySelectSkill.
	 */
	public static void loadSelectSkill() {
		if (imgSelectSkill == null) {
			animiSelectSkill = new AnimiInfo("/selectskill");
			imgSelectSkill = ImagesUtil.createImage("", "selectskill");
			imgSelectSkillTip = createImage(R.drawable.battle_selectskill);
			if (imgSelectSkillTipBg == null)
				imgSelectSkillTipBg = createImage("battle", "ui_zd_wordbg");
			animiSelectSkillTip = new AnimiInfo2(R.raw.battle_selectskill);
		}
	}
	
	public static void loadSelectSkillTipBg() {
		if(imgSelectSkillTipBg == null)
			imgSelectSkillTipBg = createImage("battle", "ui_zd_wordbg");
	}

	public static void loadVipLevel() {
		if (imgVipLevel == null) {
			imgVipLevel = createImage(R.drawable.vip_icon);
		}
	}

	public static void loadWealthIcos() {
		if (imgWealthIcos == null) {
			imgWealthIcos = createImage(R.drawable.wealth_icos);
		}
	}

}
