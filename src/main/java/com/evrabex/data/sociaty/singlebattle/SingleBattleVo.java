/*
 * Decodes a single battle result from one packet. It reads the monster name and image name, then
 * monster life, then one AttackVo per round, then the win flag, exp and wealth, and item rewards
 * only on a win. The monster image download is queued with DoingManager during construction.
 * destroy() empties the attack list and releases the items.
 */
package com.evrabex.data.sociaty.singlebattle;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

import java.util.ArrayList;

public class SingleBattleVo {

	public int				monsterLife;
	public byte				round;
	
	public ArrayList<AttackVo>	attackVos;
	public boolean			win;
	public int				exp;
	public int				wealth;

	public String			monsterName;
	private String        imgStr;
	public DownloadImage di;
	public ItemsArray		itemsArray;

	public SingleBattleVo(Packet packet) {
		attackVos = new ArrayList<AttackVo>();
		
		this.monsterName = packet.decodeString();
		imgStr = packet.decodeString();
		di = new DownloadImage(true, (byte) 16, imgStr + ".png");
		DoingManager.getInstance().put(di);
		this.monsterLife = packet.decodeInt();
		this.round = packet.decodeByte();
		Debug.w("round:" + round);
		// round is a signed byte, so a value above 127 decodes as negative and the loop reads no
		// AttackVo.
		for (int i = 0; i < round; i++) {
			AttackVo attack = new AttackVo(packet);
			attackVos.add(attack);
		

		}

		this.win = packet.decodeBoolean();
		this.exp = packet.decodeInt();
		Debug.w("get exp：" + exp);
		this.wealth = packet.decodeInt();
		Debug.w("get wealth：" + wealth);
		// On a loss no item count is present in the stream and itemsArray stays null, so readers
		// must null-check it, as destroy() does.
		if (win) {
			int count = packet.decodeByte();
			Debug.w("get items count：" + count);
			itemsArray = new ItemsArray((short) count, true);
			for (int k = 0; k < count; k++)
				itemsArray.append(new ItemValue(packet));
		}
		
	}

	public void destroy() {
		attackVos.clear();
		if(itemsArray != null){
			itemsArray.cleanAll();
			itemsArray = null;
		}
		Debug.w("destroy singleDupRoleData");
	}

}
