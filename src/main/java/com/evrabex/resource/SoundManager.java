/*
 * Plays the game's audio through one shared instance: short effects go through a SoundPool, and
 * longer tracks each get their own MediaPlayer. Effects must be loaded with loadEffect before
 * playEffect can sound them, while playSound creates a track player on demand. Nothing plays or
 * stops through the main paths until setOpen(true), and the two enable flags gate effects and
 * tracks separately. Every volume comes from calcVolume, which pause and resume change through a
 * shared percentage factor.
 */
package com.evrabex.resource;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.tool.IntMap;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.IOException;
import java.util.Iterator;

public class SoundManager {

	public static final int
	ID_CLICK_NORMAL = R.raw.sfx_001,
	ID_CLICK_SPECIAL = R.raw.sfx_002;
	
	public static final int
	ID_TIMEOUT_NORMAL = R.raw.sfx_101,
	ID_TIMEOUT_URGE = R.raw.sfx_103;
	
	public static final int
	ID_EVENT_WARN = R.raw.sfx_201,
	ID_EVENT_SMITH_SUCCESS = R.raw.sfx_203,
	ID_EVENT_SMITH_FAIL = R.raw.sfx_204,
	ID_EVENT_UPGRADE = R.raw.level_up;
	
	public static final int
	ID_BATTLE_YOUR_TURN = R.raw.sfx_301,
	ID_BATTLE_RUN = R.raw.sfx_302,
	ID_BATTLE_ANGLE = R.raw.sfx_303,
	ID_BATTLE_PRESS_STRENGTH = R.raw.sfx_304,
	ID_BATTLE_RELEASE_STRENGTH = R.raw.sfx_305,
	ID_BATTLE_BOMB_FLY = R.raw.sfx_307,
	ID_BATTLE_BOMB_NORMAL = R.raw.sfx_308,
	ID_BATTLE_BOMB_CRITAL = R.raw.sfx_309,
	ID_BATTLE_BOMB_SKILL = R.raw.sfx_310,
	ID_BATTLE_NEAR_ATTACK = R.raw.sfx_311,
	ID_MONSTER_RUN = R.raw.sfx_315,
	ID_BATTLE_WIN = R.raw.sfx_313,
	ID_BATTLE_FAIL = R.raw.sfx_404,
	ID_BATTLE_WIND = R.raw.sfx_406,
	ID_BATTLE_ITEM = R.raw.sfx_407;
	
	public static final int
	ID_SYSTEM_BBS = R.raw.sfx_400,
	ID_BUILDING_OPEN = R.raw.sfx_401,
	ID_GAME_START = R.raw.sfx_402,
	ID_GUIDE_PICKUP = R.raw.sfx_403,
	ID_GAME_DIALOG = R.raw.sfx_405,
	ID_GAME_CARD = R.raw.game_card;

	public static final int
	/** 背景音效 */
	ID_BACKGROUND_NEWHAND_GUIDE = R.raw.college,
	ID_BACKGROUND_LOGIN = R.raw.login_op,
	ID_BACKGROUND_CITY = R.raw.town,
	ID_BACKGROUND_ROOM = R.raw.bgm_001,
	ID_BACKGROUND_SELECT_DUPLICATE = R.raw.fb_hall;

	public static final int[]
	IDS_BACKGROUND_BATTLE = {
			R.raw.battle1,
			R.raw.battle2,
			R.raw.battle3,
			R.raw.battle4
	},
	IDS_BACKGROUND_DUP_BATTLE = {
			R.raw.fb_10x,
			R.raw.fb_104,
			R.raw.fb_20x,
			R.raw.fb_204,
			R.raw.fb_30x,
			R.raw.fb_304,
			R.raw.fb_40x,
			R.raw.fb_404,
			R.raw.fb_50x,
			R.raw.fb_504,
			R.raw.fb_30x,
			R.raw.fb_304,
			R.raw.fb_70x,
			R.raw.fb_704
	};
	
	public static final int
	ID_COVER_BOMB = R.raw.sfx_408,
	ID_COVER_GUN_MOVE = R.raw.sfx_409,
	ID_COVER_MONSTER_RUN = R.raw.sfx_410,
	ID_COVER_MONSTER_FLEE = R.raw.sfx_411,
	ID_COVER_FIRE = R.raw.sfx_412,
	ID_COVER_SCREAM = R.raw.sfx_413,
	ID_COVER_SHELLS_FLY = R.raw.sfx_414;
	
	public static final int
	ID_WEATHER_FIRE = R.raw.sfx_415,
	ID_WEATHER_LIGHT = R.raw.sfx_416,
	ID_WEATHER_MIRROR = R.raw.sfx_417;



	private static SoundManager instance;
	
	/**
	 * Percentage factor (0 after pause, 100 after resume) multiplied into every volume calcVolume
	 * returns.
	 */
	private int volume = 100;

	/**
	 * Master gate: playEffect, playSound, stopEffect and unloadEffect do nothing while this is
	 * false.
	 */
	private boolean isOpen;
	
	/**
	 * Raw resource id to SoundPool sample id, so each resource is loaded into the pool at most
	 * once.
	 */
	private IntMap<Integer> effectsMap;
	/**
	 * Raw resource id to the stream id of its latest playEffect; a new play overwrites the older
	 * id, so stopEffect reaches only the newest stream.
	 */
	private IntMap<Integer> streamsMap;
	/**
	 * One MediaPlayer per raw resource id; it is locked while iterating or creating, so volume
	 * sweeps and playSound do not interleave.
	 */
	private IntMap<MediaPlayer> soundsMap;
	
	/**
	 * Resource id last given to loadSound, used by playCurrSound and stopCurrSound; -1 until then.
	 */
	private int currSoundId;
	private boolean effectEnable;
	private boolean soundEnable;
	
	private Context mContext;
	private SoundPool mSoundPool;
	private AudioManager mAudioManager;
	
	
	/**
	 * Takes its context from J2ABMIDletActivity.DEFAULT_ACTIVITY, so that must be set before the
	 * first getInstance; the pool plays at most five effect streams at once on the music stream.
	 */
	private SoundManager() {
		effectsMap = new IntMap<Integer>();
		streamsMap = new IntMap<Integer>();
		soundsMap = new IntMap<MediaPlayer>();
		soundEnable = true;
		currSoundId = -1;
		effectEnable = true;
		
		mContext = J2ABMIDletActivity.DEFAULT_ACTIVITY;
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}
	
	public boolean effectEnable() {
		return effectEnable;
	}
	
	public int getVolume() {
		return volume;
	}
	
	public boolean isOpen() {
		return isOpen;
	}
	
	/**
	 * SoundPool loads asynchronously, so an effect played right after this call may not sound yet;
	 * repeat calls reuse the stored sample id.
	 */
	public void loadEffect(int resid) {
		Integer soundID = effectsMap.get(resid);
		if (soundID == null) {
			soundID = mSoundPool.load(mContext, resid, 1);
			effectsMap.put(resid, soundID);
		}
	}
	/**
	 * Records the resource as current even when music is disabled, so playCurrSound can start it
	 * later; a failed create caches nothing.
	 */
	public void loadSound(int resid) {
		currSoundId = resid;
		if (soundEnable) {
			MediaPlayer soundPlayer = soundsMap.get(resid);
			if (soundPlayer == null) {
				soundPlayer = MediaPlayer.create(mContext, resid);
				if (soundPlayer != null) {
					soundsMap.put(resid, soundPlayer);
				}
			}
		}
	}
	/**
	 * Also mutes effects started afterwards, via calcVolume, but leaves SoundPool streams that are
	 * already playing at their old volume.
	 */
	public void pause() {
		volume = 0;
		synchronized (soundsMap) {
			Iterator<IntMap.Entry<MediaPlayer>> it = soundsMap.iterator();
			while (it.hasNext()) {
				it.next().getValue().setVolume(0, 0);
			}
		}
	}
	/**
	 * Depends on loadSound having set currSoundId; the track always loops.
	 */
	public void playCurrSound() {
		loadSound(currSoundId);
		playSound(currSoundId, true);
	}
	public int playEffect(int resid) {
		return playEffect(resid, false);
	}
	/**
	 * @return The stream id, usable with stopEffectWithStreamID; 0 on failure.
	 */
	public int playEffect(int resid, boolean loop) {
		// Returns 0 when closed, disabled or not yet loaded; loop maps to SoundPool's -1 (repeat
		// forever), otherwise 0 (play once), at priority 1 and rate 1.
		if (isOpen && effectEnable) {
			Integer soundID = effectsMap.get(resid);
			effectsMap.size();
			if (soundID != null) {
				Integer streamID = mSoundPool.play(soundID, calcVolume(), calcVolume(), 1, loop ? -1 : 0, 1);
				if (streamID == 0) {
					Debug.e("SoundManager.playEffect: fail resid = 0x" + Integer.toHexString(resid));
				} else {
					streamsMap.put(resid, streamID);
				}
				return streamID;
			}
		}
		return 0;
	}
	public void playSound(int resid, boolean loop) {
		// A resource not yet cached is created here; if creation fails, the call returns without
		// playing.
		if (soundEnable && isOpen) {
			MediaPlayer soundPlayer = null;
			synchronized (soundsMap) {
				soundPlayer = soundsMap.get(resid);
				if (soundPlayer == null) {
					soundPlayer = MediaPlayer.create(mContext, resid);
					if (soundPlayer == null) {
						return ;
					}
					soundsMap.put(resid, soundPlayer);
					
					try {
						soundPlayer.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Started outside the lock, with the volume applied just after start; looping is only
			// switched on here, when loop is true.
			soundPlayer.start();

			float volume = calcVolume();
			Debug.d("SoundManager.playSound:volume=", volume);
			soundPlayer.setVolume(volume, volume);
			if (loop) {
				soundPlayer.setLooping(true);
			}
		}
	}
	/**
	 * Logs the number of loaded effects, then a running index and the name Bitmaps.getResourceName
	 * gives for each resource id.
	 */
	public void print() {
		Debug.d("SoundManager.print: effectsMap size = ", effectsMap.size());
		int i = 0;
		Iterator<IntMap.Entry<Integer>> it = effectsMap.iterator();
		while (it.hasNext()) {
			i++;
			int id = it.next().getKey();
			String resName = Bitmaps.getResourceName(id);
			Debug.d("SoundManager.print: i = ", Integer.valueOf(i), ", ", resName);
		}
	}
	/**
	 * Undoes pause for the cached players only; effect streams are not touched.
	 */
	public void resume() {
		volume = 100;
		synchronized (soundsMap) {
			Iterator<IntMap.Entry<MediaPlayer>> it = soundsMap.iterator();
			while (it.hasNext()) {
				it.next().getValue().setVolume(calcVolume(), calcVolume());
			}
		}
	}
	public void setEffectEnable(boolean enable) {
		effectEnable = enable;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public void setSoundEnable(boolean enable) {
		soundEnable = enable;
	}
	public boolean soundEnable() {
		return soundEnable;
	}
	public void stopCurrSound() {
		stopSound(currSoundId);
	}
	/**
	 * Forgets the recorded stream as well as stopping it, so a second call does nothing until the
	 * effect is played again.
	 */
	public void stopEffect(int resid) {
		if (isOpen) {
			Integer streamID = streamsMap.remove(resid);
			if (streamID != null) {
				mSoundPool.stop(streamID);
			}
		}
	}
	/**
	 * Ignores isOpen; 0, the failure value of playEffect, is skipped.
	 */
	public void stopEffectWithStreamID(int streamID) {
		if (streamID != 0) {
			mSoundPool.stop(streamID);
		}
	}
	/**
	 * The player is released and dropped, so the next playSound creates a new one that starts from
	 * the beginning.
	 */
	public void stopSound(int resid) {
		unloadSound(resid);
	}
	/**
	 * Removing the sample id lets a later loadEffect load the resource again.
	 */
	public void unloadEffect(int resid) {
		if (isOpen) {
			Integer soundID = effectsMap.remove(resid);
			if (soundID != null) {
				mSoundPool.unload(soundID);
			}
		}
	}
	public void unloadSound(int resid) {
		MediaPlayer soundPlayer = soundsMap.remove(resid);
		if (soundPlayer != null) {
			soundPlayer.release();
		}
	}
	/**
	 * Reapplies calcVolume without changing the factor, for use after the device music volume
	 * changes.
	 */
	public void updateVolume() {
		synchronized (soundsMap) {
			Iterator<IntMap.Entry<MediaPlayer>> it = soundsMap.iterator();
			while (it.hasNext()) {
				it.next().getValue().setVolume(calcVolume(), calcVolume());
			}
		}
	}

	
	/**
	 * Device music volume as a fraction of its maximum, times the factor: with a maximum of 15, a
	 * current level of 9 and a factor of 100, the result is 0.6; after pause it is 0.
	 */
	private float calcVolume() {
		float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolume / maxVolume;
		volume *= (this.volume / 100f);
		return volume;
	}
}
