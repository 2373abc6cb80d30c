package jobs;

import static jobs.Jobs.clear;
import static jobs.Jobs.get;
import static jobs.Jobs.message;
import static jobs.Jobs.waitScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvafen.platform.R;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.sociaty.mainview.SMainHall;
import com.evrabex.game.sociaty.sociatylist.SCreateView;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.invite.SInviteMsgManager;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SociatyListVo;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.data.sociaty.battle.EGuildStatus;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.net.Encoder;
import com.evrabex.net.Packet;
import com.evrabex.net.handler.SociatyHandler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BridgeRunner;
import standin.Device;
import standin.SociatyService;
import standin.World;

/**
 * Guild jobs (G1-G9). The rules tests talk to the game-server stand-in as second and third players:
 * the client's own SociatyHandler builds each request and decodes each reply and push, and every
 * body must be read to its last byte.
 */
@RunWith(BridgeRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildJobsTest {

	/** A player on its own connection; requests go out through the client's SociatyHandler. */
	static class Player extends SociatyHandler {
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;
		int id;
		String name;

		Player(String name) throws IOException {
			super(11);
			this.name = name;
			socket = new Socket("127.0.0.1", 9010);
			socket.setSoTimeout(5000);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			Packet p = new Packet(0 << 8 | 1);
			p.enter(name);
			write(p);
			await(0, 2);
			p = new Packet(1 << 8 | 17);
			p.enter(name);
			p.enter((byte) 0);
			write(p);
			id = await(1, 80).getId();
			p = new Packet(1 << 8 | 18);
			p.enter(id);
			write(p);
			await(1, 21);
		}

		@Override
		public void send(Packet p) {
			p.setType(11 << 8 | p.getType() & 0xff);
			write(p);
		}

		void write(Packet p) {
			p.setId(id);
			try {
				out.write(Encoder.packet2Bytes(p));
				out.flush();
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

		/**
		 * Reads frames until protocol/sub arrives; every guild frame on the way is decoded by the
		 * client's handler and must be read to its end.
		 */
		Packet await(int protocol, int sub) {
			while (true) {
				Packet p;
				try {
					p = Encoder.readPacket(in);
				} catch (IOException e) {
					throw new AssertionError("no " + protocol + "/" + sub + " for " + name, e);
				}
				if (p.getType() >> 8 == 11) {
					parse(p);
					try {
						p.decodeByte();
						fail("11/" + (p.getType() & 0xff) + " has bytes the client does not read");
					} catch (IndexOutOfBoundsException e) {
						// read to the end
					}
				}
				if (p.getType() == (protocol << 8 | sub)) {
					return p;
				}
			}
		}

		void close() throws IOException {
			socket.close();
		}
	}

	/**
	 * Each test starts as a fresh app process would: the city and the guild state of an earlier
	 * test in this JVM are dropped.
	 */
	@Before
	public void setUp() throws Exception {
		clear(GameController.class, "instance");
		clear(CitySquare.class, "instance");
		clear(com.evrabex.net.ConnPool.class, "sociatyHandler");
		clear(SociatyVo.class, "instance");
		clear(WorldTreeData.class, "instance");
		clear(SelfPermission.class, "instance");
		clear(MessageManager.class, "instance");
		clear(SInviteMsgManager.class, "instance");
		clear(WaitingShow.class, "pro", "hl");
		WaitingShow.isShowing = false;
		WaitingShow.isShowLoading = false;
		clear(com.evrabex.game.sociaty.mainview.permisset.SPermisState.class, "instance");
		Device.boot();
	}

	@After
	public void tearDown() {
		Device.shutdown();
	}

	/**
	 * The rules tests read replies while the app still starts: the canvas takes the focus, as it
	 * has once a user touched the screen (messages hide the keyboard of the focused view).
	 */
	static void focusCanvas() {
		Device.pump(300);
		android.view.View v = Device.top().getWindow().getDecorView().findViewById(android.R.id.content);
		while (v instanceof android.view.ViewGroup && !v.isFocusable()) {
			v = ((android.view.ViewGroup) v).getChildAt(0);
		}
		v.setFocusableInTouchMode(true);
		v.requestFocus();
	}

	private static int guildId(Player p, String name) {
		for (SociatyListVo vo : p.sociatyListVoList) {
			if (vo.name.equals(name)) {
				return vo.id;
			}
		}
		return -1;
	}

	static SociatyService guilds() {
		return (SociatyService) ((Object[]) get(Device.server(), "services"))[11];
	}

	/**
	 * Signs in as a user does (a hero made beforehand, its guide done; with a guild of level 2 it
	 * founded, if given) and waits for the city.
	 */
	static World.Role enterCity(String account, String hero, String guild) {
		return Jobs.enterCity(account, hero, guild == null ? null : r -> guilds().found(r, guild).level = 2);
	}

	/** The guild building in the city. */
	static void tapGuild() {
		Device.tap(660, 200);
	}

	/**
	 * G1: the guild list, create with an empty name (its message), create for real; G2: the hall
	 * opens with the new guild, the hero as president.
	 */
	@Test
	public void createGuildFromTheCity() throws Exception {
		World.Role r = enterCity("guild1", "Hero", null);
		tapGuild();
		waitScreen(SMainList.class);
		Device.tap(690, 370);
		waitScreen(SCreateView.class);
		Device.pump(500);
		Device.tap(400, 290);
		assertTrue(Device.waitFor(() -> message(Strings.getString(R.string.sociaty_inputname)), 3000));
		Device.pump(3000);
		Device.tap(440, 180);
		Device.pump(300);
		Device.text("Ravens");
		Device.tap(400, 290);
		waitScreen(SMainHall.class);
		assertTrue(Device.waitFor(() -> "Ravens".equals(SociatyVo.getInstance().name), 5000));
		assertEquals("Ravens", HeroData.getInstance().guildName);
		assertEquals(1, SelfPermission.getInstance().permission);
		assertEquals(5000 - 1000, r.gold);
		Device.shot("target/guild-hall.png");
	}

	/**
	 * G1: a guild picked in the list and applied to; the application shows under pending. Back in
	 * the city, another guild's invitation pops up and is accepted.
	 */
	@Test
	public void applyToAGuild() throws Exception {
		World.Role r = enterCity("guild2", "Hero", null);
		tapGuild();
		waitScreen(SMainList.class);
		Device.tap(230, 197);
		Device.pump(300);
		Device.tap(530, 375);
		assertTrue(Device.waitFor(() -> message("Your application to Sky Pirates was sent."), 5000));
		Device.pump(3000);
		Device.tap(660, 327);
		SociatyHandler h = com.evrabex.net.ConnPool.getSociatyHandler();
		assertTrue(Device.waitFor(() -> h.applyHistroyVoList.size() == 1, 5000));
		assertEquals("Sky Pirates", h.applyHistroyVoList.get(0).name);

		Device.tap(750, 20);
		waitScreen(CitySquareView.class);
		Player a = new Player("Anna");
		a.reqCreateSociaty("Owls");
		a.await(11, 48);
		a.reqInviteJoinSociaty("Hero");
		a.await(11, 53);
		assertTrue(Device.waitFor(() -> SInviteMsgManager.getInstance().getListSize() == 1, 5000));
		// the other player's own messages show here too: let them pass
		Device.waitFor(() -> !message("Invitation sent to Hero."), 10000);
		Device.pump(500);
		Device.tap(125, 376);
		Device.pump(800);
		Device.tap(380, 164);
		Device.pump(300);
		Device.tap(461, 348);
		assertTrue(Device.waitFor(() -> "Owls".equals(HeroData.getInstance().guildName), 5000));
		assertEquals("Owls", r.guild);
		a.close();
	}

	/**
	 * G3: another player's application in the recruit list; approving makes a member. A donation
	 * of 0 shows its message.
	 */
	@Test
	public void recruitAndDonate() throws Exception {
		World.Role r = enterCity("guild3", "Hero", "Ravens");
		Player b = new Player("Boris");
		b.reqSearchSociaty("Ravens");
		b.await(11, 22);
		b.reqJoinGuilds(b.sociatyListVoList.get(0).id);
		b.await(11, 6);
		tapGuild();
		waitScreen(SMainHall.class);
		Device.pump(1000);
		Device.tap(320, 70);
		waitScreen(com.evrabex.game.sociaty.mainview.mainhall.SMainView.class);
		Device.pump(1000);
		Device.tap(60, 435);
		waitScreen(com.evrabex.game.sociaty.mainview.manage.SRecruit.class);
		SociatyHandler h = com.evrabex.net.ConnPool.getSociatyHandler();
		assertTrue(Device.waitFor(() -> h.sociatyApplyVoList.size() == 1, 5000));
		Device.tap(300, 168);
		Device.pump(300);
		Device.tap(560, 212);
		assertTrue(Device.waitFor(() -> message("Boris joined the guild."), 5000));
		b.await(11, 86);
		assertEquals(0, b.applyNoticeOption);
		Device.shot("target/guild-recruit.png");
		Device.pump(3000);
		Device.tap(630, 105);
		waitScreen(com.evrabex.game.sociaty.mainview.mainhall.SMainView.class);
		Device.tap(732, 138);
		waitScreen(com.evrabex.game.sociaty.mainview.main.SDonate.class);
		Device.pump(500);
		Device.tap(400, 350);
		assertTrue(Device.waitFor(() -> message(Strings.getString(R.string.sociaty_donate_input)), 3000));
		Device.pump(3000);
		Device.tap(380, 225);
		Device.pump(300);
		Device.text("40");
		Device.tap(400, 350);
		assertTrue(Device.waitFor(() -> message(Strings.getString(R.string.sociaty_donatesuccess)), 5000));
		assertEquals(60, r.ticket);
		assertEquals(40, guilds().guildOf(r.id).wealth);
		b.close();
	}

	/** From the city into the guild hall of the hero's guild (level 2). */
	static SociatyHandler hall(String account) {
		enterCity(account, "Hero", "Ravens");
		tapGuild();
		waitScreen(SMainHall.class);
		SociatyHandler h = com.evrabex.net.ConnPool.getSociatyHandler();
		assertTrue(Device.waitFor(() -> h.skillLists.size() == 7, 5000));
		Device.pump(500);
		return h;
	}

	static void back() {
		// taps wait while a message shows
		Device.waitFor(() -> get(MessageManager.getInstance(), "mi") == null, 10000);
		Device.tap(750, 20);
		waitScreen(SMainHall.class);
	}

	/**
	 * G4: the shop lists the goods of its first level; G5: the storage opens with the guild's
	 * (empty) storage.
	 */
	@Test
	public void shopAndStorage() throws Exception {
		SociatyHandler h = hall("guild4");
		Device.tap(690, 260);
		waitScreen(com.evrabex.game.sociaty.mainview.shop.SShop.class);
		assertTrue(Device.waitFor(() -> h.sPropDatas.size() == 3, 5000));
		assertEquals("Red Potion", h.sPropDatas.get(0).itemValue.getItemBase().getName());
		back();
		Device.tap(560, 220);
		waitScreen(com.evrabex.game.sociaty.mainview.storage.SStorage.class);
		assertTrue(Device.waitFor(() -> h.sStorateData != null, 5000));
		assertEquals(null, h.sStorateData.items.getByIndex(0));
	}

	/**
	 * G7: the statue shows the guild's four skills; G6: the world tree shows its state.
	 */
	@Test
	public void skillsAndWorldTree() throws Exception {
		SociatyHandler h = hall("guild6");
		Device.tap(690, 105);
		waitScreen(com.evrabex.game.sociaty.mainview.skill.SSkillView.class);
		assertEquals("Swift Wind", h.skillLists.get(0).skillName);
		Device.pump(500);
		Device.tap(600, 400);
		assertTrue(Device.waitFor(() -> message("Swift Wind is active."), 5000));
		assertTrue(h.skillLists.get(0).showTime);
		// the message of the activation has to pass before the back button takes a tap
		Device.pump(4000);
		back();
		Device.tap(40, 290);
		waitScreen(com.evrabex.game.sociaty.mainview.tree.WorldTreeView.class);
		assertTrue(Device.waitFor(() -> WorldTreeData.getInstance().nutrientTotal == 100, 5000));
		assertEquals(3, WorldTreeData.getInstance().daysRemaining);
		Device.tap(610, 305);
		assertTrue(Device.waitFor(() -> message("You watered the tree: +10 nutrient."), 5000));
	}

	/**
	 * G8: the battle table lists the guild dungeons; the hero joins the team as its captain and
	 * starts the fight, which the client plays back.
	 */
	@Test
	public void teamDungeon() throws Exception {
		SociatyHandler h = hall("guild8");
		Device.tap(150, 215);
		waitScreen(com.evrabex.game.sociaty.mainview.battletable.SBattleTable.class);
		assertTrue(Device.waitFor(() -> h.dupLists.size() == 2, 5000));
		assertEquals(1, SociatyVo.getInstance().lastDupId);
		Device.pump(500);
		Device.tap(560, 415);
		assertTrue(Device.waitFor(() -> h.dupRoleVos.size() == 1, 5000));
		assertEquals(HeroData.getInstance().id, h.captionId);
		Device.pump(500);
		Device.tap(695, 345);
		waitScreen(com.evrabex.game.sociaty.mainview.battletable.duplicate.mult.battle.SMultBattleView.class);
		assertTrue(h.multBattleVo.leftWin);
		Device.shot("target/guild-dungeon.png");
	}

	/**
	 * G9: the guild war opens in its bidding phase and shows the strongholds.
	 */
	@Test
	public void guildWar() throws Exception {
		SociatyHandler h = hall("guild9");
		Device.tap(160, 80);
		waitScreen(com.evrabex.game.sociaty.battle.GuildVieView.class);
		assertTrue(Device.waitFor(() -> h.guildVie != null, 5000));
		assertEquals(EGuildStatus.START_BID, h.guildVie.state);
		Device.tap(590, 194);
		waitScreen(com.evrabex.game.sociaty.battle.GuildPointView.class);
		assertTrue(Device.waitFor(() -> h.pointList != null, 5000));
		assertEquals(3, h.pointList.pointList.size());
	}

	/**
	 * G1, G3: create (an empty name is refused), apply, the application in the recruit list,
	 * approval makes a member; donation (0 is refused), ranks, notice, level-up, rank rights,
	 * removal.
	 */
	@Test
	public void createApplyApproveAndManage() throws Exception {
		focusCanvas();
		Player a = new Player("Anna");
		Player b = new Player("Boris");

		a.reqSCreateInfo();
		a.await(11, 182);
		assertEquals("1;1000", a.sCreateInfoStr);
		a.reqCreateSociaty(" ");
		a.await(11, 48);
		assertEquals(1, a.createSociatyOption);
		a.reqCreateSociaty("Ravens");
		a.await(11, 48);
		assertEquals(0, a.createSociatyOption);
		a.reqSociatyInfo();
		a.await(11, 2);
		a.await(11, 186);
		assertEquals("Ravens", SociatyVo.getInstance().name);
		assertEquals("Anna", SociatyVo.getInstance().leader);
		assertEquals(1, SelfPermission.getInstance().permission);

		b.reqSociatyList(1);
		b.await(11, 4);
		assertEquals(3, b.sociatyListVoList.size());
		int ravens = guildId(b, "Ravens");
		b.sociatyListVoList.clear();
		b.reqSearchSociaty("RAV");
		b.await(11, 22);
		assertEquals(1, b.sociatyListVoList.size());
		b.reqJoinGuilds(ravens);
		b.await(11, 6);
		assertEquals(0, b.joinGuildsOption);
		b.reqJoinGuilds(ravens);
		b.await(11, 6);
		assertEquals(1, b.joinGuildsOption);
		b.reqApplyHistory();
		b.await(11, 40);
		assertEquals("Ravens", b.applyHistroyVoList.get(0).name);
		b.reqRepealJoin(ravens);
		b.await(11, 81);
		assertEquals(0, b.repealJoinOption);
		a.await(11, 88);
		assertEquals(b.id, a.revokeId);
		b.reqJoinGuilds(ravens);
		b.await(11, 6);

		a.reqApplyList(1);
		a.await(11, 8);
		assertEquals(1, a.sociatyApplyVoList.size());
		assertEquals(b.id, a.sociatyApplyVoList.get(0).roleId);
		a.reqRatifyGuilds(b.id, (byte) 0);
		a.await(11, 16);
		assertEquals(0, a.ratifyGuildsOption);
		b.await(11, 86);
		assertEquals(0, b.applyNoticeOption);
		assertEquals("Ravens", HeroData.getInstance().guildName);
		a.sociatyDetailVosList.clear();
		a.reqSociatyRoleDetailInfo();
		a.await(11, 24);
		assertEquals(2, a.sociatyDetailVosList.size());
		Player c = new Player("Cyril");
		c.reqJoinGuilds(ravens);
		c.await(11, 6);
		a.reqRefuseAllApply();
		a.await(11, 133);
		assertEquals(0, a.refuseAllApplyOption);
		c.await(11, 86);
		assertEquals(ravens, c.applyNoticeId);
		c.close();
		a.reqModifyBaseContri((byte) 2, "30");
		a.await(11, 151);
		a.reqBaseContriInfo((byte) 2);
		a.await(11, 154);
		assertEquals(30, SelfPermission.getInstance().baseContriStor);

		a.reqDonate(0);
		a.await(11, 73);
		assertEquals(1, a.donateOption);
		a.reqDonate(60);
		a.await(11, 73);
		assertEquals(0, a.donateOption);
		assertEquals(60, SociatyVo.getInstance().wealth);
		a.reqSociatyLevelUp();
		a.await(11, 171);
		assertEquals(1, SociatyVo.getInstance().level);
		a.reqDonate(40);
		a.await(11, 73);
		a.reqSociatyLevelUp();
		a.await(11, 171);
		assertEquals(2, SociatyVo.getInstance().level);

		a.reqChangePermission(b.id, (byte) 4, (byte) 0);
		a.await(11, 34);
		assertEquals(0, a.sociatyPermissionOption);
		a.sociatyDetailVosList.clear();
		a.reqSociatyRoleDetailInfo();
		a.await(11, 24);
		assertEquals(4, a.sociatyDetailVosList.get(1).permission);
		b.reqChangeNotice("Mine now");
		b.await(11, 32);
		assertEquals(1, b.sociatyNoticeOption);
		a.reqChangeNotice("Meet at eight");
		a.await(11, 32);
		assertEquals("Meet at eight", SociatyVo.getInstance().noticeStr);

		a.reqModifyPerAction("2=1-2-3-4-5-6;3=1-3;4=1;");
		a.await(11, 184);
		assertEquals(0, a.sMondifyPerActionOption);
		b.await(11, 186);
		b.reqChangeNotice("Elites may write");
		b.await(11, 32);
		assertEquals(0, b.sociatyNoticeOption);

		a.reqMoveOut(b.id);
		a.await(11, 36);
		assertEquals(0, a.moveOutOption);
		b.await(11, 87);
		assertTrue(b.removedEnable);
		assertEquals(1, a.sociatyDetailVosList.size());

		a.reqInviteJoinSociaty("Nobody");
		a.await(11, 53);
		assertEquals(1, a.inviteJoinSociatyOption);
		a.reqInviteJoinSociaty("Boris");
		a.await(11, 53);
		assertEquals(0, a.inviteJoinSociatyOption);
		b.await(11, 54);
		b.reqJoinInviteCallback(a.id, (byte) 0);
		b.await(11, 56);
		assertEquals(0, b.joinInviteCallbackOption);
		a.reqExitSociaty();
		a.await(11, 18);
		assertEquals(1, a.exitSociatyOption);
		a.reqChaLeader(b.id);
		a.await(11, 83);
		assertEquals(0, a.chaLeaOption);
		a.reqExitSociaty();
		a.await(11, 18);
		assertEquals(0, a.exitSociatyOption);
		a.reqSociatyInfo();
		a.await(11, 2);
		assertEquals(1, a.sociatyOption);
		a.close();
		b.close();
	}

	/**
	 * G4, G5, G6, G7: shop goods bought with contribution, storage in and out, skills, world tree.
	 */
	@Test
	public void shopStorageSkillsTree() throws Exception {
		focusCanvas();
		Player a = new Player("Cora");
		a.reqCreateSociaty("Herons");
		a.await(11, 48);
		a.reqDonate(100);
		a.await(11, 73);
		a.reqSociatyInfo();
		a.await(11, 2);
		assertEquals(100, SelfPermission.getInstance().contribution);

		a.reqBaseContriInfo((byte) 4);
		a.await(11, 154);
		a.reqSPropList((byte) 1, 1);
		a.await(11, 98);
		assertEquals(3, a.sPropDatas.size());
		int potion = a.sPropDatas.get(0).id;
		a.reqBuyProps(potion, (short) 2);
		a.await(11, 100);
		assertEquals(0, a.sBuyPropsOption);
		a.reqBuyProps(potion, (short) 50);
		a.await(11, 100);
		assertEquals(1, a.sBuyPropsOption);

		a.reqMoveFromBag((short) 2, (short) 1);
		a.await(11, 120);
		assertEquals(0, a.moveFromBagOption);
		a.reqStorageData();
		a.await(11, 116);
		assertNotNull(a.sStorateData.items.getByIndex(0));
		assertEquals(null, a.sStorateData.items.getByIndex(1));
		short key = a.sStorateData.items.getByIndex(0).getKey();
		a.reqMoveFromStorage(key, (short) 1);
		a.await(11, 118);
		assertEquals(0, a.moveFromStorageOption);
		a.reqMoveFromStorage(key, (short) 1);
		a.await(11, 118);
		assertEquals(1, a.moveFromStorageOption);

		a.reqSkillList();
		a.await(11, 162);
		assertEquals(7, a.skillLists.size());
		a.reqActiveSkill(a.skillLists.get(0).skillId);
		a.await(11, 163);
		a.await(11, 165);
		assertEquals(0, a.sActiveSkillOption);
		assertTrue(a.skillLists.get(0).showTime);

		a.reqWorldTreeInfo();
		a.await(11, 104);
		assertEquals(1, a.worldTreeInfoOption);
		a.reqShopLevelUp();
		a.await(11, 102);
		assertEquals(1, SociatyVo.getInstance().shopLevel);
		a.reqSociatyLevelUp();
		a.await(11, 171);
		guilds().guildOf(a.id).wealth = 500;
		a.reqShopLevelUp();
		a.await(11, 102);
		a.reqStorageLevelUp();
		a.await(11, 112);
		a.reqskillLevelUp();
		a.await(11, 153);
		assertEquals(2, SociatyVo.getInstance().shopLevel);
		assertEquals(2, SociatyVo.getInstance().storageLevel);
		assertEquals(40, SociatyVo.getInstance().openCount);
		assertEquals(2, SociatyVo.getInstance().skillLevel);
		a.reqWorldTreeInfo();
		a.await(11, 104);
		assertEquals(0, a.worldTreeInfoOption);
		int before = WorldTreeData.getInstance().nutrientCurrent;
		a.reqWaterfertilizeTree((byte) 0);
		a.await(11, 85);
		assertEquals(0, a.waterfertilizeOption);
		a.reqWaterfertilizeTree((byte) 0);
		a.await(11, 85);
		assertEquals(1, a.waterfertilizeOption);
		a.reqWorldTreeInfo();
		a.await(11, 104);
		assertEquals(before + 10, WorldTreeData.getInstance().nutrientCurrent);
		a.close();
	}

	/**
	 * G8, G9: the team dungeon's roster and fight; the guild war's bid, line-up, inspiration, venue
	 * and battlefield.
	 */
	@Test
	public void teamDungeonAndWar() throws Exception {
		focusCanvas();
		Player a = new Player("Dima");
		a.reqCreateSociaty("Owls");
		a.await(11, 48);
		a.reqDupList();
		a.await(11, 129);
		a.await(11, 89);
		assertEquals(2, a.dupLists.size());
		assertEquals(1, SociatyVo.getInstance().lastDupId);
		a.reqModifyDefDup(2);
		a.await(11, 175);
		assertEquals(1, a.modifyDefDupOption);
		a.reqDupTeamList((byte) 1);
		a.await(11, 137);
		assertEquals(1, a.dupTeamOption);
		assertEquals(a.id, a.captionId);
		a.reqMultBattleInfo();
		a.await(11, 149);
		assertNotNull(a.multRole);
		a.await(11, 149);
		assertNotNull(a.multBattleVo);
		assertTrue(a.multBattleVo.leftWin);
		a.reqExitMultTeam();
		a.await(11, 147);
		assertEquals(0, a.sExitMultTeamOption);

		a.reqDonate(100);
		a.await(11, 73);
		a.reqEnter();
		a.await(11, 193);
		assertEquals(EGuildStatus.START_BID, a.guildVie.state);
		a.reqGetPoint();
		a.await(11, 194);
		assertEquals(3, a.pointList.pointList.size());
		a.reqInto();
		a.await(11, 192);
		assertFalse(a.intol);
		a.reqBidStatus((byte) 1);
		a.await(11, 206);
		assertEquals(1, a.guildBidStatus.opt);
		a.reqBidding((byte) 1, 10);
		a.await(11, 195);
		a.reqBidding((byte) 1, 60);
		a.await(11, 195);
		assertEquals(1, a.bidSuccessPointID);
		a.reqBidStatus((byte) 1);
		a.await(11, 206);
		assertEquals("Iron Wolves", a.guildBidStatus.redGuildName);
		assertEquals("Owls", a.guildBidStatus.blueGuildName);
		a.reqMemberAllocation((byte) 0, a.id);
		a.await(11, 193);
		assertEquals(1, a.guildVie.list.size());
		a.reqInspire((byte) 0);
		a.await(11, 196);
		assertEquals(2, a.guildVie.inspireNum);
		a.reqInto();
		a.await(11, 197);
		assertEquals("Iron Wolves", a.gbinfolist.blueGuildName);
		a.reqGetPlayerList();
		a.await(11, 198);
		assertEquals(1, a.changePosList.size());
		a.reqChangePosition(a.id);
		a.await(11, 201);
		assertNotNull(a.battleResultList);
		a.reqBattleField();
		a.await(11, 204);
		assertEquals("Owls", a.battleField.redGuildName);
		a.reqSocialtyActivity();
		a.await(11, 202);
		assertNotNull(a.socialtyActivity);
		a.close();
	}
}
