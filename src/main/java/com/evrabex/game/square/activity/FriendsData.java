/*
 * Holds one friend's role id, name and level, together with an avatar downloader created for that
 * role id.
 */
package com.evrabex.game.square.activity;

import com.evrabex.adapter.Debug;
import com.evrabex.resource.avatar.AvatarDownloadBin;

public class FriendsData {
	private String roleName;
	private int roleId;
	private int level;
	public AvatarDownloadBin avatar;

	public FriendsData(int roleId, String roleName, int level) {
		this.roleId = roleId;
		this.roleName = roleName;
		this.level = level;
		// The avatar is tied to the constructor's roleId; setRoleId does not rebuild it.
		avatar = new AvatarDownloadBin(roleId, (byte) 0);
		Debug.d("friendsData=," + roleId + "," + roleName + "," + level);
	}

	public int getLevel() {
		return level;
	}

	public int getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

}
