package jobs;

import static jobs.Jobs.clear;
import static jobs.Jobs.get;
import static jobs.Jobs.on;
import static jobs.Jobs.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorvafen.platform.R;
import com.evrabex.MainController;
import com.evrabex.common.Consts;
import com.evrabex.common.Rectangle;
import com.evrabex.data.MailListData;
import com.evrabex.data.Message;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.MenuActivity;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.square.activity.FriendsRecommended;
import com.evrabex.game.square.activity.InvitedFridsAct;
import com.evrabex.game.square.activity.NewsGiftAct;
import com.evrabex.game.square.community.CInfoView;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.square.marry.ReceiveMarryInviteBox;
import com.evrabex.game.square.marry.WeddingHall;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.square.mail.MView;
import com.evrabex.game.square.mail.ProSelect;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.spring.SpringView;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.chat.InputMsgLists;
import com.evrabex.game.user.item.RoleBags;
import com.evrabex.game.user.item.avatar.AvatarView;
import com.evrabex.game.user.item.avatar.UploadTypeChoose;
import com.evrabex.game.user.item.avatar.popbox.AvatarCharmFunction;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.game.user.upgrade.RoleUpgrade;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Encoder;
import com.evrabex.net.Packet;
import com.evrabex.net.handler.AttachHandler;
import com.evrabex.net.handler.InvitedFriHandler;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.Strings;
import com.evrabex.welcome.PerformanceTip;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.androidUI.PicClipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.uieditor.UIEditor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import standin.BridgeRunner;
import standin.Device;
import standin.DeviceMicrophone;
import standin.GameServer;
import standin.World;

/**
 * Social jobs through the real screens against the game-server stand-in.
 */
@RunWith(BridgeRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi", shadows = DeviceMicrophone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest {

	static final PrintStream OUT = System.out;

	/** Ann's location setting (Setting's LBS switch) when she logs in. */
	boolean locationOn;
	World world;
	World.Role hero;
	World.Role bob;

	@After
	public void tearDown() {
		// leaves the game as the user does, so the next boot's city starts empty; on the game's
		// thread, which would otherwise still draw the images the logout frees
		GameController game = GameController.getInstance();
		if (game != null && game.getCurrentController() != null) {
			Jobs.onGame(game::returnLoginView);
			Device.pump(300);
		}
		Device.shutdown();
		if (server != null) {
			server.stop();
		}
	}

	/** The messages the game showed, oldest first. */
	static final List<String> messages = new ArrayList<String>();

	/**
	 * Taps once no waiting indicator covers the screen and no message box takes the touches: a
	 * shown message is noted and closed with a tap beside it.
	 */
	static void tap(int x, int y) throws Exception {
		Device.waitFor(() -> !WaitingShow.isShowing && !WaitingShow.isShowLoading, 20000);
		Device.pump(100);
		closeMessages();
		Device.tap(x, y);
	}

	/**
	 * Closes the messages one by one, each once it is up: a message the game added on its last turn
	 * still waits in the queue and would come up over the next tap.
	 */
	static void closeMessages() throws Exception {
		MessageManager mm = MessageManager.getInstance();
		List<?> queued = (List<?>) get(mm, "list");
		for (int i = 0; i < 5; i++) {
			Device.waitFor(() -> mm.isShow() || queued.isEmpty(), 5000);
			if (!mm.isShow()) {
				return;
			}
			MessageItem shown = (MessageItem) get(mm, "mi");
			messages.add(shown.title);
			Device.tap(2, 2);
			Device.waitFor(() -> !shown.isVisible(), 5000);
		}
	}

	/** The social panel shows that role's details (it is built anew once the role's relation arrives). */
	static boolean details(String name) {
		Object panel = on(CInfoView.class) ? get(screen(), "cRoleEShow") : null;
		RDetData d = panel == null ? null : (RDetData) get(panel, "roleData");
		return d != null && name.equals(d.name);
	}

	/**
	 * Boots the app and brings the hero Ann (Bob is another role, offline) into the city: once the
	 * start path has loaded its resources, Ann's account and role log in on the app's connection
	 * and the city opens as the role list opens it.
	 */
	void city() throws Exception {
		ShadowLog.stream = OUT;
		// a phone would start a new process: no waiting indicator is left from the last test's
		// activity
		WaitingShow.isShowing = false;
		WaitingShow.isShowLoading = false;
		clear(WaitingShow.class, "pro");
		// nor the last role's feature levels
		clear(SLimitLevel.class, "instance");
		// nor a newhand guide made from another hero's data, which would hold the taps
		clear(NewhandGuide.class, "instance");
		Device.boot();
		world = Device.server().world;
		hero = (World.Role) world.create(world.login("ann"), "Ann", (byte) 1);
		hero.firstEntry = false;
		hero.guideStep = 10;
		hero.settings[3] = locationOn;
		bob = (World.Role) world.create(world.login("bob"), "Bob", (byte) 0);
		bob.firstEntry = false;
		// the start path up to the graphics question (tips, resources, animations loaded)
		assertTrue(Device.waitFor(() -> on(PerformanceTip.class), 40000));
		// as MainMenu's login does: a fresh connection, then the account
		ConnPool.close();
		ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
		ConnPool.getLoginHandler().userId = 0;
		ConnPool.getLoginHandler().reqLogin("ann", "0");
		RoleHandler rh = ConnPool.getRoleHandler();
		int userId = world.login("ann").id;
		assertTrue(Device.waitFor(() -> ConnPool.getLoginHandler().userId == userId, 10000));
		rh.roleLoginEnable = false;
		rh.reqRoleLogin(hero.id);
		assertTrue(Device.waitFor(() -> rh.roleLoginEnable, 10000));
		rh.roleLoginEnable = false;
		// the feature levels pushed after the role, which the city's menu reads as it is built; it
		// is built on the game's thread, between the packets that thread reads
		assertTrue(Device.waitFor(() -> {
			Object[] limits = (Object[]) get(SLimitLevel.getInstance(), "limits");
			return limits.length > 0 && limits[limits.length - 1] != null;
		}, 10000));
		Jobs.onGame(() -> MainController.getInstance().show(new GameController((byte) 0)));
		Device.pump(3000);
	}

	/**
	 * The text field at (x, y) on the screen.
	 */
	static EditText field(int x, int y) {
		EditText e = field(Device.top().getWindow().getDecorView(), x, y);
		assertNotNull("no text field at " + x + "," + y, e);
		return e;
	}

	private static EditText field(View v, int x, int y) {
		if (v instanceof EditText && v.isShown()) {
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			if (x >= at[0] && y >= at[1] && x < at[0] + v.getWidth() && y < at[1] + v.getHeight()) {
				return (EditText) v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = field(((ViewGroup) v).getChildAt(i), x, y);
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * Another player's client on its own connection, logged in with its role.
	 */
	static class Peer implements AutoCloseable {
		final Socket socket;
		final DataInputStream in;
		final int roleId;

		Peer(String account, World.Role role) throws IOException {
			socket = new Socket("127.0.0.1", 9010);
			socket.setSoTimeout(20000);
			in = new DataInputStream(socket.getInputStream());
			roleId = role.id;
			Packet p = new Packet(0 << 8 | 1);
			p.enter(account);
			p.enter("0");
			send(p);
			await(0, 2);
			p = new Packet(1 << 8 | 18);
			p.enter(role.id);
			send(p);
			await(1, 21);
		}

		void send(Packet p) throws IOException {
			p.setId(roleId);
			socket.getOutputStream().write(Encoder.packet2Bytes(p));
		}

		/**
		 * The next packet of that protocol and sub; others are skipped. The device runs while it
		 * waits: what the app sends may first need the device's main thread (a voice clip's upload).
		 */
		Packet await(int protocol, int sub) throws IOException {
			while (true) {
				Device.waitFor(() -> {
					try {
						return in.available() > 0;
					} catch (IOException e) {
						return true; // the read reports it
					}
				}, 20000);
				Packet p = Encoder.readPacket(in);
				if (p.getType() == (protocol << 8 | sub)) {
					return p;
				}
			}
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	/**
	 * The inbox holds the welcome mail; reading it and taking its gift puts the potions in the
	 * bag; a mail with no title is refused on the screen; a mail to Bob lands in Bob's inbox and in
	 * the sent box.
	 */
	@Test
	public void mail() throws Exception {
		city();
		MailHandler mh = ConnPool.getMailHandler();
		tap(520, 445);
		assertTrue(Device.waitFor(() -> on(MView.class) && mh.receiveListDatas.size() == 1, 20000));
		assertEquals("Welcome", mh.receiveListDatas.get(0).mailTitle);
		// the days left do not drop when the mail is read
		assertEquals(7, mh.receiveListDatas.get(0).storLife);
		tap(295, 130);
		assertTrue(Device.waitFor(() -> mh.mailData != null && "Welcome".equals(mh.mailData.title), 20000));
		assertEquals(1, mh.mailData.propDatas.size());
		int potions = hero.bagItemById(4).count;
		tap(260, 402);
		assertTrue(Device.waitFor(() -> hero.bagItemById(4).count == potions + 3, 20000));
		Device.shot("target/social-mail-read.png");
		// the Write button shows above the bottom menu's buttons
		assertTrue(Jobs.pixels("target/social-mail-read.png", 340, 420, 90, 16, 0xcc701e) > 500);

		// the gift's message and the mail's reload (a waiting sign) come up after the gift lands and
		// take a tap: Write is tapped until its page's fields are there
		ItemJobsTest.tapUntil(375, 402, "the write page", () -> field(Device.top().getWindow().getDecorView(), 355, 136) != null);
		Device.pump(500);
		field(355, 136).setText("Bob");
		field(355, 176).setText("");
		tap(680, 390);
		assertTrue(Device.waitFor(() -> on(TipActivity.class), 10000));
		Device.pump(500);
		Device.shot("target/social-mail-notitle.png");
		tap(400, 298);
		assertTrue(Device.waitFor(() -> !on(TipActivity.class), 10000));
		field(355, 176).setText("Hi Bob");
		field(333, 300).setText("See you in the arena.");
		mh.sendMailEnable = false;
		tap(680, 390);
		assertTrue(Device.waitFor(() -> mh.sendMailStr != null && mh.sendMailStr.contains("Bob"), 20000));
		assertEquals(0, mh.sendMailOption);

		try (Peer bobClient = new Peer("bob", bob)) {
			bobClient.send(new Packet(4 << 8 | 3));
			Packet list = bobClient.await(4, 4);
			assertEquals(1, list.getOption());
			list.decodeInt();
			MailListData row = new MailListData(list);
			assertEquals("Hi Bob", row.mailTitle);
			assertEquals("Ann", row.senderName);
		}
	}

	/**
	 * The chat room opens from the city; an empty line is refused with a tip and sends nothing;
	 * a line on the city channel reaches Bob's client, and so does an item link; the input button
	 * brings the quick phrases, and a picked one is sent and kept as the last row, which a later
	 * empty Send leaves alone. In the hot spring, holding the talk button sends a voice line.
	 */
	@Test
	public void chat() throws Exception {
		city();
		try (Peer bobClient = new Peer("bob", bob)) {
			tap(30, 25);
			assertTrue(Device.waitFor(() -> on(ChatRoom.class) && get(screen(), "editText") != null, 20000));
			Device.pump(500);
			tap(730, 288);
			Device.waitFor(() -> MessageManager.getInstance().isShow(), 10000);
			// a finger slid from beside the tip onto it and lifted there leaves the tip up
			Device.drag(60, 240, 400, 240);
			assertTrue(MessageManager.getInstance().isShow());
			closeMessages();
			assertTrue(messages.contains(Strings.getString(R.string.chat_tip7)));
			field(400, 298).setText("Hello square");
			tap(730, 288);
			Packet line = bobClient.await(10, 2);
			assertEquals(2, line.getOption());
			assertEquals(hero.id, line.getId());
			assertEquals("Ann", line.decodeString());
			assertEquals("Hello square", line.decodeString());
			// an item link alone: the first bag item, picked and confirmed in the item box, reaches
			// Bob as the link the chat room made
			tap(525, 295);
			assertTrue(Device.waitFor(() -> on(TipActivity.class) && get(screen(), "popBox") instanceof ProSelect, 10000));
			Device.pump(300);
			tap(118, 165);
			assertTrue(Device.waitFor(() -> on(TipActivity.class) && get(screen(), "popBox") instanceof MInfoBox, 10000));
			Device.pump(300);
			tap(540, 335);
			// the chat room drops taps until it has slid in
			assertTrue(Device.waitFor(() -> on(ChatRoom.class) && (Integer) get(screen(), "targetY") == 0, 10000));
			tap(730, 288);
			line = bobClient.await(10, 2);
			line.decodeString();
			String link = line.decodeString();
			assertTrue(link, link.matches("<PROPS=\\d+\\|" + hero.id + "\\|\\d+\\|\\[.+\\]>"));
			// a line from Bob with a link whose first id does not fit a byte still comes into
			// Ann's chat list
			Packet odd = new Packet(10 << 8 | 1);
			odd.setOption((byte) 2);
			odd.enter("Look <PROPS=200|1|1|[Sword]>");
			odd.enter("");
			bobClient.send(odd);
			bobClient.await(10, 2);
			assertTrue(Device.waitFor(() -> ((List<?>) get(ChatListStore.getInstance().msg, "list")).stream()
					.anyMatch(m -> ((String) get(m, "chatMsg")).contains("<PROPS=200")), 20000));
			// quick phrases: the input button lists the server's phrases
			tap(650, 288);
			assertTrue(Device.waitFor(() -> ((Map<?, ?>) get(InputMsgLists.getInstance(), "msgs")).get((byte) 0).toString().contains("Hello!"), 20000));
			Device.pump(300);
			Device.shot("target/social-chat.png");
			// their rows show them in white
			assertTrue(Jobs.pixels("target/social-chat.png", 460, 30, 250, 230, 0xffffff) > 0);
			// once, inside the box: no copy of a row's first part left of it
			assertEquals(0, Jobs.pixels("target/social-chat.png", 0, 200, 70, 60, 0xffffff));
			// the VIP mark ends before the sender's name: its first letter shows
			assertTrue(Jobs.pixels("target/social-chat.png", 156, 215, 6, 25, 0xffffff) > 0);
			// a picked phrase goes to Bob and becomes the list's last row; Send with the box
			// empty again only brings the tip and leaves that row as it was
			InputMsgLists phrases = InputMsgLists.getInstance();
			tap(520, 48);
			line = bobClient.await(10, 2);
			line.decodeString();
			assertEquals("Hello!", line.decodeString());
			assertEquals("Hello!", phrases.getMsgByIndex((byte) 0, phrases.getlistSize((byte) 0) - 1));
			tap(730, 288);
			Device.waitFor(() -> MessageManager.getInstance().isShow(), 10000);
			closeMessages();
			assertEquals(Strings.getString(R.string.chat_tip7), messages.get(messages.size() - 1));
			assertEquals("Hello!", phrases.getMsgByIndex((byte) 0, phrases.getlistSize((byte) 0) - 1));
			// voice: the hot spring (its building in the square) opens with its chat over it; once
			// that is closed, its talk button records while held (before the spring's first event
			// tip covers it), the clip goes to the voice service and its line reaches Bob
			tap(400, 420);
			assertTrue(Device.waitFor(() -> !on(ChatRoom.class), 20000));
			// the spring is tapped low, below the reach of Bob walking past (a tap on him opens his
			// menu, which takes the taps after it), as the other jobs tap buildings: once the square
			// has stopped scrolling, and again until its chat is there
			OtherJobsTest.openBuilding(880, 390, () -> on(ChatRoom.class));
			assertTrue(Device.waitFor(() -> on(ChatRoom.class) && (Integer) get(screen(), "targetY") == 0, 10000));
			tap(400, 420);
			assertTrue(Device.waitFor(() -> on(SpringView.class), 20000));
			// the talk button's strip left of the (placeholder) treasure box drawn over it
			Device.hold(705, 200, 1500);
			line = bobClient.await(10, 2);
			line.decodeString();
			String voice = line.decodeString();
			assertTrue(voice, voice.matches("\\[voice\\]v1\\.amr\\[/voice\\] \\d+\""));
			assertTrue(new String(Device.voice().get("v1.amr"), "US-ASCII").startsWith("#!AMR"));
			// Ann's chat shows the same line as a voice line
			assertTrue(Device.waitFor(() -> ((List<?>) get(ChatListStore.getInstance().msg, "list")).stream()
					.anyMatch(m -> "v1.amr".equals(((Message) m).voicePath)), 20000));
			Device.pump(300);
			Device.shot("target/social-voice.png");
		}
	}

	/**
	 * The chat room's clear button empties the list even after a channel reached its limit of
	 * 100 lines; a city line that comes after the clear is kept, not taken for one over the limit.
	 */
	@Test
	public void chatClear() throws Exception {
		city();
		try (Peer bobClient = new Peer("bob", bob)) {
			List<?> list = (List<?>) get(ChatListStore.getInstance().msg, "list");
			for (int i = 0; i <= 101; i++) {
				if (i == 101) {
					assertTrue(Device.waitFor(() -> list.size() >= 100, 20000));
					tap(30, 25);
					assertTrue(Device.waitFor(() -> on(ChatRoom.class) && (Integer) get(screen(), "targetY") == 0, 20000));
					tap(765, 20);
					assertTrue(Device.waitFor(() -> list.isEmpty(), 10000));
				}
				Packet line = new Packet(10 << 8 | 1);
				line.setOption((byte) 2);
				line.enter("Line " + i);
				line.enter("");
				bobClient.send(line);
				bobClient.await(10, 2);
				Device.pump(50);
			}
			assertTrue(Device.waitFor(() -> list.size() == 1, 10000));
		}
	}

	/**
	 * The social panel lists the players online with Bob; Bob's details show beside the
	 * list; adding him as a friend sends him a request; blocking him puts him on the black list
	 * tab.
	 */
	@Test
	public void community() throws Exception {
		city();
		RoleHandler rh = ConnPool.getRoleHandler();
		tap(598, 445);
		assertTrue(Device.waitFor(() -> on(CInfoView.class) && rh.peopleVoList.size() == 1, 20000));
		assertEquals("Bob", rh.peopleVoList.get(0).name);
		assertTrue(Device.waitFor(() -> rh.rDetData != null && "Bob".equals(rh.rDetData.name), 20000));
		Device.shot("target/social-community.png");

		// the details' buttons are Bob's once the panel is built with his relation
		assertTrue(Device.waitFor(() -> details("Bob"), 20000));
		tap(540, 375);
		assertTrue(Device.waitFor(() -> on(TipActivity.class), 10000));
		tap(320, 300);
		assertTrue(Device.waitFor(() -> bob.friendRequests.contains(hero), 20000));
		Device.waitFor(() -> MessageManager.getInstance().isShow(), 10000);
		closeMessages();
		assertTrue(messages.toString(), messages.contains("Friend request sent to Bob."));

		assertTrue(Device.waitFor(() -> details("Bob"), 20000));
		tap(445, 375);
		assertTrue(Device.waitFor(() -> on(TipActivity.class), 10000));
		tap(320, 300);
		assertTrue(Device.waitFor(() -> hero.blacklist.contains(bob), 20000));
		rh.sum = -1;
		// the block's message comes up after the server has him blocked and takes a tap: the tab is
		// tapped until its list is there
		ItemJobsTest.tapUntil(70, 330, "the black list", () -> rh.sum == 1 && rh.peopleVoList.size() == 1);
		assertEquals("Bob", rh.peopleVoList.get(0).name);
		Device.shot("target/social-blacklist.png");
	}

	/**
	 * Cat's friend request waits in the requests list; agreeing makes Cat a friend, listed on
	 * the friends tab; greeting the friends is answered with the server's message.
	 */
	@Test
	public void friendRequests() throws Exception {
		city();
		World.Role cat = (World.Role) world.create(world.login("cat"), "Cat", (byte) 1);
		hero.friendRequests.add(cat);
		RoleHandler rh = ConnPool.getRoleHandler();
		tap(598, 445);
		assertTrue(Device.waitFor(() -> on(CInfoView.class) && rh.peopleVoList.size() == 2, 20000));
		tap(150, 383);
		assertTrue(Device.waitFor(() -> rh.friendVoList.size() == 1, 20000));
		assertEquals("Cat", rh.friendVoList.get(0).name);
		Device.pump(300);
		Device.shot("target/social-requests.png");
		tap(520, 372);
		assertTrue(Device.waitFor(() -> hero.friends.contains(cat) && cat.friends.contains(hero), 20000));
		tap(600, 46);
		rh.sum = -1;
		// the agree's waiting sign drops taps until its reply, and the requests box may still be
		// closing: the tab is tapped until its list is there
		ItemJobsTest.tapUntil(70, 210, "the friends list", () -> rh.sum == 1 && rh.peopleVoList.size() == 1);
		assertEquals("Cat", rh.peopleVoList.get(0).name);
		// the list then asks for Cat's details, whose waiting sign drops taps: Hellos is tapped once
		// they are there
		assertTrue(Device.waitFor(() -> details("Cat"), 20000));
		rh.commitHelloMsg = null;
		tap(260, 383);
		assertTrue(Device.waitFor(() -> rh.commitHelloMsg != null, 20000));
		assertEquals("You said hello to 1 friend.", rh.commitHelloMsg);
	}

	/**
	 * The notice board opens from the main menu and lists the server's notices, the newest
	 * one first.
	 */
	@Test
	public void notices() throws Exception {
		city();
		world.notices.add(0, new String[] { "Arena night", "Double honour in the arena tonight.", "today" });
		AttachHandler ah = ConnPool.getAttachHandler();
		tap(30, 435);
		assertTrue(Device.waitFor(() -> on(MenuActivity.class), 20000));
		Device.pump(300);
		tap(40, 145);
		assertTrue(Device.waitFor(() -> on(NoticeView.class) && ah.notices.size() == 3, 20000));
		assertEquals("Arena night", ah.notices.get(0).title);
		Device.pump(500);
		Device.shot("target/social-notices.png");
	}

	/**
	 * Reaching level 10 shows the level-up popup with the server's stats; closing it
	 * brings the friend recommendation, where adding Bob sends him a request.
	 */
	@Test
	public void levelUp() throws Exception {
		city();
		hero.level = 10;
		Packet p = new Packet(1 << 8 | 170);
		p.setId(hero.id);
		hero.writeProperty(p);
		Device.server().sessionOf(hero).send(p);
		assertTrue(Device.waitFor(() -> message() instanceof RoleUpgrade, 20000));
		assertEquals(hero.life(), ((int[]) get(message(), "proDatas"))[0]);
		Device.pump(500);
		Device.shot("target/social-levelup.png");
		// the close button closes the popup, and the recommendation follows
		Device.tap(560, 66);
		assertTrue(Device.waitFor(() -> on(FriendsRecommended.class), 20000));
		Device.pump(500);
		Device.shot("target/social-recommend.png");
		tap(200, 281);
		assertTrue(Device.waitFor(() -> bob.friendRequests.contains(hero), 20000));
	}

	/**
	 * From Bob's details the flower button opens the charm popup with the server's price list;
	 * sending a rose costs Ann its gold and raises Bob's charm.
	 */
	@Test
	public void charm() throws Exception {
		city();
		RoleHandler rh = ConnPool.getRoleHandler();
		tap(598, 445);
		assertTrue(Device.waitFor(() -> rh.rDetData != null && "Bob".equals(rh.rDetData.name), 20000));
		assertTrue(Device.waitFor(() -> details("Bob"), 20000));
		// the last button turns the details to the info page, where the flower button is
		tap(730, 375);
		assertTrue(Device.waitFor(() -> (Byte) get(get(screen(), "cRoleEShow"), "currMode") == 1, 20000));
		Device.pump(300);
		tap(445, 375);
		assertTrue(Device.waitFor(() -> on(TipActivity.class) && get(screen(), "popBox") instanceof AvatarCharmFunction, 20000));
		Object box = get(screen(), "popBox");
		int x = (Integer) get(box, "rectX");
		int y = (Integer) get(box, "rectY");
		Device.pump(500);
		Device.shot("target/social-charm.png");
		int gold = hero.gold;
		tap(x + 150, y + 342);
		assertTrue(Device.waitFor(() -> get(screen(), "popBox") instanceof MessageBox, 10000));
		Device.shot("target/social-charm-ask.png");
		ItemJobsTest.confirm("the rose question");
		assertTrue(Device.waitFor(() -> bob.charm == 1, 20000));
		assertEquals(gold - 100, hero.gold);
	}

	/**
	 * With location on, Ann's phone reports where she is; Bob's reports the same place; with
	 * his location setting off the nearby tab finds nobody, once he turns it on it lists Bob with
	 * his distance.
	 */
	@Test
	public void nearby() throws Exception {
		locationOn = true;
		city();
		assertTrue(Device.waitFor(() -> hero.position != null, 20000));
		// x is the longitude and y the latitude: the stand-in's fix is 116.397 east, 39.909 north
		assertEquals(116, hero.position[0]);
		assertEquals(39, hero.position[1]);
		RoleHandler rh = ConnPool.getRoleHandler();
		try (Peer bobClient = new Peer("bob", bob)) {
			Packet at = new Packet(1 << 8 | 245);
			at.enter(hero.position[0]);
			at.enter(hero.position[1]);
			bobClient.send(at);
			tap(598, 445);
			assertTrue(Device.waitFor(() -> on(CInfoView.class) && rh.peopleVoList.size() == 1, 20000));
			// Bob's location is still off: nobody is near
			rh.nearbyPlayersStr = null;
			tap(70, 150);
			assertTrue(Device.waitFor(() -> "Nobody is near you.".equals(rh.nearbyPlayersStr), 20000));
			// Bob turns his on (Setting's save); the nearby tab is opened again
			Packet set = new Packet(1 << 8 | 85);
			set.enter((byte) 0);
			for (int i = 0; i < 6; i++) {
				set.enter(i == 3);
			}
			bobClient.send(set);
			bobClient.await(1, 86);
			rh.peopleVoList.clear();
			tap(70, 90);
			assertTrue(Device.waitFor(() -> rh.peopleVoList.size() == 1, 20000));
			Device.pump(500);
			rh.peopleVoList.clear();
			tap(70, 150);
			assertTrue(Device.waitFor(() -> rh.peopleVoList.size() == 1 && rh.peopleVoList.get(0).distance != null
					&& rh.peopleVoList.get(0).distance.length() > 0, 20000));
			assertEquals("Bob", rh.peopleVoList.get(0).name);
			assertEquals("under 1 km", rh.peopleVoList.get(0).distance);
			Device.pump(300);
			Device.shot("target/social-nearby.png");
		}
	}

	/**
	 * Bob joins with Ann's invite code; Ann's invite page (top bar) lists him and offers the
	 * first gift, which lands in her bag; entering no code on the gift page is refused.
	 */
	@Test
	public void invites() throws Exception {
		city();
		InvitedFriHandler ih = ConnPool.getInvitedHandler();
		try (Peer bobClient = new Peer("bob", bob)) {
			Packet code = new Packet(19 << 8 | 5);
			code.enter("INV" + hero.id);
			bobClient.send(code);
			assertEquals(0, bobClient.await(19, 5).getOption());
		}
		int potions = hero.bagItemById(4).count;
		tap(537, 50);
		assertTrue(Device.waitFor(() -> on(InvitedFridsAct.class) && ih.sumCount == 1 && ih.giftStates != null, 20000));
		assertEquals(1, ih.giftStates[0]);
		Device.pump(500);
		Device.shot("target/social-invites.png");
		tap(610, 180);
		assertTrue(Device.waitFor(() -> hero.bagItemById(4).count == potions + 5, 20000));
		// the gift's message comes up after the gift lands and takes a tap: Gift code is tapped until
		// its page is there (the page has nothing at that point)
		ItemJobsTest.tapUntil(190, 410, "the gift code page", () -> on(NewsGiftAct.class));
		assertTrue(Device.waitFor(() -> get(screen(), "editTextAccount") != null, 20000));
		((EditText) get(get(screen(), "editTextAccount"), "editText")).setText("");
		ih.inputMess = "";
		tap(405, 360);
		Device.waitFor(() -> ih.inputMess.length() > 0, 20000);
		assertEquals("Enter an invite code.", ih.inputMess);
	}

	/**
	 * Bob proposes to Ann with a ring bought with tickets; the proposal icon shows in Ann's
	 * city and opens the proposal with Bob's name; Ann accepts and both are married. The wedding
	 * hall then lists their wedding with its red packets, the love tab shows their diary, and the
	 * divorce tab divorces them for tickets.
	 */
	@Test
	public void wedding() throws Exception {
		city();
		// a visit to the store from the city's bottom menu hides the marriage messages while it is
		// open; back in the city (key 4) they show again
		ItemJobsTest.menu(7);
		assertTrue(Device.waitFor(() -> on(StoreView.class), 20000));
		Device.key(4);
		assertTrue(Device.waitFor(() -> on(CitySquareView.class), 20000));
		WeddingHandler wh = ConnPool.getWeddingHandler();
		try (Peer bobClient = new Peer("bob", bob)) {
			Packet propose = new Packet(21 << 8 | 3);
			propose.enter(hero.id);
			propose.enter((byte) 1);
			propose.enter("Marry me, Ann?");
			bobClient.send(propose);
			assertEquals(0, bobClient.await(21, 4).getOption());
			assertEquals(90, bob.ticket);
			// the proposal icon comes with a message over it that takes a tap: the icon is tapped until
			// the proposal opens (a tapped icon hides, and its request's waiting sign takes the taps)
			assertTrue(Device.waitFor(() -> (Boolean) get(MarrayMsgReceiveController.getInstance(), "_canShow")
					&& (Boolean) get(MarrayMsgReceiveController.getInstance(), "_orderShow"), 20000));
			ItemJobsTest.tapUntil(750, 361, "the proposal", () -> on(TipActivity.class) && get(screen(), "popBox") instanceof ReceiveMarryInviteBox);
			assertEquals("Bob", wh.inviteName);
			assertEquals("Marry me, Ann?", wh.loveContent);
			Device.pump(300);
			Device.shot("target/social-proposal.png");
			Rectangle accept = ((UIEditor) get(get(screen(), "popBox"), "uiEditor")).getRectWidget(35).getRectangle();
			tap(accept.x + accept.w / 2, accept.y + accept.h / 2);
			assertTrue(Device.waitFor(() -> hero.partner == bob && bob.partner == hero, 20000));
			assertEquals(0, bobClient.await(21, 9).getOption());
			assertTrue(Device.waitFor(() -> HeroData.getInstance().marryStatus == 2, 20000));

			closeMessages();
			Device.drag(100, 200, 700, 200);
			Device.pump(500);
			tap(60, 250);
			assertTrue(Device.waitFor(() -> on(WeddingHall.class) && wh.weddingList.size() == 1, 20000));
			assertEquals("Bob", wh.weddingList.get(0).name);
			assertEquals(20, wh.weddingList.get(0).remainGiftCount);
			Device.pump(500);
			Device.shot("target/social-wedding-list.png");
			tap(521, 25);
			assertTrue(Device.waitFor(() -> wh.content.contains("Bob and Ann married."), 20000));
			Device.pump(500);
			Device.shot("target/social-wedding-love.png");
			hero.ticket = 150;
			tap(604, 25);
			assertTrue(Device.waitFor(() -> wh.divorceCost == 100, 20000));
			Device.pump(500);
			tap(540, 392);
			assertTrue(Device.waitFor(() -> on(TipActivity.class) && get(screen(), "popBox") instanceof MessageBox, 10000));
			ItemJobsTest.confirm("the divorce question");
			assertTrue(Device.waitFor(() -> hero.partner == null && bob.partner == null, 20000));
			assertEquals(50, hero.ticket);
			// the divorce tab takes the reply and the hall goes back to its first tab
			assertTrue(Device.waitFor(() -> HeroData.getInstance().marryStatus == 0 && !wh.divorceEnable, 20000));
			Device.pump(300);
		}
	}

	/**
	 * The bag's avatar button opens Ann's profile; the empty photo slot offers gallery or camera,
	 * the gallery's photo is framed on the clip screen and uploaded to her first slot, which gives her
	 * list-size face; a new signature and age typed there are saved on the server when the profile
	 * closes.
	 */
	@Test
	public void profile() throws Exception {
		city();
		tap(286, 445);
		assertTrue(Device.waitFor(() -> on(RoleBags.class), 20000));
		tap(120, 36);
		assertTrue(Device.waitFor(() -> on(TipActivity.class) && get(screen(), "popBox") instanceof AvatarView, 20000));
		Device.pump(500);
		// the empty photo slot is a light 168x210 frame that its dark blue Upload reads on
		Device.shot("target/social-profile.png");
		assertTrue(Jobs.pixels("target/social-profile.png", 230, 240, 160, 40, 0xc4d4e4) > 2000);
		tap(312, 223);
		assertTrue(Device.waitFor(() -> on(TipActivity.class) && get(screen(), "popBox") instanceof UploadTypeChoose, 20000));
		Device.pump(300);
		Device.shot("target/social-photo-choose.png");
		tap(314, 238);
		assertTrue(Device.waitFor(() -> Device.top() instanceof PicClipActivity, 20000));
		Device.pump(300);
		Device.tap(120, 721);
		assertTrue(Device.waitFor(() -> hero.photos[0] != null, 20000));
		// the list-size face is made from it: the bag's avatar button shows it
		assertTrue(Device.waitFor(() -> HeroData.getInstance().smallAvatar.hasAvatar(), 20000));
		Device.pump(500);
		Device.shot("target/social-photo.png");
		Object self = get(get(get(screen(), "popBox"), "selfInfo"), "selfInfoFunction");
		((EditText) get(get(self, "signEdit"), "editText")).setText("Sharpshooter");
		((EditText) get(get(self, "ageEdit"), "editText")).setText("21");
		Device.pump(300);
		Device.shot("target/social-profile.png");
		closeMessages();
		Device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(Device.waitFor(() -> "Sharpshooter".equals(hero.sign) && hero.age == 21, 20000));
	}

	// rules of the stand-in's social services, between two clients and no app

	GameServer server;

	/**
	 * A server with Ann and Bob; their clients log in.
	 */
	void twoPlayers() throws IOException {
		server = GameServer.start(9010);
		world = server.world;
		hero = (World.Role) world.create(world.login("ann"), "Ann", (byte) 1);
		bob = (World.Role) world.create(world.login("bob"), "Bob", (byte) 0);
		hero.firstEntry = false;
		bob.firstEntry = false;
	}

	static Packet mail(String to, String title, int type, int money, int key, int count) {
		Packet p = new Packet(4 << 8 | 1);
		p.enter((byte) 2);
		p.enter(to);
		p.enter(title);
		p.enter("text");
		p.enter((byte) type);
		if (type == 3) {
			p.enter((byte) 0);
			p.enter(money);
		}
		if (type != 1) {
			p.enter((short) key);
			p.enter((byte) count);
		}
		return p;
	}

	/**
	 * Mail is refused to an unknown name, to oneself and without a title; an attached item leaves
	 * the sender's bag and reaches the receiver's when taken; a charged mail is taken only with
	 * the gold, which goes to the sender.
	 */
	@Test
	public void mailRules() throws Exception {
		twoPlayers();
		try (Peer ann = new Peer("ann", hero); Peer bobClient = new Peer("bob", bob)) {
			ann.send(mail("Nobody", "Hi", 1, 0, 0, 0));
			assertEquals(1, ann.await(4, 2).getOption());
			ann.send(mail("Ann", "Hi", 1, 0, 0, 0));
			assertEquals(1, ann.await(4, 2).getOption());
			ann.send(mail("Bob", " ", 1, 0, 0, 0));
			assertEquals("The mail has no title.", ann.await(4, 2).decodeString());

			World.Item potions = hero.bagItemById(4);
			int have = potions.count;
			ann.send(mail("Bob", "Potions", 3, 50, potions.key, 2));
			assertEquals(0, ann.await(4, 2).getOption());
			assertEquals(have - 2, potions.count);
			assertEquals(1, bobClient.await(4, 33).getOption());

			bobClient.send(new Packet(4 << 8 | 3));
			Packet list = bobClient.await(4, 4);
			list.decodeInt();
			MailListData row = new MailListData(list);
			assertEquals("Potions", row.mailTitle);
			assertEquals(1, row.needpay);
			int bobPotions = bob.bagItemById(4).count;
			bob.gold = 10;
			Packet take = new Packet(4 << 8 | 34);
			take.enter(row.mailId + ";");
			bobClient.send(take);
			assertEquals(1, bobClient.await(4, 35).getOption());
			bob.gold = 100;
			int annGold = hero.gold;
			bobClient.send(take);
			assertEquals(0, bobClient.await(4, 35).getOption());
			assertEquals(bobPotions + 2, bob.bagItemById(4).count);
			assertEquals(50, bob.gold);
			assertEquals(annGold + 50, hero.gold);
		}
	}

	/**
	 * A trumpet line (with the byte a numeric name adds) reaches everyone; an empty line and a
	 * private line to someone offline are answered with a tip and reach no one.
	 */
	@Test
	public void chatRules() throws Exception {
		twoPlayers();
		try (Peer ann = new Peer("ann", hero); Peer bobClient = new Peer("bob", bob)) {
			Packet line = new Packet(10 << 8 | 1);
			line.setOption((byte) 7);
			line.enter((byte) 3);
			line.enter("Arena at eight!");
			line.enter("");
			ann.send(line);
			Packet got = bobClient.await(10, 2);
			assertEquals(7, got.getOption());
			assertEquals("Ann", got.decodeString());
			assertEquals("Arena at eight!", got.decodeString());

			line = new Packet(10 << 8 | 1);
			line.setOption((byte) 2);
			line.enter("  ");
			line.enter("");
			ann.send(line);
			assertEquals("Type something to say first.", ann.await(10, 255).decodeString());

			World.Role cat = (World.Role) world.create(world.login("cat"), "Cat", (byte) 1);
			line = new Packet(10 << 8 | 1);
			line.setOption((byte) 5);
			line.enter((byte) 0);
			line.enter(cat.name);
			line.enter("Hi Cat");
			line.enter("");
			ann.send(line);
			assertEquals("That player is not online.", ann.await(10, 255).decodeString());
		}
	}

	/**
	 * A refused proposal gives the ring's tickets back; a divorce costs tickets and frees both.
	 */
	@Test
	public void weddingRules() throws Exception {
		twoPlayers();
		try (Peer ann = new Peer("ann", hero); Peer bobClient = new Peer("bob", bob)) {
			Packet propose = new Packet(21 << 8 | 3);
			propose.enter(hero.id);
			propose.enter((byte) 2);
			propose.enter("Marry me?");
			bobClient.send(propose);
			assertEquals(0, bobClient.await(21, 4).getOption());
			assertEquals(50, bob.ticket);
			ann.await(21, 5);
			ann.send(new Packet(21 << 8 | 16));
			ann.await(21, 0x11);
			assertTrue(bobClient.await(21, 0x20).decodeString().contains("refused"));
			assertEquals(100, bob.ticket);
			assertEquals(null, hero.partner);

			bobClient.send(propose);
			bobClient.await(21, 4);
			ann.send(new Packet(21 << 8 | 8));
			assertEquals(0, ann.await(21, 9).getOption());
			assertEquals(hero, bob.partner);
			bob.ticket = 500;
			Packet divorce = new Packet(21 << 8 | 24);
			divorce.enter("Sorry.");
			bobClient.send(divorce);
			assertEquals(0, bobClient.await(21, 0x19).getOption());
			assertEquals(0, ann.await(21, 0x19).getOption());
			assertEquals(null, hero.partner);
			assertEquals(null, bob.partner);
			assertEquals(400, bob.ticket);
		}
	}

	/** The message the game shows now, or null. */
	static Object message() {
		return MessageManager.getInstance().isShow() ? get(MessageManager.getInstance(), "mi") : null;
	}
}
