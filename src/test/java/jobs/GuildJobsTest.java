package jobs;

import static jobs.Jobs.clear;
import static jobs.Jobs.get;
import static jobs.Jobs.message;
import static jobs.Jobs.waitScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvafen.platform.R;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.sociaty.battle.GuildBattleView;
import com.evrabex.game.sociaty.battle.GuildVieView;
import com.evrabex.game.sociaty.mainview.SMainHall;
import com.evrabex.game.sociaty.mainview.mainhall.SMainView;
import com.evrabex.game.sociaty.mainview.permisset.SPermisState;
import com.evrabex.game.sociaty.sociatylist.SCreateView;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.invite.SInviteMsgManager;
import com.evrabex.data.role.HeroData;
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
 * Guild jobs. The rules tests talk to the game-server stand-in as second and third players:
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

	/** The guild building in the city, tapped until the guild opens (the city may not take taps yet). */
	static void tapGuild() {
		ItemJobsTest.tapUntil(660, 200, "the guild opens", () -> !Jobs.on(CitySquareView.class));
	}

	/**
	 * The guild list, create with an empty name (its message), create for real (a name with a
	 * space: the server holds it without, and so must the hero); the hall
	 * opens with the new guild, the hero as president.
	 */
	@Test
	public void createGuildFromTheCity() throws Exception {
		World.Role r = enterCity("guild1", "Hero", null);
		tapGuild();
		waitScreen(SMainList.class);
		ItemJobsTest.tapUntil(690, 370, "the create view", () -> Jobs.on(SCreateView.class));
		waitScreen(SCreateView.class);
		Device.pump(500);
		ItemJobsTest.tapUntil(400, 290, "the empty name's message", () -> message(Strings.getString(R.string.sociaty_inputname)));
		idle();
		// a name with a space: the request strips it, and the hero's guild name must match the server's
		Jobs.type(440, 180, "My Owl");
		Device.tap(400, 290);
		waitScreen(SMainHall.class);
		assertTrue(Device.waitFor(() -> "MyOwl".equals(SociatyVo.getInstance().name), 5000));
		assertEquals("MyOwl", r.guild);
		assertEquals("the hero's guild name is the server's", r.guild, HeroData.getInstance().guildName);
		assertEquals(1, SelfPermission.getInstance().permission);
		assertEquals(5000 - 1000, r.gold);
		Device.shot("target/guild-hall.png");
	}

	/**
	 * A guild picked in the list and applied to; the application shows under pending. Back in
	 * the city, another guild's invitation pops up and is accepted.
	 */
	@Test
	public void applyToAGuild() throws Exception {
		World.Role r = enterCity("guild2", "Hero", null);
		tapGuild();
		waitScreen(SMainList.class);
		SociatyHandler h = com.evrabex.net.ConnPool.getSociatyHandler();
		assertTrue(Device.waitFor(() -> h.sociatyListVoList.size() > 0, 10000));
		Device.pump(300);
		ItemJobsTest.tapUntil(230, 197, "Sky Pirates picked", () -> "Sky Pirates".equals(((com.evrabex.game.sociaty.sociatylist.SListShow) get(Jobs.screen(), "sListShow")).getSelectVo().name));
		Device.pump(300);
		ItemJobsTest.tapUntil(530, 375, "the application", () -> message("Your application to Sky Pirates was sent."));
		idle();
		ItemJobsTest.tapUntil(660, 327, "the pending list", () -> h.applyHistroyVoList.size() == 1);
		assertEquals("Sky Pirates", h.applyHistroyVoList.get(0).name);

		idle();
		ItemJobsTest.tapUntil(750, 20, "back in the city", () -> Jobs.on(CitySquareView.class));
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
		com.evrabex.game.user.invite.InviteBox box = com.evrabex.game.user.invite.InviteBox.getInstance();
		ItemJobsTest.tapUntil(125, 376, "the invitation box", () -> box.isVisible());
		Device.pump(800);
		// the only invitation is picked as the box opens: Accept without picking a row joins
		Device.tap(461, 348);
		assertTrue("no row picked: Accept joins Owls", Device.waitFor(() -> "Owls".equals(HeroData.getInstance().guildName), 10000));
		assertEquals("Owls", r.guild);
		a.close();
	}

	/**
	 * An invitation is accepted while another guild's invitation comes in before the reply:
	 * the new one goes first in the list, and the hero's guild is still the accepted one.
	 */
	@Test
	public void acceptWhileAnotherInvitationArrives() throws Exception {
		World.Role r = enterCity("guild10", "Hero", null);
		Player a = new Player("Anna");
		a.reqCreateSociaty("Owls");
		a.await(11, 48);
		Player b = new Player("Boris");
		b.reqCreateSociaty("Crows");
		b.await(11, 48);
		a.reqInviteJoinSociaty("Hero");
		a.await(11, 53);
		assertTrue(Device.waitFor(() -> SInviteMsgManager.getInstance().getListSize() == 1, 5000));
		// within one turn of the game loop: Crows invite, then Accept on the only row (as InviteBox does)
		Jobs.onGame(() -> {
			b.reqInviteJoinSociaty("Hero");
			b.await(11, 53);
			SInviteMsgManager.getInstance().acceptInvite(0);
		});
		assertTrue(Device.waitFor(() -> SInviteMsgManager.getInstance().getListSize() == 0, 10000));
		assertEquals("Owls", r.guild);
		assertEquals("Owls", HeroData.getInstance().guildName);
		a.close();
		b.close();
	}

	/**
	 * Another player's application in the recruit list; approving makes a member. A donation
	 * of 0 shows its message. Then the lobby's management screens: rank rights, the guild's
	 * level-up, a contribution limit, the new member promoted to vice, the guild handed over.
	 */
	@Test
	public void recruitDonateAndManage() throws Exception {
		World.Role r = Jobs.enterCity("guild3", "Hero", x -> {
			SociatyService.Guild g = guilds().found(x, "Ravens");
			g.level = 2;
			g.wealth = 500;
		});
		Player b = new Player("Boris");
		b.reqSearchSociaty("Ravens");
		b.await(11, 22);
		b.reqJoinGuilds(b.sociatyListVoList.get(0).id);
		b.await(11, 6);
		tapGuild();
		waitScreen(SMainHall.class);
		Device.pump(1000);
		ItemJobsTest.tapUntil(320, 70, "the members", () -> Jobs.on(SMainView.class));
		waitScreen(SMainView.class);
		Device.pump(1000);
		// the middle column heads show through the list's backdrop
		Device.shot("target/guild-members.png");
		assertTrue(Jobs.pixels("target/guild-members.png", 290, 130, 220, 20, 0xd1c179) > 50);
		// the Wealth label ends before its number
		assertEquals(0, Jobs.pixels("target/guild-members.png", 612, 78, 20, 22, 0xffe88a));
		ItemJobsTest.tapUntil(60, 435, "the recruit list", () -> Jobs.on(com.evrabex.game.sociaty.mainview.manage.SRecruit.class));
		waitScreen(com.evrabex.game.sociaty.mainview.manage.SRecruit.class);
		SociatyHandler h = com.evrabex.net.ConnPool.getSociatyHandler();
		assertTrue(Device.waitFor(() -> h.sociatyApplyVoList.size() == 1, 10000));
		idle();
		ItemJobsTest.tapUntil(300, 168, "Boris picked", () -> (Integer) get(Jobs.screen(), "pressIndex") == 0);
		Device.pump(300);
		ItemJobsTest.tapUntil(560, 212, "Boris approved", () -> message("Boris joined the guild."));
		b.await(11, 86);
		assertEquals(0, b.applyNoticeOption);
		Device.shot("target/guild-recruit.png");
		idle();
		ItemJobsTest.tapUntil(630, 105, "back to the members", () -> Jobs.on(SMainView.class));
		waitScreen(SMainView.class);
		assertTrue(Device.waitFor(() -> h.sociatyDetailVosList.size() == 2, 10000));
		idle();
		ItemJobsTest.tapUntil(732, 138, "the donation", () -> Jobs.on(com.evrabex.game.sociaty.mainview.main.SDonate.class));
		waitScreen(com.evrabex.game.sociaty.mainview.main.SDonate.class);
		Device.pump(500);
		ItemJobsTest.tapUntil(400, 350, "the empty amount's message", () -> message(Strings.getString(R.string.sociaty_donate_input)));
		idle();
		Jobs.type(380, 225, "40");
		Device.tap(400, 350);
		assertTrue(Device.waitFor(() -> message(Strings.getString(R.string.sociaty_donatesuccess)), 5000));
		assertEquals(60, r.ticket);
		assertEquals(540, guilds().guildOf(r.id).wealth);
		idle();
		waitScreen(SMainView.class);

		// rank rights: the vice may no longer change the notice
		ItemJobsTest.tapUntil(60, 381, "the rank rights", () -> Jobs.on(com.evrabex.window.TipActivity.class));
		// the rights come from the server under the waiting sign
		idle();
		Device.pump(700);
		Device.tap(300, 216);
		Device.pump(300);
		Device.tap(320, 385);
		assertTrue(Device.waitFor(() -> message("Rank rights saved."), 5000));
		assertTrue(Device.waitFor(() -> !SPermisState.getInstance().perState[0][0], 5000));
		idle();
		ItemJobsTest.tapUntil(510, 385, "the rank rights closed", () -> Jobs.on(SMainView.class));
		waitScreen(SMainView.class);
		// the guild's level-up
		ItemJobsTest.tapUntil(715, 325, "the facilities", () -> Jobs.on(com.evrabex.window.TipActivity.class));
		idle();
		Device.pump(700);
		Device.tap(636, 186);
		assertTrue(Device.waitFor(() -> SociatyVo.getInstance().level == 3, 5000));
		// the level comes with the guild's info, the message with the level-up's own reply
		assertTrue(Device.waitFor(() -> message("The guild is now level 3."), 5000));
		// the member limit of level 3
		assertTrue(Device.waitFor(() -> SociatyVo.getInstance().maxMem == 40, 5000));
		idle();
		ItemJobsTest.tapUntil(688, 120, "the facilities closed", () -> Jobs.on(SMainView.class));
		waitScreen(SMainView.class);
		Device.shot("target/guild-level-up.png");
		// the team dungeon's contribution limit
		ItemJobsTest.tapUntil(60, 325, "the facility management", () -> Jobs.on(com.evrabex.game.sociaty.mainview.manage.SFacalityManage.class));
		waitScreen(com.evrabex.game.sociaty.mainview.manage.SFacalityManage.class);
		idle();
		Device.pump(700);
		Jobs.type(490, 280, "30");
		Device.tap(507, 366);
		assertTrue(Device.waitFor(() -> message("Limit set to 30."), 5000));
		idle();
		ItemJobsTest.tapUntil(640, 100, "the facility management closed", () -> Jobs.on(SMainView.class));
		waitScreen(SMainView.class);
		// Boris promoted three times: trainee to vice
		for (String rank : new String[] { "Member", "Elder", "Vice" }) {
			ItemJobsTest.tapUntil(330, 220, "Boris's options", () -> get(Jobs.screen(), "srOption") != null);
			Device.pump(800);
			Device.tap(403, 345);
			assertTrue(Device.waitFor(() -> message("Boris is now " + rank + "."), 5000));
			idle();
		}
		// the guild handed over to him
		ItemJobsTest.tapUntil(715, 381, "the hand-over", () -> Jobs.on(com.evrabex.game.sociaty.mainview.manage.SPresident.class));
		waitScreen(com.evrabex.game.sociaty.mainview.manage.SPresident.class);
		idle();
		ItemJobsTest.tapUntil(300, 205, "Boris picked", () -> (Integer) get(Jobs.screen(), "pressIndex") != -1);
		Device.pump(300);
		ItemJobsTest.tapUntil(400, 414, "the hand-over box", () -> Jobs.on(com.evrabex.window.TipActivity.class));
		Device.pump(800);
		Device.tap(320, 298);
		assertTrue(Device.waitFor(() -> SelfPermission.getInstance().permission == 2, 5000));
		assertTrue(Device.waitFor(() -> message(Strings.getString(R.string.sociaty_president2)), 5000));
		Device.shot("target/guild-handed-over.png");
		b.close();
	}

	/** Waits until no game message or waiting sign shows (either takes the taps while it shows). */
	static void idle() {
		Device.waitFor(() -> get(MessageManager.getInstance(), "mi") == null && ((java.util.ArrayList<?>) get(MessageManager.getInstance(), "list")).isEmpty()
				&& !WaitingShow.isShowing, 10000);
		Device.pump(300);
	}

	/** From the city into the guild hall of the hero's guild (level 2). */
	static SociatyHandler hall(String account) {
		enterCity(account, "Hero", "Ravens");
		tapGuild();
		waitScreen(SMainHall.class);
		SociatyHandler h = com.evrabex.net.ConnPool.getSociatyHandler();
		assertTrue(Device.waitFor(() -> h.skillLists.size() == 7, 10000));
		idle();
		return h;
	}

	/** A box of class c shows over the screen. */
	static boolean box(Class<?> c) {
		return Jobs.on(com.evrabex.window.TipActivity.class) && c.isInstance(get(Jobs.screen(), "popBox"));
	}

	static void back() {
		// taps wait while a message shows
		idle();
		ItemJobsTest.tapUntil(750, 20, "back in the hall", () -> Jobs.on(SMainHall.class));
		waitScreen(SMainHall.class);
	}

	/**
	 * The notice board's notice changed. A potion bought in the shop with contribution;
	 * the potions stored in the guild storage and taken back.
	 */
	@Test
	public void noticeShopAndStorage() throws Exception {
		World.Role r = Jobs.enterCity("guild4", "Hero", x -> guilds().found(x, "Ravens").give(x.id, 100));
		tapGuild();
		waitScreen(SMainHall.class);
		SociatyHandler h = com.evrabex.net.ConnPool.getSociatyHandler();
		assertTrue(Device.waitFor(() -> h.skillLists.size() == 7, 10000));
		idle();
		ItemJobsTest.tapUntil(315, 395, "the notice board", () -> Jobs.on(com.evrabex.window.TipActivity.class));
		Device.pump(1000);
		ItemJobsTest.tapUntil(395, 340, "the notice editor", () -> Jobs.on(com.evrabex.game.sociaty.mainview.manage.SNotice.class));
		waitScreen(com.evrabex.game.sociaty.mainview.manage.SNotice.class);
		Jobs.type(400, 200, " Meet at eight");
		Device.tap(406, 268);
		assertTrue(Device.waitFor(() -> message("The notice was changed."), 10000));
		assertTrue(SociatyVo.getInstance().noticeStr.contains("Meet at eight"));
		idle();
		ItemJobsTest.tapUntil(527, 112, "back in the hall", () -> Jobs.on(SMainHall.class));
		waitScreen(SMainHall.class);

		ItemJobsTest.tapUntil(690, 260, "the shop", () -> Jobs.on(com.evrabex.game.sociaty.mainview.shop.SShop.class));
		waitScreen(com.evrabex.game.sociaty.mainview.shop.SShop.class);
		assertTrue(Device.waitFor(() -> h.sPropDatas.size() == 3, 10000));
		assertEquals("Red Potion", h.sPropDatas.get(0).itemValue.getItemBase().getName());
		// the shop's limits (base contribution type 4) are read once and kept, as types 1 to 3
		assertTrue(Device.waitFor(() -> SelfPermission.getInstance().readBaseContri[3], 10000));
		idle();
		// the potion, its box's buy button, one of them
		ItemJobsTest.tapUntil(100, 150, "the potion's box", () -> box(com.evrabex.game.square.mail.MInfoBox.class));
		Device.pump(800);
		ItemJobsTest.tapUntil(400, 297, "the amount box", () -> box(com.evrabex.window.control.popbox.NumberInputBox.class));
		Device.pump(800);
		ItemJobsTest.tapUntil(345, 283, "bought", () -> message("You bought 1 Red Potion."));
		assertEquals(80, SelfPermission.getInstance().contribution);
		assertEquals(6, r.bagItemById(4).count);
		Device.shot("target/guild-shop.png");
		back();

		ItemJobsTest.tapUntil(560, 220, "the storage", () -> Jobs.on(com.evrabex.game.sociaty.mainview.storage.SStorage.class));
		waitScreen(com.evrabex.game.sociaty.mainview.storage.SStorage.class);
		assertTrue(Device.waitFor(() -> h.sStorateData != null, 10000));
		assertEquals(null, h.sStorateData.items.getByIndex(0));
		idle();
		// the bag's potions, store, all six
		ItemJobsTest.tapUntil(547, 130, "the potions' box", () -> box(com.evrabex.game.square.mail.MInfoBox.class));
		Device.pump(800);
		ItemJobsTest.tapUntil(400, 297, "the amount box", () -> box(com.evrabex.window.control.popbox.NumberInputBox.class));
		Device.pump(800);
		ItemJobsTest.tapUntil(345, 283, "stored", () -> h.sStorateData.items.getByIndex(0) != null);
		assertEquals(6, h.sStorateData.items.getByIndex(0).getCount());
		assertEquals(null, r.bagItemById(4));
		Device.shot("target/guild-storage.png");
		// and taken back
		idle();
		ItemJobsTest.tapUntil(68, 125, "the stored potions' box", () -> box(com.evrabex.game.square.mail.MInfoBox.class));
		Device.pump(800);
		ItemJobsTest.tapUntil(400, 297, "the amount box", () -> box(com.evrabex.window.control.popbox.NumberInputBox.class));
		Device.pump(800);
		ItemJobsTest.tapUntil(345, 283, "taken back", () -> h.sStorateData.items.getByIndex(0) == null);
		assertEquals(6, r.bagItemById(4).count);
	}

	/**
	 * The statue shows the guild's four skills; the world tree shows its state.
	 */
	@Test
	public void skillsAndWorldTree() throws Exception {
		SociatyHandler h = hall("guild6");
		ItemJobsTest.tapUntil(690, 105, "the statue", () -> Jobs.on(com.evrabex.game.sociaty.mainview.skill.SSkillView.class));
		waitScreen(com.evrabex.game.sociaty.mainview.skill.SSkillView.class);
		assertEquals("Swift Wind", h.skillLists.get(0).skillName);
		idle();
		ItemJobsTest.tapUntil(600, 400, "the skill's activation", () -> message("Swift Wind is active."));
		assertTrue(h.skillLists.get(0).showTime);
		// the message of the activation has to pass before the back button takes a tap
		Device.pump(4000);
		back();
		ItemJobsTest.tapUntil(40, 290, "the world tree", () -> Jobs.on(com.evrabex.game.sociaty.mainview.tree.WorldTreeView.class));
		waitScreen(com.evrabex.game.sociaty.mainview.tree.WorldTreeView.class);
		assertTrue(Device.waitFor(() -> WorldTreeData.getInstance().nutrientTotal == 100, 10000));
		assertEquals(3, WorldTreeData.getInstance().daysRemaining);
		idle();
		ItemJobsTest.tapUntil(610, 305, "watered", () -> message("You watered the tree: +10 nutrient."));
		// the work counters and the nutrient after the watering
		assertTrue(Device.waitFor(() -> WorldTreeData.getInstance().watererCount == 1 && WorldTreeData.getInstance().nutrientCurrent == 10, 5000));
		Device.pump(1000);
		Device.shot("target/guild-tree-watered.png");
	}

	/**
	 * The battle table lists the guild dungeons; the hero joins the team as its captain and
	 * starts the fight, which the client plays back.
	 */
	@Test
	public void teamDungeon() throws Exception {
		SociatyHandler h = hall("guild8");
		ItemJobsTest.tapUntil(150, 215, "the battle table", () -> Jobs.on(com.evrabex.game.sociaty.mainview.battletable.SBattleTable.class));
		waitScreen(com.evrabex.game.sociaty.mainview.battletable.SBattleTable.class);
		assertTrue(Device.waitFor(() -> h.dupLists.size() == 2, 10000));
		assertEquals(1, SociatyVo.getInstance().lastDupId);
		idle();
		ItemJobsTest.tapUntil(560, 415, "the team", () -> h.dupRoleVos.size() == 1);
		assertEquals(HeroData.getInstance().id, h.captionId);
		idle();
		ItemJobsTest.tapUntil(695, 345, "the fight", () -> Jobs.on(com.evrabex.game.sociaty.mainview.battletable.duplicate.mult.battle.SMultBattleView.class));
		waitScreen(com.evrabex.game.sociaty.mainview.battletable.duplicate.mult.battle.SMultBattleView.class);
		assertTrue(h.multBattleVo.leftWin);
		Device.shot("target/guild-dungeon.png");
	}

	/**
	 * The guild war from its bidding phase: a bid in the stronghold's box, the hero in the
	 * line-up, an inspiration, the venue entered and the hero placed; the result and the battle
	 * report.
	 */
	@Test
	public void guildWar() throws Exception {
		SociatyHandler h = hall("guild9");
		guilds().guildOf(HeroData.getInstance().id).wealth = 500;
		ItemJobsTest.tapUntil(160, 80, "the guild war", () -> Jobs.on(GuildVieView.class));
		waitScreen(GuildVieView.class);
		assertTrue(Device.waitFor(() -> h.guildVie != null, 10000));
		assertEquals(EGuildStatus.START_BID, h.guildVie.state);
		idle();
		ItemJobsTest.tapUntil(600, 205, "the strongholds", () -> Jobs.on(com.evrabex.game.sociaty.battle.GuildPointView.class));
		waitScreen(com.evrabex.game.sociaty.battle.GuildPointView.class);
		assertTrue(Device.waitFor(() -> h.pointList != null, 10000));
		assertEquals(3, h.pointList.pointList.size());
		idle();
		// the first stronghold: 99 typed, then more nines past the int range; the box stays up
		// and the bid goes out as 0, under the least price, not as the 99 read before
		ItemJobsTest.tapUntil(340, 260, "the bidding box", () -> box(com.evrabex.game.sociaty.battle.BiddingBox.class));
		Device.pump(1000);
		Jobs.type(380, 285, "99");
		Device.pump(500);
		Jobs.type(380, 285, "99999999");
		Device.pump(1000);
		assertTrue(box(com.evrabex.game.sociaty.battle.BiddingBox.class));
		Device.tap(300, 400);
		assertTrue("a bid past the int range goes out as 0", Device.waitFor(() -> message("The lowest bid is 50."), 10000));
		assertEquals(500, guilds().guildOf(HeroData.getInstance().id).wealth);
		idle();
		// the first stronghold: its bidding box, 60 wealth
		ItemJobsTest.tapUntil(340, 260, "the bidding box", () -> box(com.evrabex.game.sociaty.battle.BiddingBox.class));
		Device.pump(1000);
		Jobs.type(380, 285, "60");
		Device.tap(300, 400);
		assertTrue(Device.waitFor(() -> h.bidSuccessPointID == 1, 10000));
		assertEquals(440, guilds().guildOf(HeroData.getInstance().id).wealth);
		idle();
		ItemJobsTest.tapUntil(750, 20, "back to the war", () -> Jobs.on(GuildVieView.class));
		waitScreen(GuildVieView.class);
		assertTrue(Device.waitFor(() -> h.guildVie.state == EGuildStatus.MEMBER_SET, 5000));
		// the first line-up slot: its button, the member list, the hero, confirm (each second tap
		// once the first has put the row's buttons up)
		idle();
		Device.tap(100, 160);
		assertTrue(Device.waitFor(() -> (Boolean) get(get(Jobs.screen(), "slList"), "drawBtn"), 5000));
		Device.pump(500);
		Device.tap(100, 160);
		assertTrue(Device.waitFor(() -> h.sociatyMemberList.size() == 1, 10000));
		assertTrue(Device.waitFor(() -> box(com.evrabex.game.sociaty.battle.SicalMemList.class), 5000));
		idle();
		Device.pump(500);
		Device.tap(300, 150);
		assertTrue(Device.waitFor(() -> (Boolean) get(get(Jobs.screen(), "popBox"), "drawBtn"), 5000));
		Device.pump(500);
		Device.tap(340, 150);
		assertTrue(Device.waitFor(() -> h.guildVie.list.size() == 1, 5000));
		Device.pump(800);
		// inspire for gold (the box opens once the war is in its inspiration stage)
		ItemJobsTest.tapUntil(360, 352, "the inspiration box", () -> Jobs.on(com.evrabex.window.TipActivity.class));
		Device.pump(800);
		Device.tap(320, 298);
		assertTrue(Device.waitFor(() -> h.guildVie.inspireNum == 2, 10000));
		idle();
		// the venue: the hero placed on the red side fights the rival's garrison
		ItemJobsTest.tapUntil(600, 275, "the venue", () -> Jobs.on(GuildBattleView.class));
		waitScreen(GuildBattleView.class);
		assertEquals("Iron Wolves", h.gbinfolist.blueGuildName);
		idle();
		ItemJobsTest.tapUntil(80, 90, "the positions", () -> h.changePosList != null && h.changePosList.size() == 1);
		assertTrue(Device.waitFor(() -> box(com.evrabex.game.sociaty.battle.ChangePosListView.class), 5000));
		idle();
		Device.pump(500);
		Device.tap(300, 152);
		assertTrue(Device.waitFor(() -> (Boolean) get(get(Jobs.screen(), "popBox"), "drawBtn"), 5000));
		Device.pump(500);
		Device.tap(340, 152);
		assertTrue(Device.waitFor(() -> h.battleResultList != null, 5000));
		Device.pump(1000);
		Device.shot("target/guild-war-venue.png");
		idle();
		// back through the war screen, which opens the result
		ItemJobsTest.tapUntil(750, 20, "the venue left", () -> !Jobs.on(GuildBattleView.class));
		waitScreen(com.evrabex.game.sociaty.battle.GuildBattleResultView.class);
		Device.pump(500);
		ItemJobsTest.tapUntil(400, 412, "back to the war", () -> Jobs.on(GuildVieView.class));
		waitScreen(GuildVieView.class);
		idle();
		// the battle report
		ItemJobsTest.tapUntil(690, 350, "the battle report", () -> Jobs.on(com.evrabex.game.sociaty.battle.GuildBattleEndView.class));
		waitScreen(com.evrabex.game.sociaty.battle.GuildBattleEndView.class);
		assertEquals("Ravens", h.battleField.redGuildName);
		assertEquals("Iron Wolves", h.battleField.blueGuildName);
	}

	/**
	 * The rules the guild screens rest on, as two other players meet them: create (a blank name
	 * is refused), search, apply twice (refused), withdraw (the president hears it), refuse all,
	 * a member's notice (refused), removal, invitations, leaving as president (refused).
	 */
	@Test
	public void applicationsRanksAndLeaving() throws Exception {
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

		b.reqSearchSociaty("RAV");
		b.await(11, 22);
		assertEquals(1, b.sociatyListVoList.size());
		int ravens = b.sociatyListVoList.get(0).id;
		b.reqJoinGuilds(ravens);
		b.await(11, 6);
		b.reqJoinGuilds(ravens);
		b.await(11, 6);
		assertEquals(1, b.joinGuildsOption);
		b.reqRepealJoin(ravens);
		b.await(11, 81);
		assertEquals(0, b.repealJoinOption);
		a.await(11, 88);
		assertEquals(b.id, a.revokeId);
		b.reqJoinGuilds(ravens);
		b.await(11, 6);
		a.reqRatifyGuilds(b.id, (byte) 0);
		a.await(11, 16);
		b.await(11, 86);
		Player c = new Player("Cyril");
		c.reqJoinGuilds(ravens);
		c.await(11, 6);
		a.reqRefuseAllApply();
		a.await(11, 133);
		c.await(11, 86);
		assertEquals(ravens, c.applyNoticeId);
		c.close();

		b.reqChangeNotice("Mine now");
		b.await(11, 32);
		assertEquals(1, b.sociatyNoticeOption);
		a.reqMoveOut(b.id);
		a.await(11, 36);
		assertEquals(0, a.moveOutOption);
		b.await(11, 87);
		assertTrue(b.removedEnable);

		a.reqInviteJoinSociaty("Nobody");
		a.await(11, 53);
		assertEquals(1, a.inviteJoinSociatyOption);
		a.reqInviteJoinSociaty("Boris");
		a.await(11, 53);
		b.await(11, 54);
		b.reqJoinInviteCallback(a.id, (byte) 0);
		b.await(11, 56);
		assertEquals(0, b.joinInviteCallbackOption);
		a.reqExitSociaty();
		a.await(11, 18);
		assertEquals(1, a.exitSociatyOption);
		a.reqChaLeader(b.id);
		a.await(11, 83);
		a.reqExitSociaty();
		a.await(11, 18);
		assertEquals(0, a.exitSociatyOption);
		a.close();
		b.close();
	}

	/**
	 * The rules of the shop, storage, facilities and tree: more than the contribution buys is
	 * refused, an item can be taken from the storage once, the tree grows and facilities rise only
	 * at guild level 2, watering once a day.
	 */
	@Test
	public void shopStorageAndFacilityRules() throws Exception {
		focusCanvas();
		Player a = new Player("Cora");
		a.reqCreateSociaty("Herons");
		a.await(11, 48);
		a.reqDonate(100);
		a.await(11, 73);
		a.reqSociatyInfo();
		a.await(11, 2);
		a.reqSPropList((byte) 1, 1);
		a.await(11, 98);
		a.reqBuyProps(a.sPropDatas.get(0).id, (short) 50);
		a.await(11, 100);
		assertEquals(1, a.sBuyPropsOption);

		// as SStorage does: the storage first, then a move
		a.reqStorageData();
		a.await(11, 116);
		a.reqMoveFromBag((short) 2, (short) 1);
		a.await(11, 121);
		short key = a.sStorateData.items.getByIndex(0).getKey();
		a.reqMoveFromStorage(key, (short) 1);
		a.await(11, 118);
		assertEquals(0, a.moveFromStorageOption);
		a.reqMoveFromStorage(key, (short) 1);
		a.await(11, 118);
		assertEquals(1, a.moveFromStorageOption);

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
		assertEquals(40, SociatyVo.getInstance().openCount);
		assertEquals(2, SociatyVo.getInstance().skillLevel);
		a.reqWaterfertilizeTree((byte) 0);
		a.await(11, 85);
		assertEquals(0, a.waterfertilizeOption);
		a.reqWaterfertilizeTree((byte) 0);
		a.await(11, 85);
		assertEquals(1, a.waterfertilizeOption);
		a.close();
	}

	/**
	 * The rules of the team dungeon and the war: a dungeon above the guild's level is refused,
	 * the venue before a line-up is refused (the war's error message), a bid below the least
	 * price is refused; leaving the team.
	 */
	@Test
	public void teamAndWarRules() throws Exception {
		focusCanvas();
		Player a = new Player("Dima");
		a.reqCreateSociaty("Owls");
		a.await(11, 48);
		a.reqModifyDefDup(2);
		a.await(11, 175);
		assertEquals(1, a.modifyDefDupOption);
		a.reqDupTeamList((byte) 1);
		a.await(11, 137);
		assertEquals(a.id, a.captionId);
		a.reqExitMultTeam();
		a.await(11, 147);
		assertEquals(0, a.sExitMultTeamOption);

		a.reqDonate(100);
		a.await(11, 73);
		a.reqInto();
		a.await(11, 192);
		assertFalse(a.intol);
		a.reqBidding((byte) 1, 10);
		a.await(11, 195);
		assertEquals(0, a.bidSuccessPointID);
		a.close();
	}
}
