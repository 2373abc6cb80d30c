/*
 * Polls result flags left on the room and guild network handlers and turns them into UI and scene
 * changes. The three checks in doing() are independent, so one call can handle a new room invite,
 * a reply to an invite and a guild invite together. Scene changes go through clean() before a new
 * controller flag is set.
 */
package com.evrabex.window.control.invite;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.adapter.Debug;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.SoundManager;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

public class InviteDoing {

	/**
	 * 停止并释放城镇背景音乐，然后销毁当前控制器
	 */
	private static void clean(){
		// Stops and unloads the town music, then destroys the controller that is current at this
		// moment.
		SoundManager.getInstance().stopSound(R.raw.town);
		SoundManager.getInstance().unloadSound(R.raw.town);
		GameController.getInstance().getCurrentController().destroy();
	}
	
	/**
	 * 处理房间邀请、邀请返回和公会邀请
	 */
	public static void doing() {
		//发现接收到邀请协议了
		if (ConnPool.getRoomHandler().senderHandlerEnable) {
			// The flag is reset before acting so the same invite is not queued again on the next
			// call.
			ConnPool.getRoomHandler().senderHandlerEnable = false;
			//可使用按钮出现
			if (InviteMsgManager.getInstance()
					.addBox(new InviteMessage(ConnPool.getRoomHandler().inviteMV))) {
				// The button and tip changes happen only when addBox accepts the new message.
				InviteBtn.getInstance().setCurrType((byte) 0);
				InviteBtn.getInstance().play();
				Tips.getInstance().closeTips();
			}
		}
		
		//收到检测房间返回
		if (ConnPool.getRoomHandler().resInvitedEnable) {
			ConnPool.getRoomHandler().resInvitedEnable = false;
			Debug.i("InviteDoing  resInvitedModel="+ConnPool.getRoomHandler().resInvitedModel+" resInvitedModel"+ConnPool.getRoomHandler().resInvitedModel);
			// Option 0 clears input and may switch scene by room model; a model that matches none
			// of the three checks only clears input. Option 1 only shows the text in resMessage,
			// and any other option does nothing.
			if (ConnPool.getRoomHandler().resSenderOption == 0) {
				MainCanvas.getInstance().cleanInputAndEdit();
				// 竞技场房间
				if (RoomInfo.isRoomInArena(ConnPool.getRoomHandler().resInvitedModel)) {
					// No scene change when a RoomController is already current.
					if (!(GameController.getInstance().getCurrentController() instanceof RoomController)) {
						// clean() runs before initFlag so it destroys the controller that is still
						// current.
						clean();
						GameController.getInstance().initFlag((byte) 2);
					}
				}
				
				// 副本
				else if (ConnPool.getRoomHandler().resInvitedModel == 2){
					// 如果是在副本中，就不需要跳转了
					if (!(GameController.getInstance().getCurrentController() instanceof DuplicateController)) {
						clean();
						GameController.getInstance().initFlag((byte) 3);
					}	
				}
				
				//道具战
				else if(ConnPool.getRoomHandler().resInvitedModel == 8){
					Debug.i("道具战");
					if(!(GameController.getInstance().getCurrentController() instanceof RoomController)){
						clean();
						//设置为道具战房间类型
						ConnPool.getRoomHandler().roomMode = 8;
						GameController.getInstance().initFlag((byte) 2);
					}
				}
			} else if (ConnPool.getRoomHandler().resSenderOption == 1) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(ConnPool.getRoomHandler().resMessage));
			}
		}
		
		//公会邀请
		if(ConnPool.getSociatyHandler().receiveJoinSociatyEnable){
			ConnPool.getSociatyHandler().receiveJoinSociatyEnable = false;
			Debug.w("准备创建公会相关邀请按钮");
			InviteBtn.getInstance().setCurrType((byte) 1);
			InviteBtn.getInstance().play();
			Tips.getInstance().closeTips();
		}
		
	}
}
