/*
 * Holds the battle skill bar as a single shared instance and tracks which skill the player picks
 * each round. initRound builds touch areas from the battle UI widgets, and every pointer handler
 * and index getter depends on them. A touch goes through three handlers: pointerPressed chooses a
 * candidate code, pointerDragged updates it, and pointerReleased commits it, sends it to the
 * server and logs it. skillsDisable is the common gate: an eclipse map or a disable buff blocks
 * the skills. The static button images are loaded by download, initWater and setPowerOption, and
 * clean releases them.
 */
package com.evrabex.game.battle.skill;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.skill.SkillValue;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.effect.CenterTip;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.map.MapDesc;
import com.evrabex.game.battle.monitor.response.Response;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.tool.TouchRect;
import com.evrabex.window.uieditor.ImageWidget;

import javax.microedition.lcdui.Image;

public class EquipedSkills {

	/** 治水诀 */
	public static final byte CURE_WATER = 0;

	/** 需要打开的装备技能 */
	private SkillValue[] skillValues = new SkillValue[3];
	/**
	 * Only flyEnable has an initializer. The other four flags start false until outside code sets
	 * them.
	 */
	public boolean hpEnable, cureEnable, superEnable, normalEnable, flyEnable = true;
	/**
	 * A value above zero makes the power button (slot 1) usable. setPowerOption also uses this
	 * value to choose the power image.
	 */
	public byte powerOption;

	/**
	 * Touch areas rebuilt each round. Slots 0 to 3 map to the codes 1 (weapon), 5 (power), 6 (hp)
	 * and 3 (fly).
	 */
	private TouchRect[] trWeapon;
	private TouchRect trCure;
	private boolean cureShow;
	/**
	 * Weapon skill uses left this round. initRound sets it to 3, and it drops only when a release
	 * commits slot 0.
	 */
	private byte weaponSkillLeftCount;
	/**
	 * Skill code picked by a press or drag, with 0 meaning none. A committing release copies it
	 * into selectedIndex.
	 */
	private byte pressedIndex;
	/**
	 * 0 means nothing is committed yet. pointerPressed ignores all input while this is nonzero.
	 */
	private byte selectedIndex;
	/** 技能面板是否有禁用技能buff效果 */
	private boolean hasSkillDisableBuff;
	/**
	 * Stays -1 until initWater sets CURE_WATER.
	 */
	private byte cureOption = -1;
	/** 是否有物品buff */
	public boolean itemEnable;

	private final String ECLIPSE_TIP = Strings.getString(R.string.battle_eclipsetip);
	private final String SKILL_DISABLE_BUFF_TIP = Strings.getString(R.string.battle_disable_skills);

	private static EquipedSkills instance;

	private EquipedSkills() {
	}

	/**
	 * Drops the singleton and recycles the shared images. The next getInstance builds a fresh
	 * object, and the images must be loaded again.
	 */
	public static void clean() {
		Debug.d("EquipedSkills.clean....");
		instance = null;
		if (imgWeaponPlus != null) {
			imgWeaponPlus.recycle();
			imgWeaponPlus = null;

		}
		if (imgPower != null) {
			imgPower.recycle();
			imgPower = null;

		}

		if (imgHp != null) {
			imgHp.recycle();
			imgHp = null;

		}
		if (imgWeaponFly != null) {
			imgWeaponFly.recycle();
			imgWeaponFly = null;

		}
		if (imgButtonCure != null) {
			imgButtonCure.recycle();
			imgButtonCure = null;

		}
		if (imgButtonFly != null) {
			imgButtonFly.recycle();
			imgButtonFly = null;

		}
		if (imgButtonWater != null) {
			imgButtonWater.recycle();
			imgButtonWater = null;

		}
		if (imgFlyEffect != null) {
			imgFlyEffect.recycle();
			imgFlyEffect = null;

		}
		if (imgWaterEffect != null) {
			imgWaterEffect.recycle();
			imgWaterEffect = null;
		}
		if (imgHpEffect != null) {
			imgHpEffect.recycle();
			imgHpEffect = null;
		}

	}

	public static EquipedSkills getInstance() {
		if (instance == null) {
			instance = new EquipedSkills();
		}
		return instance;
	}

	/**
	 * Fills static images shared by every instance. clean releases them.
	 */
	public void download() {
		imgWeaponPlus = ImagesUtil.createImage(R.drawable.battle_weapon0);
		imgHp = ImagesUtil.createImage(R.drawable.battle_weaponhp);
		imgWeaponFly = ImagesUtil.createImage(R.drawable.battle_fly);
		imgButtonFly = ImagesUtil.createImage(R.drawable.battle_buttonfly);
		imgFlyEffect = ImagesUtil.createImage(R.drawable.battle_flyeffect);
		imgHpEffect = ImagesUtil.createImage(R.drawable.battle_hpeffect);
	}

	/**
	 * Returns a 0/1/2 button state. It gives 2 while skills are disabled or the cure is unusable,
	 * 1 while the committed selection is the cure (code 4), and 0 when nothing is selected and
	 * cureEnable holds.
	 */
	public int getCureIndex() {
		if (skillsDisable(false))
			return 2;

		switch (getSelectedIndex()) {
		case 0:
			if (!cureEnable)
				return 2;
			return 0;
		case 4:
			return 1;
		default:
			return 2;
		}
	}

	public byte getCureOption() {
		return cureOption;
	}

	/**
	 * Uses the same 0/1/2 scheme as getHpIndex, with slot 3 and flyEnable.
	 */
	public int getFlyIndex() {
		if (skillsDisable(false))
			return 2;
		if (trWeapon[3].isPressed() && trWeapon[3].isSelected()) {
			return 1;
		}
		switch (getSelectedIndex()) {
		case 0:
			if (!flyEnable)
				return 2;
			return 0;
		default:
			return 2;
		}
	}

	/**
	 * Returns 2 when disabled, and 1 while slot 2 is held down and selected. It returns 0 when no
	 * skill is committed and hpEnable holds, and 2 otherwise.
	 */
	public int getHpIndex() {
		if (skillsDisable(false))
			return 2;

		if (trWeapon[2].isPressed() && trWeapon[2].isSelected()) {
			return 1;
		}
		switch (getSelectedIndex()) {
		case 0:
			if (!hpEnable)
				return 2;
			return 0;
		default:
			return 2;
		}
	}

	/**
	 * Uses the same scheme for slot 1, where availability means powerOption is positive.
	 */
	public int getPowerIndex() {
		if (skillsDisable(false))
			return 2;

		if (trWeapon[1].isPressed() && trWeapon[1].isSelected()) {
			return 1;
		}
		switch (getSelectedIndex()) {
		case 0:
			if (powerOption <= 0) {
				return 2;
			}
			return 0;
		default:
			return 2;
		}
	}

	public byte getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Anger by skill code: 1 reads the hero data's weaponAnger, 2 the hero's anger maximum, and
	 * any other code gives 0.
	 */
	public int getSkillAnger(byte index) {
		HeroRole self = HeroRole.getInstance();
		switch (index) {
		case 1:
			return HeroData.getInstance().weaponAnger;
		case 2:
			return self.getAngerMax();
		default:
			return 0;
		}
	}

	public SkillValue[] getSkillValues() {
		return skillValues;
	}

	/**
	 * Guide overrides come first. An active guide with getWeapon set forces 0 even with no uses
	 * left, and a weapon splash forces 1 while the weapon skill is enabled.
	 */
	public int getWeaponIndex() {// 1 down
		if (skillsDisable(false))
			return 2;

		if (Guide.getInstance().isEnable() && Guide.getInstance().getWeapon) {
			return 0;
		}
		if (isSkillEnable((byte) 1, true)) {
			if (Guide.getInstance().isWeaponSkillSplash()) {
				return 1;
			}
			if (trWeapon[0].isPressed() && trWeapon[0].isSelected()) {
				return 1;
			}
			switch (getSelectedIndex()) {
			case 0:
				if (weaponSkillLeftCount <= 0)
					return 2;
				return 0;
			default:
				break;
			}
		}
		return 2;
	}

	public byte getWeaponSkillLeftCount() {
		return weaponSkillLeftCount;
	}

	/**
	 * Must run before any pointer handler or index getter, because they dereference trWeapon and
	 * trCure. Weapon areas pass 1.2 as the last TouchRect argument, and the cure area passes 1.5.
	 */
	public void initRound() {
		weaponSkillLeftCount = 3;
		ImageWidget[] weapons = BattleController.getInstance().getBattleUI().getWeapons();
		trWeapon = new TouchRect[weapons.length];
		for (int i = 0; i < weapons.length; i++) {
			trWeapon[i] = new TouchRect(weapons[i].x, weapons[i].y, weapons[i].module.clipW, weapons[i].module.clipH, 1.2F);
		}
		ImageWidget cure = BattleController.getInstance().getBattleUI().getCure();
		trCure = new TouchRect(cure.x, cure.y, cure.module.clipW, cure.module.clipH, 1.5F);

	}

	/**
	 * Clears the committed choice and every selected flag, so pointerPressed accepts input again.
	 */
	public void initSelected() {
		selectedIndex = 0;
		for (int i = 0; i < trWeapon.length; i++) {
			trWeapon[i].setSelected(false);
		}
		trCure.setSelected(false);
	}

	public void initWater() {
		imgButtonCure = ImagesUtil.createImage(R.drawable.water);
		imgButtonWater = ImagesUtil.createImage(R.drawable.battle_buttonwater);
		imgWaterEffect = ImagesUtil.createImage(R.drawable.watereffect);
		cureOption = CURE_WATER;
	}

	public boolean isCureShow() {
		return cureShow;
	}

	public boolean isDownloaded() {
		return true;
	}

	public boolean isEquipSkillEnable() {
		return false;
	}

	public boolean isHasSkillDisableBuff() {
		return hasSkillDisableBuff;
	}

	/**
	 * The type argument uses the same codes as pressedIndex. Under the guide, only weapon (needs
	 * canPressWeapon and uses left) and code 2 (needs full anger) are checked, fly is refused and
	 * other codes pass. Outside the guide, fromTip adds the skillsDisable gate.
	 */
	public boolean isSkillEnable(byte type, boolean fromTip) {
		HeroRole self = HeroRole.getInstance();
		Guide guide = Guide.getInstance();
		if (guide.isEnable()) {
			switch (type) {
			case 1:
				if (!guide.canPressWeapon || weaponSkillLeftCount <= 0) {
					return false;
				}
				break;
			case 2:
				if (self.getAnger() != self.getAngerMax()) {
					return false;
				}
				break;
			case 3:
				return false;
			default:
				break;
			}
		} else {
			// Passes false, so this check never posts a tip.
			if (fromTip && skillsDisable(false)) {
				return false;
			}
			switch (type) {
			case 1:
				if (weaponSkillLeftCount <= 0) {
					return false;
				}
				return true;
			case 2:
				if (self.getAnger() != self.getAngerMax()) {
					return false;
				}
				return true;
			case 3:
				return flyEnable;
			case 5:
				if (powerOption <= 0) {
					return false;
				}
				return true;
			case 6:
				return hpEnable;
			case 7:
				return itemEnable;
			default:
				return true;
			}
		}
		return true;
	}

	/**
	 * Tries the areas in the order weapon, power, hp, fly, cure and stops at the first that claims
	 * the drag. pressedIndex keeps that skill's code only while the area stays selected, and
	 * becomes 0 otherwise.
	 */
	public boolean pointerDragged(int x, int y) {
		if (trWeapon[0].pointerDragged(x, y)) {
			if (trWeapon[0].isSelected()) {
				pressedIndex = 1;
			} else {
				pressedIndex = 0;
			}
		} else if (trWeapon[1].pointerDragged(x, y)) {
			if (trWeapon[1].isSelected()) {
				pressedIndex = 5;
			} else {
				pressedIndex = 0;
			}
		} else if (trWeapon[2].pointerDragged(x, y)) {
			if (trWeapon[2].isSelected()) {
				pressedIndex = 6;
			} else {
				pressedIndex = 0;
			}
		} else if (trWeapon[3].pointerDragged(x, y)) {
			if (trWeapon[3].isSelected()) {
				pressedIndex = 3;
			} else {
				pressedIndex = 0;
			}
		} else if (trCure.pointerDragged(x, y)) {
			if (trCure.isSelected()) {
				pressedIndex = 4;
			} else {
				pressedIndex = 0;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Only the first matching branch runs, in the order weapon, power, hp, fly, cure. Each branch
	 * tests usability before the hit test, so a disabled button lets the press fall through.
	 * Buttons other than the weapon ignore presses while the guide runs, and only the cure skips
	 * skillsDisable(true).
	 */
	public boolean pointerPressed(int x, int y) {
		if (selectedIndex != 0) {
			return false;
		}
		if (isSkillEnable((byte) 1, false) && trWeapon[0].pointerPressed(x, y)) {
			if (!Guide.getInstance().isEnable() || Guide.getInstance().canPressWeapon) {
				if (skillsDisable(true)) {
					return false;
				}
				// A weapon press switches off the guide's splash and tip flags.
				Guide.getInstance().canWeaponSplash = false;
				Guide.getInstance().tipEnable = false;
				Guide.getInstance().tipEnable5 = false;
				pressedIndex = 1;
				SoundManager.getInstance().playEffect(R.raw.sfx_001);
				return true;
			}
		} else if (powerOption > 0 && !Guide.getInstance().isEnable() && trWeapon[1].pointerPressed(x, y)) {
			if (skillsDisable(true)) {
				return false;
			}
			pressedIndex = 5;
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
			return true;
		} else if (hpEnable && !Guide.getInstance().isEnable() && HeroRole.getInstance().getCommand().canBreak()
				&& trWeapon[2].pointerPressed(x, y)) {
			if (skillsDisable(true)) {
				return false;
			}
			pressedIndex = 6;
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
			return true;
		} else if (flyEnable && !Guide.getInstance().isEnable() && trWeapon[3].pointerPressed(x, y)) {
			if (skillsDisable(true)) {
				return false;
			}
			pressedIndex = 3;
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
			return true;
		} else if (cureEnable && cureShow && !Guide.getInstance().isEnable() && trCure.pointerPressed(x, y)) {
			pressedIndex = 4;
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
			return true;
		}
		return false;
	}

	public boolean pointerReleased(int x, int y) {
		// All five areas receive the release, because each boolean is computed on its own. The
		// cure is the only one that skillsDisable does not block.
		boolean weapon = trWeapon[0].pointerReleased(x, y) && trWeapon[0].isSelected() && !skillsDisable(false);
		boolean cure = trCure.pointerReleased(x, y) && trCure.isSelected();
		boolean power = trWeapon[1].pointerReleased(x, y) && trWeapon[1].isSelected() && !skillsDisable(false);
		boolean hp = trWeapon[2].pointerReleased(x, y) && trWeapon[2].isSelected() && !skillsDisable(false);
		boolean fly = trWeapon[3].pointerReleased(x, y) && trWeapon[3].isSelected() && !skillsDisable(false);
		if (weapon || cure || fly || power || hp) {
			// Commits the code stored by press or drag, not the area just released.
			selectedIndex = pressedIndex;
			if (Guide.getInstance().isEnable()) {
				Guide.getInstance().canPressAttack = true;
			}
			HeroRole.getInstance().initSkillEffect(selectedIndex);
			HeroRole self = HeroRole.getInstance();
			self.addPositionData(false, true);
			self.sendPositionToServer();
			// The default name covers code 1 (weapon). Codes 3, 4, 5 and 6 each replace it with
			// their own string.
			String skillName = Strings.getString(R.string.battle_skill1);
			if (pressedIndex == 4) {
				skillName = Strings.getString(R.string.battle_skill2);
			} else if (pressedIndex == 5) {
				skillName = Strings.getString(R.string.battle_skill3);
			} else if (pressedIndex == 6) {
				skillName = Strings.getString(R.string.battle_skill4);
			} else if (pressedIndex == 3) {
				skillName = Strings.getString(R.string.battle_skill5);
			}

			// Only a release on the weapon area uses a charge. With 3 uses, three weapon commits
			// empty it.
			if (weapon) {
				weaponSkillLeftCount--;
			}

			// Code 6 sends a second position update, cancels the hero's timeout check and hides
			// the panel. After the request it also switches the battle monitor to a Response.
			if (selectedIndex == 6) {
				self.addPositionData(true, true);
				self.sendPositionToServer();
				self.cancelCheckTimeout();
				BattleController.getInstance().showPanel = false;
			}
			// The server request and the battle log line both carry the localized skill name.
			ConnPool.getBattleHandler().reqSelectSkill(self.getID(), selectedIndex, skillName);
			BattleMessage.getInstance().add(Strings.format(R.string.battle_youuseskill, skillName));

			self.initSelectSkill();
			if (selectedIndex == 6) {
				BattleController battle = BattleController.getInstance();
				battle.setMonitor(new Response(battle));
			}
			// Any commit clears the item flag and hides the skill grid.
			itemEnable = false;
			BattleController.getInstance().getBattleUI().skillGridVisible = false;
			Debug.i("skill presssed ");
			return true;
		}
		return false;
	}

	public void setCureShow(boolean cureShow) {
		this.cureShow = cureShow;
	}

	/**
	 * Every change to the disable buff also clears itemEnable.
	 */
	public void setHasSkillDisableBuff(boolean hasSkillDisableBuff) {
		itemEnable = false;
		this.hasSkillDisableBuff = hasSkillDisableBuff;
	}

	/**
	 * A scroll from 1 to 6 picks images[scroll - 1], so 3 loads battle_weaponpower2. The image
	 * loads only while imgPower is null, so a later value keeps the first image until clean.
	 */
	public void setPowerOption(byte scroll) {
		powerOption = scroll;
		if (scroll != 0 && imgPower == null) {
			int[] images = { R.drawable.battle_weaponpower0, R.drawable.battle_weaponpower1,
					R.drawable.battle_weaponpower2, R.drawable.battle_weaponpower3, R.drawable.battle_weaponpower4,
					R.drawable.battle_weaponpower5, };
			imgPower = ImagesUtil.createImage(images[scroll - 1]);
		}
	}

	public void setSelectedIndex(byte selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void shotRound(byte index) {
		switch (index) {
		default:
			break;
		}
	}

	/** 技能栏是否禁用了 */
	public boolean skillsDisable(boolean inTip) {
		if (MapDesc.isEclipse()) {
			if (inTip) {
				Effects.getInstance().add(new CenterTip(ECLIPSE_TIP));
			}
			return true;
		}
		if (hasSkillDisableBuff) {
			if (inTip) {
				Effects.getInstance().add(new CenterTip(SKILL_DISABLE_BUFF_TIP));
			}
			return true;
		}
		return false;
	}

	/**
	 * Static images shared across instances, filled by download, initWater and setPowerOption.
	 */
	public static Image imgWeaponPlus, imgPower, imgHp, imgWeaponFly;
	public static Image imgButtonCure, imgButtonFly;
	public static Image imgButtonWater;
	public static Image imgFlyEffect, imgWaterEffect, imgHpEffect, imgPowerEffect;
	public static Image imgItemBattleSkill;

}
