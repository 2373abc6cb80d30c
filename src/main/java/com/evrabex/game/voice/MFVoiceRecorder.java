/*
 * Records microphone audio as AMR narrowband to a file through MediaRecorder and reports the
 * outcome to a callback. The constructor configures the recorder, startRecording prepares and
 * starts it, and stopRecording stops and releases it. On stop it passes the elapsed seconds and
 * records whether the caller wants an upload. Each instance records once: after any failure or
 * stop, mRecorder is null and further calls return false.
 */
package com.evrabex.game.voice;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MFVoiceRecorder {

	private static int audioSource = MediaRecorder.AudioSource.MIC;

	private MediaRecorder mRecorder = null;
	private String filePath = "";
	private boolean isRecording=false;
	private MFRecordingCallBack callback = null;
	public boolean needUpload=false;
	private long stime;
	public MFVoiceRecorder(String path, MFRecordingCallBack callback ) { 
		this.callback=callback;
		// A null or empty path reports failure and leaves mRecorder null, so startRecording later
		// returns false.
		if( path == null || path.length() < 1 ) {
			System.out.println( "MFMediaVoice.startRecording path is null....." );
			if(callback!=null)
				this.callback.callBack( MFRecordingCallBack.RECORD_CODE_FAILURE, path, "0", "path is null..." );
			return;
		}
		File recordFile = new File( path );
		// An existing file is removed so no old audio remains; otherwise the parent directories
		// are created.
		if( recordFile.exists() ) {
			recordFile.delete();
		} else {
			// The directory is the text before the last "/"; a path without one gets no
			// directories made.
			int idx = path.lastIndexOf( "/" );
			if( idx != -1 ) {
				final String dir = path.substring( 0, idx );
				File folder = new File( dir );
				folder.mkdirs();
			}
		}
		this.filePath = path;
		mRecorder = new MediaRecorder();
		// Source, output format, file and encoder are set in this order; setting the encoder
		// before the format throws IllegalStateException.
		mRecorder.setAudioSource( MFVoiceRecorder.audioSource );
		mRecorder.setOutputFormat( MediaRecorder.OutputFormat.AMR_NB );
		mRecorder.setOutputFile( this.filePath );
		mRecorder.setAudioEncoder( MediaRecorder.AudioEncoder.AMR_NB );
		// Timing starts at construction, so the reported duration includes any delay before
		// startRecording.
		stime=System.currentTimeMillis();
		isRecording=false;
	}

	public boolean isRecording(){
		return isRecording;
	}
	
	public boolean startRecording() {   
		if( mRecorder != null ) {
			try {
				mRecorder.prepare();
				mRecorder.start();
				isRecording=true;
			} catch( IllegalStateException e ) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
				if(callback!=null)
					callback.callBack( MFRecordingCallBack.RECORD_CODE_FAILURE, this.filePath, "0", "path is null..." );
				return false;
			} catch( IOException e ) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
				if(callback!=null)
					callback.callBack( MFRecordingCallBack.RECORD_CODE_FAILURE, this.filePath, "0", "path is null..." );
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean stopRecording( boolean isNeedUpload ) {
		if( mRecorder != null && isRecording ) {
			try {
				mRecorder.stop();
			} catch( RuntimeException e ) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
				isRecording=false;
				if(callback!=null)
					callback.callBack( MFRecordingCallBack.RECORD_CODE_FAILURE, this.filePath, "0", "stop failed" );
				return false;
			}
			mRecorder.release();
			isRecording=false;
			// Set before the callback, because MFMediaVoice's callback reads needUpload to decide
			// whether to upload.
			needUpload=isNeedUpload;
			if(callback!=null){
				// Elapsed whole seconds; for example, 7400 ms gives "7".
				callback.callBack( MFRecordingCallBack.RECORD_CODE_SUCC, this.filePath, (System.currentTimeMillis()-stime)/1000+"", "stop success" );
			}
			mRecorder = null;
			return true;
		}
		return false;
	}

}
