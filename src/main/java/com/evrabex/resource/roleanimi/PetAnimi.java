/*
 * Drives a pet's three-action animation (wait, attack, hurt) from one downloaded image and one
 * animation, and shows effects when the pet uses a skill. The constructor queues both downloads
 * with DoingManager, init builds the AnimiPlayer, and setFlag maps flags through a fixed table.
 * setPetSkillNowID adds an element-themed SpecialEffect at centerPetX/centerPetY to Effects. When
 * the skill id matches an entry in PetSkillArray, it also prepares a second player, which draw
 * overlays above the pet for a limited number of frames.
 */
package com.evrabex.resource.roleanimi;

import android.graphics.Paint;

import com.evrabex.common.DoingManager;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.pet.PetSkillValue;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *         动画顺序和枚举值
 *         0：PET_ANI_FLAG_WAIT：等待
 *         1：PET_ANI_FLAG_ATTACK：攻击 
 *         2：PET_ANI_FLAG_HURT：受击
 */
public class PetAnimi extends RoleAnimi {

	/**
	 * Element codes matched against vo.petElementType to pick the skill effect assets.
	 */
	private static final byte FIRE = 0;
	private static final byte WATER = 1;
	private static final byte WIND = 2;
	private static final byte ROCK = 3;
	private static final byte LIGHT = 4;
	private static final byte DARK = 5;

	/**
	 * @see GamePlayerVo
	 */
	protected GamePlayerVo vo;
	private byte diCount;
	private DownloadImage di;
	private DownloadAnimi da;
	private boolean controlByServer;
	public byte actionIndex;
	private ActionInfo actions;

	public class ActionInfo {
		public byte actionWait;
		public byte actionAttack;
		public byte actionHurt;
	}

	/**
	 * Read by setPetSkillNowID when it places the effect, so it must hold the pet's centre before
	 * that call.
	 */
	public int centerPetX = 0;

	public int centerPetY = 0;

	public byte petDirect = 1;
	private short petElementType;
	private float scale;
	private long time;

	public PetAnimi(GamePlayerVo vo) {
		di = new DownloadImage(true, (byte) 20, vo.petImgName
				+ ".png");
		DoingManager.getInstance().put(di);
		da = new DownloadAnimi((byte) 20, vo.petImgName + ".ani");
		DoingManager.getInstance().put(da);
		petElementType = vo.petElementType;
		initActions();
	}

	/**
	 * Handed to a SpecialEffect in Effects, which then draws it; this class does not draw it
	 * itself.
	 */
	private AnimiPlayer petEffectAp;

	/**
	 * Drawn by draw above the pet; null means there is no overlay to show.
	 */
	private AnimiPlayer petEffectAp1;

	/**
	 * Counts the draw calls spent on the overlay; draw clears the overlay once the count passes
	 * 60.
	 */
	private int playerSkillEffectCount;
	private boolean isPlayerSkillEffect;
	/**
	 * Holds the requested skill id until a matching PetSkillArray entry is found, then returns to
	 * -1.
	 */
	private int skillIdNow = -1;
	private Image petEffectImg;
	private Image[] petEffectImg1;

	/**
	 * Fixed layout for every pet: wait 0, attack 1, hurt 2.
	 */
	private void initActions() {
		actions = new ActionInfo();
		actions.actionWait = 0;
		actions.actionAttack = 1;
		actions.actionHurt = 2;
	}

	public void alterAction() {
		actionIndex = (byte) ((++actionIndex) % 2);
	}

	/**
	 * Releases the image download only; a second call finds di null and does nothing.
	 */
	public void destroy() {
		if (di != null) {
			if (di != null) {
				di.destroy();
				di = null;
			}
			di = null;
		}
	}

	public void doing() {
		super.doing();
	}

	/**
	 * The overlay is drawn 100 px above y on draws with the count at 0 through 60, so 61 times.
	 * The next call draws nothing and clears the overlay and its state.
	 */
	public void draw(Graphics g, AnimiPlayer ap, int x, int y, byte direct,
			int cX, Paint pain) {
		super.draw(g, ap, x, y, direct, cX, pain);

		if (petEffectAp1 != null) {
			if (isPlayerSkillEffect && playerSkillEffectCount <= 60) {
				petEffectAp1.draw(g, x , y - 100 , false, 0, pain);
				playerSkillEffectCount++;
			} else {
				isPlayerSkillEffect = false;
				playerSkillEffectCount = 0;
				petEffectAp1 = null;
			}
		}
	}

	/**
	 * Only WAIT, ATTACK_CLOSE and HURT are mapped; every other flag gives -1.
	 */
	@Override
	public int getRealAction(byte flag) {
		switch (flag) {
		case FLAG_WAIT:
			return actions.actionWait;
		case FLAG_ATTACK_CLOSE:
			return actions.actionAttack;
		case FLAG_HURT:
			return actions.actionHurt;

		}
		return -1;
	}

	/**
	 * Uses image slot 0 only, since a pet has a single image. FLAG_WAIT takes effect because flag
	 * starts at -1.
	 */
	public void init() {
		player = new AnimiPlayer(da.getAnimi());
		player.setImage(0, di.getImg());
		setFlag(FLAG_WAIT);
	}

	public boolean isDoubleWait() {
		return false;
	}

	public boolean isDownloaded() {
		return da.isDownloaded() && di.isDownloaded();
	}

	public void setActionIndex(byte actionIndex) {
		this.actionIndex = actionIndex;
	}

	/**
	 * Does nothing before init creates the player or when the flag is unchanged, so repeating a
	 * flag does not restart its action.
	 */
	public void setFlag(byte flag) {
		if (this.flag != flag && player != null) {
			this.flag = flag;
			if (player == null) {
				player = new AnimiPlayer(da.getAnimi());
				player.setImage(0, di.getImg());
			}
			player.setCurrentAction(getRealAction(this.flag));
			setDuration();
		}
	}

	/**
	 * For an element code outside 0 to 5, petEffectAp keeps whatever an earlier call set, and no
	 * SpecialEffect is added only if none did.
	 */
	public void setPetSkillNowID(int SkillID) {
		this.skillIdNow = SkillID;
		switch (petElementType) {
		case FIRE:
			petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_fire"));
			petEffectImg = ImagesUtil.createImage("", "tx_cwjn_fire");
			petEffectAp.setImage(petEffectImg);
			break;
		case WATER:
			petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_water"));
			petEffectImg = ImagesUtil.createImage("", "tx_cwjn_water");
			petEffectAp.setImage(petEffectImg);
			break;
		case WIND:
			petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_wind"));
			petEffectImg = ImagesUtil.createImage("", "tx_cwjn_wind");
			petEffectAp.setImage(petEffectImg);
			break;
		case ROCK:
			petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_earth"));
			petEffectImg = ImagesUtil.createImage("", "tx_cwjn_earth");
			petEffectAp.setImage(petEffectImg);
			break;
		case LIGHT:
			petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_light"));
			petEffectImg = ImagesUtil.createImage("", "tx_cwjn_light");
			petEffectAp.setImage(petEffectImg);
			break;
		case DARK:
			petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_dark"));
			petEffectImg = ImagesUtil.createImage("", "tx_cwjn_dark");
			petEffectAp.setImage(petEffectImg);
			break;

		}
		if (petEffectAp != null) {
			SpecialEffect se = new SpecialEffect(centerPetX, centerPetY,
					petEffectAp, 0, true);
			Effects.getInstance().add(se);
		}
		// Works on an array snapshot of the skill list taken at call time.
		PetSkillValue[] pvArray = PetSkillArray.getInstance().getSkillArray().toArray(new PetSkillValue[0]);
		PetSkillValue pv;
		for (int i = 0; i < pvArray.length; i++) {
			pv = pvArray[i];
			if (pv != null && pv.skillId == skillIdNow) {

				petEffectAp1 = new AnimiPlayer(pv.skillEffectAni.getAnimi());

				for (int j = 0; j < pv.skillImageCount; j++)
					petEffectAp1.setImage(j, pv.skillEffectImg[j].getImg());
				// Skill level selects the overlay action, so level 1 plays action 0. Because
				// skillIdNow becomes -1 right after, later entries with the same id do not replace
				// this one.
				petEffectAp1.setCurrentAction(pv.leve - 1);
				isPlayerSkillEffect = true;
				playerSkillEffectCount = 0;
				System.out.println("宠物释放技能......................");
				skillIdNow = -1;
			}
		}

	}

	public void setWaitControlToServer(boolean controlByServer) {
		this.controlByServer = controlByServer;
	}

}
