/*
 * Shows hit-quality banners that slide in from the right of the battle screen and stack around y =
 * 240, each one also echoed into BattleMessage. Tips arrive by two paths: add(role, skill, type)
 * builds one at once from a hit type, while add(id, image, msg) queues info that show(skill) later
 * turns into tips before emptying the queue. Each frame, doing moves tips and removes finished
 * ones, and draw paints them. setCanDisappear records a cutoff time; only tips created before it
 * fade, and only once their skill is over.
 */
package com.evrabex.game.battle;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleTip {
	/**
	 * These codes also choose the banner image in TipItem; add drops TYPE_HIT_NORMAL before any
	 * image is made.
	 */
	public static final byte TYPE_HIT_NORMAL = 2; //普通
	public static final byte TYPE_HIT_PERFECT = 0;//完美
	public static final byte TYPE_HIT_BACK = 4; //返身
	public static final byte TYPE_HIT_HUIXIN = 3; //会心
	public static final byte TYPE_HIT_AUTO_GUIDE = 5; //智能

	private static BattleTip instance;

	private ArrayList<TipItem> tips = new ArrayList<>();

	/**
	 * Fade cutoff set by setCanDisappear; it stays 0 until the first call, so no tip fades before
	 * then.
	 */
	private long time;

	List<BattleTipInfo> tipInfoList = new ArrayList<BattleTip.BattleTipInfo>(3);

	private BattleTip() {
	}

	/**
	 * A row counts as taken only while a tip sits at exactly that y with alpha above 120, so a
	 * fading tip frees its row early.
	 */
	private boolean exist(int y) {
		for (TipItem t : tips) {
			if (t.y == y && t.paint.getAlpha() > 120) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches on type alone, whatever the skill.
	 */
	private boolean exist(Skill skill, byte type) {
		for (TipItem t : tips) {
			if (t.tipType == type) {
				return true;
			}
		}
		return false;
	}

	public static BattleTip getInstance() {
		if (instance == null) {
			instance = new BattleTip();
		}
		return instance;
	}

	public void add(int tipId, String tipImageName, String tipMsg) {
		BattleTipInfo tipInfo = new BattleTipInfo();
		tipInfo.tipId = tipId;
		tipInfo.tipImageName = tipImageName;
		tipInfo.tipMsg = tipMsg;
		tipInfoList.add(tipInfo);
	}

	public void add(BattleRole role, Skill skill, byte type) {
		//普通的关闭显示
		if (type == TYPE_HIT_NORMAL) {
			return;
		}
		//引导状态或已有同类提示时，不添加提示（智能除外）
		if (type != TYPE_HIT_AUTO_GUIDE && (Guide.getInstance().isEnable() || exist(skill, type))) {
			return;
		}
		String rn = role.getNickName();
		String msg = null;
		switch (type) {
			case TYPE_HIT_BACK:
				msg = Strings.format(R.string.battle_tip1, rn);
				break;
			case TYPE_HIT_HUIXIN:
				msg = Strings.format(R.string.battle_tip2, rn);
				break;
			case TYPE_HIT_PERFECT:
				msg = Strings.format(R.string.battle_tip3, rn);
				break;
			case TYPE_HIT_NORMAL:
				msg = Strings.format(R.string.battle_tip4, rn);
				break;
			case TYPE_HIT_AUTO_GUIDE:
				msg = Strings.format(R.string.battle_tip5, rn);
				break;
		}
		BattleMessage.getInstance().add(msg);
		// The banner is centred on 240 if that row is free; otherwise it searches outward. For
		// example, with a 40 px image it tries 220, then 260 below, then 180 above, then 300 and
		// 140, moving one image height each round.
		TipItem t = new TipItem(skill, type, 240);
		int y = 240 - t.img.getHeight() / 2;
		if (exist(y)) {
			int offset = t.img.getHeight() / 2;
			while (true) {
				if (!exist(240 + offset)) {
					t.y = 240 + offset;
					break;
				}
				if (!exist(240 - offset - t.img.getHeight())) {
					t.y = 240 - offset - t.img.getHeight();
					break;
				}
				offset += t.img.getHeight();
			}
		} else {
			t.y = y;
		}
		tips.add(t);
	}

	public void clear() {
		tips.clear();
	}

	public void doing() {
		for (int i = tips.size() - 1; i >= 0; i--) {
			TipItem t = tips.get(i);
			t.doing();
			if (t.isOver()) {
				tips.remove(i);
				t.destroy();
			}
		}
	}

	public void draw(Graphics g) {
		for (TipItem t : tips) {
			t.draw(g);
		}
	}

	/**
	 * Only tips whose createTime is earlier than this moment may fade.
	 */
	public void setCanDisappear() {
		time = System.currentTimeMillis();
	}

	public void show(Skill skill) {
		// With more than three queued, only the first three are kept, reordered as second, third,
		// first; any beyond the third are dropped.
		if (tipInfoList.size() > 3) {
			BattleTipInfo bt1 = tipInfoList.get(0);
			BattleTipInfo bt2 = tipInfoList.get(1);
			BattleTipInfo bt3 = tipInfoList.get(2);
			tipInfoList = new ArrayList<BattleTip.BattleTipInfo>(3);
			tipInfoList.add(bt2);
			tipInfoList.add(bt3);
			tipInfoList.add(bt1);
		}
		for (int i = 0; i < tipInfoList.size(); i++) {
			BattleTipInfo bi = tipInfoList.get(i);
			BattleMessage.getInstance().add(bi.tipMsg);
			// The queued tipId becomes the tip's type code.
			TipItem t = new TipItem(skill, bi.tipId, bi.tipImageName, 240);
			int y = 240 - t.img.getHeight() / 2;
			if (exist(y)) {
				int offset = t.img.getHeight() / 2;
				while (true) {
					if (!exist(240 + offset)) {
						t.y = 240 + offset;
						break;
					}
					if (!exist(240 - offset - t.img.getHeight())) {
						t.y = 240 - offset - t.img.getHeight();
						break;
					}
					offset += t.img.getHeight();
				}
			} else {
				t.y = y;
			}
			tips.add(t);
		}
		// The queue is emptied, so each queued tip is shown once.
		tipInfoList.clear();
	}

	private class TipItem {
		public byte tipType;
		public Image img;
		public Skill skill;
		public int x, y;
		/**
		 * Resting x; a tip starts at 800 and moves 60 per doing call: 740, 680, 620, 560, then 500
		 * clamped to 512 on the fifth call.
		 */
		private final int MIN_X = 512;
		private Paint paint;
		private boolean over;

		private int tick;
		public long createTime = System.currentTimeMillis();

		public TipItem(Skill skill, byte type, int y) {
			switch (type) {
				case TYPE_HIT_BACK:
					img = ImagesUtil.createImage("battle/battle_tips", "battle_hitback");
					break;
				case TYPE_HIT_HUIXIN:
					img = ImagesUtil.createImage("battle/battle_tips", "battle_hithuixin");
					break;
				case TYPE_HIT_PERFECT:
					img = ImagesUtil.createImage("battle/battle_tips", "battle_hitperfect");
					break;
				case TYPE_HIT_NORMAL:
					img = ImagesUtil.createImage("battle/battle_tips", "battle_hitnormal");
					break;
				case TYPE_HIT_AUTO_GUIDE:
					img = ImagesUtil.createImage("battle/battle_tips", "battle_hitautoguide");
					break;
			}
			this.skill = skill;
			this.tipType = type;
			x = 800;
			this.y = y;
			paint = new Paint();
		}

		/**
		 * The image name comes straight from the caller, and the int id is narrowed to a byte.
		 */
		public TipItem(Skill skill, int type, String tipImageName, int y) {
			img = ImagesUtil.createImage("battle/battle_tips", tipImageName);
			this.skill = skill;
			this.tipType = (byte) type;
			x = 800;
			this.y = y;
			paint = new Paint();
		}

		/**
		 * Recycles the bitmap; BattleTip.doing calls this after removing the tip.
		 */
		public void destroy() {
			if (img != null) {
				img.recycle();
				img = null;
			}
		}

		public void doing() {
			if (over) {
				return;
			}
			if (x >= MIN_X) {
				x -= 60;
				x = Math.max(MIN_X, x);
			}
			// 技能结束后渐隐
			if (x == MIN_X && skill.isOver() && createTime < time) {
				// Alpha starts at 255 and drops 30 per call, so 9 calls reach 0; after 5 calls it
				// is 105, and the tip no longer blocks its row in exist.
				int alpha = Math.max(paint.getAlpha() - 30, 0);
				paint.setAlpha(alpha);
				if (alpha == 0) {
					over = true;
				}
			}
		}

		public void draw(Graphics g) {
			HighGraphics.drawImage(g, img, x, y, Graphics.TOP | Graphics.LEFT, paint);
		}

		public boolean isOver() {
			return over;
		}
	}
	/**
	 * Queued tip data held until show turns it into a TipItem.
	 */
	class BattleTipInfo {
		int tipId;
		String tipImageName;
		String tipMsg;
	}

}
