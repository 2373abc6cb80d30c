/*
 * Turns incoming battle and dungeon-pass packets into actions, and sends the matching pass
 * requests. parse picks a handler by the packet's low type byte. Most handlers wrap the packet in
 * a battle task and add it to the shared Tasks singleton, while pass data and pass completion go
 * to MainlandDatas. Each attack-style packet produces a PrepareAttackTask paired with a fresh
 * AttackTask, and these differ only in the byte kind passed in. Goods and pass-choice replies are
 * kept in public fields plus an enable flag that the matching request clears before sending, so
 * callers can poll the flag to learn that the reply to their latest request has arrived.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.otheraction.ArriveTask;
import com.evrabex.game.battle.monitor.otheraction.AttackTask;
import com.evrabex.game.battle.monitor.otheraction.BossDispatchTask;
import com.evrabex.game.battle.monitor.otheraction.PrepareAttackTask;
import com.evrabex.game.battle.monitor.waiting.StoneSkillTask;
import com.evrabex.game.battle.monitor.waiting.WindTask;
import com.evrabex.game.battle.task.AssistantTask;
import com.evrabex.game.battle.task.BattleTask;
import com.evrabex.game.battle.task.ChangeControlTask;
import com.evrabex.game.battle.task.CheckRole;
import com.evrabex.game.battle.task.DialogTask;
import com.evrabex.game.battle.task.DoubleAction;
import com.evrabex.game.battle.task.ElementNotice;
import com.evrabex.game.battle.task.InvokeFlag;
import com.evrabex.game.battle.task.InvokeRole;
import com.evrabex.game.battle.task.RemoveRoleTask;
import com.evrabex.game.battle.task.ResetHp;
import com.evrabex.game.battle.task.RoleReborn;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.game.battle.task.TransformTask;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;

public class PveHandler extends Handler {
	public PveHandler(int i) {
		super(i);
	}

	/**
	 * Reward list from the last goods reply; reqGoods sets it to null until the next reply fills
	 * it.
	 */
	public ItemValue[] goods;
	/**
	 * resGoods sets this and reqGoods clears it; true means goods holds the reply to the most
	 * recent request.
	 */
	public boolean goodsEnable;
	/**
	 * Same handshake for the pass-choice reply: reqPassChoose clears it, and resPassChoose sets it
	 * after writing passChooseDif, passChooseId and roomSeats.
	 */
	public boolean passChooseEnable;
	public byte goodsOption;
	public byte passChooseDif;
	public short passChooseId;
	public byte roomSeats;

	@Override
	public void parse(Packet packet) {
		// Masking with 0xFF keeps only the low eight bits, so codes compare as 0 to 255; types
		// with no case are ignored silently.
		switch (packet.getType() & 0xFF) {
		case 17:
			resPassData(packet);
			break;
		case 2:
			resDialog(packet);
			break;
		case 0:
			resAssistantBorn(packet);
			break;
		case 1:
			resArrive(packet);
			break;
		case 23:
			resRoleReborn(packet);
			break;
		case 3:
			resNpcAttack(packet);
			break;
		case 4:
			resBossDispatch(packet);
			break;
		case 6:
			resBossTarget(packet);
			break;
		case 21:
			resFinishPass(packet);
			break;
		case 27:
			resGoods(packet);
			break;
		case 32:
			resBattleTask(packet);
			break;
		case 24:
			resMoveSkill(packet);
			break;
		case 43:
			resChangeControl(packet);
			break;
		case 25:
			resElementNotice(packet);
			break;
		case 29:
			resPassChoose(packet);
			break;
		case 8:
			resBounceAttack(packet);
			break;
		case 9:
			resQuakeAttack(packet);
			break;
		case 33:
			// These types build their task straight from the packet, with no helper method in
			// between.
			Tasks.getInstance().add(
					new CheckRole(packet.getId(), packet.getOption()));
			break;
		case 34:
			Tasks.getInstance().add(new InvokeRole(packet));
			break;
		case 35:
			Tasks.getInstance().add(
					new InvokeFlag(packet.getId(), packet.getOption()));
			break;
		case 36:
			Tasks.getInstance().add(new TransformTask(packet));
			break;
		case 37:
			resBossStone(packet);
			break;
		case 38:
			Tasks.getInstance().add(new StoneSkillTask(packet));
			break;
		case 39:
			resMagicFire(packet);
			break;
		case 40:
			resCrow(packet);
			break;
		case 41:
			Tasks.getInstance().add(new DoubleAction(packet));
			break;
		case 42:
			Tasks.getInstance().add(new ResetHp(packet));
			break;
		case 48:
			resTargetPointsSkill(packet);
			break;
		case 49:
			resReviveRoleSkill(packet);
			break;
		case 50:
			// The wind flag is set on both the room handler and the battle controller before the
			// WindTask is added, so both already see it when the task is queued.
			Debug.i("showWind");

			ConnPool.getRoomHandler().showWind = true;
			BattleController.getInstance().showWind = true;
			Tasks.getInstance().add(new WindTask(packet));
			break;
		}
	}

	private void resDialog(Packet packet) {
		Debug.d("PveHandler.resDialog");
		int id = packet.getId();
		Tasks.getInstance().add(new DialogTask(id, packet));
		// Option 1 also queues removal of the speaking role, added after its dialog task.
		if (packet.getOption() == 1) {
			Tasks.getInstance().add(new RemoveRoleTask(id));
		}
	}

	private void resArrive(Packet packet) {
		Debug.d("PveHandler.resArrive");
		Tasks.getInstance().add(new ArriveTask(packet));
	}

	private void resAssistantBorn(Packet packet) {
		int id = packet.getId();
		// Fields are read in wire order: name, then current HP, then max HP; reordering these
		// reads would misparse the packet.
		String name = packet.decodeString();
		short cur_hp = packet.decodeShort();
		short max_hp = packet.decodeShort();
		AssistantTask ast = new AssistantTask(id, name, cur_hp, max_hp);
		Tasks.getInstance().add(ast);
	}

	private void resBounceAttack(Packet packet) {
		Debug.d("PveHandler.resBounceAttack");
		AttackTask attackTask = new AttackTask();
		// The prepare task gets a reference to the attack task and is added to Tasks first. Kind 3
		// is used here, while the other attack handlers pass 2, 4, 5, 6, 7, 8, 9, 10 or 11.
		PrepareAttackTask prepareattackTask = new PrepareAttackTask(packet,
				attackTask, (byte) 3);
		Tasks.getInstance().add(prepareattackTask);

		Tasks.getInstance().add(attackTask);
	}

	private void resQuakeAttack(Packet packet) {
		Debug.d("PveHandler.resQuakeAttack");
		AttackTask attackTask = new AttackTask();
		PrepareAttackTask prepareattackTask = new PrepareAttackTask(packet,
				attackTask, (byte) 6);
		Tasks.getInstance().add(prepareattackTask);
		Tasks.getInstance().add(attackTask);
	}

	private void resRoleReborn(Packet packet) {
		Tasks.getInstance().add(new RoleReborn(packet));
	}

	private void resNpcAttack(Packet packet) {
		Debug.d("PveHandler.resNpcAttack");
		AttackTask attackTask = new AttackTask();
		PrepareAttackTask prepareattackTask = new PrepareAttackTask(packet,
				attackTask, (byte) 5);
		Tasks.getInstance().add(prepareattackTask);
		Tasks.getInstance().add(attackTask);
	}

	private void resBossDispatch(Packet packet) {
		BossDispatchTask bdt = new BossDispatchTask(packet);
		Tasks.getInstance().add(bdt);
	}

	private void resBossTarget(Packet packet) {
		Debug.d("PveHandler.resBossTarget");
		AttackTask attackTask = new AttackTask();
		PrepareAttackTask prepareattackTask = new PrepareAttackTask(packet,
				attackTask, (byte) 2);
		Tasks.getInstance().add(prepareattackTask);
		Tasks.getInstance().add(attackTask);
	}

	private void resFinishPass(Packet packet) {
		Debug.d("PveHandler.resFnishPass");
		MainlandDatas.getInstance().finishPass(packet);
	}

	private void resPassData(Packet packet) {
		MainlandDatas.getInstance().parsePass(packet);
	}

	private void resGoods(Packet packet) {
		// The count comes from the option byte. Zero leaves an empty array and still sets
		// goodsEnable. An option byte read as negative makes the array allocation throw
		// NegativeArraySizeException before the flag is set.
		int option = packet.getOption();
		goods = new ItemValue[option];
		for (int i = 0; i < goods.length; i++) {
			// Each ItemValue reads its own record from the packet in sequence, so the records must
			// be read in this order.
			goods[i] = new ItemValue(packet);
		}
		goodsEnable = true;
	}

	private void resPassChoose(Packet packet) {
		// Difficulty comes from the option byte, then the pass id as a short and the seat count as
		// a byte, in that wire order.
		passChooseDif = packet.getOption();
		passChooseId = packet.decodeShort();
		
		roomSeats = packet.decodeByte();
		
		passChooseEnable = true;
		Debug.d("PveHandler.resPassChoose" + passChooseId + ";   passChooseDif="
				+ passChooseDif);
	}

	public void reqPassChoose(int passid , byte difficulty) {
		// Clearing the flag before sending means a true value seen later was set by resPassChoose
		// (type 29) after this request went out.
		passChooseEnable = false;
		Packet p = new Packet(28);
		p.setOption(difficulty);
		p.enter(passid);
		send(p);
		Debug.d("reqPassChoose  =passId" + passid
				+ ";   passChooseDif=" + difficulty);
	}

	public void reqGoods(int passid , byte mode) {
		// Clearing both the flag and goods first lets callers tell "no reply yet" apart from an
		// old list; resGoods (type 27) fills them again.
		goodsEnable = false;
		Packet p = new Packet(26);
		p.setOption(mode);
		p.enter(passid);
		Debug.i("PveHandler  dif="+mode+"  passId="+passid);
		goods = null;

		send(p);
	}

	public void reqOpenBox() {
		byte isHero = 0;
		// Option 1 is sent only when the room handler's mode is 8; otherwise it is 0.
		if (ConnPool.getRoomHandler().roomMode == 8) {
			isHero = 1;
		}

		Packet p = new Packet(30);
		p.setOption(isHero);
		send(p);
	}

	public void reqGuideOver() {
		Packet p = new Packet(22);
		send(p);
	}

	private void resMoveSkill(Packet packet) {
		Debug.d("PveHandler.resMoveSkill id = " + packet.getId());
		AttackTask attackTask = new AttackTask();
		PrepareAttackTask prepareattackTask = new PrepareAttackTask(packet,
				attackTask, (byte) 4);
		Tasks.getInstance().add(prepareattackTask);

		Tasks.getInstance().add(attackTask);
	}

	private void resChangeControl(Packet packet) {
		Tasks.getInstance().add(new ChangeControlTask(packet));
		Debug.d("PveHandler.resChangeControl");
	}

	private void resMagicFire(Packet packet) {
		Debug.d("PveHandler.resMagicFire");
		AttackTask attackTask = new AttackTask();
		PrepareAttackTask prepareattackTask = new PrepareAttackTask(packet,
				attackTask, (byte) 8);
		Tasks.getInstance().add(prepareattackTask);
		Tasks.getInstance().add(attackTask);
	}

	private void resCrow(Packet packet) {
		Debug.d("PveHandler.resCrow");
		AttackTask attackTask = new AttackTask();
		PrepareAttackTask prepareattackTask = new PrepareAttackTask(packet,
				attackTask, (byte) 9);
		Tasks.getInstance().add(prepareattackTask);
		Tasks.getInstance().add(attackTask);
	}

	private void resBossStone(Packet packet) {
		Debug.d("PveHandler.resBossStone");
		AttackTask attackTask = new AttackTask();
		PrepareAttackTask prepareattackTask = new PrepareAttackTask(packet,
				attackTask, (byte) 7);
		Tasks.getInstance().add(prepareattackTask);
		Tasks.getInstance().add(attackTask);
	}

	private void resTargetPointsSkill(Packet packet) {
		Debug.d("PveHandler.resTargetPointsSkill");
		AttackTask attackTask = new AttackTask();
		PrepareAttackTask prepareattackTask = new PrepareAttackTask(packet,
				attackTask, (byte) 10);
		Tasks.getInstance().add(prepareattackTask);
		Tasks.getInstance().add(attackTask);
	}

	private void resReviveRoleSkill(Packet packet) {
		Debug.d("PveHandler.resReviveRoleSkill");
		AttackTask attackTask = new AttackTask();
		PrepareAttackTask prepareattackTask = new PrepareAttackTask(packet,
				attackTask, (byte) 11);
		Tasks.getInstance().add(prepareattackTask);
		Tasks.getInstance().add(attackTask);
	}

	private void resElementNotice(Packet packet) {
		Tasks.getInstance().add(new ElementNotice(packet));
	}

	public void reqDupRoomList(int mode, int passId, int pageId) {
		// Pending battle tasks are dropped before the room list is requested. mode is narrowed to
		// a byte and passId to a short, so passId values outside the short range wrap.
		Tasks.getInstance().clear();
		Packet p = new Packet(19);
		p.setOption((byte) mode);
		p.enter((short) passId);

		send(p);
	}

	private void resBattleTask(Packet packet) {
		Tasks.getInstance().add(new BattleTask(packet));
	}
}
