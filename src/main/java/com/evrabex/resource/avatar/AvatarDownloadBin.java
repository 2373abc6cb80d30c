/*
 * Downloads and holds the avatar image of one role, keyed by roleId and imgIndex. download marks
 * the entry downloading and asks the role handler for the image. parse takes the reply, decodes
 * the bytes into an Image through setBytes, marks the download over and notifies the optional
 * callback. isDownloading is true while a request is out. isDownloaded is true once a reply has
 * been handled, whether or not an image was decoded.
 */
package com.evrabex.resource.avatar;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.tool.HighGraphics;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AvatarDownloadBin
{
	public static final byte	DOWNLOAD_SMALL								= 0;
	public static final byte	DOWNLOAD_BIG								= 1;

	public int					roleId;
	public	byte				imgIndex;
	private Image				img;
	private boolean				isDownloading;
	private boolean				isDownloaded;

	private IEventCallback		callback;
	
	public AvatarDownloadBin(int roleId,byte imgIndex){
		this.roleId = roleId;
		this.imgIndex = imgIndex;
	}
	
	private void callback()
	{
		if (callback != null)
		{
			// Runs on success and on failure alike; callers use hasAvatar to tell the two apart.
			callback.eventCallback(new EventResult(0), this);
		}
	}

	private void downloadOver()
	{
		isDownloading = false;
		isDownloaded = true;
	}

	/**
	 * Recycles the image but leaves isDownloaded as it is, so isDownloadOver can stay true while
	 * no image is held.
	 */
	public void destroy()
	{
		isDownloading = false;
		if (img != null)
		{
			img.recycle();
			img = null;
		}
	}

	public void download()
	{
		isDownloading = true;
		ConnPool.getRoleHandler().reqDownLoadAvatar(roleId, imgIndex);
	}

	public boolean downloading()
	{
		return isDownloading;
	}

	/**
	 * @param g
	 *            画布
	 * @param x
	 *            图片左上角x坐标
	 * @param y
	 *            角y坐标
	 */
	public void draw(Graphics g, int x, int y, int type)
	{
		if (img != null)
		{
			HighGraphics.drawImage(g, img, x, y, type);
		}
	}

	public IEventCallback getCallback()
	{
		return callback;
	}

	public int getHeight()
	{
		if (img != null)
			return img.getHeight();
		return 0;
	}

	public int getImgIndex(){
		return imgIndex;
	}
	
	public int getRid()
	{
		return roleId;
	}

	public int getWidth()
	{
		if (img != null)
			return img.getWidth();
		return 0;
	}

	public boolean hasAvatar()
	{
		return img != null;
	}

	public void init()
	{
		isDownloaded = false;
		isDownloading = false;
		download();
	}

	public boolean isDownloadOver()
	{
		return !isDownloading && isDownloaded;
	}

	public boolean noDownload(){
		return !isDownloading && !isDownloaded && !hasAvatar();
	}
	
	public void parse(boolean success, byte[] datas)
	{
		Debug.d("DownloadImage.parse:roleId =" + roleId + ",imgIndex=" + imgIndex + ", success=" + success);
		// If stopDownload ran before the reply arrived, downloading() is false, so the data is
		// dropped while the entry is still marked over.
		if (success && downloading())
		{
			setBytes(datas);
		}
		else
		{
			downloadOver();
		}
		callback();
	}

	/**
	 * Clears both flags without touching img, so noDownload is true only when no image is held.
	 */
	public void resume()
	{
		isDownloaded = false;
		isDownloading = false;
	}

	public void setBytes(byte[] datas)
	{
		try
		{
			// The old image is recycled before decoding, so a failed decode leaves no image
			// instead of the old one.
			if (img != null)
			{
				img.recycle();
				img = null;
			}
			ByteArrayInputStream bis = new ByteArrayInputStream(datas);
			img = Image.createImage((byte) 101, roleId+"_"+ imgIndex, bis);
		}
		catch (Exception e)
		{
			Debug.e("DownloadImage.parse:roleId = " + roleId + ", imgIndex=" + imgIndex + "下载错误");
		}
		// Runs after a decode failure too, so the entry counts as finished without an avatar.
		downloadOver();
	}

	public void setCallback(IEventCallback callback)
	{
		this.callback = callback;
	}

	public void stopDownload()
	{
		isDownloading = false;
	}

}
