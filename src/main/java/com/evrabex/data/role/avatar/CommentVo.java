/*
 * Turns one comment into display text prefixed with the sender's name and attaches a sender
 * avatar.
 */
package com.evrabex.data.role.avatar;

import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

public class CommentVo {
	public String msg;
	public String name;
	public MultiText mt;
	public byte gender;
	public int senderId;
	public SmallAvatar mSmallAvatar;
	
	public void buildMsg(){
		// Rewrites msg in place, so a second call adds the name prefix again.
		msg = MultiText.getColorString(0x38a3ea, name) + ":" + msg;
		mt = MultiText.parse(msg,SimpleUtil.SSMALL_FONT,360);
		// Forced to 0, so the avatar always falls back to the man image.
		gender = 0;
		mSmallAvatar = new SmallAvatar(senderId,gender);
	}
	
}
