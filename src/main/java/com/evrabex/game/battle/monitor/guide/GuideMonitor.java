/*
 * Runs the tutorial battle as a per-tick state machine. The battle calls doing() repeatedly;
 * monitorOption picks one handler, and the step field records how far that handler has got. The
 * handlers move the camera, show assistant or monster dialogs, play spawn animations and set flags
 * on the shared Guide singleton that unlock controls. They then hand control to a SelfAction, a
 * WaitingNewRound or a new GuideMonitor with another option. Guide.mapIndex splits most handlers
 * into a first-map and a second-map path. Progress carries across monitors through the Guide,
 * HeroRole and BattleRoles singletons and the static battleCount, so a new monitor starts at step
 * 0 but still sees earlier flags such as doneFirstMonster.
 */
package com.evrabex.game.battle.monitor.guide;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleTip;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.AssistantRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.role.command.DeadCommand;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.role.dialog.RoleDialog;
import com.evrabex.game.battle.role.dialog.TextDialog;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Devices;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.roleanimi.HeroAnimi;
import com.evrabex.resource.roleanimi.HeroAnimiPosUpdate;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import javax.microedition.lcdui.Graphics;

/**
 * 新手引导
 */
public class GuideMonitor extends Monitor {
	//0、武器 1、头像 2、鼓励 3、怪1 4、怪2 6、受到伤害 7、小助手
	//8、角度完成 9、怪1重生
	public static final byte OPTION_WEAPON = 0;
	public static final byte OPTION_HEAD = 1;
	public static final byte OPTION_ENCOURAGE = 2;
	public static final byte OPTION_FIRST_MONSTER = 3;
	public static final byte OPTION_SECOND_MONSTER = 4;
	public static final byte OPTION_DAMAGED = 6;
	public static final byte OPTION_ASSISTANT = 7;
	public static final byte OPTION_DONE_ANGLE = 8;
	public static final byte OPTION_REBORN = 9;
	/**
	 * Map IDs looked up in the constructor through roles.getByMapID; the results are cast straight
	 * to MonsterRole.
	 */
	public static final byte MONSTER1_ID=21;
	public static final byte MONSTER2_ID=22;
	private int destX1;
	private int destX2;
	private int destX3;
	/**
	 * 主角
	 */
	private HeroRole hero;
	/**
	 * Cached BattleRoles singleton; doingSecondMonster asks it whether any role still shows a
	 * dialog before ending the tutorial.
	 */
	private BattleRoles roles;
	/**
	 * NPC
	 */
	private AssistantRole assistant;
	private Guide guide;
	/**
	 * 怪物
	 */
	private MonsterRole monster1;
	/**
	 * 怪物
	 */
	private MonsterRole monster2;
	//步骤
	private byte step;
	//时间
	private long time;

	/**
	 * Wait gate reused by most handlers: one step builds it, and the next step polls check() every
	 * tick and advances only once it returns true.
	 */
	private CheckCamera inscreen;
	//与怪物x坐标比较,决定提示偏左还是偏右
	public int bombX;
	//特效
	private SpecialEffect se;
	/**
	 * Static, so it outlives each GuideMonitor; it is reset to 0 here, and when it is 3 or more
	 * doingEncourage2 hands over to the assistant's automatic attack.
	 */
	public static byte battleCount = 0;
	/**
	 * @param monitorOption 见OPTION_开头的常量
	 */
	public GuideMonitor(BattleController battle,byte monitorOption) {
		super(battle);
		this.monitorOption = monitorOption;
		hero = HeroRole.getInstance();
		roles=BattleRoles.getInstance();
		assistant = roles.getAssistant();
		guide = Guide.getInstance();

		monster1 = (MonsterRole)roles.getByMapID(MONSTER1_ID);
		monster2=(MonsterRole)roles.getByMapID(MONSTER2_ID);
		// Only the second tutorial map turns off the background alpha.
		if(guide.mapIndex==2){
			battle.getMap().getMapDesc().setBackgroundAlphaEnable(false);
		}
		
		// Only the weapon and head options play this sound on entry.
		if(monitorOption==OPTION_HEAD || monitorOption==OPTION_WEAPON)
			SoundManager.getInstance().playEffect(R.raw.sfx_407);
		
		BattleTip.getInstance().setCanDisappear();
	}

	@Override
	public boolean dialogFocus(){
		// True for every option except OPTION_ASSISTANT.
		return monitorOption != OPTION_ASSISTANT;
	}

	/**
	 * 进入怒气攻击阶段
	 */
	private void changeToAngerSkill(boolean setAnger) {
		EquipedSkills.getInstance().initSelected();
		guide.canMoveLeft = true;
		guide.canMoveRight = true;
		guide.canShowWeapon = true;
		guide.canPressWeapon = true;
		guide.canPressAttack=true;
		//弹点--------------
		guide.initApAttack();
		guide.killDamaged = false;
		// Fills anger to its maximum so the anger skill can be used at once; doingReborn passes
		// false and leaves anger as it is.
		if(setAnger){
			HeroRole.getInstance().setAnger((short)HeroRole.getInstance().getAngerMax());
		}
		// The monitor is swapped first, then the camera returns to the hero facing its current
		// direction.
		battle.setMonitor( new SelfAction(battle));
		battle.getMap().moveCamera(hero,hero.getDirect());
	}

	/**
	 * 切换到主角攻击
	 */
	private void changeToHeroAttack() {
		// Returns to normal attacking with only the attack button re-enabled; movement and weapon
		// flags keep whatever the caller set.
		battle.setMonitor( new SelfAction(battle));
		//弹点--------------
		guide.initApAttack();
		guide.canPressAttack = true;
		battle.getMap().moveCamera(hero,hero.getDirect());
	}

	/**
	 * 小助手引导
	 */
	private void doingAssistant() {
		if(guide.mapIndex==1){
			// First map: step 0 starts the crab-press hint at stage 0, and doingWuqi later moves
			// it to stages 1 and 2.
			if (step == 0) {
				guide.initPressCrab();
				guide.setPressCrab(0);
				step++;
			}else if(step==1){
				// The assistant is fetched again, and the early return gives this step a tick of
				// its own.
				assistant=BattleRoles.getInstance().getAssistant();
				assistant.setDirect((byte)0);
				step++;
				return ;
			}else if(step==2){
				// The new dialog waits until the assistant has no dialog, so step 2 can repeat
				// over several ticks.
				if(assistant.getDialog()==null){
					battle.getMap().moveCamera(assistant);
					RoleDialog dialog = new TextDialog(assistant,Strings.getString(R.string.battle_guide20));
					dialog.setShowForever(true);
					assistant.setDialog(dialog);
					step++;
				}
			}else if(step==3){
				if(assistant.getDialog().isOver()){
					// Shows the battle panel with a fresh Paint; step 4 waits for panelTick to
					// count down from 15.
					battle.showPanel=true;
					battle.panelPaint = new Paint();
					battle.panelTick = 15;
					// walk right to the weapon (doingWuqi stops it)
					guide.canMoveRight = true;
					step++;
				}
			}else if(step==4){
				// The new round starts only after panelTick has counted down from 15 to 0.
				if(battle.panelTick==0){
					battle.setMonitor(new WaitingNewRound(battle,false));
				}
			}
		}else{
			// Second map: the monster is hidden while its birth effect plays, then shown once se
			// reports it is over.
			if(step==0){
				//怪出生
				monster1.setVisible(false);
				AnimiPlayer player = new AnimiPlayer(guide.MonsterBorn);
				player.setImage(guide.imgMonsterBorn);
				player.setDuration(2);
				se = new SpecialEffect(monster1, player, 0, false, false);
				Effects.getInstance().add(se);
				step++;
			}else if(step==1){
				if(se.isOver()){//等特效播放完
					monster1.setVisible(true);
					step++;
				}
			}
			// A plain if rather than else-if, so step 2 is checked in the same tick that step 1
			// finishes.
			if(step==2) {
				guide.CrabEnable=false;
				assistant = BattleRoles.getInstance().getAssistant();
				// Waits until the assistant exists and its current command can be interrupted.
				if(assistant!=null && assistant.getCommand().canBreak()){
					step++;
				}
	
			}else if(step==3){
				// Step 3 only spends one tick before the dialog appears.
				step++;
			}else if(step==4){
				RoleDialog dialog = new TextDialog(assistant,Strings.getString(R.string.battle_guide13));
				dialog.setShowForever(true);
				assistant.setDialog(dialog);
				battle.getMap().moveCamera(assistant);
				inscreen = new CheckCamera(1000,assistant,dialog);
				step++;
			}else if (step==5) {
				if (inscreen.check()) {
					guide.killMonsterID = monster1.getID();
					guide.killDamaged = false;
					guide.killDamages = new int[3];
					guide.killRound = 0;
					// Scripted kill plan: for example, hpMax 1000 gives 550 for the first two
					// entries, and killDamages[2] stays 0.
					int totalHp = monster1.getHpMax();
					int damage1=(totalHp*55)/100;
					int damage2=(totalHp*55)/100;
					guide.killDamages[0]=damage1;
					guide.killDamages[1]=damage2;
					//弹点-------------------------
					guide.canPressAttack=true;
					//弹点抬起-------------------------------
					guide.canChangeAngle=true;
					guide.upAngleSplash=false;
					//弹点移动----------------------------
					guide.canMoveLeft = true;
					guide.canMoveRight = true;
					guide.tipEnable=true;
					guide.tipArrow.setCurrentAction(5);
					guide.tipEnable5 = true;
					// Places the type-5 tip arrow at the fixed point (615, 305).
					guide.tipArrowX=615;
					guide.tipArrowY=305;
					
					guide.canPressWeapon = true;
					//弹点
					guide.initApAttack();
					//drag-----------
					guide.canWeaponSplash = true;
					
					guide.hasPressedAttack=true;

					// Ends the guide step by starting a new round; step++ runs after the monitor
					// has already been replaced.
					battle.setMonitor(new WaitingNewRound(battle,false));	//换回合
					step++;
				}
			}
		}
	}

	/**
	 * 受到伤害后的引导
	 */
	private void doingDamaged() {
		// First map: step 0 alone acts, with a taunt from monster2 and a return to normal attack;
		// the return skips the rest.
		if(guide.mapIndex == 1){
			if(step==0){
				battle.getMap().moveCamera(monster2);
				monster2.setDialog(new TextDialog(monster2,Strings.getString(R.string.battle_guide23)));
				guide.killDamaged = false;
				changeToHeroAttack(); //回到普通攻击
				step++;
			}
			return ;
		}else if(!guide.doneFirstMonster){
			if (step == 0) {
				guide.killDamaged = false;
				changeToHeroAttack(); //回到普通攻击
				step++;
			}
			
		}else{
			// Once the first monster is done, every call goes straight to the anger-skill phase,
			// with no step check.
			changeToAngerSkill(true); //进入怒气攻击阶段
		}

	}

	private void doingDoneAngle() {
		// Step is never advanced here because setMonitor replaces this monitor in the same call.
		if (step == 0) {
			RoleDialog dialog = new TextDialog(assistant,Strings.getString(R.string.battle_guide13));
			dialog.setShowForever(true);
			assistant.setDialog(dialog);
			guide.tipEnable=false;
			//弹点
			guide.canPressWeapon = true;
			guide.initApAttack();
			guide.canPressAttack=true;
			//drag-----------
			guide.canWeaponSplash = true;
			
			guide.hasPressedAttack=true;
			battle.setMonitor( new SelfAction(battle));

		}
	}
	/**
	 * 鼓励主角攻击
	 */
	private void doingEncourage1() {
		// Step 0 is a one-tick pause before the assistant speaks.
		if(!guide.doneFirstMonster){
			if (step == 0) {
				step++;
			}else if(step==1){
				battle.getMap().moveCamera(assistant);	
				RoleDialog dialog = null;
				// The hint depends on facing and on which side of the monster the shot landed:
				// facing 0 with bombX 300 and the monster at x 400 picks battle_guide31, and
				// facing 1 picks battle_guide32.
				if(hero.getDirect()==0){
					dialog = new TextDialog(assistant,bombX<monster1.getMapX()?Strings.getString(R.string.battle_guide31):Strings.getString(R.string.battle_guide32));
				}else if(hero.getDirect()==1){
					dialog = new TextDialog(assistant,bombX<monster1.getMapX()?Strings.getString(R.string.battle_guide32):Strings.getString(R.string.battle_guide31));
				}
				dialog.setShowForever(true);
				inscreen = new CheckCamera(1000, assistant, dialog);
				step++;
			} else if (step == 2) {
				if(inscreen.check()){	
					guide.killDamaged = false;
					guide.initPressTip();
					changeToHeroAttack();	
				}
			}
		}else{
			// After the first monster is done, each miss adds to failCount, and from the second
			// miss on initApGuang(36) starts the extra hint.
			if (step == 0) {
				assistant.setDialog(new TextDialog(assistant,Strings.getString(R.string.battle_guide33)));
				changeToHeroAttack();
				guide.failCount++;
				if (guide.failCount >= 2) {//失败次数两次
					guide.initApGuang(36);
				}
				step++;
			}
		}
	}
	/**
	 * 鼓励主角攻击,多次未打中时由小助手自动攻击
	 */
	private void doingEncourage2() {
		if(!guide.doneFirstMonster){
			// Checked before any step, and doingNPCAutoAttate shares the same step counter, so a
			// monitor that enters it at step 0 runs the whole automatic attack.
			if(battleCount>=3){
				doingNPCAutoAttate();
			}else if (step == 0) {
				step++;
			}else if(step==1){
				battle.getMap().moveCamera(assistant);	
				RoleDialog dialog = null;
				if(hero.getDirect()==0){
					dialog = new TextDialog(assistant,bombX<monster1.getMapX()?Strings.getString(R.string.battle_guide31):Strings.getString(R.string.battle_guide32));
				}else if(hero.getDirect()==1){
					dialog = new TextDialog(assistant,bombX<monster1.getMapX()?Strings.getString(R.string.battle_guide32):Strings.getString(R.string.battle_guide31));
				}
				dialog.setShowForever(true);
				inscreen = new CheckCamera(1000, assistant, dialog);
				step++;
			} else if (step == 2) {
				if(inscreen.check()){	
					EquipedSkills.getInstance().initSelected();
					guide.canPressAttack=true;
					guide.initApAttack();
					battle.setMonitor(new SelfAction(battle));
					battle.getMap().moveCamera(hero, hero.getDirect());
					step++;
				}
			}
		}else{
			if(battleCount>=3){
				doingNPCAutoAttate();
			}else if (step == 0) {
				EquipedSkills.getInstance().initSelected();
				step++;
			}else if(step==1){
				TextDialog dialog = null;
				if (hero.getDirect() == 0) {
					// Same side test as for the first monster, but measured against monster2's
					// position.
					dialog = new TextDialog(assistant, bombX < monster2.getMapX() ? Strings.getString(R.string.battle_guide31) : Strings.getString(R.string.battle_guide32));
				} else if (hero.getDirect() == 1) {
					dialog = new TextDialog(assistant, bombX < monster2.getMapX() ? Strings.getString(R.string.battle_guide32) : Strings.getString(R.string.battle_guide31));
				}
				dialog.setShowForever(true);
				battle.getMap().moveCamera(assistant);	
				inscreen = new CheckCamera(1000, assistant, dialog);
				step++;
			}else if (step == 2) {
				if(inscreen.check()){	
					changeToAngerSkill(true);
				}
			}
		}
	}
	
	private void doingFirstMonster(){
		// First map: beating monster1 ends the tutorial; the server is told through reqGuideOver
		// and gameOver is set about 1800 ms after the closing line.
		if(guide.mapIndex==1){
			if (step == 0) {
				battleCount = 0;
				guide.canDrawAngle3 = false;
				battle.showPanel=true;
				assistant.setDialog(null);//直接隐藏dialog
				Tasks.getInstance().clear();
				ConnPool.getPveHandler().reqGuideOver();	//引导完成
				monster1.setCommand(new DeadCommand(monster1));
				guide.apGuang = null;
				step++;
			}else if(step==1){
				TextDialog dialog = new TextDialog(assistant,Strings.getString(R.string.battle_guide41));
				assistant.setDialog(dialog);
				time=System.currentTimeMillis();
				step++;
			}else if(step==2){
				if(System.currentTimeMillis()-time>1800){
					guide.gameOver=true;	//引导完成
					step++;
				}
				
			}
		}else if(guide.mapIndex==2){
			if(step == 0){
				battleCount = 0;
				// Second map: marks the first monster done, waits for monster1 to disappear, then
				// reveals monster2.
				guide.doneFirstMonster=true;
				guide.canWeaponSplash = false;
				guide.tipEnable5 = false;
				monster1.setCommand(new DeadCommand(monster1));
				step++;
			}else if(step==1){
				if(!monster1.isVisible()){	//怪1死
					step++;
				}
			}else if(step==2){
				// The birth effect is attached to monster1 even though monster2 is the one shown
				// when it ends.
				AnimiPlayer player = new AnimiPlayer(guide.MonsterBorn);
				player.setImage(guide.imgMonsterBorn);
				player.setDuration(2);
				se = new SpecialEffect(monster1, player, 0, false, false);
				Effects.getInstance().add(se);
				step++;
			}else if(step==3){
				if(se.isOver()){//等特效播放完
					monster2.setScale(0.66f);
					monster2.setVisible(true);
					TextDialog dialog = new TextDialog(monster2,Strings.getString(R.string.battle_guide11));
					battle.getMap().moveCamera(monster2,(byte)-1);
					inscreen = new CheckCamera(1000,monster2,dialog);
					step++;
				}
			}else if(step==4){
				if(inscreen.check()){
					guide.killMonsterID = monster2.getID();
					guide.killDamaged = false;
					guide.killDamages = new int[3];
					guide.killRound = 0;
					// Three-round plan: hpMax 700 gives 238, 700, 238, and the middle entry equals
					// full HP.
					int totalHp = monster2.getHpMax();
					int damage1=(totalHp*34)/100;
					int damage3=(totalHp*34)/100;
					guide.killDamages[0]=damage1;
					guide.killDamages[1]=totalHp;
					guide.killDamages[2]=damage3;
					step++;
				
				}
			}else if(step==5){		//进入怒气攻击阶段
				changeToAngerSkill(true);
				step++;
			}
		}
	}
	
	private void doingNPCAutoAttate(){
		// Picks monster1 if it is visible, otherwise monster2; with neither visible it stays null.
		MonsterRole playingMonster = null;//选出可见的怪
		if(monster1.isVisible()){
			playingMonster = monster1;
		}else if(monster2.isVisible()){
			playingMonster = monster2;
		}
		// Steps: reset skills, assistant line, two 1000-gate camera pans, arrow animation, damage,
		// then resolution.
		if(step==0){
			EquipedSkills.getInstance().initSelected();
			step++;
		}else if(step==1){
			battle.getMap().moveCamera(assistant);
			RoleDialog dialog = new TextDialog(assistant,Strings.getString(R.string.battle_guide42));
			dialog.setShowForever(false);//可以消失
			// Flag 8 on the assistant animation and flag 3 on the monster below set their
			// animation states for the attack.
			assistant.getRoleAnimi().setFlag((byte)8);
			inscreen = new CheckCamera(3000,assistant,dialog);
			step++;
		}else if(step==2){
			if(inscreen.check()){
				battle.getMap().moveCamera(assistant , (byte)(-1));
				//停一下
				inscreen = new CheckCamera(1000);
				step++;
			}
		}else  if(step==3){
			if(inscreen.check()){
				battle.getMap().moveCamera(playingMonster,(byte)(-1));
				inscreen = new CheckCamera(1000);
				step++;
			}
		}else if(step==4){
			if(inscreen.check()){
				guide.initAutoAttAminition();
				playingMonster.getRoleAnimi().setFlag((byte)3);
				step++;
			}
		}else if(step ==5){
			// The damage lands only when the arrow reaches its last frame: a hit of the monster's
			// full hpMax, a 100 vibration, and a new kill round marked as damaged.
			if(guide.NpcAutoArrow.isLastFrame()){
				//消失NPC箭的绘制
				guide.NpcAutoArrow = null;
				RoleEffect re = RoleDamage.create(assistant, playingMonster, playingMonster.getHpMax(), (byte)0, true, null);
				playingMonster.getRoleEffects().add(re);
				Devices.getInstance().vibrate(100);
				Guide.getInstance().killRound++;
				Guide.getInstance().killDamaged = true;
				step++;
			}
		}else if(step ==6){
			// Resolution: zero HP marks the monster dead and leads to the matching monster-done
			// option, depending on doneFirstMonster.
			if(playingMonster.getHp()<=0){
				playingMonster.setDead(true);
			}
			if(playingMonster.isDead()){
				if(guide.doneFirstMonster){
					BattleSkills.getInstance().setSkillList(null);
					EquipedSkills.getInstance().initSelected();
					battle.setMonitor(new GuideMonitor(battle, GuideMonitor.OPTION_SECOND_MONSTER));
				}else{
					//第一个怪死
					BattleSkills.getInstance().setSkillList(null);
					guide.doneFirstMonster = true;
					battle.setMonitor(new GuideMonitor(battle, GuideMonitor.OPTION_FIRST_MONSTER));
				}
				step++;
			}else if(guide.killDamaged){
				BattleSkills.getInstance().setSkillList(null);
				if(playingMonster.getHp()==1){
					battle.setMonitor(new GuideMonitor(battle, GuideMonitor.OPTION_REBORN));
				}else{
					battle.setMonitor(new GuideMonitor(battle, GuideMonitor.OPTION_DAMAGED));
				}
			}
			// Runs whatever the outcome, so later encouragement starts counting attempts from
			// zero.
			battleCount = 0;
			step++;
		}
	}

	private void doingReborn() {
		if(step==0){
			// Each tick grows monster1 by 0.1 until its scale reaches 1.5, then it comes back with
			// hpMax 700 at full HP.
			float scale = monster1.getScale();
			if(scale<1.5){
				monster1.setScale(scale+0.1f);
			}else{
				guide.doneFirstMonster=true;
				monster1.getPlayer().hpMax = 700;
				monster1.setHp(monster1.getHpMax());
				TextDialog dialog = new TextDialog(monster1,Strings.getString(R.string.battle_guide11));
				battle.getMap().moveCamera(monster1,(byte)-1);
				inscreen = new CheckCamera(500,monster1,dialog);
				step++;
			}
		}else if(step==1){
			if(inscreen.check() && inscreen.check()){
				guide.killMonsterID = monster1.getID();
				guide.killDamaged = false;
				guide.killDamages = new int[3];
				guide.killRound = 0;
				// With hpMax 700 the plan is 210, 700, 210.
				int totalHp = monster1.getHpMax();
				int damage1=(totalHp*3)/10;
				int damage3=(totalHp*3)/10;
				guide.killDamages[0]=damage1;
				guide.killDamages[1]=totalHp;
				guide.killDamages[2]=damage3;
				// false keeps the hero's current anger instead of filling it.
				changeToAngerSkill(false);
				
				
				step++;
			}
		}
	}

	/**
	 * 捡武器后的引导
	 */
	private void doingWuqi() {
		// Step 0 runs once the weapon is picked up: the hero stops, movement is locked, angle
		// changes open and the pick-up effect plays on the hero.
		if(step==0){
			guide.canDrawAngle3 = true;
			guide.doneWeapon=true;
			guide.tipEnable=false;
			SoundManager.getInstance().playEffect(R.raw.sfx_403);
			assistant.getDialog().setShowForever(false);

			//弹角度-------------------------------------
			battle.getHeroMove().stop();
			guide.canMoveLeft = false;
			guide.canMoveRight = false;
			guide.canChangeAngle = true;
			guide.upAngleSplash = true;
			//捡武器动画
			AnimiPlayer player = new AnimiPlayer(guide.animiPickupWeapon);
			player.setImage(guide.imgPickupWeapon);
			player.setDuration(2);
			se = new SpecialEffect(HeroRole.getInstance(), player, 0, false, false);
			Effects.getInstance().add(se);
			step++;
		}else if(step==1){
			if(se.isOver()){
				MessageItem mi = new MessageItem(Strings.getString(R.string.battle_guide39));
				MessageManager.getInstance().addMessageItem(mi);
				MessageManager.getInstance().setCanDoNext(true);
				HeroAnimi ra = (HeroAnimi)hero.getRoleAnimi();
				// Slot 1 of both the hero animation and HeroData's equipment gets the guide weapon
				// key.
				DoingManager.getInstance().put(new HeroAnimiPosUpdate(ra,(byte)1,Guide.getInstance().weaponKey));
				HeroData.getInstance().equip.keys[1]=Guide.getInstance().weaponKey;
				step++;
			}
		}else if(step==2){
			if(MessageManager.getInstance().isOver()){
				MessageManager.getInstance().setCanDoNext(false);
				guide.initMubiaodacheng();
				step++;
			}
		}else if(step==3){
			// Waits for the goal animation's last frame with its paint fully faded, then 100 ms
			// more before it is cleared so draw stops showing it.
			if(guide.apMubiao.isLastFrame()&&guide.mubiaoPaint.getAlpha()==0){
				time=System.currentTimeMillis();
				step++;
			}
			
		}else if(step==4){
			if(System.currentTimeMillis()-time>100){
				guide.apMubiao = null;
				step++;
			}
		}else if(step==5){
			// Waits for the hero animation resources to finish downloading before the hero stands
			// and the scene moves on.
			if(hero.getRoleAnimi().isDownloaded()){
				hero.setCommand(new StandCommand(hero));
				battle.getMap().moveCamera(assistant);
				inscreen = new CheckCamera(1000,assistant,new TextDialog(assistant,Strings.getString(R.string.battle_guide16)));
				hero.getMap().setBattleTask(Strings.getString(R.string.battle_guide17));
				hero.setDirect((byte)1);
				guide.canMoveLeft = false;
				guide.canMoveRight = false;
				step++;
			}
		}else if(step==6){
			// The crab hint advances to stage 1, then to stage 2 once crabArrow shows its last
			// frame.
			guide.setPressCrab(1);
			step++;
		}else if(step==7){
			if(guide.crabArrow.isLastFrame()){
				time=System.currentTimeMillis();
				guide.setPressCrab(2);
				step++;
			}
		}else if(step==8){
			// The monster1 birth effect starts only after the 1000 gate built in step 5 passes.
			if(inscreen.check()){
					//怪出生
					AnimiPlayer player = new AnimiPlayer(guide.MonsterBorn);
					player.setImage(guide.imgMonsterBorn);
					player.setDuration(2);
					se = new SpecialEffect(monster1, player, 0, false, false);
					Effects.getInstance().add(se);
				step++;
			}
		}else if(step==9){
			if(se.isOver()){
				monster1.setVisible(true);
				guide.monster1Visible=true;
				monster1.setDirect((byte)0);
				battle.getMap().moveCamera(monster1);
				inscreen = new CheckCamera(1000,monster1,new TextDialog(monster1,Strings.getString(R.string.battle_guide18)));
				step++;
			}
		}else if(step==10){
			if(inscreen.check()){
				battle.getMap().moveCamera(assistant);
				RoleDialog dialog = new TextDialog(assistant,Strings.getString(R.string.battle_guide19));
				dialog.setShowForever(true);
				inscreen = new CheckCamera(1000,assistant,dialog);
				step++;
			}
		} else if(step==11){
			if(inscreen.check()){
				guide.killMonsterID = monster1.getID();
				guide.killDamaged = false;
				guide.killRound = 0;
				// A one-entry plan equal to monster1's full HP, so the first scripted hit is full
				// health.
				guide.killDamages = new int[1];
				guide.killDamages[0]=monster1.getHpMax();
				guide.initApGuang(35);
				guide.initPressTip();
				changeToHeroAttack();
			}
		}
		
	}

	@Override
	public void doing() {
		// OPTION_HEAD and any value without a case reach default and do nothing each tick.
		switch (monitorOption) {
		case OPTION_SECOND_MONSTER:
			doingSecondMonster();
			break;
		case OPTION_DONE_ANGLE:
			doingDoneAngle();
			break;
		case OPTION_FIRST_MONSTER:
			doingFirstMonster();
			break;
		case OPTION_ENCOURAGE:
			if(guide.mapIndex == 1){
				doingEncourage1();
			}else{				
				doingEncourage2();
			}
			break;
		case OPTION_WEAPON:
			doingWuqi();
			break;
		case OPTION_DAMAGED:
			doingDamaged();
			break;
		case OPTION_ASSISTANT:
			doingAssistant();
			break;
		case OPTION_REBORN:
			doingReborn();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 第二个怪的引导
	 */
	private void doingSecondMonster() {
		if(guide.mapIndex == 1){
		}else if(guide.mapIndex == 2){				
			if(step==0){
				Tasks.getInstance().clear();
				ConnPool.getPveHandler().reqGuideOver();//引导完成
				Debug.d("GuideMonitor.reqGuideOver");
				monster2.setCommand(new DeadCommand(monster2));
				step++;
			}else if(step==1){
				// Waits until monster2's death command can be interrupted before the goal
				// animation starts.
				if(monster2.getCommand().canBreak()){
					guide.initMubiaodacheng();
					step++;
					return ;
				}
			}else if(step==2){
				if(guide.apMubiao.isLastFrame()&&guide.mubiaoPaint.getAlpha()==0){
					guide.apMubiao = null;	
					battle.getMap().moveCamera(assistant);
					inscreen = new CheckCamera(1000);
					time=System.currentTimeMillis();
					step++;
				}
				// Step 2 returns early whether or not the animation has ended.
				return;
			}else if(step==3){
				if(inscreen.check()){
					battle.getMap().moveCamera(assistant);
					RoleDialog dialog = new TextDialog(assistant,Strings.getString(R.string.battle_guide43));
					dialog.setShowForever(false);
					// The closing line may disappear, and its gate is built with 6000.
					inscreen = new CheckCamera(6000,assistant,dialog);
					step++;
				}
			}else if(step==4){
				// gameOver is set only when the gate passes and no role is still showing a dialog.
				if(inscreen.check()&&!roles.hasDialog()){
					guide.gameOver=true;
					step++;
				}
			}
		}
	}
	
	@Override
	public void draw(Graphics g) {
		// Draws the goal animation at the fixed position stored in Guide.
		if (guide.apMubiao != null) {
			guide.apMubiao.draw(g, guide.apMubiaoX, guide.apMubiaoY,
					guide.mubiaoPaint);
		}
		if(guide.NpcAutoArrow!=null){//小助手攻击的箭
			// The arrow's position is offset from monster1's screen position, even when monster2
			// is the one being attacked.
			guide.NpcAutoArrow.draw(g, guide.NpcAutoArrowX+monster1.getScreenX(), guide.NpcAutoArrowY+monster1.getScreenY(),
					guide.NpcAutoPaint);
			
		}
	}
	@Override
	public int getMonitorFlag() {
		return 128;
	}
}
