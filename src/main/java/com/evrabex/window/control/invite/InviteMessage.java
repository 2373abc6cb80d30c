/*
 * Holds one received room invite with a per-second countdown and sends the player's answer back
 * through the room handler: option 0 to accept, 1 to refuse, 2 when the countdown runs out.
 */
package com.evrabex.window.control.invite;

import com.evrabex.adapter.Debug;
import com.evrabex.data.invite.InviteMsgVo;
import com.evrabex.net.ConnPool;

public class InviteMessage {
	public String inviteMsg;
	/**
	 * Seconds left before the invite is refused automatically; SHORT_TIME unless the second
	 * constructor sets it.
	 */
	private int countdown;
	private long lastTime;
	private boolean visible;
	public static final byte LONG_TIME = 20;
	public static final byte SHORT_TIME = 10;
	public InviteMsgVo inviteMsgVo;

	public InviteMessage(InviteMsgVo inviteMsgVo) {
		this.inviteMsgVo = inviteMsgVo;
		countdown = SHORT_TIME;
		lastTime = System.currentTimeMillis();
		visible = true;
	}

	public InviteMessage(InviteMsgVo inviteMsgVo, int countdown) {
		this(inviteMsgVo);
		this.countdown = countdown;
	}

	public void acceptInvite() {
		Debug.i("InviteMessage.接受邀请");
		// Clearing resInvitedEnable before replying makes InviteDoing.doing skip a reply result
		// not yet processed.
		InviteMsgManager.cleanAll = true;
		ConnPool.getRoomHandler().resInvitedEnable = false; // 接受邀请清除之前的其它邀请
		ConnPool.getRoomHandler().reqGroupInviteBack(inviteMsgVo.senderId,
				inviteMsgVo.roomId, (byte) 0);
	}

	public void doing() {
		// lastTime is reset to now rather than advanced by 1000, so remainders are dropped: a call
		// 1300 ms after the last tick counts one second, and the next tick needs another full 1000
		// ms.
		if (System.currentTimeMillis() - lastTime >= 1000) {
			countdown--;
			lastTime = System.currentTimeMillis();
		}
		// Each call made while countdown is at or below zero sends another timeout reply.
		if (countdown <= 0) {
			refuseInvite(true);
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void refuseInvite() {
		refuseInvite(false);
	}

	public void refuseInvite(boolean overtime) {
		setVisible(false);
		ConnPool.getRoomHandler().resInvitedEnable = false; // 拒绝邀请也清除之前的其它邀请
		ConnPool.getRoomHandler().reqGroupInviteBack(inviteMsgVo.senderId,
				inviteMsgVo.roomId, (byte) (overtime ? 2 : 1));
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
