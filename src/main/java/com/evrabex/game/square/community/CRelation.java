/*
 * Keeps one shared CRelation that asks the server, through RoleHandler, for the relation with
 * another role and reports when the answer arrives. reqRelation clears the handler's
 * relationEnable flag, sends the request and shows a waiting indicator. doing is polled
 * repeatedly; when it sees the flag set, it hides the indicator and notifies the registered
 * callback.
 */
package com.evrabex.game.square.community;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Strings;
import com.evrabex.window.WaitingShow;

/**
 * 查询与其他角色的关系
 */

public class CRelation {
	// 0 普通 1好友 2黑名单
	public static final byte REL_ORDENARY = 0;
	public static final byte REL_FRIENDS = 1;
	public static final byte REL_BLACKLIST = 2;

	private static CRelation instance;

	private RoleHandler roleHandler = ConnPool.getRoleHandler();
	/** 当前关系 */
	private byte curRelation;
	private IEventCallback eventCallback;

	private CRelation() {

	}

	public static CRelation getInstance() {
		if (instance == null) {
			instance = new CRelation();
		}
		return instance;
	}

	private String getRelationName(byte relation) {
		// The relation value is used directly as an index into the string array, and values
		// outside 0 to 2 fall back to the ordinary entry.
		String rels[] = Strings.getStringArray(R.array.user_relationships);
		String result = rels[REL_ORDENARY];
		switch (relation) {
		case REL_ORDENARY:
			result = rels[REL_ORDENARY];
			break;
		case REL_FRIENDS:
			result = rels[REL_FRIENDS];
			break;
		case REL_BLACKLIST:
			result = rels[REL_BLACKLIST];
			break;
		default:
			break;
		}
		return result;
	}

	public void doing() {
		if (roleHandler.relationEnable == true) {
			WaitingShow.cancel();
			// The flag is reset before the callback runs, so each answer is reported once.
			roleHandler.relationEnable = false;
			Debug.w("relation:" + getRelationName(curRelation));
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0), this);
			}
		}
	}

	public byte getCurRelation() {
		return curRelation;
	}

	public void reqRelation(int roleId) {
		// Clearing the flag first stops an earlier answer from being taken as the reply to this
		// request.
		roleHandler.relationEnable = false;
		roleHandler.reqRelation(roleId);
		WaitingShow.show();
	}

	public void setCurRelation(byte curRelation) {
		this.curRelation = curRelation;
	}

	public void setIEventCallback(IEventCallback ieventCallback) {
		this.eventCallback = ieventCallback;
	}
}
