package jobs;

import static jobs.Jobs.clear;
import static jobs.Jobs.get;
import static jobs.Jobs.on;
import static jobs.Jobs.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dorvafen.platform.R;
import com.evrabex.common.Rectangle;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.game.user.pet.battletable.pvp.PetBattleGameResult;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.uieditor.UIEditor;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.Device;

/**
 * The pet jobs through the real screens: sign in, enter the city, open "Pet" from the
 * bottom menu, and act on the pet screens against the game-server stand-in.
 */
@RunWith(standin.BridgeRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetJobsTest {

	/** Each test starts the app afresh: singletons of an earlier start are dropped. */
	@Before
	public void start() throws Exception {
		clear(GameController.class, "instance");
		clear(CitySquare.class, "instance");
		clear(ConnPool.class, "petHandler");
		clear(MessageManager.class, "instance");
		WaitingShow.isShowing = false;
	}

	@After
	public void end() {
		Device.shutdown();
	}

	static void until(BooleanSupplier done, String what) {
		assertTrue("waited for " + what, Device.waitFor(done, 30000));
	}

	static void tapView(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		Device.tap(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
	}

	static void tap(Rectangle r) {
		tap(r.x + r.w / 2, r.y + r.h / 2);
	}

	/**
	 * A tap once no toast or waiting sign holds the screen (the game gives those every tap). The
	 * frame that changes a screen may still be putting up its waiting sign or a message: they come
	 * up within the pump and are waited out too.
	 */
	static void tap(int x, int y) {
		BooleanSupplier free = () -> !MessageManager.getInstance().isShow() && !WaitingShow.isShowing;
		until(free, "the screen to be free");
		Device.pump(300);
		until(free, "the screen to be free");
		Device.tap(x, y);
	}

	/**
	 * Signs in as a player whose hero is past the tutorial and the guide, picks the server and
	 * enters the city, then taps "Pet" in the bottom menu.
	 */
	static PetView openPets() throws Exception {
		Device.boot();
		Jobs.enterCity("petfan", "Tamer", r -> {
			r.guideStep = 2;
			r.level = 1;
			Device.server().world.account(r.userId).lastRole = r.id;
		});
		Device.pump(500);
		Object menu = get(screen(), "menuShow");
		int i = ((List<?>) get(menu, "actionLists")).indexOf(Byte.valueOf(MenuShow.FLAG_PET));
		tap(((ButtonLayout) get(menu, "btnLayout")).getRectangle(i));
		until(() -> PetView.getInstance() != null && PetView.getInstance().currentPet != null, "the pet screen");
		return PetView.getInstance();
	}

	/** A button of the pet details panel (PetDetails layout items 3-7). */
	static void tapDetail(PetView v, int item) throws Exception {
		tap(((ButtonLayout) get(v.petDetail, "btnLayout")).getRectangle(item));
	}

	/** Types a name into the open rename box's field. */
	static void typeName(PetView v, String name) throws Exception {
		Object box = get(v.petDetail, "petRename");
		EditText edit = ((com.evrabex.game.square.edit.EditTextShow) get(box, "editText")).getEditText();
		until(() -> edit.isShown() && edit.getWidth() > 0, "the name field");
		tapView(edit);
		edit.requestFocus();
		Device.text(name);
	}

	@Test
	public void petListAndDetails() throws Exception {
		PetView v = openPets();
		PetInfoPo pet = v.currentPet;
		assertEquals("Sparky", pet.name);
		assertEquals(1, v.petList.size());

		// feed: the food chooser, then confirm
		int exp = pet.exp;
		tapDetail(v, 6);
		until(() -> on(TipActivity.class), "the food chooser");
		tap(245, 359);
		until(() -> v.currentPet.exp > exp, "the pet to gain");

		// fight, then recall
		tapDetail(v, 3);
		until(() -> v.currentPet.status == 1, "the pet to fight");
		tapDetail(v, 3);
		until(() -> v.currentPet.status == 0, "the pet to rest");

		// rename: an empty name is refused, a new one is kept
		tapDetail(v, 5);
		until(() -> get(v.petDetail, "petRename") != null, "the rename box");
		tap(400, 315);
		until(() -> Jobs.message(Strings.getString(R.string.pet_nameNull)), "the empty name to be refused");
		assertEquals("Sparky", v.currentPet.name);
		typeName(v, "Blaze");
		tap(400, 315);
		until(() -> "Blaze".equals(v.currentPet.name), "the new name");
		assertEquals("Blaze", v.petList.get((byte) 0).name);

		// a paid rename with a name the game refuses: checked after the price is confirmed, no
		// tickets spent
		int tickets = HeroData.getInstance().ticket;
		tapDetail(v, 5);
		until(() -> get(v.petDetail, "petRename") != null, "the rename box");
		typeName(v, "Bl@ze");
		tap(400, 315);
		until(() -> on(TipActivity.class), "the price box");
		tap(320, 298);
		until(() -> Jobs.message(Strings.getString(R.string.login_create_error_2)), "the name to be refused");
		Device.pump(500);
		assertEquals("Blaze", v.currentPet.name);
		assertEquals(tickets, HeroData.getInstance().ticket);
		tap(525, 165);
		until(() -> get(v.petDetail, "petRename") == null, "the rename box to close");

		// abandon: confirm, and the slot empties
		tapDetail(v, 7);
		until(() -> on(TipActivity.class), "the abandon box");
		tap(280, 305);
		until(() -> v.currentPet == null && v.petList.isEmpty(), "the pet to leave the list");
	}

	@Test
	public void petBank() throws Exception {
		PetView v = openPets();
		// a fighting pet is not taken into the bank
		tapDetail(v, 3);
		until(() -> v.currentPet.status == 1, "the pet to fight");
		Object bank = openBank(v);
		Device.pump(500);
		Device.shot("target/pet-bank.png");
		store(bank);
		until(() -> MessageManager.getInstance().isShow(), "the refusal");
		assertEquals(1, v.petList.size());
		// recalled, it is
		tap(((ButtonLayout) get(bank, "btnLayout")).getRectangle(0));
		until(() -> get(v, "petBank") == null, "the pet screen");
		tapDetail(v, 3);
		until(() -> v.currentPet.status == 0, "the pet to rest");
		Object bank2 = openBank(v);
		store(bank2);
		until(() -> v.petList.isEmpty(), "the pet to leave the list");
		assertTrue(ConnPool.getPetHandler().satList.get((byte) 0) != null);

		// the page's CY collected without a bonus, then spent in the bank's shop
		tap(542, 435);
		until(() -> ConnPool.getPetHandler().bankAchieveList.size() == 3, "the CY to collect");
		Device.pump(300);
		tap(400, 365);
		until(() -> HeroData.getInstance().chongYuan == 15, "the CY");
		tap(732, 435);
		until(() -> ConnPool.getPetHandler().petPropDatas.size() == 3, "the pet shop");
		Device.pump(300);
		tap(230, 145);
		until(() -> on(TipActivity.class), "the biscuit");
		Device.pump(300);
		tap(400, 298);
		until(() -> on(TipActivity.class) && get(screen(), "popBox") instanceof NumberInputBox, "the amount box");
		tap(344, 283);
		until(() -> HeroData.getInstance().chongYuan == 5, "the CY to be spent");
	}

	@Test
	public void petTraining() throws Exception {
		PetView v = openPets();
		// the tip breaks before the price drawn right of its first line
		assertEquals(2, get(get(v.petTrain, "mt2"), "lineCount"));
		int tickets = HeroData.getInstance().ticket;
		// super training, confirmed, then saved
		tap(525, 422);
		until(() -> on(TipActivity.class), "the training box");
		tap(320, 298);
		until(() -> v.petTrain.trainingPressed, "the training result");
		until(() -> HeroData.getInstance().ticket == tickets - 10, "the tickets to be paid");
		int fight = v.currentPet.fight + ConnPool.getPetHandler().petTrainInfo.fight;
		tap(399, 422);
		until(() -> !v.petTrain.trainingPressed, "the training to be kept");
		assertEquals(fight, v.currentPet.fight);

		// skills: the book in the bag, then "study"
		tap(743, 175);
		until(() -> v.petSkill != null, "the skill panel");
		tap(451, 121);
		until(() -> get(v.petSkill, "mInfoBox") != null, "the book");
		tap(((ButtonLayout) get(get(v.petSkill, "mInfoBox"), "btnLayout")).getRectangle(0));
		until(() -> ConnPool.getPetHandler().studySkillResult, "the skill to be learnt");

		// evolution: what the next stage asks for; the stone from the bag, then "evolve"
		tap(743, 238);
		until(() -> v.petEvolve != null && ConnPool.getPetHandler().petEveloveInfo != null, "the evolution panel");
		assertEquals(2, ConnPool.getPetHandler().petEveloveInfo.evloveStep);
		tap(454, 378);
		until(() -> on(TipActivity.class), "the stone chooser");
		Device.pump(300);
		tap(122, 173);
		until(() -> on(TipActivity.class) && get(screen(), "popBox") instanceof MInfoBox, "the stone's box");
		tap(540, 298);
		until(() -> get(v.petEvolve, "itemValue") != null, "the chosen stone");
		tap(651, 423);
		until(() -> ConnPool.getPetHandler().petEveloveInfo.evloveStep == 3, "the next stage");

		// gear: the collar in the bag, "equip", the binding confirmed
		tap(743, 301);
		until(() -> v.petEquip != null, "the gear panel");
		Device.pump(300);
		tap(387, 153);
		until(() -> on(TipActivity.class), "the collar");
		Device.pump(300);
		tap(470, 332);
		until(() -> on(TipActivity.class) && get(screen(), "popBox") instanceof MessageBox, "the binding box");
		tap(320, 298);
		until(() -> v.currentPet.equipList.getByKey((short) 0) != null, "the collar on the pet");
	}

	@Test
	public void petHatchery() throws Exception {
		PetView v = openPets();
		tap(200, 49);
		until(() -> get(v, "achieveView") != null && ConnPool.getPetHandler().petEagesList.size() == 3, "the hatchery");
		Device.pump(500);
		// adopt the first egg's pet, confirm, then leave the hatchery
		tap(200, 411);
		until(() -> on(TipActivity.class), "the adopt box");
		tap(320, 298);
		Object hatchery = get(v, "achieveView");
		until(() -> ((java.util.Map<?, ?>) get(hatchery, "petAchieveCoolList")).containsKey(0), "the adoption");
		tap(750, 50);
		until(() -> v.petList.size() == 2, "the new pet in the list");
	}

	@Test
	public void petTreasureHunt() throws Exception {
		PetView v = openPets();
		tapDetail(v, 4);
		until(() -> on(TipActivity.class) && ConnPool.getPetHandler().petDropInfo != null, "the treasure hunt");
		Device.pump(500);
		// start, speed up (confirmed), then collect
		tap(431, 394);
		until(() -> v.currentPet.status == 3, "the pet to go hunting");
		int gold = HeroData.getInstance().gold;
		tap(321, 394);
		until(() -> on(TipActivity.class) && get(screen(), "popBox") instanceof MessageBox, "the speed-up box");
		tap(320, 298);
		until(() -> ConnPool.getPetHandler().remainTime == 0 && ConnPool.getPetHandler().SpeedupPetID == v.currentPet.petId, "the hunt to end");
		tap(431, 394);
		until(() -> HeroData.getInstance().gold > gold, "the treasure");
	}

	@Test
	public void petStarTower() throws Exception {
		PetView v = openPets();
		tap(743, 427);
		until(() -> v.petBattlePrepare != null && ConnPool.getPetHandler().PetBattleOppoList.size() == 3, "the star tower");
		Device.pump(500);
		// no pet chosen yet: a rival opens the pet choice; choose the pet, then challenge
		tap(114, 310);
		until(() -> ConnPool.getPetHandler().petBattleSetPoList.size() == 1, "the pet choice");
		Device.pump(500);
		tap(198, 359);
		until(() -> "pet_1".equals(ConnPool.getPetHandler().BigPetIcon), "the chosen pet");
		tap(((ButtonLayout) get(get(v.petBattlePrepare, "petBattleSelect"), "btnLayout")).getRectangle(0));
		until(() -> get(v.petBattlePrepare, "petBattleSelect") == null, "the pet choice to close");
		tap(114, 310);
		until(() -> ConnPool.getPetHandler().petBattlePo != null, "the fight");
		assertEquals(Boolean.TRUE, get(ConnPool.getPetHandler().petBattlePo, "win"));
		until(() -> on(PetBattleGameResult.class), "the result");
		Device.pump(500);
		tap(((UIEditor) get(screen(), "ue")).getRectWidget(28).getRectangle());
		until(() -> on(PetView.class), "the star tower");

		// the free fight is used: one more for tickets
		int tickets = HeroData.getInstance().ticket;
		tap(162, 430);
		until(() -> on(TipActivity.class), "the fights to buy");
		Device.pump(300);
		tap(414, 350);
		until(() -> on(TipActivity.class) && get(screen(), "popBox") instanceof MessageBox, "the purchase box");
		tap(320, 298);
		until(() -> ConnPool.getPetHandler().leftPaidTimes == 1 && HeroData.getInstance().ticket == tickets - 10, "the bought fight");

		// a free refresh offers other guards; the ranking places the hero among them
		tap(387, 430);
		until(() -> !ConnPool.getPetHandler().PetBattleOppoList.isEmpty()
				&& "Tower Guard 4".equals(ConnPool.getPetHandler().PetBattleOppoList.get(0).roleName), "other rivals");
		tap(616, 433);
		until(() -> ConnPool.getPetHandler().petBattleRankListItems.size() == 4, "the ranking");
		assertEquals("Tamer", ConnPool.getPetHandler().petBattleRankListItems.get(2).rolename);
		assertEquals(120, ConnPool.getPetHandler().petBattleRankListItems.get(2).rolepoint);
	}

	/** Seat 0 at its place in the ring (top left, 80x90 at 180, 105), then the pet in list place 0, then its store button. */
	static void store(Object bank) {
		tap(180 + 40, 105 + 45);
		until(() -> (Integer) get(get(bank, "petBankStore"), "selectSat") == 0, "seat 0 chosen");
		tap(525, 123);
		tap(740, 128);
	}

	/** The bank tab, once its first page of seats is laid out. */
	static Object openBank(PetView v) throws Exception {
		tap(743, 364);
		until(() -> get(v, "petBank") != null
				&& ((java.util.Map<?, ?>) get(get(get(v, "petBank"), "petBankStore"), "satList")).size() == 6, "the pet bank");
		return get(v, "petBank");
	}
}
