/*
 * Plays one audio file through MediaPlayer and reports completion or failure to a callback.
 * startPlay opens the file, then prepares and starts synchronously. On any failure the player is
 * released in finally, so a live MediaPlayer exists only while isPlaying is true. stopPlay
 * releases it, and a new startPlay call releases any previous one.
 */
package com.evrabex.game.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MFVoicePlayer {

	private MediaPlayer mPlayer = null;
	private String voiceFilePath = "";
	private boolean isPlaying = false;
	private MFPlayingCallBack callback;
	public MFVoicePlayer( String voiceFilePath, MFPlayingCallBack callback ) {
		this.callback=callback;
		isPlaying = false;
		// A null or empty path reports failure at once, yet the object is still built. startPlay
		// then returns silently for null, and for "" reports a missing file a second time.
		if( voiceFilePath == null || voiceFilePath.length() < 1 ) {
			System.out.println( "MFMediaVoice.starPlayVoice path is null....." );
			if( this.callback != null )
				this.callback.callBack( MFPlayingCallBack.PLAY_CODE_FAILURE, voiceFilePath, " path is null" );
			 
		}
		this.voiceFilePath = voiceFilePath;
	}

	public boolean isPlaying(){
		return isPlaying;
	}
	
	public void startPlay() {
		if( voiceFilePath == null )
			return;
		if( mPlayer != null ) {
			mPlayer.release();
			isPlaying = false;
		}
		mPlayer = new MediaPlayer();
		FileInputStream fis = null;
		try {
			File f = new File( this.voiceFilePath );
			if( !f.exists() ) {
				System.out.println( "MFMediaVoice.starPlayVoice voice file is where ? " );
				if( callback!=null )
					callback.callBack( -1, voiceFilePath, " file is null" );
				return;
			}
			mPlayer.setVolume( 1, 1 );
			fis = new FileInputStream( f );
			mPlayer.setAudioStreamType( AudioManager.STREAM_SYSTEM );
			// Closing the descriptor once setDataSource has returned is allowed, so fis is closed
			// in finally.
			mPlayer.setDataSource( fis.getFD() ); 
			mPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
				public void onCompletion( MediaPlayer mp ) {
					System.out.println( "播放完成........." );
					if( callback!=null )
						callback.callBack( MFPlayingCallBack.PLAY_CODE_SUCC, voiceFilePath, "play finish" );
				}
			} );
			mPlayer.prepare();
			mPlayer.start(); 
			isPlaying = true;
		} catch( IllegalArgumentException e ) {
			e.printStackTrace();
			if( callback!=null )
				callback.callBack( MFPlayingCallBack.PLAY_CODE_FAILURE, voiceFilePath, "play finish" );
		} catch( SecurityException e ) {
			e.printStackTrace();
			if( callback!=null )
				callback.callBack( MFPlayingCallBack.PLAY_CODE_FAILURE, voiceFilePath, "play finish" );
		} catch( IllegalStateException e ) {
			e.printStackTrace();
			if( callback!=null )
				callback.callBack( MFPlayingCallBack.PLAY_CODE_FAILURE, voiceFilePath, "play finish" );
		} catch( IOException e ) {
			e.printStackTrace();
			if( callback!=null )
				callback.callBack( MFPlayingCallBack.PLAY_CODE_FAILURE, voiceFilePath, "play finish" );
		} finally {
			if( fis != null ) {
				try {
					fis.close();
				} catch( IOException e ) {
					e.printStackTrace();
				}
			}
			// isPlaying is set only after start succeeds, so every early return and caught
			// exception arrives here and frees the player.
			if( !isPlaying && mPlayer != null ) {
				mPlayer.release();
				mPlayer = null;
			}
		}

	}

	public void stopPlay() {
		// Does nothing unless playback actually started.
		if( mPlayer != null && isPlaying ) {
			isPlaying = false;
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

}
