/*
 * Abstract base for a combatant drawn on a battle map, advanced once per frame by doing() and
 * rendered by draw() and drawUpper(). doing() runs the current command, moves queued dialogs
 * forward one at a time, eases the displayed HP toward the real HP and steps the animations, buffs
 * and effects. draw() renders the body and pet, or a tomb with ghost fire after the death
 * sequence; drawUpper() stacks buff icons, the turn arrow, skill effects, the name and the HP bar
 * above or below the role. Images shared by every role are static: the first constructor loads
 * them and clean() releases them. Screen coordinates come from toScreen() subtracting the camera
 * from the map position.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.avatar.SmallAvatar;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.data.room.ItemBattleSkillPO;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.dialog.RoleDialog;
import com.evrabex.game.battle.role.effect.RoleEffects;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.role.ICommand;
import com.evrabex.game.role.Role;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.roleanimi.PetAnimi;
import com.evrabex.resource.roleanimi.RoleAnimi;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BattleRole extends Role {

	/**
	 * Shared by all instances and loaded together, keyed on imgYourturnArrow being null.
	 */
	public static Image imgBloodLine;
	private static Image imgYourturnArrow;
	private static Image imgYourturnArrow2;
	private static AnimiPlayer apYourturnArrow;
	private static AnimiPlayer apYourturnArrow2;
	private static Image imgTomb;
	private static Image imgWeaponEffect;
	private static Image imgGuihuo;

	protected boolean enemy;
	private TriggerSkillTips triggerSkillTips;
	protected PassiveTip passiveTip;

	protected RoleAnimi roleAnimi;
	protected PetAnimi petAnimi;
	protected BattleMap map;

	protected RoleMotion roleMotion;

	protected StateBuff stateBuff;
	private ArrayList<RoleDialog> dialogs;
	protected RoleDialog dialog;

	private boolean selectSkillTip;
	private boolean selectSkill;
	private boolean dead;
	private boolean deadOver;
	private int selectSkillAlpha;
	private Paint selectSkillPaint;

	private String selectSkillName;

	private boolean vsSelected;

	protected boolean hide;

	/**
	 * Displayed HP, which doingHp() eases toward getHp() over several frames so the bar slides
	 * instead of jumping.
	 */
	protected int drawHp;

	/**
	 * Easing steps left for drawHp; zero means no easing is running.
	 */
	private byte drawHpTimer;

	private AnimiPlayer selectSkillPlayer;
	private AnimiInfo animiGuihuo;
	private AnimiPlayer animiGuihuoPlayer;
	private AnimiPlayer selectSkillTipPlayer;

	private boolean byHit;

	protected long lastWalkTime;

	protected boolean visible;

	protected Paint paint;

	protected byte[] waitAnimiFlag;

	protected int angle;

	/**
	 * Chooses which image drawUpper() shows: 1 weapon, 4 water, 5 power, 6 HP animation, 7 item
	 * skill icon.
	 */
	private int skillEffectType;
	private AnimiPlayer apSkillEffect;
	/**
	 * Frames left for a static skill-effect image; doing() stops counting at 1, so the image stays
	 * until clearSkillEffect().
	 */
	private int skillEffectTimer;

	protected RoleEffects roleEffects;

	private boolean notDamage;
	private boolean notHurted;

	// 角色被服务器指定站立
	protected boolean standControlToServer;

	protected AngerEffect angerEffect;

	protected SmallAvatar smallAvatar;

	public BattleRole(BattleMap map, int mapX, int mapY, boolean init) {
		this.map = map;
		triggerSkillTips = new TriggerSkillTips();
		passiveTip = new PassiveTip(this);
		dialogs = new ArrayList<RoleDialog>();
		// imgWeaponEffect is not released by clean(), so it gets its own null check and is created
		// only once.
		if (imgYourturnArrow == null) {
			imgYourturnArrow = ImagesUtil.createImage(R.drawable.yourturnarrow);
			imgYourturnArrow2 = ImagesUtil.createImage(R.drawable.yourturnarrow2);
			apYourturnArrow = new AnimiPlayer(new AnimiInfo(R.raw.yourturnarrow));
			apYourturnArrow.setImage(imgYourturnArrow);
			apYourturnArrow.setDuration(2);
			apYourturnArrow2 = new AnimiPlayer(new AnimiInfo(R.raw.yourturnarrow2));
			apYourturnArrow2.setImage(imgYourturnArrow2);
			apYourturnArrow2.setDuration(2);
			imgTomb = ImagesUtil.createImage(R.drawable.tomb);

			if (imgWeaponEffect == null) {
				imgWeaponEffect = ImagesUtil.createImage(R.drawable.battle_weaponeffect0);
			}
			imgBloodLine = ImagesUtil.createImage("battle", "bloodline");
			imgGuihuo = ImagesUtil.createImage("", "guihuo");
		}
		// Each role has its own ghost-fire player, so frame positions are independent, but all of
		// them share the static imgGuihuo.
		animiGuihuo = new AnimiInfo("/guihuo");
		animiGuihuoPlayer = new AnimiPlayer(animiGuihuo);
		animiGuihuoPlayer.setImage(imgGuihuo);
		animiGuihuoPlayer.setDuration(5);
		stateBuff = new StateBuff(this);
		visible = true;
		paint = new Paint();
		roleEffects = new RoleEffects(this);

		// With init false, roleMotion stays null until init() or setRoleMotion(); moveTo() and
		// getRoleMotion() allow for that.
		if (init) {
			init(mapX, mapY);
		} else {
			this.mapX = mapX;
			this.mapY = mapY;
		}
	}

	/**
	 * Frees the shared images; the next constructed role loads them again. Roles still alive would
	 * draw with null images until then, so call this only when battle drawing has ended.
	 */
	public static void clean() {
		if (imgYourturnArrow != null) {
			imgYourturnArrow.recycle();
			imgYourturnArrow = null;
			imgYourturnArrow2.recycle();
			imgYourturnArrow2 = null;
			imgTomb.recycle();
			imgTomb = null;
			imgBloodLine.recycle();
			imgBloodLine = null;
			imgGuihuo.recycle();
			imgGuihuo = null;
		}
	}

	/**
	 * The timer starts at 5 only when no easing is running, and each step moves by the remaining
	 * gap divided by the steps left, so the step at timer 1 lands exactly on getHp(). Example:
	 * drawHp 100, HP 50 gives 90, 80, 70, 60, 50 over five frames.
	 */
	private void doingHp() {
		if (drawHp != getHp()) {
			if (drawHpTimer == 0)
				drawHpTimer = 5;
		}
		if (drawHpTimer > 0) {
			drawHp += (getHp() - drawHp) / drawHpTimer;
			drawHpTimer--;
		}
	}

	public void addDialog(RoleDialog dialog) {
		dialogs.add(dialog);
	}

	public void clearSkillEffect() {
		skillEffectTimer = 0;
		apSkillEffect = null;
	}

	public void destroy() {
		stateBuff.destroy();
		if (smallAvatar != null) {
			smallAvatar.destroy();
			smallAvatar = null;
		}
	}

	/**
	 * Order matters: the command runs first, so any HP or state it changes is eased and animated
	 * in the same frame.
	 */
	@Override
	public void doing() {
		if (command != null) {
			command.doingCommand();
		}
		// Dialogs queue in order, and the next one is taken only after the current one is cleared
		// through setDialog(null).
		if (dialogs.size() > 0 && dialog == null) {
			setDialog(dialogs.get(0));
			dialogs.remove(0);
		}
		doingHp();

		roleAnimi.doing();
		if (petAnimi != null) {
			petAnimi.doing();
		}
		stateBuff.doing();
		roleEffects.doing();

		if (dialog != null) {
			dialog.doing();
		}

		// 选中
		if (selectSkill) {
			// The selection animation plays once and is dropped on its last frame; a dead role
			// cancels it at once.
			if (!isDead()) {
				if (selectSkillPlayer.isLastFrame()) {
					selectSkill = false;
					selectSkillPlayer = null;
				} else {
					selectSkillPlayer.nextFrame(false);
				}
			} else {
				selectSkill = false;
			}
		}
		triggerSkillTips.doing();
		// Ghost fire loops only after the death sequence is over, matching the tomb branch in
		// draw().
		if (deadOver) {
			animiGuihuoPlayer.nextFrame(true);
		}

		// 处理怒气满状态
		doingAngerFull();

		// An animated effect runs to its last frame. A static image instead counts its timer down
		// to 1 and holds there.
		if (apSkillEffect != null) {
			apSkillEffect.nextFrame(false);
		} else if (skillEffectTimer > 1) {
			skillEffectTimer--;
		}

		passiveTip.doing();
	}

	protected void doingAngerFull() {
	}

	/**
	 * True when no effect is running at all, when an animated effect is on its last frame, or when
	 * a static image's timer has reached 1.
	 */
	public boolean doneSkillEffect() {
		if (apSkillEffect != null) {
			return apSkillEffect.isLastFrame();
		} else if (skillEffectTimer > 1)
			return false;
		return true;
	}

	@Override
	public void draw(Graphics g) {
		if (hide) {
			return;
		}
		// Tomb image (67x87) is anchored bottom-centre at the role's feet, with ghost fire 100 px
		// above it. A pet, if present, is still drawn scaled, together with its upper buffs.
		if (deadOver) {
			// 绘制墓碑，灵魂，宠物
			HighGraphics.drawImage(g, imgTomb, screenX, screenY, 0, 0, 67, 87, Graphics.HCENTER | Graphics.BOTTOM);
			animiGuihuoPlayer.draw(g, screenX, screenY - 100);
			if (petAnimi != null) {
				drawAngerFull(g);
				Canvas c = g.getCanvas();
				c.save();
				c.scale(getScale(), getScale(), screenX, screenY);
				petAnimi.draw(g, screenX + getPetAnimi().centerPetX - getMapX(), screenY - 50, petAnimi.petDirect, 0, paint);
				c.restore();
				stateBuff.drawUpper(g);
			}
			return;
		}

		drawEffect(g);
		// A true result from stateBuff.draw() stops the body, pet and upper buffs from being drawn
		// for this frame.
		if (stateBuff.draw(g)) {
			return;
		}

		drawAngerFull(g);

		// Scaling around the screen point keeps the feet fixed, and save()/restore() keep the
		// scale from affecting later drawing.
		Canvas c = g.getCanvas();
		c.save();
		c.scale(getScale(), getScale(), screenX, screenY);
		roleAnimi.draw(g, screenX, screenY, direct, angle, paint);

		if (petAnimi != null) {
			// Pet x is shifted by centerPetX minus the role's mapX; the pet is drawn 50 px above
			// the feet with its own facing.
			petAnimi.draw(g, screenX + getPetAnimi().centerPetX - getMapX(), screenY - 50, petAnimi.petDirect, 0, paint);
		}
		c.restore();

		stateBuff.drawUpper(g);
	}

	protected void drawAngerFull(Graphics g) {
	}

	protected void drawEffect(Graphics g) {
		if (angerEffect != null)
			angerEffect.draw(g);
	}

	public void drawHead(Graphics g, int x, int y) {
	}

	// 绘制等级
	protected void drawLevel(Graphics g, int x, int y) {
	}

	/**
	 * Icons stack upward from the head. The first sits 15 px higher, and each icon then moves topY
	 * up by its height plus 5.
	 */
	public void drawUpper(Graphics g) {
		int topY = screenY - getHeight();
		if (stateBuff.getBuffs().size() > 0) {
			topY -= 15;
			Iterator<Buff> i = stateBuff.getBuffs().iterator();
			while (i.hasNext()) {
				Buff buff = i.next();
				Image img = buff.image;
				if (img != null) {
					topY -= img.getHeight() + 5;
					HighGraphics.drawImage(g, img, screenX, topY, 0, 0, img.getWidth(), img.getHeight(), Graphics.HCENTER | Graphics.TOP);
				}
			}
		}
		// The turn arrow goes 40 px above the stack, only on the current player's role, in one
		// style for allies and another for enemies.
		if (BattleRoles.getInstance().isDrawYourturn()) {
			if (getID() == BattleRoles.getInstance().getCurrentPlayerID()) {
				topY -= 40;
				if (!isEnemy()) {
					apYourturnArrow.nextFrame(true);
					apYourturnArrow.draw(g, screenX, topY);
				} else {
					apYourturnArrow2.nextFrame(true);
					apYourturnArrow2.draw(g, screenX, topY);
				}
			}
		}
		if (!isDead()) {
			// 选中
			if (selectSkill) {
				selectSkillPlayer.draw(g, screenX, screenY, direct == 0, angle, null);
			}

			triggerSkillTips.draw(g, screenX, screenY - getHeight() - 40);
			if (apSkillEffect != null) {
				topY = screenY - getHeight() - 115;
				apSkillEffect.draw(g, screenX, topY);
			} else if (skillEffectTimer > 0) {
				// Blinks while counting down from 20: hidden on multiples of 3 (18, 15 … 3) and
				// shown on the rest, including the held final value 1.
				if (skillEffectTimer % 3 != 0 || skillEffectTimer == 1) {
					topY = screenY - getHeight() - 115;
					if (skillEffectType == 1) {
						HighGraphics.drawImage(g, imgWeaponEffect, screenX, topY, Graphics.HCENTER | Graphics.TOP);
					} else if (skillEffectType == 4) {
						HighGraphics.drawImage(g, EquipedSkills.imgWaterEffect, screenX, topY, Graphics.HCENTER | Graphics.TOP);
					} else if (skillEffectType == 5) {
						HighGraphics.drawImage(g, EquipedSkills.imgPowerEffect, screenX, topY, Graphics.HCENTER | Graphics.TOP);
					} else if (skillEffectType == 6) {
						HighGraphics.drawImage(g, EquipedSkills.imgHpEffect, screenX, topY, Graphics.HCENTER | Graphics.TOP);
					} else if (skillEffectType == 7) {
						if (EquipedSkills.imgItemBattleSkill != null) {
							HighGraphics.drawImage(g, EquipedSkills.imgItemBattleSkill, screenX, topY, Graphics.HCENTER | Graphics.TOP);
						}
					}
				}
			}
		}
		roleEffects.draw(g);

		// 血条
		if ((getPlayer() == null || getPlayer().playerType != 3) && !getName().equals("")) {
			UIUtil.drawTraceString(g, getName(), 0, screenX, screenY + 10, enemy ? 0x2DDFFF : 0xFFEE11, 0, Graphics.HCENTER | Graphics.TOP);
			int hpY = screenY + 10 + SimpleUtil.SMALL_FONT_HEIGHT;
			int x = screenX - 44;
			// Bar is 89 px wide at full HP. Example: drawHp 10 of 1000 gives 0.89, truncated to 0,
			// then raised to 2 so a living role always shows a sliver. The background comes from
			// source row 1 and the fill from row 10 of imgBloodLine.
			int width = (int) (getDrawHp() * 89d / getHpMax());
			if (getDrawHp() > 0) {
				width = Math.max(width, 2);
			}
			HighGraphics.drawImage(g, imgBloodLine, x, hpY, 1, 1, 89, 8);
			HighGraphics.drawImage(g, imgBloodLine, x, hpY, 1, 10, width, 8);
			HighGraphics.clipGame(g);

			drawLevel(g, x - 23, screenY + 10);
		}
	}

	public abstract int getAnger();

	public AngerEffect getAngerEffect() {
		return angerEffect;
	}

	public abstract int getAngerMax();

	public int getAngle() {
		return angle;
	}

	/**
	 * Offsets by half the height along the tilt angle. Height 60 at angle 0 gives Point(0, -30);
	 * at angle 90 it gives Point(30, 0), because the tiny cosine truncates to 0.
	 */
	public Point getCenter() {
		double radian = Math.toRadians(getAngle());
		int r = getHeight() / 2;
		int dmapy = (int) (r * Math.sin(radian));
		int dmapx = (int) (-r * Math.cos(radian));
		return new Point(dmapy, dmapx);
	}

	/**
	 * With upper set, it returns the "himself" string whatever the role is. Otherwise it matches
	 * getNickName().
	 */
	public String getDestName(boolean upper) {
		if (upper) {
			return Strings.getString(R.string.battle_himself);
		}
		if (this == HeroRole.getInstance()) {
			return Strings.getString(R.string.battle_you);
		} else {
			StringBuffer s = new StringBuffer();
			s.append("[");
			s.append(getName());
			s.append("]");
			return s.toString();
		}
	}

	public RoleDialog getDialog() {
		return dialog;
	}

	public int getDrawHp() {
		return drawHp;
	}

	public abstract int getHeight();

	public abstract int getHp();

	public abstract int getHpMax();

	public abstract int getID();

	public Image getImgBombHole() {
		return null;
	}

	public Image getImgBombVein() {
		return null;
	}

	public long getLastWalkTime() {
		return lastWalkTime;
	}

	public BattleMap getMap() {
		return map;
	}

	public abstract byte getMapID();

	public abstract String getName();

	public String getNickName() {
		if (this == HeroRole.getInstance()) {
			return Strings.getString(R.string.battle_you);
		} else {
			StringBuffer s = new StringBuffer();
			s.append("[");
			s.append(getName());
			s.append("]");
			return s.toString();
		}
	}

	public Paint getPaint() {
		return paint;
	}

	public PassiveTip getPassiveTip() {
		return passiveTip;
	}

	public PetAnimi getPetAnimi() {
		return petAnimi;
	}

	public abstract GamePlayerVo getPlayer();

	public RoleAnimi getRoleAnimi() {
		return roleAnimi;
	}

	public RoleEffects getRoleEffects() {
		return roleEffects;
	}

	public RoleMotion getRoleMotion() {
		if (roleMotion == null) {
			Debug.w("BattleRole.getRoleMotion: it is null.....");
		}
		return roleMotion;
	}

	public float getScale() {
		return 1.0f;
	}

	public SmallAvatar getSmallAvatar() {
		return smallAvatar;
	}

	public StateBuff getStateBuff() {
		return stateBuff;
	}

	public abstract byte getTeamID();

	public TriggerSkillTips getTriggerSkillTips() {
		return triggerSkillTips;
	}

	public abstract byte getVipLevel();

	public byte[] getWaitAnimiFlag() {
		return waitAnimiFlag;
	}

	public abstract int getWidth();

	/**
	 * Creates a fresh RoleMotion at the position, replacing any earlier one.
	 */
	public void init(int mapX, int mapY) {
		this.mapX = mapX;
		this.mapY = mapY;
		roleMotion = new RoleMotion(this, mapX, mapY);
		roleMotion.init();
	}

	public void initDownload() {
	}

	public void initSelectSkill() {
		ImagesUtil.loadSelectSkill();
		selectSkillPlayer = new AnimiPlayer(ImagesUtil.animiSelectSkill);
		selectSkillPlayer.setImage(ImagesUtil.imgSelectSkill);
		selectSkill = true;
	}

	private int skillId;

	/**
	 * skillId is stored first because the type-7 branch reads it, and it keeps that value for
	 * later calls of initSkillEffect(int).
	 */
	public void initSkillEffect(byte bSkillUsePos, int skillId) {
		this.skillId = skillId;
		initSkillEffect(7);
	}

	/**
	 * Type 5 recycles the previous shared power image, then picks one of six by powerOption minus
	 * 1, so powerOption must be 1 to 6. Type 6 sets only the animation, which takes priority in
	 * doing() and drawUpper(). Type 7 with skillId of at least 10000 sets the timer only when the
	 * icon is downloaded; without it nothing shows and doneSkillEffect() is true. Every other
	 * case, type 7 below 10000 included, shows its image for 20 frames.
	 */
	public void initSkillEffect(int type) {
		this.skillEffectType = type;
		if (type == 5) {
			if (EquipedSkills.imgPowerEffect != null) {
				EquipedSkills.imgPowerEffect.recycle();
				EquipedSkills.imgPowerEffect = null;
			}
			int level = BattleController.getInstance().getRoundInfo().powerOption - 1;
			int[] rawId = { R.drawable.battle_powereffect0, R.drawable.battle_powereffect1, R.drawable.battle_powereffect2, R.drawable.battle_powereffect3,
					R.drawable.battle_powereffect4, R.drawable.battle_powereffect5 };
			EquipedSkills.imgPowerEffect = ImagesUtil.createImage(rawId[level]);
			skillEffectTimer = 20;
		} else if (type == 6) {
			apSkillEffect = new AnimiPlayer(new AnimiInfo(R.raw.battle_hpeffect), EquipedSkills.imgHpEffect);
		} else if (skillId >= 10000 && type == 7) {
			ItemBattleSkillPO item = ConnPool.getRoomHandler().getItemBattleSkill(skillId);
			Debug.e("sillId is " + skillId);
			if (item == null) {
				Debug.e("error sillId is " + skillId);
			}
			if (item != null && item.icon.isDownloaded()) {
				EquipedSkills.imgItemBattleSkill = item.icon.getImg();
				skillEffectTimer = 20;
			}
		} else {
			skillEffectTimer = 20;
		}
	}

	public void initSmallAvatar() {

	}

	/**
	 * Rotates the point about the feet by minus the angle into the role's upright frame. It then
	 * tests the box starting at (-width/2, -height) with the role's width and height. Example:
	 * angle 0, width 40, height 60, point 10 right and 30 up gives (10, -30), inside. Roles
	 * without a player are never hit.
	 */
	public boolean isAttacked(int x, int y) {
		if (getPlayer() == null) {
			return false;
		}
		int dx = x - mapX;
		int dy = y - mapY;
		double radianTheDownAngle = Math.atan2(dy, dx);
		radianTheDownAngle -= Math.toRadians(angle);
		double len = Math.sqrt(dx * dx + dy * dy);
		int dmapx = (int) (len * Math.cos(radianTheDownAngle));
		int dmapy = (int) (len * Math.sin(radianTheDownAngle));

		if (Rectangle.isIn(dmapx, dmapy, -getWidth() / 2, -getHeight(), getWidth(), getHeight())) {
			Debug.i("BattleRole.isAttacked:" + "it is attacked x,y = " + mapX + "," + mapY);
			return true;
		}
		return false;
	}

	public boolean isByHit() {
		return byHit;
	}

	public boolean isDead() {
		return dead;
	}

	public boolean isDeadOver() {
		return deadOver;
	}

	public boolean isDownloaded() {
		return true;
	}

	public boolean isEnemy() {
		return enemy;
	}

	public boolean isHide() {
		return hide;
	}

	public boolean isMe() {
		return this == HeroRole.getInstance();
	}

	public boolean isNotDamage() {
		return notDamage;
	}

	public boolean isNotHurted() {
		return notHurted;
	}

	public boolean isSelectSkillTip() {
		return selectSkillTip;
	}

	public boolean isStandControlToServer() {
		return standControlToServer;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isVsSelected() {
		return vsSelected;
	}

	/**
	 * With a motion, its center is reset and the role position is refreshed from it; otherwise the
	 * coordinates are set directly.
	 */
	public void moveTo(int mapX, int mapY) {
		if (roleMotion != null) {
			roleMotion.init(mapX, mapY);
			roleMotion.updateRoleByCenter();
		} else {
			this.mapX = mapX;
			this.mapY = mapY;
		}

	}

	public abstract void setAnger(short anger);

	public void setAngerEffect(AngerEffect angerEffect) {
		this.angerEffect = angerEffect;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setByHit(boolean byHit) {
		this.byHit = byHit;
	}

	@Override
	public void setCommand(ICommand command) {
		if (!visible) {
			return;
		}
		super.setCommand(command);
	}

	public void setDead(boolean dead) {
		this.dead = dead;
		if (this.dead) {
			Debug.d("BattleRole.setDead: name = ", getName());
		}
	}

	public void setDeadOver(boolean deadOver) {
		this.deadOver = deadOver;
	}

	public void setDialog(RoleDialog dialog) {
		this.dialog = dialog;
	}

	public void setDrawHp(int drawHp) {
		this.drawHp = drawHp;
	}

	public void setEnemy(boolean enemy) {
		this.enemy = enemy;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public abstract void setHp(int hp);

	public void setLastWalkTime(long lastWalkTime) {
		this.lastWalkTime = lastWalkTime;
	}

	public void setNotDamage(boolean notDamage) {
		this.notDamage = notDamage;
	}

	public void setNotHurted(boolean notHurted) {
		this.notHurted = notHurted;
	}

	public void setRoleMotion(RoleMotion roleMotion) {
		this.roleMotion = roleMotion;
	}

	public void setScale(float scale) {
	}

	/**
	 * roleAnimi must already exist, because the flag is forwarded to it.
	 */
	public void setStandControlToServer(boolean standControlToServer) {
		this.standControlToServer = standControlToServer;
		roleAnimi.setWaitControlToServer(standControlToServer);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setVsSelected(boolean vsSelected) {
		this.vsSelected = vsSelected;
	}

	public void setWaitAnimiFlag(byte[] waitAnimiFlag) {
		this.waitAnimiFlag = waitAnimiFlag;
	}

	public boolean showVS() {
		return isVisible() && getPlayer() != null && getPlayer().showBlood;
	}

	public void toScreen(int cameraX, int cameraY) {
		screenX = mapX - cameraX;
		screenY = mapY - cameraY;
	}
}
