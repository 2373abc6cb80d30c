/*
 * Draws the hero figure as a gender-specific body player plus up to four equipment parts, kept by
 * slot in imgs and animis. Slots 0 and 2 are drawn over the body, slot 3 is a fashion outfit that
 * replaces the body, and slot 1 is an extra animation offset by (50, 50). Each part is loaded by a
 * RoleShowAnimiPosUpdate queued on DoingManager, which calls updatePos when the data is ready and
 * marks the slot in downloadeds. Until all four slots are marked, draw shows a sketch image
 * instead. setFlag chooses the body's expression action and frame speed.
 */
package com.evrabex.resource.show;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.role.EquipData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleShowAnimi {
	/** 眨眼 **/
	public final static byte FLAG_WINK = 0;
	/** 鬼脸 **/
	public final static byte FLAG_OLGE = 1;
	/** 回头 **/
	public final static byte FLAG_TURNED = 2;

	/**
	 * These are static, but every constructor call replaces them.
	 */
	protected static AnimiInfo animiMan;
	protected static AnimiInfo animiWoman;

	protected byte flag;
	protected AnimiPlayer player;
	protected Image[] imgs = new Image[4];
	protected AnimiPlayer[] animis = new AnimiPlayer[4];
	protected Image imgWoman;
	protected Image imgMan;
	protected Image imgSketch;
	protected byte gender;
	protected EquipData equip;

	/**
	 * Package-visible so RoleShowAnimiPosUpdate can clear a slot's flag when it is queued and set
	 * it when loading finishes. downloaded caches the "all four set" result.
	 */
	boolean downloadeds[] = new boolean[4];
	private boolean downloaded;

	public RoleShowAnimi() {
	}

	/**
	 * 
	 * @param sex
	 * @param flag
	 *            默认的表情动画
	 * @param equip
	 */
	public RoleShowAnimi(byte sex, byte flag, EquipData equip) {
		animiWoman = new AnimiInfo("/hero/show/woman");
		imgWoman = ImagesUtil.createImage("hero/show", "woman");
		animiMan = new AnimiInfo("/hero/show/man");
		imgMan = ImagesUtil.createImage("hero/show", "man");
		imgSketch = ImagesUtil.createImage(R.drawable.rolesketch);
		gender = sex;
		this.equip = equip;
		// The body player is created with action -1, because getRealAction maps unknown flags to
		// -1. A later setFlag chooses a real expression.
		setFlag((byte) -1);
		// All four slots are queued. Each task first clears its slot's flag, and an empty or
		// skipped key finishes at once.
		requestUpdatePos((byte) 3, equip.keys[3]);
		requestUpdatePos((byte) 0, equip.keys[0]);
		requestUpdatePos((byte) 2, equip.keys[2]);
		requestUpdatePos((byte) 1, equip.keys[1]);
		Debug.d("HeroAnimi...." + equip.keys[2]);
	}

	/**
	 * @param type
	 *            部位
	 * @param dress
	 *            为空时直接更新
	 * @return 是否需要更新动画和图片
	 */
	private boolean checkBeforeUpdate(byte type, String dress) {
		// An empty key always updates, which clears the slot. When non-fashion parts can be shown,
		// every slot except 3 updates, and slot 3 updates only while fashion is drawn. Otherwise
		// slots 0 and 2 are skipped. A false result stores the key without loading any image.
		if (dress == null || "".equals(dress)) {
			return true;
		}
		if (equip.isCanShowNotFashion()) {
			return type != 3 || equip.drawFashionDress;
		} else {
			return type != 0 && type != 2;
		}
	}

	private void drawHero(Graphics g, AnimiPlayer player, int x, int y,
			int action, int frameIndex) {
		// The body uses its own frame index, while parts 0 and 2 use the action and frame passed
		// in, so they stay in step with the body.
		player.drawFrame(g, player.getFrameIndex(), x, y, false, 0, null);
		if (animis[0] != null) {
			animis[0].drawFrame(g, action, frameIndex, x, y, false, 0, null);
		}
		if (animis[2] != null) {
			animis[2].drawFrame(g, action, frameIndex, x, y, false, 0, null);
		}
	}

	private void requestUpdatePos(byte type, String key, boolean isDownload) {
		Debug.i("RoleShowAnimi  download=" + isDownload + "  equipType=" + type+"  key="+key);
		DoingManager.getInstance().put(new RoleShowAnimiPosUpdate(this, type,key ,isDownload));
	}

	/**
	 * @param draw
	 *            true 换上时装, false 换回普通装扮
	 */
	public void changeFashion(boolean draw) {
		// Putting fashion on queues slot 3 and frees the images of slots 0 and 2. Taking it off
		// queues slots 0 and 2 and frees slot 3.
		if (draw) { // 穿上
			requestUpdatePos((byte) 3, equip.keys[3]);
			if (imgs[0] != null) {
				imgs[0].recycle();
				imgs[0] = null;
				animis[0] = null;
			}
			if (imgs[2] != null) {
				imgs[2].recycle();
				imgs[2] = null;
				animis[2] = null;
			}
		} else {
			requestUpdatePos((byte) 0, equip.keys[0]);
			requestUpdatePos((byte) 2, equip.keys[2]);
			if (imgs[3] != null) {
				imgs[3].recycle();
				imgs[3] = null;
				animis[3] = null;
			}
		}
	}

	public void destroy() {
		for (int i = 0; i < imgs.length; i++) {
			if (imgs[i] != null) {
				imgs[i].recycle();
				imgs[i] = null;
			}
		}
		imgSketch.recycle();
		imgSketch = null;

		imgWoman.recycle();
		imgWoman = null;
		imgMan.recycle();
		imgMan = null;
		Debug.d("HeroAnimi.destroy");
	}

	public void doing() {
		player.nextFrame(false);
		// Once every slot has been marked, this cached flag stays true, so later part reloads do
		// not bring the sketch back.
		if (!downloaded) {
			downloaded = isDownloaded();
		}
	}

	public void draw(Graphics g, int x, int y) {
		draw(g, x, y, true);
	}

	public void draw(Graphics g, int x, int y, boolean u) {
		int action = player.getCurrentAction();
		int index = player.getCurrentFrame();

		// 部件未全部加载完时画草图
		if (!downloaded) {
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.rotate(0, x, y);
			HighGraphics.drawImage(g, imgSketch, x, y, 0, 0, 57,
					imgSketch.getHeight(), 33,
					null);
			canvas.restore();
			return;
		}

		// The outfit replaces the body only when fashion is drawn and slot 3 has an animation.
		// Otherwise the body is drawn with parts 0 and 2.
		if (equip.drawFashionDress && animis[3] != null) {
			// 画时装
			animis[3].drawFrame(g, action, index, x, y,
					false, 0, null);
		} else {
			// 画人或者画表情
			drawHero(g, player, x, y, action, index);
		}
		// Slot 1 is advanced inside draw and only when u is true, so drawing without effects
		// freezes it.
		if (animis[1] != null && u) {
			animis[1].nextFrame();
			animis[1].draw(g, x + 50, y + 50);
		}
	}

	public EquipData getEquip() {
		return equip;
	}

	public AnimiPlayer getPlayer() {
		return player;
	}

	public int getRealAction(byte flag) {
		int action = -1;
		switch (flag) {
		case FLAG_WINK:
			action = 0;
			break;
		case FLAG_OLGE:
			action = 1;
			break;
		case FLAG_TURNED:
			action = 2;
			break;
		}
		return action;
	}

	public void init() {
	}

	/**
	 * @return true 表示所有部件都已经下载完毕
	 */
	public boolean isDownloaded() {
		for (int i = 0; i < downloadeds.length; i++) {
			if (!downloadeds[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * equipType 头发或者动画或者时装或者武器(4个其中一个)<br/>
	 */
	public void requestUpdatePos(byte type, String key) {
		requestUpdatePos(type, key, checkBeforeUpdate(type, key));
	}

	public void setFashionDressDraw(boolean drawFashionDress) {
		// b is true only when the setting changes. Setting true while it is already true triggers
		// no reload.
		boolean b = drawFashionDress && !equip.drawFashionDress;
		b |= !drawFashionDress && equip.drawFashionDress;
		equip.drawFashionDress = drawFashionDress;
		if (b) {
			changeFashion(drawFashionDress);
		}
	}

	protected void setDuration() {
		// The grimace plays at frame duration 2 and the other expressions at 3.
		if (flag == RoleShowAnimi.FLAG_OLGE) {
			player.setDuration(2);
		} else {
			player.setDuration(3);
		}
	}

	public void setFlag(byte flag) {
		this.flag = flag;
		// The body is chosen by gender only on the first call. Later calls change only the action
		// and the frame speed.
		if (player == null) { // 只初始化一次
			if (gender == 0) {
				player = new AnimiPlayer(animiMan);
				player.setImage(0, imgMan);
			} else {
				player = new AnimiPlayer(animiWoman);
				player.setImage(0, imgWoman);
			}
		}

		int action = getRealAction(flag);
		player.setCurrentAction(action);
		setDuration();
	}

	/**
	 * @param type
	 * @param key
	 * @param aif
	 * @param img
	 * @param needUpdate
	 *            如果不为true，不更新动画或图片
	 */
	public void updatePos(byte type, String key, BaseAnimiInfo aif, Image img,
			boolean needUpdate) {
		// The key is stored and the slot is marked done even when needUpdate is false, and
		// equip.update runs either way.
		equip.keys[type] = key;

		if (needUpdate) {
			// The old image is recycled before the new one is stored. A non-null key whose
			// animation data has no images keeps its image but gets no player.
			if (imgs[type] != null) { // 先销毁
				imgs[type].recycle();
				imgs[type] = null;
			}
			if (key != null) {
				imgs[type] = img;
				if (aif != null && aif.getImgNum() > 0) {
					animis[type] = new AnimiPlayer(aif);
					animis[type].setImage(imgs[type]);
				} else {
					animis[type] = null;
				}
			} else {
				imgs[type] = null; // 数组元素置空
				animis[type] = null;
			}
			if (animis[type] != null) {
				animis[type].setImage(imgs[type]);
			}
			if (type == 1) {
				if (animis[1] != null) {
					animis[1].setDuration(3);
				}
			}
		}
		downloadeds[type] = true;
		equip.update();

	}
}
