package com.evrabex.window.control.invite;

import java.util.ArrayList;

public class InviteMsgManager {
	private static InviteMsgManager instance;
	private ArrayList<InviteMessage> msges;
	private boolean isCanAdd;
	/**
	 * Static so an InviteMessage can request a clear without holding the manager. It is reset in
	 * doing().
	 */
	public static boolean cleanAll = false;

	public InviteMsgManager() {
		msges = new ArrayList<InviteMessage>();
		isCanAdd = true;
	}

	public static InviteMsgManager getInstance() {
		if (instance == null) {
			instance = new InviteMsgManager();
		}
		return instance;
	}

	public boolean addBox(InviteMessage msg) {
		boolean ok = true;
		if (isCanAdd == true) {
			msges.add(msg);
		} else {
			// A rejected box is answered at once as overtime and never listed.
			msg.refuseInvite(true);
			ok = false;
		}
		return ok;
	}

	public void cleanAll() {
		// Only sends refusals and hides the boxes. They leave the list in a later doing().
		for (int i=0; i<msges.size(); ++i) {
			msges.get(i).refuseInvite(false);
		}
	}
	
	public void destroy() {
		// Drops the singleton only. The next getInstance builds an empty manager that accepts
		// boxes.
		instance = null;
	}

	public void doing() {
		if (cleanAll) {
			msges.clear();
			cleanAll = false;
		} else {
			for (int i = 0; i < msges.size(); i++) {
				msges.get(i).doing();
				if (!msges.get(i).isVisible()) {
					msges.remove(i);
					i--;
				}
			}
		}
	}

	public int getCount() {
		return msges.size();
	}

	public InviteMessage getMsg(int index) {
		return (index > -1 && index < msges.size()) ? msges.get(index) : null;
	}

	public boolean isCanAdd() {
		return isCanAdd;
	}

	public void setCanAdd(boolean isCanAdd) {
		this.isCanAdd = isCanAdd;
	}

}
