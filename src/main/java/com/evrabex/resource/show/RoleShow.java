/*
 * Shows the hero figure (a RoleShowAnimi) with a pedestal, a level number, a strength glow, an
 * armor glow and a swap effect that plays on equipment changes. The constructor loads the images,
 * builds the figure and a RoleShowCommand that changes the figure's expression. Each doing() call
 * advances the figure, the command, the swap effect and any glow players that exist. draw() then
 * renders them inside a canvas scaled about the pedestal. initEquipShow() chooses which glows
 * appear and creates their players on first need, and destroy() releases the images and the
 * figure.
 */
package com.evrabex.resource.show;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.data.role.EquipData;
import com.evrabex.data.role.HeroData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleShow {
	private Image imgRoleShowBg;
	private Image imgRoleShowBg2;
	private Image imgRoleExpBars;
	private byte strengthLv;
	private final static byte STRENGTH_NULL = 0;
	private final static byte STRENGTH_1 = 1;
	private final static byte STRENGTH_2 = 2;
	private final static byte STRENGTH_3 = 3;
	private byte armorLv;
	private final static byte ARMOR_NULL = 0;
	private final static byte ARMOR_1 = 1;

	private Image imgRoleStrength5;
	private Image imgRoleStrength9;
	private Image imgRoleStrength12;
	private Image imgRoleaArmor7;
	private AnimiPlayer playerRoleStrength5;
	private AnimiPlayer playerRoleStrength9;
	private AnimiPlayer playerRoleStrength12;
	private AnimiPlayer playerRoleaArmor7;

	protected RoleShowAnimi hea;

	private Image imgRoleChange;
	private AnimiPlayer roleChangePlayer;
	protected boolean roleChangePlaying;

	protected float scale;

	public RoleShow(byte sex, EquipData data) {
		imgRoleShowBg = ImagesUtil.createImage(R.drawable.role_show_bg);
		imgRoleShowBg2 = ImagesUtil.createImage(R.drawable.role_show_bg2);
		imgRoleExpBars = ImagesUtil.createImage(R.drawable.role_exp_bars);
		imgRoleChange = ImagesUtil.createImage("", "herohide");
		Numbers.loadImgRoleLevel();
		if (imgRoleStrength5 == null) {
			imgRoleStrength5 = ImagesUtil
					.createImage("user/strength", "strength_5_8");
			imgRoleStrength9 = ImagesUtil.createImage("user/strength",
					"strength_9_11");
			imgRoleStrength12 = ImagesUtil.createImage("user/strength",
					"strength_12");
			imgRoleaArmor7 = ImagesUtil.createImage("user/strength", "armor_7");
		}
		hea = new RoleShowAnimi(sex, RoleShowAnimi.FLAG_WINK, data);
		hea.init();
		scale = 1.0f;
		// The figure starts on the wink expression, and the command may switch it only after a
		// random starting count from SimpleUtil.getRnd(10, 50) ticks.
		rsc = new RoleShowCommand(hea, RoleShowAnimi.FLAG_WINK, SimpleUtil
				.getRnd(10, 50));
		// The swap effect is built here but stays hidden until playChangeEquipAni sets
		// roleChangePlaying.
		roleChangePlayer = new AnimiPlayer(new AnimiInfo("/herohide"),
				imgRoleChange);
	}

	protected RoleShowCommand rsc;

	protected int level;

	/**
	 * The stored level is the one that draw(g, x, y) and the five-argument draw pass on.
	 */
	public RoleShow(byte sex, EquipData data, int level) {
		this(sex, data);
		this.level = level;
	}

	/**
	 * Only slot 2 has a default: gender 0 gives "manhair" and any other gender gives "womanhair".
	 * Every other slot gets the empty string. RoleShowAnimiPosUpdate loads these two hair keys
	 * from local resources.
	 */
	public static String getDefaultEquipData(int id, byte gender) {
		String default_id = "";
		switch (id) {
		case 0:
			default_id = "";
			break;
		case 1:
			default_id = "";
			break;
		case 2:
			if (gender == 0) {
				default_id = "manhair";
			} else {
				default_id = "womanhair";
			}
			break;
		}
		return default_id;
	}

	/**
	 * All these images and the figure are released together, so the null check makes a repeated
	 * call skip the release.
	 */
	public void destroy() {
		if (imgRoleShowBg != null) {
			imgRoleShowBg.recycle();
			imgRoleShowBg = null;
			imgRoleShowBg2.recycle();
			imgRoleShowBg2 = null;
			imgRoleExpBars.recycle();
			imgRoleExpBars = null;

			imgRoleStrength5.recycle();
			imgRoleStrength5 = null;
			imgRoleStrength9.recycle();
			imgRoleStrength9 = null;
			imgRoleStrength12.recycle();
			imgRoleStrength12 = null;
			imgRoleaArmor7.recycle();
			imgRoleaArmor7 = null;

			imgRoleChange.recycle();
			imgRoleChange = null;
			hea.destroy();
		}
	}

	public void doing() {
		hea.doing();
		rsc.doingCommand();
		// The flag is cleared when the player reports its last frame, but nextFrame still runs
		// once more on that tick, and draw stops showing the effect from then on.
		if (roleChangePlaying) {
			if (roleChangePlayer.isLastFrame()) {
				roleChangePlaying = false;
			}
			roleChangePlayer.nextFrame(false);
		}
		// Each glow player is advanced once it has been created, even when initEquipShow no longer
		// selects its glow.
		if (playerRoleStrength5 != null) {
			playerRoleStrength5.nextFrame(true);
		}
		if (playerRoleStrength9 != null) {
			playerRoleStrength9.nextFrame(true);
		}
		if (playerRoleStrength12 != null) {
			playerRoleStrength12.nextFrame(true);
		}
		if (playerRoleaArmor7 != null) {
			playerRoleaArmor7.nextFrame(true);
		}
	}

	public void draw(Graphics g, int x, int y) {
		draw(g, x, y, level);

	}

	public void draw(Graphics g, int x, int y, int lv) {
		draw(g, x, y, lv, true, false);
	}

	public void draw(Graphics g, int x, int y, int lv, boolean camerahurt,
			boolean isBoss) {
		draw(g, x, y, lv, camerahurt, isBoss, true);
	}

	public void draw(Graphics g, int x, int y, int lv, boolean camerahurt,
			boolean isBoss, boolean need_effect) {
		Canvas canvas = g.getCanvas();
		// Scaling is centred on the figure's base at (x, y + 65), so a smaller scale shrinks the
		// figure toward its feet. The restore at the end keeps the scale from reaching the
		// caller's later drawing.
		canvas.save();
		canvas.scale(scale, scale, x, y + 65); // 人物bg动画缩放于此

		// 人物装备的强化光圈
		switch (strengthLv) {
		case STRENGTH_1:
			playerRoleStrength5.draw(g, x, y + 60);
			break;
		case STRENGTH_2:
			playerRoleStrength9.draw(g, x, y + 60);
			break;
		case STRENGTH_3:
			playerRoleStrength12.draw(g, x, y + 60);
			break;
		}
		// 人脚下的底座
		HighGraphics.drawImage(g, imgRoleShowBg, x, y + 100, 0, 0, 131, 40,
				1);
		hea.draw(g, x, y + 65, need_effect); // 另外65是为了看的见人物, bg图下移保证人物x,y不动
		// A level of 0 or below draws no level number.
		if (lv > 0) {
			ImagesUtil.drawRoleLevel(g, lv, x + 60, y - 30);
		}
		if (this.roleChangePlaying) {
			this.roleChangePlayer.draw(g, x, y + 80);
		}

		// 画人物属性
		drawProperty(g, x, y);
		// The armor glow is drawn last, over the figure and the pedestal.
		if (armorLv == ARMOR_1) {
			playerRoleaArmor7.draw(g, x, y + 100);
		}
		canvas.restore();
	}

	public void draw(Graphics g, int x, int y, boolean camerahurt, boolean isBoss) {
		draw(g, x, y, level, camerahurt, isBoss);
	}

	public void drawBackground(Graphics g, int x, int y) {
		HighGraphics.drawImage(g, imgRoleShowBg2, x, y + 12, 1);
		UIUtil.drawTraceString(g, HeroData.getInstance().name, 0, x, y+9, 0xFBE963, 0x663F06, 33);
		
		
		// One image holds both parts of the bar: rows from 12 (13 high) are the frame, and rows
		// from 0 (8 high) are the fill. The fill is cropped to 119 × percentage pixels. For
		// example, if getPercentage gives 0.25, the fill is 29 px wide and the label reads "25%".
		HighGraphics.drawImage(g, imgRoleExpBars, x - 60, y+16, 0, 12, 119, 13);
		float percentage = SimpleUtil.getPercentage(HeroData.getInstance().exp, HeroData.getInstance().maxExp);
		HighGraphics.drawImage(g, imgRoleExpBars, x - 60, y+18, 0, 0, (int)(119*percentage), 8);
		g.setFont(SimpleUtil.SSMALL_FONT);
		UIUtil.drawTraceString(g, (int)(percentage*100)+"%", 0, x, y+13, 0x80005, 0xA9F7FF, 1);
		// The small font is set back after the percentage label is drawn in the extra-small font.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * Draws nothing here. draw() calls it inside the scaled canvas, so an override draws at the
	 * figure's scale.
	 */
	public void drawProperty(Graphics g, int x, int y) {
		return;
	}

	public EquipData getEquipData() {
		return hea.equip;
	}

	public RoleShowAnimi getRoleShowAnimi() {
		return hea;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Strength 0–4 gives no glow, 5–8 level 1, 9–11 level 2 and 12 or more level 3, so a strength
	 * of 10 selects STRENGTH_2. Armor above 6 turns on the armor glow. Each player is created once
	 * at frame duration 3 and then reused.
	 */
	public void initEquipShow(int strength, int armor) {
		strengthLv = STRENGTH_NULL;
		if (strength > 4 && strength < 9) {
			strengthLv = STRENGTH_1;
			if (playerRoleStrength5 == null) {
				playerRoleStrength5 = new AnimiPlayer(new AnimiInfo(
						"/user/strength/strength_5_8"), imgRoleStrength5);
				playerRoleStrength5.setDuration(3);
			}
		} else if (strength > 8 && strength < 12) {
			strengthLv = STRENGTH_2;
			if (playerRoleStrength9 == null) {
				playerRoleStrength9 = new AnimiPlayer(new AnimiInfo(
						"/user/strength/strength_9_11"), imgRoleStrength9);
				playerRoleStrength9.setDuration(3);
			}
		} else if (strength > 11) {
			strengthLv = STRENGTH_3;
			if (playerRoleStrength12 == null) {
				playerRoleStrength12 = new AnimiPlayer(new AnimiInfo(
						"/user/strength/strength_12"), imgRoleStrength12);
				playerRoleStrength12.setDuration(3);
			}
		}

		armorLv = ARMOR_NULL;	// 默认为显示无装备光效
		if(armor > 6) {
			armorLv = ARMOR_1;
		}
		if (armorLv == ARMOR_1 && playerRoleaArmor7 == null) {
			playerRoleaArmor7 = new AnimiPlayer(new AnimiInfo(
					"/user/strength/armor_7"), imgRoleaArmor7);
			playerRoleaArmor7.setDuration(3);
		}
	}

	/**
	 * 判断能不能播这个情绪动画
	 */
	public boolean isCanPlayAni(byte id) {
		// Wink and turn are refused while slot 3 holds a fashion key and fashion is being drawn.
		// Id 3 is allowed only when fashion is drawn, and every other id is allowed.
		boolean result = true;
		switch (id) {
		case RoleShowAnimi.FLAG_WINK:
		case RoleShowAnimi.FLAG_TURNED:
			if (hea.getEquip().keys[3] != null
					&& !"".equals(hea.getEquip().keys[3])
					&& hea.getEquip().drawFashionDress) { // 有时装且优先显示
				result = false;
			}
			break;
		case 3:
			result = hea.getEquip().drawFashionDress;
			break;
		}
		return result;
	}

	public void playChangeEquipAni() {
		// Restarts the swap effect from frame 0. doing() advances it until its last frame.
		roleChangePlayer.setCurrentFrame(0);
		roleChangePlayer.setDuration(2);
		roleChangePlaying = true;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * @param state
	 *            是否显示时装
	 * @param changeStateOnly
	 *            true 只切换显示状态, false 重新加载部件
	 */
	public void setShowFashion(boolean state, boolean changeStateOnly) {
		if (changeStateOnly) {
			hea.setFashionDressDraw(state);
		} else {
			hea.changeFashion(state);
		}
	}

	/**
	 * @param t
	 * @param newKey
	 *            为空时使用默认资源
	 */
	public void updatePos(byte t, String newKey, byte frequency) {
		// An empty key is replaced by the default for that slot, using the gender from HeroData
		// rather than the figure's own sex. The part is then queued for loading.
		if (newKey == null || "".equals(newKey)) {
			newKey = getDefaultEquipData(t, HeroData.getInstance().gender);
		}
		hea.requestUpdatePos(t, newKey);
	}

}
