/*
 * Builds and draws the battle screen's heads-up display. A UIEditor loaded from the battle layout
 * resource does the drawing and calls back into drawImageWidget for each image widget and into
 * drawUIEditor for the angle and wind text, choosing what to show by widget key from hero, skill,
 * guide and power-attack state. In room mode 8 it also owns a button and a scrolling grid of
 * selected item skills; eventCallback toggles that grid and spends a skill on click. The
 * constructor loads every image, destroy releases them, and draw must run between the two.
 */
package com.evrabex.game.battle;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.room.ItemBattleSkillPO;
import com.evrabex.game.battle.effect.CenterTip;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleUI implements IDrawUIEditor, IDrawImageWidget, IGridDraw,
		IEventCallback, IAbsoluteLayoutItem {

	/**
	 * Key of the strength bar widget; drawImageWidget handles the same key in its case 17.
	 */
	public static final int WIDGET_STRENGTH_KEY = 17;

	/** 负责UI的绘制 */
	public UIEditor ue;
	/** UI的一些图片 */
	private Image imgBackground, imgBlood, imgAnger, imgAttack, imgSkill,
			imgStrength, imgSkillLeftCount, imgFire, imgSkillGridUp;
	/**
	 * Wind text built by initWind and drawn by drawUIEditor for key 22; stays null, so nothing is
	 * drawn, until initWind runs outside the guide.
	 */
	public String lastWind;

	/**
	 * Horizontal centre of the strength widget, computed once in the constructor and used as the
	 * anchor for the strength label image.
	 */
	public int rememberStrengthX;
	/**
	 * When true, the press-tip widget (key 15) may be drawn, subject to the attack index and guide
	 * checks there.
	 */
	public boolean pressTip;
	public boolean pressTipFirst;

	public EquipedSkills es;
	/**
	 * Whether the item skill grid is open; only meaningful in room mode 8, where draw and
	 * eventCallback consult it.
	 */
	public boolean skillGridVisible;
	/**
	 * Selected item skills for this battle; filled only in room mode 8 and null otherwise, so
	 * drawGrid and eventCallback depend on that mode.
	 */
	private List<ItemBattleSkillPO> itemBattleSkillList;
	public ButtonLayout btnLayout;
	public ScrollGrid skillGrid;

	private Image imgAnimiAnger;
	private AnimiPlayer apAnimiAnger;

	private BattleController battle;

	public BattleUI(BattleController battle) {
		this.battle = battle;
		imgBackground = ImagesUtil.createImage(R.drawable.battle_background);
		imgBlood = ImagesUtil.createImage(R.drawable.battle_blood);
		imgAnger = ImagesUtil.createImage(R.drawable.battle_anger);
		imgAttack = ImagesUtil.createImage(R.drawable.battle_attack);
		imgSkill = ImagesUtil.createImage(R.drawable.battle_skill);
		imgSkillLeftCount = ImagesUtil
				.createImage(R.drawable.battle_skillleftcount);
		imgStrength = ImagesUtil.createImage(R.drawable.battle_strength);
		imgFire = ImagesUtil.createImage(R.drawable.battle_fire);
		imgSkillGridUp = ImagesUtil.createImage(R.drawable.ui_djz_jt);

		imgAnimiAnger = ImagesUtil.createImage(R.drawable.battle_animianger);
		apAnimiAnger = new AnimiPlayer(
				new AnimiInfo(R.raw.battle_animianger), imgAnimiAnger);

		ue = new UIEditor(R.raw.battle, this);
		ue.setDrawImageWidget(this);
		// Images handed to the editor in this order; widgets in the layout resource refer to them
		// through the editor.
		ue.initImages(new Image[] { imgBlood, imgAnger, imgAttack, imgSkill,
				imgStrength, imgFire, imgBackground });
		ImageWidget strength = ue.getImageWidget(WIDGET_STRENGTH_KEY);
		// Example: a strength widget at x 100 whose module is 240 wide gives 100 + 120 = 220.
		rememberStrengthX = strength.x + strength.module.clipW / 2;

		pressTip = pressTipFirst = false;
		es = EquipedSkills.getInstance();

		// Room mode 8 enables battle item skills: only entries flagged selected in the room
		// handler are kept, in their original order.
		if (ConnPool.getRoomHandler().roomMode == 8) {
			itemBattleSkillList = new ArrayList<ItemBattleSkillPO>();
			for (ItemBattleSkillPO itemBattleSkill : ConnPool.getRoomHandler().itemBattleSkillList) {
				if (itemBattleSkill.selected)
					itemBattleSkillList.add(itemBattleSkill);
			}
			btnLayout = new ButtonLayout(null, this);
			// The single toggle button at 312,359, 67 by 67; drawLayoutItem repeats these
			// coordinates.
			btnLayout.addItem(312, 359, 67, 67);
			btnLayout.setIEventCallback(this);
			final int count = itemBattleSkillList.size();
			// Rows are 55 pixels high with four items per row, as the divisions by 4 assume.
			// Example: 5 items give h = (1 + 1) * 55 = 110 and y = 83 + (4 - 1) * 55 = 248; 4
			// items give h = 110 and y = 83 + (5 - 1) * 55 = 303; 0 items give h = 55 and y = 358.
			final int h = (count / 4 + 1) * 55;
			int y = 83;
			if (count % 4 == 0)
				y += (5 - count / 4) * 55;
			else
				y += (4 - count / 4) * 55;
			skillGrid = new ScrollGrid(380, y, 270, h, 0, 55, 4, false);
			// Sizes the grid to the number of kept skills; drawGrid then gets indexes into
			// itemBattleSkillList.
			skillGrid.resumeCount(count);
			skillGrid.setEventCallback(this);
			skillGrid.setGridDraw(this);
		}
	}

	public ImageWidget getAttack() {
		return ue.getImageWidget(3);
	}

	public ImageWidget getWeapon() {
		return ue.getImageWidget(4);
	}
	
	public ImageWidget getCure() {
		return ue.getImageWidget(6);
	}
	
	/**
	 * Keys 4, 18, 19 and 20 are the weapon, power, hp and fly buttons drawn in drawImageWidget.
	 */
	public ImageWidget[] getWeapons() {
		return new ImageWidget[] { ue.getImageWidget(4),
				ue.getImageWidget(18), ue.getImageWidget(19),
				ue.getImageWidget(20) };
	}

	/**
	 * Recycles each image once and nulls the field, so a second call skips them; nothing here may
	 * draw afterwards.
	 */
	public void destroy() {
		if (imgBackground != null) {
			imgBackground.recycle();
			imgBackground = null;
		}
		if (imgBlood != null) {
			imgBlood.recycle();
			imgBlood = null;
		}
		if (imgAnger != null) {
			imgAnger.recycle();
			imgAnger = null;
		}
		if (imgAttack != null) {
			imgAttack.recycle();
			imgAttack = null;
		}
		if (imgSkill != null) {
			imgSkill.recycle();
			imgSkill = null;
		}
		if (imgSkillLeftCount != null) {
			imgSkillLeftCount.recycle();
			imgSkillLeftCount = null;
		}
		if (imgStrength != null) {
			imgStrength.recycle();
			imgStrength = null;
		}
		if (imgFire != null) {
			imgFire.recycle();
			imgFire = null;
		}
		if (imgAnimiAnger != null) {
			imgAnimiAnger.recycle();
			imgAnimiAnger = null;
		}
		if (imgSkillGridUp != null) {
			imgSkillGridUp.recycle();
			imgSkillGridUp = null;
		}
		if (skillGrid != null) {
			skillGrid.destroy();
		}
	}

	/**
	 * The editor layout is drawn first, then the open grid over it, then the toggle button on top.
	 */
	public void draw(Graphics g) {
		ue.draw(g);
		if (ConnPool.getRoomHandler().roomMode == 8) {
			if (skillGridVisible)
				skillGrid.draw(g);
			btnLayout.draw(g);
		}
	}

	/**
	 * Wind is in tenths: -23 gives " ←2.3" and 15 gives " →1.5". Zero takes the left-arrow branch
	 * and prints "0.0". During the guide the text is left unchanged.
	 */
	public void initWind(int wind) {
		if (!Guide.getInstance().isEnable()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(Strings.getString(R.string.battle_lastwind));
			int windAbs = Math.abs(wind);
			if (wind > 0) {
				buffer.append(" →").append(windAbs / 10).append(".")
						.append(windAbs % 10);
			} else {
				buffer.append(" ←").append(windAbs / 10).append(".")
						.append(windAbs % 10);
			}
			lastWind = buffer.toString();
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget widget, int x, int y) {
		ImageModule m = widget.module;

		final HeroRole hero = HeroRole.getInstance();

		switch (widget.key) {

		case 3: // 攻击按钮
			// While the guide has an attack animation and weapon splash is not allowed, the
			// animation replaces the attack button.
			if (Guide.getInstance().apAttack != null && !Guide.getInstance().canWeaponSplash)
				Guide.getInstance().drawApAttack(g);
			else
				widget.draw(g, x, y, widget.scale, m.clipX + m.clipW * battle.getPowerAttack().getAttackIndex(),
						m.clipY, m.clipW, m.clipH, widget.rotate,battle.panelPaint);
			break;
		case 4: // 武器技能按钮
		{
			boolean canDraw = true;
			Paint paint = battle.panelPaint;
			// Under the guide the weapon button is hidden unless the guide allows it; when the
			// guide is handing out a weapon it also supplies the position and paint.
			if (Guide.getInstance().isEnable()) {
				canDraw = Guide.getInstance().canDrawWeaponSkill;
				if (Guide.getInstance().getWeapon) {
					canDraw = true;
					x = Guide.getInstance().getWeaponX;
					y = Guide.getInstance().getWeaponY;
					paint = Guide.getInstance().getWeaponPaint;
				} else if (Guide.getInstance().canShowWeapon)
					canDraw = true;
			}

			if (canDraw) {
				Image img = EquipedSkills.imgWeaponPlus;
				HighGraphics.drawImage(g, img, x + m.clipW / 2, y + m.clipH / 2, 0, 0, img.getWidth(), img.getHeight(), 3, paint);
				int weaponIndex = es.getWeaponIndex();
				widget.draw(g, x, y, widget.scale, m.clipX + weaponIndex * m.clipW, m.clipY, m.clipW, m.clipH, widget.rotate, paint);

				if (Guide.getInstance().isEnable() && Guide.getInstance().getWeaponText != null) {
					HighGraphics.clipGame(g);
					g.setFont(SimpleUtil.LARGE_FONT);
					g.setAlphaColor(Guide.getInstance().getWeaponTextAlpha, 0xffff00);
					g.drawString(Strings.getString(R.string.battle_getskill), x + m.clipW / 2, y - 10, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString(Guide.getInstance().getWeaponText, x + m.clipW / 2, y + m.clipH + 10, Graphics.TOP | Graphics.HCENTER);
					g.setFont(SimpleUtil.SMALL_FONT);
				}

				// On guide map 1 the remaining-count badge is skipped.
				if (Guide.getInstance().isEnable()
						&& Guide.getInstance().mapIndex == 1) {
					break;
				}

				// Badge sits at the button's right edge; the count is centred 11 pixels into the
				// badge image.
				int countX = x + m.clipW - 6;
				HighGraphics.drawImage(g, imgSkillLeftCount, countX, y);
				g.setColor(0xffffff);
				g.drawString("" + (int) es.getWeaponSkillLeftCount(), countX + 11, y + 10 - SimpleUtil.SSMALL_FONT_HEIGHT / 2, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		}
		case 5: // 静止图
			if (!Guide.getInstance().isEnable())
				widget.draw(g, x, y, widget.scale, m.clipX, m.clipY, m.clipW,
					m.clipH, widget.rotate,battle.panelPaint);
			break;
		case 6: // 治疗技能
			// The cure button shows only when both the skill reports it visible and cure is
			// enabled.
			if (es.isCureShow() && es.cureEnable) {
				HighGraphics.drawImage(g, EquipedSkills.imgButtonCure, x + m.clipW / 2, y + m.clipH / 2, 0, 0, EquipedSkills.imgButtonCure.getWidth(), EquipedSkills.imgButtonCure.getHeight(), 3);
				widget.draw(g, x, y, widget.scale, m.clipX + m.clipW * es.getCureIndex(), m.clipY, m.clipW, m.clipH,
						widget.rotate);
			}
			break;
		case 11: // 静止图
			if (ConnPool.getBattleHandler().type != 2) {
				widget.draw(g, x, y, widget.scale, m.clipX, m.clipY, m.clipW,
					m.clipH, widget.rotate,battle.panelPaint);
			}
			break;
		case 12: // HP
			// Bar width is proportional to drawn HP, multiplied before dividing so integers keep
			// precision: 300 of 1000 HP on a 200-wide module gives 60.
			int w = hero.getDrawHp() * m.clipW / hero.getHpMax();
			widget.draw(g, x, y, widget.scale, m.clipX, m.clipY, w, m.clipH,
					widget.rotate,battle.panelPaint);
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, hero.getDrawHp() + "/"
							+ hero.getHpMax(), x + m.clipW / 2, y + 2,
					Graphics.TOP | Graphics.HCENTER, 0xffffff);
			break;
		case 13: // ANGER,为竖图
			// Skipped when anger is full and the default fire mode is selected, because case 14
			// then plays the anger animation instead.
			if ((hero.getAnger() != hero.getAngerMax())
					|| es.getSelectedIndex() != 0) {
				// Vertical bar filling from the bottom: anger 40 of 100 with clipH 80 gives h 32,
				// drawn 48 pixels down with the source clip shifted by the same 48.
				int h = hero.getAnger() * m.clipH / hero.getAngerMax();
				widget.draw(g, x, y + (m.clipH - h), widget.scale, m.clipX,
						m.clipY + (m.clipH - h), m.clipW, h, widget.rotate,battle.panelPaint);
			}
			break;
		case 14: // 发射按钮，按选中的技能绘制
			// The fire button depends on the selected skill: indexes 1 and 5 use the module's own
			// image, 3 and 4 use the fly and water button images, and anything else uses the anger
			// rules below.
			switch (es.getSelectedIndex()) {
			case 1:
			case 5:
				widget.draw(g, x, y, widget.scale,
						m.clipX + m.clipW * battle.getPowerAttack().getFireIndex(),
						m.clipY, m.clipW, m.clipH, widget.rotate,battle.panelPaint);
				break;
			case 3:
				widget.draw(g, EquipedSkills.imgButtonFly, x, y, widget.scale,
						m.clipX + m.clipW * battle.getPowerAttack().getFireIndex(),
						m.clipY, m.clipW, m.clipH, widget.rotate,battle.panelPaint);
				break;
			case 4:
				widget.draw(g, EquipedSkills.imgButtonWater, x, y, widget.scale,
						m.clipX + m.clipW * battle.getPowerAttack().getFireIndex(),
						m.clipY, m.clipW, m.clipH, widget.rotate,battle.panelPaint);
				break;
			default:
				// At full anger the looping animation replaces the button; holding the power
				// attack restarts it at frame 0 on every draw, and each draw advances one frame.
				if (hero.getAnger() == hero.getAngerMax()) {
					if (battle.getPowerAttack().isPressed())
						apAnimiAnger.setCurrentFrame(0);
					apAnimiAnger.draw(g, x + m.clipW / 2, y + m.clipH / 2 - 4);
					apAnimiAnger.nextFrame();
				} else {
					widget.draw(g, x, y, widget.scale,
							m.clipX + m.clipW * battle.getPowerAttack().getFireIndex(),
							m.clipY, m.clipW, m.clipH, widget.rotate,battle.panelPaint);
				}
				break;
			}
			break;
		case 15: // 按下提示,为静止图
			// The tip shows only at attack index 0, and is suppressed on guide map 1 before the
			// first monster while no glow animation is running.
			if (pressTip
					&& battle.getPowerAttack().getAttackIndex() == 0
					&& !(Guide.getInstance().isEnable()
							&& Guide.getInstance().mapIndex == 1
							&& !Guide.getInstance().doneFirstMonster && Guide.getInstance().apGuang == null))
				widget.draw(g, x, y, widget.scale, m.clipX, m.clipY, m.clipW,
						m.clipH, widget.rotate,battle.panelPaint);
			break;
		case 16: // 力量旧值
			// Strength is a percentage of the module width: 75 on a 240-wide module gives 180
			// pixels, truncated from the float product.
			int percent = (int) (battle.getPowerAttack().getOldStrength() * m.clipW / 100f);
			widget.draw(g, x, y, widget.scale, m.clipX, m.clipY, percent, m.clipH,
					widget.rotate,battle.panelPaint);
			break;
		case 17: // 力量新值
			// During the guide a glow marks the target strength at guangPercent of the bar width,
			// shifted 5 pixels left and centred vertically.
			if (Guide.getInstance().isEnable()
					&& Guide.getInstance().apGuang != null) {
				int guangX = Guide.getInstance().guangPercent;
				Guide.getInstance().apGuang.draw(g, guangX
						* widget.module.clipW / 100 + x - 5, y
						+ widget.module.clipH / 2, false, battle.panelPaint);
			}

			percent = (int) (battle.getPowerAttack().getNewStrength() * m.clipW / 100f);
			widget.draw(g, x, y, widget.scale, m.clipX, m.clipY, percent,
					m.clipH, widget.rotate,battle.panelPaint);
			// The English label takes a 60-pixel-wide region of the strength image instead of 30,
			// and shifts left by 33 instead of 15 so it stays around rememberStrengthX.
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgStrength, rememberStrengthX - 33, widget.y - 10, 15, 78, 60, 47, battle.panelPaint);
			} else {
				HighGraphics.drawImage(g, imgStrength, rememberStrengthX - 15, widget.y - 10, 15, 78, 30, 47, battle.panelPaint);
			}
			break;
		case 18:
			// Cases 18 to 20 are the extra weapon buttons; they are hidden during the guide and
			// draw with a null paint rather than the panel paint.
			if (!Guide.getInstance().isEnable()) {
				Image imgPower = EquipedSkills.imgPower;
				HighGraphics.drawImage(g, imgPower, x + m.clipW / 2, y + m.clipH / 2, 0, 0, imgPower.getWidth(), imgPower.getHeight(), 3, null);
				int powerIndex = es.getPowerIndex();
				widget.draw(g, x, y, widget.scale, m.clipX + powerIndex * m.clipW, m.clipY, m.clipW, m.clipH, widget.rotate, null);
			}
			break;
		case 19:
			if (!Guide.getInstance().isEnable()) {
				Image imgHp = EquipedSkills.imgHp;
				HighGraphics.drawImage(g, imgHp, x + m.clipW / 2, y + m.clipH / 2, 0, 0, imgHp.getWidth(), imgHp.getHeight(), 3, null);
				int hpIndex = es.getHpIndex();
				widget.draw(g, x, y, widget.scale, m.clipX + hpIndex * m.clipW, m.clipY, m.clipW, m.clipH, widget.rotate, null);
			}
			break;
		case 20:
			if (!Guide.getInstance().isEnable()) {
				Image imgWeaponFly = EquipedSkills.imgWeaponFly;
				HighGraphics.drawImage(g, imgWeaponFly, x + m.clipW / 2, y + m.clipH / 2, 0, 0, imgWeaponFly.getWidth(), imgWeaponFly.getHeight(), 3, null);
				int flyIndex = es.getFlyIndex();
				widget.draw(g, x, y, widget.scale, m.clipX + flyIndex * m.clipW,
						m.clipY, m.clipW, m.clipH, widget.rotate, null);
			}
			break;
		default:
			widget.draw(g, x, y, widget.scale, m.clipX, m.clipY, m.clipW,
					m.clipH, widget.rotate, battle.panelPaint);
			break;
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w,
			short h) {
		final HeroRole hero = HeroRole.getInstance();
		switch (key) {
		case 7: // 角度
			// Shows the current shot angle and, in green beside it, the previous angle in
			// brackets; clipGame resets the clip before each string.
			if (!Guide.getInstance().isEnable()) {
				HighGraphics.clipGame(g);
				g.setFont(SimpleUtil.SMALL_FONT);
				UIUtil.drawTraceString(g, hero.getShotAngle2() + "°", 0, x, y
						+ h - 2, 0xffffff, 0, 36);
				HighGraphics.clipGame(g);
				g.setFont(SimpleUtil.SSMALL_FONT);
				StringBuffer sb = new StringBuffer();
				sb.append('(').append(hero.getOldshotAngle()).append("°)");
				UIUtil.drawTraceString(g, sb.toString(), 0, x + w / 2 + 6, y
						+ h - 2, 0x00ff00, 0, 36);
			}
			break;
		case 22: // 风向
			if (lastWind != null) {
				HighGraphics.drawString(g, lastWind, x, y, 0xffffff);
			}
			break;
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean select, int index, int x,
			int y) {
	}

	@Override
	public void drawGrid(Graphics g, boolean select, int index, int x, int y) {
		// The list entry only supplies the skillId; the state drawn comes from the room handler's
		// entry for that id.
		ItemBattleSkillPO itemBattleSkill = itemBattleSkillList.get(index);
		int centerX = x + 33;
		int centerY = y + 35;
		itemBattleSkill = ConnPool.getRoomHandler().getItemBattleSkill(itemBattleSkill.skillId);


		// imgSkill holds three equal frames across: 0 normal, 1 selected, 2 unavailable.
		final int btw = imgSkill.getWidth() / 3;
		final int bth = imgSkill.getHeight();
		// A skill is usable only with charges left, once the round count has reached its start
		// round, and with no cooldown remaining; eventCallback applies the same test.
		if (itemBattleSkill.countInBattle > 0 && itemBattleSkill.startRound <= ConnPool.getBattleHandler().roundNoticeCount && itemBattleSkill.coolDownCountDown == 0) {
			HighGraphics.drawImage(g, imgSkill, centerX, centerY, select ? btw : 0, 0, btw,
					bth, 3);
		} else {
			HighGraphics.drawImage(g, imgSkill, centerX, centerY, btw * 2, 0, btw,
					bth, 3);
		}
		itemBattleSkill.draw(g, centerX, centerY,
				itemBattleSkill.startRound <= ConnPool.getBattleHandler().roundNoticeCount && itemBattleSkill.coolDownCountDown == 0 && itemBattleSkill.countInBattle > 0);
		// The remaining-charge badge is placed from the item cell's corner, with the count centred
		// on it.
		HighGraphics.drawImage(g, imgSkillLeftCount, x + 77 - imgSkillLeftCount.getWidth(),
				y - 10 + imgSkillLeftCount.getHeight());
		g.setColor(0xffffff);
		g.drawString("" + itemBattleSkill.countInBattle, x + 88
				- imgSkillLeftCount.getWidth(), y + 2 + imgSkillLeftCount.getHeight()
				- SimpleUtil.SSMALL_FONT_HEIGHT / 2, Graphics.TOP
				| Graphics.HCENTER);
	}

	@Override
	public void drawLayoutItem(Graphics g, int x, int y, int w, int h,
			int key, boolean select) {

		// Ignores the passed position and uses the button origin from the constructor, centring
		// the arrow on the first frame of imgSkill (width / 6 is half of one third).
		int l = 312 + imgSkill.getWidth() / 6 - imgSkillGridUp.getWidth() / 2;
		int t = 359 + imgSkill.getHeight() / 2 - imgSkillGridUp.getHeight() / 2;
		HighGraphics.drawImage(g, imgSkillGridUp, l, t);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// In battle type 1 every click only shows a tip that items are disabled.
		if (ConnPool.getBattleHandler().type == 1) {
			Effects.getInstance().add(
					new CenterTip(Strings.getString(R.string.battle_disable_item)));
		} else {
			if (result.event == 0) {
				// A grid click counts only while the grid is open and the index is valid.
				if (sender == skillGrid && skillGridVisible && result.value >= 0) {
					ItemBattleSkillPO itemBattleSkill = itemBattleSkillList.get(result.value);
					Debug.i("startRound is " + itemBattleSkill.startRound);
					Debug.i("roundNoticeCount is " + (int) ConnPool.getBattleHandler().roundNoticeCount);
					if (itemBattleSkill.countInBattle > 0 && itemBattleSkill.startRound <= ConnPool.getBattleHandler().roundNoticeCount && itemBattleSkill.coolDownCountDown == 0) {
						// Spending a charge: decrement, start the cooldown, send the request, then
						// disable items and close the grid. Because the button toggles only while
						// itemEnable is true, the grid cannot reopen until that flag is set again.
						itemBattleSkill.countInBattle--;
						itemBattleSkill.coolDownCountDown = itemBattleSkill.coolDown;
						ConnPool.getBattleHandler().reqUseItemBattleSkill(itemBattleSkill.skillId, itemBattleSkill.skillName);
						es.itemEnable = false;
						skillGridVisible = false;
						es.setHasSkillDisableBuff(true);
					}
				} else if (sender == btnLayout) {
					// With the grid closed and no selected skills, a tip explains there are no
					// items; the toggle below still runs.
					if (!skillGridVisible && itemBattleSkillList.size() == 0) {
						Effects.getInstance().add(
								new CenterTip(Strings
										.getString(R.string.battle_no_item)));
					}
					if (result.value == 0) {
						if (es.itemEnable) {
							skillGridVisible = !skillGridVisible;
						}
					}
				}
			}
		}
	}
}
