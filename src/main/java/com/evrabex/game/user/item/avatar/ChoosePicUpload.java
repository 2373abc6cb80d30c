/*
 * Runs the avatar-picture flow through static state. chooseType starts either the camera (type 1)
 * or the gallery picker (type 2), using the type as the request code. onChooseResult takes the
 * outcome, records picPath and opens PicClipActivity for cropping. setClipBitmap then stores the
 * cropped bitmap and calls the registered callback directly, so setCallback is expected to run
 * before a clip arrives. Only one flow at a time is tracked.
 */
package com.evrabex.game.user.item.avatar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.androidUI.PicClipActivity;
import com.evrabex.window.control.MessageItem;

import j2ab.android.appstar.J2ABMIDletActivity;
import j2ab.android.appstar.J2ABappstar;

import java.io.File;

public class ChoosePicUpload {

	public static Uri uri;

	public static String picPath;

	public static byte flag;

	private static IEventCallback callback;

	private static Bitmap clipBitmap;

	public static void chooseType(byte type) {

		// Set before either intent launches; a type other than 1 or 2 sets the flag but starts
		// nothing.
		J2ABappstar.setCurrentActivityResultFlag((byte) 1);

		switch (type) {
		case 1: // 相机
			doSelectImageFromCamera(type);
			break;
		case 2: // 本地图片
			doSelectImageFromLoacal(type);
			break;
		}
	}

	private static void doSelectImageFromCamera(byte request) {
		// Nothing is launched when external storage is not mounted; loadSDCard has already queued
		// a message saying so.
		if (loadSDCard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its picture to this fixed file, which case 1 of onChooseResult
			// rebuilds by the same path.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "avatar.jpg")));
			J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivityForResult(intent,
					request);
		}
	}

	private static void doSelectImageFromLoacal(byte request) {
		if (loadSDCard()) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivityForResult(intent,
					request);
		}
	}

	public static IEventCallback getCallback() {
		return callback;
	}

	public static Bitmap getClipBitmap() {
		return clipBitmap;
	}

	public static void gotoClipPic() {

		Debug.e("ChoosePicUpload  gotoClipPic=");

		Intent intent = new Intent();
		intent.setClass(J2ABMIDletActivity.DEFAULT_ACTIVITY,
				PicClipActivity.class);
		J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivity(intent);

	}

	/**
	 * 判断sdCard是否存在
	 * 
	 * @return boolean true|false
	 */
	public static boolean loadSDCard() {
		boolean mounted;
		// 判断sdCard是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			mounted = true;

		} else {
			mounted = false;

			// The notice stays up for 3000 ms.
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.no_sdcard), 3000L));

		}

		return mounted;
	}

	public static void onChooseResult(int requestCode, int resultCode,
			Intent data) {

		Debug.i("ChoosePicUpload  requestCode=" + requestCode);

		// -1 is Activity.RESULT_OK, so cancelled or failed picks return here and the earlier clip
		// bitmap is kept.
		if (resultCode != -1)
			return;

		// Frees any earlier clip before a new one is produced.
		recycle();

		switch (requestCode) {

		case 1:

			picPath = Environment.getExternalStorageDirectory() + File.separator
					+ "avatar.jpg";

			Debug.e("ChoosePicUpload  CAMERA_DATA path ="
					+ picPath);

			gotoClipPic();
			break;

		case 2:

			// For the gallery, the picked content Uri's path becomes picPath; flag is set to 2
			// only on this branch and is not reset here.
			uri = data.getData();
			if (uri == null) {
				MessageManager.getInstance()
						.addMessageItem(
								new MessageItem(Strings
										.getString(R.string.avatar_get_pic_error)));
			} else {
				flag = 2;
				Debug.e("ChoosePicUpload  selectbitmap="
						+ uri.getPath());
				picPath = uri.getPath();
				gotoClipPic();
			}

			break;

		}

	}

	public static void recycle() {

		if (clipBitmap != null) {
			clipBitmap.recycle();
			clipBitmap = null;
		}
	}

	public static void setCallback(IEventCallback callback) {
		ChoosePicUpload.callback = callback;
	}

	public static void setClipBitmap(Bitmap bitmap) {
		// The old bitmap is recycled before replacement, then the callback gets result code 0 so
		// it can read getClipBitmap.
		if (clipBitmap != null) {
			clipBitmap.recycle();
			clipBitmap = null;
		}
		clipBitmap = bitmap;

		callback.eventCallback(new EventResult(0), callback);
	}

}
