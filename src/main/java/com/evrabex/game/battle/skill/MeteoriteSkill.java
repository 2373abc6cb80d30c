/*
 * Plays a server-driven meteor shower: the packet lists meteor impact points and, for each meteor,
 * the roles it hits and the damage dealt. The constructor decodes the packet, builds one falling
 * motion per meteor and queues the hole and vein image downloads. doing advances a stage machine
 * one tick at a time: camera move, wind-up, fall, impact, then a short pause and destroy. draw
 * renders one animation per meteor along its motion until the impact ends.
 */
package com.evrabex.game.battle.skill;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.net.Packet;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.motion.StepMotion;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MeteoriteSkill extends Skill {

	/**
	 * Number of meteors, which sizes every per-meteor array below.
	 */
	private byte count;
	private short[] bombx;
	private short[] bomby;
	private StepMotion[] sms;
	private byte[] hurtcount;
	/**
	 * rolemapid[i][j] and damage[i][j] pair each role hit by meteor i with its damage.
	 */
	private byte[][] rolemapid;
	private short[][] damage;

	private CheckCamera check;
	private DownloadImage diBombHole, diBombVein;
	private boolean doneDamage;
	/**
	 * Impact sounds already played, up to count.
	 */
	private byte doneSound;
	/**
	 * Current stage of doing. Stages 0 to 5 are active, and 6 is reached after destroy.
	 */
	private byte step;
	private long time;

	private Image img, img2;
	private AnimiInfo animi;
	private AnimiPlayer[] aps;
	
	public MeteoriteSkill(Packet pkt) {
		super(null, (byte) -1, (byte) -1);
		count = pkt.decodeByte();
		bombx = new short[count];
		bomby = new short[count];
		sms = new StepMotion[count];
		hurtcount = new byte[count];
		rolemapid = new byte[count][];
		damage = new short[count][];
		int sp = 0;
		for (int i = 0; i < count; i++) {
			bombx[i] = pkt.decodeShort();
			bomby[i] = pkt.decodeShort();
			// The fall starts at height 50 and slants by a third of the drop. For bombx 100 and
			// bomby 350, the start is 100 - 100 = 0 when mirrored (left half of the map) and 200
			// otherwise.
			int startX = isAnimiMirror(bombx[i]) ? bombx[i] - (bomby[i] - 50) / 3 : bombx[i] + (bomby[i] - 50) / 3;
			// Only the first meteor sets the speed, and every motion shares it. For bomby 350, |50
			// - 350| / 50 = 6, with a floor of 1.
			if (sp == 0) {
				sp = Math.max(Math.abs(50 - bomby[i]) / 50, 1);
			}
			sms[i] = new StepMotion(startX, 50, bombx[i], bomby[i], sp);
			hurtcount[i] = pkt.decodeByte();
			rolemapid[i] = new byte[hurtcount[i]];
			damage[i] = new short[hurtcount[i]];
			for (int j = 0; j < hurtcount[i]; j++) {
				rolemapid[i][j] = pkt.decodeByte();
				damage[i][j] = pkt.decodeShort();
			}
		}
		aps = new AnimiPlayer[count];
		diBombHole = new DownloadImage((byte) 15, "1_hole.png");
		diBombVein = new DownloadImage((byte) 15, "1_vein.png");
		DoingManager.getInstance().put(diBombHole);
		DoingManager.getInstance().put(diBombVein);
		// The camera aims at the middle meteor; count 5 gives index 2.
		int c = count / 2;
		mapX = bombx[c];
		mapY = bomby[c];
		Debug.d("MeteoriteSkill....count = ", Byte.valueOf(count));
	}

	private boolean isAnimiMirror(int x) {
		return x < map.getMapWidth() / 2;
	}

	@Override
	public void destroy() {
		super.destroy();
		if (diBombHole != null) {
			diBombHole.destroy();
			diBombHole = null;
		}
		if (diBombVein != null) {
			diBombVein.destroy();
			diBombVein = null;
		}
		if (img != null) {
			img.recycle();
			img = null;
		}
		if (img2 != null) {
			img2.recycle();
			img2 = null;
		}
	}

	@Override
	public void doing() {
		// Loads the meteor art, copies the downloaded hole and vein images, starts the camera move
		// and waits on a 700 check.
		if (step == 0) {
			img = ImagesUtil.createImage(R.drawable.battle_meteorite);
			img2 = ImagesUtil.createImage(R.drawable.battle_meteorite2);
			animi = new AnimiInfo(R.raw.battle_meteorite);

			imgBombHole = diBombHole.getImg().getCopy();
			imgBombVein = diBombVein.getImg().getCopy();
			
			BattleController.getInstance().getMap().moveCamera(mapX, mapY, (byte) -1);
			check = new CheckCamera(700);
			step++;
		} else if (step == 1) {
			// Once the camera check passes, it creates one player per meteor, all sharing one
			// AnimiInfo and both images.
			if (check.check()) {
				for (int i = 0; i < count; i++) {
					AnimiPlayer ap = new AnimiPlayer(animi);
					ap.setImage(0, img);
					ap.setImage(1, img2);
					ap.setDuration(2);
					aps[i] = ap;
				}
				step++;
			}
		} else if (step == 2) {
			// All players start together, so aps[0] paces every meteor. Action 0 plays once, then
			// action 1 begins.
			if (aps[0].isLastFrame()) {
				for (int i = 0; i < count; i++) {
					aps[i].setCurrentAction(1);
				}
				step++;
			} else {
				for (int i = 0; i < count; i++) {
					aps[i].nextFrame(false);
				}
			}
		} else if (step == 3) {
			// The fall continues until the first motion ends. Every motion shares one speed, but a
			// longer drop can still be moving at that point.
			if (sms[0].isOver()) {
				for (int i = 0; i < count; i++) {
					aps[i].setCurrentAction(2);
				}
				step++;
			} else {
				for (int i = 0; i < count; i++) {
					aps[i].nextFrame();
					sms[i].doing();
				}
			}
		} else if (step == 4) {
			for (int i = 0; i < count; i++) {
				aps[i].nextFrame(false);
			}
			// 开始绘制痕迹
			if (!doneBombHole && (aps[0].getCurrentFrame() + 2) == aps[0].getCurrentFrameCount()) {
				for (int i = 0; i < count; i++) {
					bombHole(bombx[i], bomby[i]);
					doneBombHole = false;
				}
				doneBombHole = true;
			}
			// 攻击
			if (!doneDamage && (aps[0].getCurrentFrame() + 2) == aps[0].getCurrentFrameCount()) {
				doneDamage = true;
				for (int i = 0; i < count; i++) {
					for (int j = 0; j < hurtcount[i]; j++) {
						// Looks up each hit role by its map ID and queues a damage effect showing
						// the decoded amount.
						BattleRole role = BattleRoles.getInstance().getByMapID(rolemapid[i][j]);
						role.getRoleEffects().add(RoleDamage.create(role, damage[i][j]));
					}
				}
			}
			// 声音
			if (doneSound < count && aps[0].getCurrentFrame() + 4 >= aps[0].getCurrentFrameCount()) {
				SoundManager.getInstance().playEffect(R.raw.sfx_308);
				doneSound++;
			}
			// Nulling aps stops draw, and the time is saved for the final pause.
			if (aps[0].isLastFrame()) {
				aps = null;
				time = System.currentTimeMillis();
				step++;
			}
		} else if (step == 5) {
			// After 200 ms, releases the images and downloads. The incremented step keeps this
			// from running again.
			if (System.currentTimeMillis() - time > 200) {
				step++;
				destroy();
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if (aps != null) {
			BattleMap map = BattleController.getInstance().getMap();
			for (int i = 0; i < count; i++) {
				if (aps[i] != null) {
					int x = sms[i].getX() - map.getMapOffX();
					// Positions follow the motions in map space, shifted by the map offset and 5
					// pixels down.
					int y = sms[i].getY() - map.getMapOffY() + 5;
					aps[i].draw(g, x, y, isAnimiMirror(bombx[i]));
				}
			}
		}
	}

	@Override
	public boolean isDownloaded() {
		// Ready only when both the hole and vein images have arrived. doing stage 0 copies both of
		// them.
		return diBombHole.isDownloaded()
			&& diBombVein.isDownloaded();
	}

}
