/*
 * Coordinates voice chat messages: recording, uploading and playback. Recordings go to the voice
 * directory, and a finished one is uploaded as a multipart POST, after which a chat message naming
 * the server's file is sent. Playback downloads the file first when it is not already cached. One
 * recorder, one player and the message being played live in static fields, so starting a recording
 * stops playback and starting playback is refused while recording. Recorder and player report back
 * through callbacks; a successful stop with upload requested opens the file and hands the upload
 * to the shared thread pool.
 */
package com.evrabex.game.voice;

import com.evrabex.data.Message;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.tool.ResStore;

import j2ab.android.appstar.J2ABappstar;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class MFMediaVoice {

	/**
	 * Upper bound, in seconds, on the duration sent with an uploaded voice message.
	 */
	public static final int MAX_COUNT=20;
	private static boolean isSandbox = true;  
	private static String SANDBOX_VOCIE_UPLOAD_URL = "http://voice.example:8088/upload"; 
	private static String VOCIE_UPLOAD_URL = "http://voice.example:8088/upload";

	/**
	 * At most one recorder and one player exist at a time; each start replaces the previous one.
	 */
	private static MFVoiceRecorder mfRecorder;
	private static MFVoicePlayer mfPlayer;
	/**
	 * The message whose playing flag is set while its audio plays and cleared on finish, failure
	 * or interruption.
	 */
	private static Message currentMsg;

	/**
	 * Hands callbacks to the shared voice pool, off the thread that asks.
	 */
	private static class Dispath {
		void async( CallBack cb ) {
			ThreadPoolManager.sharedManager().start( cb );
		}
	}
	private static final Dispath dispath = new Dispath();
	
	static Random random = new Random();
	
	/**
	 * Builds the local path from audioName and returns null when that path resolves outside the
	 * voice directory. An I/O error while copying is logged and the partial file deleted; the path
	 * is still returned, as it is when the download cannot be opened.
	 */
	public static String downloadVoiceData( String audioName ){ 
		
		// audioName is appended as given; isInVoiceDir compares canonical paths, so names with
		// ".." segments that leave the directory are turned away.
		String voiceFilePath = ResStore.getVoiceDir().getAbsolutePath() + "/" + audioName; 
		 File voiceFile = new File( voiceFilePath );
		if( !isInVoiceDir( voiceFile ) ) {
			return null;
		}
		
		InputStream inputStream = MFMediaVoice.getInputStreamFromURL( SANDBOX_VOCIE_UPLOAD_URL + "/" + audioName );
		if( inputStream == null ) {
			// The caller still gets a path, and MFVoicePlayer then reports it as a missing file
			// through its callback.
			return voiceFilePath;
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream( voiceFile );
			int size = 0;
			byte[] buffer = new byte[8 * 1024];
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			while( ( size = inputStream.read( buffer, 0, buffer.length ) ) != -1 ) {
				fos.write( buffer, 0, size ); 
			}
			// The same streams are closed again in finally; closing an already closed stream has
			// no effect.
			fos.close();
			inputStream.close();
		} catch( FileNotFoundException e ) {
			e.printStackTrace();
		} catch( IOException e1 ) {
			e1.printStackTrace();
			closeQuietly( fos );
			// Closed before deleting, so the partial copy is removed and not taken for a cached
			// file on the next play.
			voiceFile.delete();
		} finally {
			closeQuietly( fos );
			closeQuietly( inputStream );
		}
		return voiceFilePath;
	}

	/**
	 * Closes the stream and only logs an IOException, so cleanup cannot throw out of a finally
	 * block.
	 */
	private static void closeQuietly( Closeable c ) {
		if( c == null ) {
			return;
		}
		try {
			c.close();
		} catch( IOException e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the canonical path lies under the voice directory; an I/O error while
	 * resolving counts as outside.
	 */
	private static boolean isInVoiceDir( File file ) {
		try {
			String base = ResStore.getVoiceDir().getCanonicalPath();
			// The trailing separator stops a sibling such as "voice2" from matching the base
			// "voice".
			if( !base.endsWith( File.separator ) ) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith( base );
		} catch( IOException e ) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null on a malformed URL or a failed connection, including HTTP error statuses, which
	 * make getInputStream throw.
	 */
	public static InputStream getInputStreamFromURL( String urlPath ) {
		HttpURLConnection urlConn;
		InputStream inputStream = null;
		try { 
			URL url = new URL( urlPath );
			urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
		} catch( MalformedURLException e ) {
			e.printStackTrace();
		} catch( IOException e ) {
			e.printStackTrace();
		}
		return inputStream;
	}
	/**
	 * 获取录音的百分比
	 */
	public static int getRecordingVoicePercent(){
		return random.nextInt( 100 );
	}
	/**
	 *  是否正在录音
	 */
	public static boolean isRecording(){
		if( mfRecorder != null )
			return mfRecorder.isRecording();
		return false;
	}
	
	public static boolean isSandbox() {
		return isSandbox;
	}

	/**
	 * path is not used; only the current message's playing flag is cleared.
	 */
	public static void playFinish( String path ) {
		if( currentMsg != null ){
			currentMsg.setVoicePlaying( false );
		}
		System.out.println( "播放完成。。。" );
	}

	/**
	 * Opens the file on the calling thread, then schedules the upload on the pool from inside the
	 * runnable passed to invokeAndWait.
	 */
	public static void readUploadVoiceFile( final String voicePath, final String recordTime ) {
		System.out.println( "MFMediaVoice.readUploadVoiceFile file path:" + voicePath );
		// A null or empty path does nothing, and a missing file also does nothing.
		if( voicePath == null || voicePath.length() < 1 ) {
			return;
		}
		final File f = new File( voicePath );
		if( f.exists() ) {
			try {
				final FileInputStream fis = new FileInputStream( f );
				J2ABappstar.getInstance().invokeAndWait( new Runnable() {
					public void run() {
						dispath.async( new CallBack() {
							public void run() {
								try {
									uploadVoiceData( voicePath, recordTime, fis );
								} finally {
									// From here the pool task owns fis and closes it whether or
									// not the upload throws.
									closeQuietly( fis );
								}
							}
						} );
					}
				} );
			} catch( FileNotFoundException e ) {
				e.printStackTrace();
			}
		}
	}
	
	public static void recordingFinish( String path, String recordTime ) {
		System.out.println( "录音完成。。。" );
	}

	public static void setSandbox( boolean isSandbox ) {
		MFMediaVoice.isSandbox = isSandbox;
	}

	/**
	 * Refuses to play while recording and stops any current playback first. It marks msg as read
	 * and resolves the audio inside the voice directory, downloading it when absent. msg is
	 * dereferenced with no null check.
	 */
	public static void startPlayVoice( Message msg ) {
		if( mfRecorder != null && mfRecorder.isRecording() ) {
			if( currentMsg != null ){
				currentMsg.setVoicePlaying( false );
			}
			System.out.println( "is recording .............. " );
			return;
		}
		if( mfPlayer != null && mfPlayer.isPlaying() ) {
			if( currentMsg != null ){
				currentMsg.setVoicePlaying( false );
			}
			mfPlayer.stopPlay();
			mfPlayer = null;
		}
		currentMsg = msg;
		// Marked read before the path check, so a message whose file is rejected still counts as
		// read.
		currentMsg.isReaded = true;
		String audioName = msg.voicePath;
		System.out.println( "MFMediaVoice starPlayVoice path:" + audioName );
		File audioFile = new File( ResStore.getVoiceDir(), audioName );
		// A name that resolves outside the voice directory clears the flag and plays nothing.
		if( audioName == null || !isInVoiceDir( audioFile ) ) {
			currentMsg.setVoicePlaying( false );
			return;
		}
		String path = null;
		if( !audioFile.exists() ) {
			// The download runs on the calling thread and blocks until the copy ends.
			path = downloadVoiceData( audioName );
		}else {
			path = audioFile.getAbsolutePath();
		}
		// Set before the player is built, so a failure reported through the callback clears it
		// again via playFinish.
		currentMsg.setVoicePlaying( true );
		mfPlayer = new MFVoicePlayer( path, new MFPlayingCallBack() {
			public void callBack( int code, String path, String desc ) {
				System.out.println( "voice player callback result:" + code + ",filepath:" + path + ",desc:" + desc );
				// Strips the directory and leaves only the file name for playFinish.
				int index = path.lastIndexOf( "/" );
				if( index!=-1 ){
					path=path.substring( index+1, path.length() );
				}
				playFinish( path );
			}
		} );
		mfPlayer.startPlay();
	}

	public static void startRecording() {
		// The file name is an underscore followed by the current time in milliseconds.
		String audioName = "_" + System.currentTimeMillis( );
		startRecording( ResStore.getVoiceDir().getAbsolutePath() + "/" + audioName );
	}

	public static void startRecording( String path ) {
		System.out.println( "MFMediaVoice startRecording path:" + path );
		if( mfPlayer != null && mfPlayer.isPlaying() ) {
			mfPlayer.stopPlay();
			mfPlayer = null;
		}
		// A recorder that is still running is stopped without upload before it is replaced.
		if( mfRecorder != null ) {
			if( mfRecorder.isRecording() ) {
				// Its callback fires with success but needUpload false, so the old recording is
				// not uploaded.
				mfRecorder.stopRecording( false );
			}
			mfRecorder = null;
		}
		mfRecorder = new MFVoiceRecorder( path, new MFRecordingCallBack() {
			public void callBack( int code, String path, String recordTime, String desc ) {
				recordingFinish( path, recordTime );
				//录音完成开始上传..sendmessage
				if( code == 0 && mfRecorder != null && mfRecorder.needUpload ) {
					readUploadVoiceFile( path, recordTime );
				}
			}
		} );
		mfRecorder.startRecording();
	}

	public static void stopPlayVoice() {
		if( mfPlayer != null )
			mfPlayer.stopPlay();
	}

	/**
	 * 1 requests an upload; any other value stops without one.
	 */
	public static void stopRecording( int upload ) { 
		System.out.println( "MFMediaVoice stopRecording upload:" + upload );
		if( mfRecorder != null )
			mfRecorder.stopRecording( upload == 1 ? true: false );
	}

	/**
	 * Posts the account, appid and type fields, then the file, as one multipart body. On HTTP 200
	 * it parses the JSON reply and sends a chat message tagging the server's file name with the
	 * duration, capped at MAX_COUNT. It then renames the local file to that name so that replay
	 * finds it cached. Any exception is logged and nothing is sent.
	 */
	public static void uploadVoiceData( String path, String recordTime, InputStream fis ) {
		String voiceUpdateUrl = MFMediaVoice.isSandbox() ? MFMediaVoice.SANDBOX_VOCIE_UPLOAD_URL
				: MFMediaVoice.VOCIE_UPLOAD_URL;
		try {
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--", LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型

			URL url = new URL( voiceUpdateUrl );
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput( true );
			conn.setDoOutput( true );
			conn.setUseCaches( false );
			conn.setRequestMethod( "POST" );
			conn.setConnectTimeout( 10000 );
			conn.setRequestProperty( "Connection", "Keep-Alive" );
			conn.setRequestProperty( "Charset", "UTF-8" );
			conn.setRequestProperty( "Content-Type", "multipart/form-data;" );
			// This second call replaces the Content-Type set just above and adds the boundary.
			conn.setRequestProperty( "Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY );
			DataOutputStream os = new DataOutputStream( conn.getOutputStream() );
			StringBuffer sb = new StringBuffer();
			//帐号
			sb.append( LINE_END ).append( PREFIX ).append( BOUNDARY ).append( LINE_END );
			sb.append( "Content-Disposition: form-data; name=\"account\"" ).append( LINE_END ).append( LINE_END );
			String senderId = HeroData.getInstance().name;
			sb.append( senderId );
			//appid
			sb.append( LINE_END ).append( PREFIX ).append( BOUNDARY ).append( LINE_END );
			sb.append( "Content-Disposition: form-data; name=\"appid\"" ).append( LINE_END ).append( LINE_END );
			sb.append( "6" );
			sb.append( LINE_END ).append( PREFIX ).append( BOUNDARY ).append( LINE_END );
			sb.append( "Content-Disposition: form-data; name=\"type\"" ).append( LINE_END ).append( LINE_END );
			sb.append( "1" );
			
			os.write( sb.toString().getBytes() );

			StringBuffer fileHeader = new StringBuffer();
			fileHeader.append( LINE_END ).append( PREFIX ).append( BOUNDARY ).append( LINE_END );
			// filename carries the local path exactly as it was passed in.
			fileHeader.append( "Content-Disposition: form-data; name=\"userfile\"; filename=\"" + path + "\"" ).append(
					LINE_END );
			String fileType = "application/octet-stream";
			fileHeader.append( "Content-Type:" ).append( fileType ).append( LINE_END ).append( LINE_END );
			os.write( fileHeader.toString().getBytes() );
			// 将需要上传的文件内容写入Request的输出流

			DataInputStream ds = new DataInputStream( fis );
			byte[] buffer = new byte[1024];
			int len = 0;
			while( ( len = ds.read( buffer ) ) != -1 ) {
				os.write( buffer, 0, len );
			}

			// The closing delimiter is the boundary with "--" appended.
			os.write( ( LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END ).getBytes() );
			os.flush();
			os.close();

			int responseCode = conn.getResponseCode();
			if( responseCode == 200 ) {
				StringBuffer ret;
				String data;
				ret = new StringBuffer();
				BufferedReader reader = new BufferedReader( new InputStreamReader( conn.getInputStream(), "UTF-8" ) );
				String line = "";
				while( ( line = reader.readLine() ) != null ) {
					ret.append( line ).append( "\n" );
				}
				data = ret.toString();
				reader.close();
				JSONObject json = new JSONObject( data );
				// recordTime is whole seconds as text; non-numeric text throws here and the catch
				// absorbs it. For example, "35" becomes 20 and "7" stays 7.
				int realTime = Integer.valueOf( recordTime );
				realTime = realTime > MAX_COUNT ? MAX_COUNT : realTime;
				// For a reply name x and 7 seconds, the text is "[voice]x[/voice] 7" followed by a
				// double quote.
				ConnPool.getAttachHandler().reqSendMessage( (byte)2, -1, "", "[voice]" + json.get( "filename" )
						+ "[/voice] " + realTime + "\"", "" ); 
				//备份这个文件，保证和后台的文件名字一致便于回放
				File file = new File( path );
				// The rename happens only when the server's name resolves inside the voice
				// directory.
				File backupFile = new File( ResStore.getVoiceDir(), json.get( "filename" ).toString() );
				if( file.exists() && isInVoiceDir( backupFile ) ) {
					file.renameTo( backupFile );
				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
