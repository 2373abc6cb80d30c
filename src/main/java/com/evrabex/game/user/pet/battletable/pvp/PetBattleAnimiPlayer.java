/*
 * Plays a battle script. The constructor splits the text on newlines, then on > and =, into one
 * flat list of actor and effect frames. Each draw call renders the current frame through the
 * DrawFrame callback and then calls nextFrame. Once the set interval has passed and play is not
 * paused, nextFrame runs doFrame for that frame and moves the index on. Playing stops once the
 * index passes the last frame or the list is empty.
 */
package com.evrabex.game.user.pet.battletable.pvp;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

/**
 * 动画脚本播放器
 */
public class PetBattleAnimiPlayer {
	/** 包括效果, 或是动作的主体 */
	public final static String BEHAVIOR_ATTACK = ">";
	/** 动作效果 */
	public final static String BEHAVIOR_EFFECT = "=";
	private List<AnimInfo> frameList;
	/** 现在第几个动作(包括移动,攻击等) */
	private int currentAction;
	/** 现在第几帧 */
	private int currentFrame;
	private long duration;
	private long durationTick;
	/** 顺畅播放中(当播放到最后一帧时,结束播放) */
	private boolean playing;
	/** 暂停播放 */
	private boolean pausing;
	private DrawFrame draw;

	private class AnimInfo {
		/** 动作主体 */
		String actor;
		/** 动作效果 */
		String effect;
	}

	PetBattleAnimiPlayer(String animiFrameInfo, DrawFrame draw) {
		this.draw = draw;
		String[] lines = new String[] {};
		frameList = new ArrayList<AnimInfo>();
		// Null or empty text leaves the list empty, so the first draw stops playback.
		if (null != animiFrameInfo && !"".equals(animiFrameInfo)) {
			lines = animiFrameInfo.split("\n");
		}
		for (int i = 0; i < lines.length; i++) {
			decomposeFrames(lines[i]);
		}
		durationTick = System.currentTimeMillis();
		playing = true;
		pausing = false;
	}

	private void decomposeFrames(String animiFrameInfo) {
		// For "0=攻击>3=-25=死亡" this gives "0=攻击" and "3=-25=死亡". The first part yields actor 0 with
		// effect 攻击, and the second yields actor 3 with -25 and then 死亡. A part with no = adds no
		// frame.
		String[] frames = animiFrameInfo.split(BEHAVIOR_ATTACK);// 线路走位处理
		for (int i = 0; i < frames.length; i++) {
			String[] info = frames[i].split(BEHAVIOR_EFFECT);
			String actor = info[0];
			for (int j = 1; j < info.length; j++) {
				AnimInfo frame = new AnimInfo();
				frame.actor = actor;
				frame.effect = info[j];
				frameList.add(frame);
			}
		}
	}

	public void draw(Graphics g) {
		if (frameList.isEmpty()) {
			stop();
		}
		if (playing) {
			// The index is clamped to the last frame, so reading past the end shows the final
			// frame instead of throwing.
			AnimInfo frame = frameList.get(currentFrame >= frameList.size() ? frameList.size() - 1 : currentFrame);
			if (null != draw) {
				draw.drawFrame(g, frame.actor, frame.effect);
			}
			nextFrame();
			if (isLastFrame()) {
				stop();
			}
		}
	}

	public int getCurrentAction() {
		return currentAction;
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	public int getCurrentFrameCount() {
		return frameList.size();
	}

	public long getDuration() {
		return duration;
	}

	public boolean isLastFrame() {
		return currentFrame >= getCurrentFrameCount();
	}

	public boolean isPlaying() {
		return playing;
	}

	public void nextFrame() {
		long diff = System.currentTimeMillis() - durationTick;
		if (diff > duration && !pausing && playing) {
			// doFrame runs once per advance, with the frame that was just drawn, before the index
			// moves on.
			AnimInfo frame = frameList.get(currentFrame >= frameList.size() ? frameList.size() - 1 : currentFrame);
			draw.doFrame(frame.actor, frame.effect);
			durationTick = System.currentTimeMillis();
			currentFrame++;
		}
	}

	/**
	 * 暂停播放 / 继续播放
	 */
	public void pause() {
		pausing = !pausing;
	}

	public void setCurrentAction(int action) {
		this.currentAction = action;
		currentFrame = 0;
		// A zero tick makes the elapsed time huge, so the next nextFrame fires at once, unless the
		// player is paused.
		durationTick = 0l;
	}

	/**
	 * 设置动画帧播放间隔 ms
	 * 
	 * @param duration
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		playing = false;
	}
}
