/*
 * Queues one dialog-style effect for a role from a packet. The packet's option decides whether it
 * becomes a screen effect, a passive tip, nothing at all, or the role's own text dialog. doTask
 * returns false to be retried while the monitor or the roles block it. It reads strings from the
 * packet only on the path that finishes, so a refused attempt leaves the packet unread for the
 * next try.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.BlackScreenText;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.HeadTip;
import com.evrabex.game.battle.effect.SpeakAside;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.dialog.TextDialog;
import com.evrabex.net.Packet;

public class DialogTask extends Task {

	
	private int roleid;
	private byte option;

	private Packet in;

	/**
	 * option = 2 --> head tip, option = 3 --> black screen text,
	 * option = 4 --> speak aside, option = 5 --> passive tip,
	 * option = 6 --> never shown, others --> text dialog
	 */
	public DialogTask(int roleid, Packet in) {
		this.roleid = roleid;
		this.option = in.getOption();
		this.in = in;
		Debug.d("DialogTask....");
	}
	
	@Override
	public boolean doTask() {
		// Every option is refused while the monitor disallows dialogs, even the option that does
		// nothing.
		Monitor monitor = BattleController.getInstance().getMonitor();
		if(!monitor.canShowDialog()) {
			return false;
		}
		
		if(option == 3) {// black screen
			String s = in.decodeString();
			Effects.getInstance().add(new BlackScreenText(s));
			return true;
		}
		
		if(option == 4) {// SPEAK_ASIDE
			String s = in.decodeString();
			int time = in.decodeInt();
			Effects.getInstance().add(new SpeakAside(s, time));
			return true;
		}

		if(option == 5) {// PASSIVE_SKILL
			BattleRoles.getInstance().get(roleid).getPassiveTip().add(in);
			return true;
		}
		if(option == 6) {
			return true;
		}
			
		// From here on the role is needed: a head tip or text dialog also requires no active role
		// effect and no dialog already on that role, so a new dialog never replaces one in
		// progress.
		BattleRoles roles = BattleRoles.getInstance();
		BattleRole br = roles.get(roleid);
		
		if (roles.hasEffect()) {//不能喊
			return false;
		}
		if (br.getDialog() != null) {
			return false;
		}
		
		if(option == 2) {// head tip
			String s = in.decodeString();
			HeadTip speakE = new HeadTip(br, s);
			Effects.getInstance().add(speakE);
			return true;
		}
		
		String s = in.decodeString();
		br.setDialog(new TextDialog(br, s));
		// The camera follows only for a text dialog, and only when the monitor asks for dialog
		// focus.
		if(monitor.dialogFocus()) {
			BattleController.getInstance().getMap().moveCamera(br, (byte)-1);
		}
		return true;
	}

	/**
	 * Tasks runs a task returning this value without checking the monitor's flag.
	 */
	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
