/*
 * Applies server damage values to the damage entries kept client-side in DamageInfos, one entry
 * per doTask call. The constructor reads the packet option as the number of entries, then a list
 * of battle tips for BattleTip. doTask finds the next entry's DamageInfo by role map id and
 * removes it from the list. It copies hurt, crit and hitPerfect onto it from the server and calls
 * doDamage. The task ends when every entry is handled, or early when the list is empty and
 * DamageInfos is over.
 */
package com.evrabex.game.battle.monitor.play;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleTip;
import com.evrabex.game.battle.damagecalc.DamageInfo;
import com.evrabex.game.battle.damagecalc.DamageInfos;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

public class ShowDamageTask extends Task {

	public class ShowDamageInfo {
		public byte rolemapid;
		public int hurt;
		/** 暴击类型 */
		public byte crit;
		/** 是否出现幸运表现 */
		public boolean hitPerfect;

		/**
		 * Read in this order: byte map id, int hurt, byte crit, boolean.
		 */
		public ShowDamageInfo(Packet in) {
			rolemapid = in.decodeByte();
			hurt = in.decodeInt();
			crit = in.decodeByte();
			hitPerfect = in.decodeBoolean();
		}
	}

	private byte count;
	private byte doneCount;
	private ShowDamageInfo[] showDamageInfos;

	public ShowDamageTask(Packet in) {
		count = in.getOption();
		showDamageInfos = new ShowDamageInfo[count];
		Debug.d("ShowDamageTask....count = "+count);
		for (int i = 0; i < count; i++) {
			showDamageInfos[i] = new ShowDamageInfo(in);
			Debug.d("ShowDamageTask...hurt",i," = ",showDamageInfos[i].hurt);
		}
		// Tips are a byte count followed by an int type and two strings each; a count of 0 or less
		// reads nothing more.
		byte size = in.decodeByte();
		if(size > 0){
			for(int i = 0; i < size; i++){
				int type = in.decodeInt();
				String player = in.decodeString();
				String tip = in.decodeString();
				System.out.println(tip);
				BattleTip.getInstance().add(type, player, tip);
			}
		}
	}

	@Override
	public boolean doTask() {
		/*
		 * 服务器数据
		 */
		if (doneCount < count) {
			// With no local damage entries the task waits, unless DamageInfos is already over,
			// which ends it before all entries are used.
			if (DamageInfos.getInstance().getDamages().size() > 0) {
				ShowDamageInfo damageInfo = showDamageInfos[doneCount];
				DamageInfo damage = DamageInfos.getInstance().getDamage(
						damageInfo.rolemapid);
				// A missing entry is retried on later calls and skipped only once DamageInfos is
				// over.
				if (damage != null) {
					DamageInfos.getInstance().getDamages().remove(damage);
					// 服务器传过来的
					damage.hurt = damageInfo.hurt;
					damage.hitPerfect = damageInfo.hitPerfect;
					damage.crit = damageInfo.crit;
					damage.doDamage();
					doneCount++;
				} else {
					Debug.d("ShowDamageTask.doTask...it is null id = ",damageInfo.rolemapid);
					if (DamageInfos.getInstance().isOver()) {
						doneCount++;
					}
				}
			} else {
				if (DamageInfos.getInstance().isOver()) {
					Debug.e("ShowDamageTask...count error");
					return true;
				}
			}
		}
		// With a count of 3, this returns true after the third entry is applied or skipped; a
		// count of 0 ends on the first call.
		return doneCount == count ;
	}

	@Override
	public int getMonitorFlag() {
		return 16;
	}
}
