/*
 * Result callback for MFVoicePlayer: PLAY_CODE_SUCC on completion, PLAY_CODE_FAILURE otherwise.
 */
package com.evrabex.game.voice;

public interface MFPlayingCallBack {

	public int PLAY_CODE_SUCC=0; 
	public int PLAY_CODE_FAILURE=-1; 
	public void callBack( int result, String filepath, String desc );

}
