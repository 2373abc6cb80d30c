package jobs;

import static jobs.Jobs.onGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrabex.MainController;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.gameover.GameCard;
import com.evrabex.game.battle.monitor.gameover.GameResult;
import com.evrabex.game.battle.monitor.response.Response;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.duplicate.pass.DuplicateRoom;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.room.roomview.ArenaView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.Racing.RacingView;
import com.evrabex.game.square.worldBoss.WorldBoss;
import com.evrabex.game.user.skill.SkillView;
import com.evrabex.game.user.task.TaskView;
import com.evrabex.data.task.TaskList;
import com.evrabex.data.task.TaskVo;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.invite.InviteMsgManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.Device;
import standin.World;

/**
 * Rooms and battles: the tutorial battle, arena rooms to a result and its card,
 * duplicate rooms, tasks, the skill tree, the world boss and the ladder, on the real screens
 * against the game-server stand-in. The sign-in is made with the app's own requests (enter).
 */
@RunWith(standin.BridgeRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleJobsTest {

	@After
	public void stop() {
		Jobs.shutdown();
		// the sandbox keeps the app's singletons for the next test: end a battle still running
		BattleController b = BattleController.getInstance();
		if (b != null && b.getMonitor() != null) {
			try {
				b.destroy();
			} catch (RuntimeException e) {
				System.out.println("battle test: " + e);
			}
		}
	}

	/**
	 * Signs in and makes a role with the app's own requests, then enters the game as CreateRoleView
	 * does, as a player past the newhand guide.
	 */
	private static World.Role enter(String name) throws Exception {
		return enter(name, 1);
	}

	private static World.Role enter(String name, int level) throws Exception {
		// the sandbox keeps the app's statics from the last test: drop the old connection
		for (java.lang.reflect.Field f : ConnPool.class.getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
		Device.boot();
		// connected once Splash's tips request is answered
		assertTrue(Device.waitFor(() -> ConnPool.getLoginHandler().tipsEnable == 2, 30000));
		LoginHandler lh = ConnPool.getLoginHandler();
		lh.loginEnable = false;
		lh.reqLogin(name, "secret");
		// the welcome screens may take the reply first; the account id tells it arrived
		assertTrue(Device.waitFor(() -> lh.userId != 0, 10000));
		RoleHandler rh = ConnPool.getRoleHandler();
		rh.createEnable = false;
		rh.reqCreate(lh.userId, name, (byte) 0);
		assertTrue(Device.waitFor(() -> rh.firstRoleId != 0, 10000));
		World.Role r = Device.server().world.roles.get(rh.firstRoleId);
		r.firstEntry = false;
		r.guideStep = 10;
		r.level = (short) level;
		rh.roleLoginEnable = false;
		rh.reqRoleLogin(r.id);
		assertTrue(Device.waitFor(() -> com.evrabex.data.role.HeroData.getInstance().id == r.id, 10000));
		Device.pump(500);
		onGame(() -> MainController.getInstance().show(new GameController((byte) 0)));
		Device.pump(1500);
		return r;
	}

	private static Monitor monitor() {
		BattleController b = BattleController.getInstance();
		return b == null ? null : b.getMonitor();
	}

	/** Taps x, y (again while the screen is still coming up) until done. */
	private static boolean tapUntil(int x, int y, java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 4; i++) {
			Device.pump(500);
			Device.tap(x, y);
			if (Device.waitFor(done, 4000)) {
				return true;
			}
		}
		try {
			Device.shot("target/battle-tap-" + x + "-" + y + ".png");
		} catch (Exception e) {
			// the assertion tells
		}
		return false;
	}

	/** Holds the fire button briefly whenever it is the hero's turn, until done. */
	private static boolean fightUntil(java.util.function.BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (monitor() instanceof SelfAction) {
				Device.drag(720, 387, 720, 387);
			}
			Device.pump(300);
		}
		return true;
	}

	@Test
	public void arenaRoomToResultAndCard() throws Exception {
		World.Role me = enter("fighter");
		int gold = me.gold;
		// the arena building of the city, then the list's create button
		assertTrue(tapUntil(475, 210, () -> GameController.getInstance().getCurrentController() instanceof RoomController));
		Device.pump(1500);
		// the room list comes under the waiting sign, which drops taps
		GuildJobsTest.idle();
		Device.tap(713, 300);
		assertTrue(Device.waitFor(() -> RoomController.getInstance().getRoomCurrent() instanceof ArenaView, 10000));
		Device.pump(1500);
		// the item battle's mode button, then the potion taken in its box
		GuildJobsTest.idle();
		Device.tap(660, 178);
		RoomHandler room = ConnPool.getRoomHandler();
		assertTrue(Device.waitFor(() -> room.itemBattleSkillList != null, 10000));
		assertTrue(tapUntil(503, 140, () -> Jobs.on(TipActivity.class)));
		Device.pump(500);
		GuildJobsTest.idle();
		Device.tap(295, 360);
		assertTrue(Device.waitFor(() -> room.itemBattleSkillList.get(0).selected, 10000));
		Device.pump(500);
		Device.shot("target/battle-arena-room.png");
		Device.tap(700, 334);
		assertTrue(Device.waitFor(() -> monitor() instanceof SelfAction, 40000));
		// the item button and the potion in its grid: the turn ends
		Device.pump(500);
		Device.tap(345, 380);
		Device.pump(300);
		Device.tap(407, 330);
		assertTrue(Device.waitFor(() -> !(monitor() instanceof SelfAction), 5000));
		assertEquals(1, room.itemBattleSkillList.get(0).countInBattle);
		// next turn: the power scroll's button (its image comes with the turn), then the shots
		assertTrue(Device.waitFor(() -> monitor() instanceof SelfAction, 30000));
		Device.pump(500);
		Device.tap(430, 425);
		assertTrue(Device.waitFor(() -> EquipedSkills.getInstance().getSelectedIndex() == 5, 5000));
		Device.shot("target/battle-arena-fight.png");
		// the map type, name and round sit on the 168x78 panel at the top right
		assertTrue(Jobs.pixels("target/battle-arena-fight.png", 632, 60, 120, 18, 0x142038) > 1000);
		// the map's name ends before the Exit button
		assertEquals(0, Jobs.pixels("target/battle-arena-fight.png", 740, 6, 18, 18, 0xffffff));
		assertTrue(fightUntil(() -> monitor() instanceof GameResult, 120000));
		Device.shot("target/battle-arena-result.png");
		assertTrue(me.gold > gold);
		assertTrue(Device.waitFor(() -> monitor() instanceof GameCard, 20000));
		assertTrue(Device.waitFor(() -> RoomController.getInstance().getRoomCurrent() instanceof ArenaView
				&& GameController.getInstance().getCurrentController() instanceof RoomController, 30000));
		assertTrue(me.bagItemById(4).count > 5);
		// the room shows the potion the fight used up: two of three left, still taken
		assertTrue(Device.waitFor(() -> room.itemBattleSkillList.get(0).count == 2 && room.itemBattleSkillList.get(0).selected, 10000));
		Device.pump(1000);
		Device.shot("target/battle-arena-room-after.png");
	}

	@Test
	public void invitationPopsUpAndTakesTheHeroIntoTheRoom() throws Exception {
		World.Role me = enter("guest");
		World w = Device.server().world;
		World.Role host = (World.Role) w.create(w.login("host"), "Host", (byte) 0);
		try (SocialJobsTest.Peer peer = new SocialJobsTest.Peer("host", host)) {
			// the other player opens an arena room and invites the hero in the city
			peer.send(new Packet(3 << 8 | 1));
			int room = peer.await(3, 2).getId();
			Packet invite = new Packet(3 << 8 | 247);
			invite.enter(me.id);
			peer.send(invite);
			assertTrue(Device.waitFor(() -> InviteMsgManager.getInstance().getCount() == 1, 10000));
			assertEquals("Host", InviteMsgManager.getInstance().getMsg(0).inviteMsgVo.senderName);
			Device.pump(300);
			// the flashing invite button opens the list (a message may still take the first tap);
			// its first line is chosen: accept
			com.evrabex.game.user.invite.InviteBox box = com.evrabex.game.user.invite.InviteBox.getInstance();
			ItemJobsTest.tapUntil(125, 376, "the invitation box", () -> box.isVisible());
			Device.pump(500);
			Device.shot("target/battle-invite.png");
			Device.tap(461, 348);
			assertTrue(Device.waitFor(() -> RoomController.getInstance() != null
					&& RoomController.getInstance().getRoomCurrent() instanceof ArenaView
					&& ConnPool.getRoomHandler().joinRoom.id == room && ConnPool.getRoomHandler().players.size() == 2, 10000));
			Device.pump(500);
			Device.shot("target/battle-invite-room.png");
		}
	}

	@Test
	public void duplicateRoomStartsAPassAgainstMonsters() throws Exception {
		// past level 6, so only the lone player keeps the voice button away
		enter("explorer", 7);
		// the duplicate entrance of the city (below the hero, above the bottom menu)
		assertTrue(tapUntil(350, 385, () -> GameController.getInstance().getCurrentController() instanceof DuplicateController));
		Device.pump(1500);
		Device.shot("target/battle-dup-list.png");
		assertTrue(tapUntil(713, 335, () -> DuplicateController.getInstance().getCurrent() instanceof DuplicateRoom));
		Device.pump(1000);
		assertTrue(tapUntil(180, 130, () -> Jobs.on(TipActivity.class)));
		// the pass and difficulty dialog: confirm the first dungeon's first pass, then start
		Device.pump(3500);
		GuildJobsTest.idle();
		Device.tap(400, 398);
		assertTrue(Device.waitFor(() -> Jobs.on(DuplicateRoom.class), 10000));
		Device.pump(1500);
		GuildJobsTest.idle();
		Device.shot("target/battle-dup-room.png");
		Device.tap(700, 285);
		assertTrue(Device.waitFor(() -> monitor() instanceof SelfAction, 40000));
		assertEquals(3, com.evrabex.game.battle.role.BattleRoles.getInstance().getRoles().size());
		Device.shot("target/battle-dup-fight.png");
		// each difficulty fits the 40 px left of the map name at x 680
		for (String d : com.evrabex.data.duplicate.MainlandDatas.difs) {
			assertTrue(d, com.evrabex.tool.SimpleUtil.getStringLength(d, com.evrabex.tool.SimpleUtil.SSMALL_FONT) < 40);
		}
		// the hero is the only player: no voice button is drawn, and a press on its spot records nothing
		Device.tap(686, 120);
		Device.pump(300);
		assertFalse(BattleController.getInstance().isRecording);
		// a monster's skill-disable buff, got and lost, leaves the hero's own one in force
		int hero = com.evrabex.game.battle.role.HeroRole.getInstance().getID();
		int monster = com.evrabex.game.battle.role.BattleRoles.getInstance().getRoles().stream()
				.filter(r -> r.getID() != hero).findFirst().get().getID();
		onGame(() -> {
			new com.evrabex.game.battle.task.BuffNotice(hero, true, (byte) 4).doTask();
			new com.evrabex.game.battle.task.BuffNotice(monster, true, (byte) 4).doTask();
		});
		assertTrue(EquipedSkills.getInstance().isHasSkillDisableBuff());
		onGame(() -> new com.evrabex.game.battle.task.BuffNotice(monster, false, (byte) 4).doTask());
		assertTrue(EquipedSkills.getInstance().isHasSkillDisableBuff());
		onGame(() -> new com.evrabex.game.battle.task.BuffNotice(hero, false, (byte) 4).doTask());
		assertFalse(EquipedSkills.getInstance().isHasSkillDisableBuff());
		// the hp skill's button ends the turn; the heal (36) lets the battle go on
		Device.pump(500);
		Device.tap(500, 425);
		assertTrue(Device.waitFor(() -> monitor() instanceof Response, 5000));
		assertTrue(Device.waitFor(() -> !(monitor() instanceof Response), 10000));
	}

	@Test
	public void quickTeamWithNoOpenRoomSaysSo() throws Exception {
		enter("loner");
		onGame(() -> GameController.getInstance().initFlag(GameController.FLAG_ROOM));
		Device.pump(1500);
		// the room list comes under the waiting sign, which drops taps
		GuildJobsTest.idle();
		Device.tap(713, 247);
		assertTrue(Device.waitFor(() -> ConnPool.getRoomHandler().joinHandlerEnable || ConnPool.getRoomHandler().joinOption != 0, 10000));
		assertEquals("No room is open now; create one.", ConnPool.getRoomHandler().joinError);
	}

	@Test
	public void skillTreeLearnsWithGoldAndUpgradesWithTickets() throws Exception {
		World.Role me = enter("scholar", 4);
		// the bottom menu's skill button
		assertTrue(tapUntil(364, 445, () -> Jobs.on(SkillView.class)));
		SkillArray skills = SkillArray.getInstance();
		assertTrue(Device.waitFor(() -> skills.getSkillArray().size() == 3, 10000));
		assertTrue(skills.getSkillArray().get(0).unlock);
		int gold = me.gold;
		// the first row's button learns the skill for gold, then upgrades it (each once the
		// waiting sign of the list, then of the learning, has gone)
		GuildJobsTest.idle();
		Device.tap(275, 177);
		assertTrue(Device.waitFor(() -> skills.getSkillArray().get(0).level == 1, 10000));
		assertEquals(gold - 200, me.gold);
		Device.pump(500);
		GuildJobsTest.idle();
		Device.tap(275, 177);
		assertTrue(Device.waitFor(() -> skills.getSkillArray().get(0).level == 2, 10000));
		assertEquals(gold - 600, me.gold);
		// the paid upgrade (tickets instead of gold): SkillView never shows its button, so asked directly
		int tickets = me.ticket;
		ConnPool.getSkillHandler().reqQuickUpgrade(skills.getSkillArray().get(0).nextId);
		assertTrue(Device.waitFor(() -> skills.getSkillArray().get(0).level == 3, 10000));
		assertEquals(tickets - 30, me.ticket);
		assertEquals(gold - 600, me.gold);
		Device.shot("target/battle-skills.png");
	}

	@Test
	public void worldBossFightCountsTheDamage() throws Exception {
		World.Role me = enter("raider");
		assertTrue(Device.waitFor(() -> ConnPool.getWorldBossHandler().activeStatus == 1, 10000));
		// the top bar's world-boss button, then the screen's fight button
		assertTrue(tapUntil(137, 40, () -> Jobs.on(WorldBoss.class)));
		assertTrue(Device.waitFor(() -> ConnPool.getWorldBossHandler().worldBossInfoPo != null, 10000));
		Device.pump(500);
		Device.shot("target/battle-worldboss.png");
		GuildJobsTest.idle();
		long start = System.currentTimeMillis();
		Device.tap(640, 290);
		assertTrue(Device.waitFor(() -> monitor() instanceof SelfAction, 40000));
		// the map type ends before the map's name at x 680: bare panel between them
		Device.shot("target/battle-worldboss-fight.png");
		assertEquals(180, Jobs.pixels("target/battle-worldboss-fight.png", 668, 6, 10, 18, 0x142038));
		int gold = me.gold;
		// a few turns against the boss, then the result and back to the city
		assertTrue(fightUntil(() -> monitor() instanceof GameResult, 90000));
		assertTrue(me.gold > gold);
		assertTrue(Device.waitFor(() -> GameController.getInstance().getCurrentController() instanceof CitySquare, 30000));
		// the minute's rest runs from the fight's end: the screen shows it counting down
		assertTrue(tapUntil(137, 40, () -> Jobs.on(WorldBoss.class)));
		assertTrue(Device.waitFor(() -> ConnPool.getWorldBossHandler().worldBossInfoPo.cd_time > 0, 10000));
		// (longer than a rest counted from the fight's start: the fight takes more than 5 s)
		int rest = ConnPool.getWorldBossHandler().worldBossInfoPo.cd_time;
		assertTrue("rest " + rest, rest >= 65 - (System.currentTimeMillis() - start) / 1000);
		Device.pump(500);
		Device.shot("target/battle-worldboss-rest.png");
	}

	@Test
	public void ladderListsTheHeroAndChallengesUpward() throws Exception {
		World.Role me = enter("climber");
		RacingHandler rh = ConnPool.getRacingHandler();
		// the top bar's ladder button; three computer players hold the places above a newcomer
		assertTrue(tapUntil(733, 140, () -> Jobs.on(RacingView.class)));
		assertTrue(Device.waitFor(() -> rh.racingInfoPo != null && rh.racingInfoPo.myRank == 4, 10000));
		Device.pump(500);
		// the hero's own row stays in the list, at place 4
		assertEquals(me.id, rh.RacingPlayerDatas.get(3).id);
		Device.shot("target/battle-ladder.png");
		// the challenge button reads Challenge (yellow) on its orange plate
		assertTrue(Jobs.pixels("target/battle-ladder.png", 640, 252, 100, 40, 0xffe88a) > 20);
		// the challenges left label carries its word (cream) above the count
		assertTrue(Jobs.pixels("target/battle-ladder.png", 480, 250, 110, 24, 0xffe88a) > 20);
		// the challenge button takes on the place above
		GuildJobsTest.idle();
		Device.tap(690, 272);
		assertTrue(Device.waitFor(() -> monitor() instanceof SelfAction, 40000));
	}

	@Test
	public void elementsDroppedAtTheMapEdgeComeToRest() throws Exception {
		enter("tumbler");
		// a ladder challenge, for a battle on the stand-in's map (ground from y 460, nothing past x 1200)
		assertTrue(tapUntil(733, 140, () -> Jobs.on(RacingView.class)));
		assertTrue(Device.waitFor(() -> ConnPool.getRacingHandler().racingInfoPo != null, 10000));
		GuildJobsTest.idle();
		Device.tap(690, 272);
		assertTrue(Device.waitFor(() -> monitor() instanceof SelfAction, 40000));
		// dropped as a bomb drops them: one by the left edge, with no ground 30 px to its left, and
		// one over the right edge, with no ground below; each drop ends (on its own thread, so a
		// drop that never ends fails the test instead of stopping it)
		for (int x : new int[] {0, 1190}) {
			com.evrabex.data.room.ElementVo vo = new com.evrabex.data.room.ElementVo();
			vo.x = (short) x;
			vo.y = 300;
			vo.w = 40;
			vo.h = 20;
			vo.drawable = false;
			com.evrabex.game.battle.element.ElementRole e = new com.evrabex.game.battle.element.ElementRole(vo, null, null);
			e.setCommand(new com.evrabex.game.battle.element.DropCommand(e));
			Thread drop = new Thread(() -> {
				while (e.getCommand() != null) {
					e.doing();
				}
			});
			drop.setDaemon(true);
			drop.start();
			drop.join(5000);
			assertFalse("drop at x " + x, drop.isAlive());
		}
	}

	@Test
	public void tasksShowDetailAndPayTheReward() throws Exception {
		World.Role me = enter("worker");
		// the bottom menu's task button; the first task's detail comes with the view
		TaskList list = TaskList.getInstance();
		assertTrue(tapUntil(442, 445, () -> Jobs.on(TaskView.class)));
		assertTrue(Device.waitFor(() -> list.getTaskList((byte) 1).size() == 2
				&& ((TaskVo) list.getTaskList((byte) 1).get(0)).isAddDetailInfo, 10000));
		Device.pump(500);
		Device.shot("target/battle-tasks.png");
		int gold = me.gold;
		// the first main task is done: its award button pays and it leaves the list
		GuildJobsTest.idle();
		Device.tap(427, 353);
		assertTrue(Device.waitFor(() -> list.getTaskList((byte) 1).size() == 1, 10000));
		assertEquals(gold + 100, me.gold);
		// the next one, its detail shown, is finished at once with the quick-finish button, confirmed in its box
		assertTrue(Device.waitFor(() -> ((TaskVo) list.getTaskList((byte) 1).get(0)).isAddDetailInfo, 10000));
		assertTrue(tapUntil(666, 353, () -> Jobs.on(com.evrabex.window.TipActivity.class)));
		Device.pump(500);
		Device.tap(320, 298);
		assertTrue(Device.waitFor(() -> me.tasks.get(0).done, 10000));
	}
}
