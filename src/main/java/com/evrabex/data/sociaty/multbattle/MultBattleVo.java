/*
 * Decodes a multi-side battle replay: the winner flag, a round count with one SingleAttack per
 * round, the exp and wealth rewards, and the item drops if leftWin is true. Debug lines log each
 * step. destroy releases the attack list and items.
 */
package com.evrabex.data.sociaty.multbattle;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class MultBattleVo {

	public boolean leftWin;
	public int round;
		
	public ArrayList<SingleAttack> singleAttacks = new ArrayList<SingleAttack>();
	
	public int exp;
	public int wealth;
	public ItemsArray itemsArray;
	
	public MultBattleVo(Packet data){
		
		int roundSize = 0;
		byte itemSize = 0;
		leftWin = data.decodeBoolean();
        round = data.decodeInt();
        // Each round consumes its own SingleAttack bytes, so exp is read only after all round
        // entries.
        roundSize = round;
        for(int i = 0 ; i < roundSize;i++){
        	Debug.w("this"+(i+1)+"round -------------------------");
        	singleAttacks.add( new SingleAttack(data));
        }
        exp = data.decodeInt();
        Debug.w("get exp："+exp);
        wealth = data.decodeInt();
        Debug.w("get wealth："+wealth);
        // Item data is present in the stream only when the left side won; otherwise itemsArray
        // stays null.
        if(leftWin){
        	itemSize = data.decodeByte();
        	Debug.w("get items count："+itemSize);
        	// The array is created with the byte count, then filled with that many decoded
        	// ItemValue entries.
        	itemsArray = new ItemsArray(itemSize, true);
        	for(int i = 0 ; i < itemSize ;i++){
        		itemsArray.append(new ItemValue(data));
        	}
        }
	}
	
	/**
	 * Nulls itemsArray after cleaning it, so calling destroy a second time skips the item cleanup.
	 */
	public void destroy(){
		singleAttacks.clear();
		if(itemsArray != null){
			itemsArray.cleanAll();
			itemsArray = null;
		}
		Debug.w("destroy multDupBattleData");
	}
}
