/*
 * Result callback for MFVoiceRecorder; time is elapsed whole seconds as text, and "0" on failure.
 */
package com.evrabex.game.voice;

public interface MFRecordingCallBack {

	public int RECORD_CODE_SUCC=0; 
	public int RECORD_CODE_FAILURE=-1; 
	
	public void callBack( int result, String filepath, String time, String desc );
}
