/*
 * Draws a single avatar bin at index 0 for a user, or a gender default when no avatar is loaded.
 * It can also queue the bin in AvatarArray for download.
 */
package com.evrabex.data.role.avatar;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.avatar.AvatarDownloadBin;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SmallAvatar {
	
	private AvatarDownloadBin avatarBin;
	private byte gender;
	/**
	 * Each instance loads its own copy of both default images, and destroy releases them.
	 */
	private Image defaultManAvatar = ImagesUtil.createImage(R.drawable.avatar_man);
	private Image defaultWomanAvatar = ImagesUtil.createImage(R.drawable.avatar_woman);
	public SmallAvatar(int id,byte gender){
		avatarBin = new AvatarDownloadBin(id, (byte) 0);
		this.gender = gender;
	}
	
	/**
	 * @param download 如果没有在AvatarArray的线程中是否下载图片
	 */
	public void draw(Graphics g, int x, int y,boolean download){
		// The bin is queued only when the caller allows it and the bin reports noDownload.
		if (download && avatarBin.noDownload()) {
			AvatarArray.getInstance().put(avatarBin);
		}
		if (avatarBin.hasAvatar()) {
			avatarBin.draw(g, x, y, 3);
		} else {
			// Gender 0 selects the man image, and any other value selects the woman image.
			HighGraphics.drawImage(g, gender == 0 ? defaultManAvatar
					: defaultWomanAvatar, x, y, 3);
		}
	}
	
	/**
	 * Both default images are nulled, so this instance must not be drawn or destroyed again.
	 */
	public void destroy(){
		avatarBin.destroy();
		defaultManAvatar.recycle();
		defaultManAvatar = null;
		defaultWomanAvatar.recycle();
		defaultWomanAvatar = null;
	}
	
	public AvatarDownloadBin getAvatarBin() {
		return avatarBin;
	}

	public void setAvatarBin(AvatarDownloadBin avatarBin) {
		this.avatarBin = avatarBin;
	}
	
}
