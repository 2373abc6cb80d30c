/*
 * Keeps received guild invites, newest first, and sends the player's accept or refuse answer for
 * one entry. acceptInvite and cancelInvite record the entry index and answer kind, send the
 * request and show a waiting indicator; doing() later watches the handler's callback flag and,
 * when the option is 0, applies the answer to the recorded entry. The instance is created lazily,
 * and clean() drops it so the next getInstance() starts with an empty list.
 */
package com.evrabex.window.control.invite;

import com.dorvafen.platform.R;
import com.evrabex.data.invite.SInviteMessage;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class SInviteMsgManager {

	private static final byte TYPE_ACCEPT = 0;
	private static final byte TYPE_CANCEL = 1;
	/**
	 * Which answer the pending request carries, read by doing() when the reply comes back.
	 */
	private byte currType;
	private ArrayList<SInviteMessage> msgLists = new ArrayList<SInviteMessage>();

	private SInviteMsgManager() {
		
	}

	private static SInviteMsgManager instance;
	
	public static SInviteMsgManager getInstance(){
		if(instance==null){
			instance = new SInviteMsgManager();
		}
		return instance;
	}

	/**
	 * Index of the entry the pending answer refers to.
	 */
	private int selectIndex;
	/**
	 * 接受公会邀请
	 */
	public void acceptInvite(int selectIndex) {
		// The index is kept for doing(), which applies the reply to this entry. addMsg shifts it
		// so it still points at this entry when the reply arrives.
		this.selectIndex = selectIndex;
		// The flag is cleared before sending so doing() only reacts to a reply that arrives after
		// this request.
		ConnPool.getSociatyHandler().joinInviteCallbackEnable = false;
		ConnPool.getSociatyHandler().reqJoinInviteCallback(getInstance().getMsg(this.selectIndex).inviterId,
				(byte) 0);
		WaitingShow.show();
		currType = TYPE_ACCEPT;
	}
	
	/**
	 * 跟新菜单列表
	 * @param msg
	 */
	public void addMsg(SInviteMessage msg){
		// Inserting at the front moves every entry down by one; e.g. an answer pending for index 1
		// now refers to index 2.
		msgLists.add(0, msg);
		selectIndex++;
	}
	
	public void cancelAll(String welCome){
		// The welcome text goes to the server, while the local notice shows a fixed string
		// resource.
		ConnPool.getSociatyHandler().reqCancelAllJoinInvite(welCome);
		MessageManager.getInstance().addMessageItem(
				new MessageItem(Strings.getString(R.string.welcome_invite)));
		msgLists.clear();
	}

	/**
	 * 拒接公会邀请
	 */
	public void cancelInvite(int selectIndex) {
		this.selectIndex = selectIndex;
		ConnPool.getSociatyHandler().joinInviteCallbackEnable = false;
		// Same flow as acceptInvite, with option 1 and TYPE_CANCEL, so doing() removes just this
		// entry on success.
		ConnPool.getSociatyHandler().reqJoinInviteCallback(getInstance().getMsg(this.selectIndex).inviterId,
				(byte) 1);
		WaitingShow.show();
		currType = TYPE_CANCEL;
	}
	
	/**
	 * 釋放
	 */
	public void clean(){
		destroy();
		// Dropping the instance makes the next getInstance() build a new, empty manager.
		instance = null;
	}

	private void destroy() {
		msgLists.clear();
	}

	public void doing() {
		if(ConnPool.getSociatyHandler().joinInviteCallbackEnable){
			// The waiting indicator is closed for any reply, whatever its option.
			WaitingShow.cancel();
			ConnPool.getSociatyHandler().joinInviteCallbackEnable = false;

			// A non-zero option leaves the list unchanged.
			if(ConnPool.getSociatyHandler().joinInviteCallbackOption == 0){
				
				switch(currType){
				case TYPE_ACCEPT:
					// Accepting copies the guild name to the hero before all invites, including
					// this one, are cleared.
					HeroData.getInstance().guildName =  msgLists.get(selectIndex).sociatyName;
					msgLists.clear();
					break;
				case TYPE_CANCEL:
					msgLists.remove(selectIndex);
					break;
				}
				
			}
		}
	}

	public int getListSize() {
		return msgLists.size();
	}

	public SInviteMessage getMsg(int index) {
		return msgLists.get(index);
	}
	
	public void removeAll(){
		msgLists.clear();
	}

	public void removeMsg(int index) {
		msgLists.remove(index);
	}

}
