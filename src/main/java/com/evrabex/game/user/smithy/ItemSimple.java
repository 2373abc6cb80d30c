/*
 * Holds one shared set of buyable item lists decoded from a server packet, kept in itemMaps under
 * keys 0 to 7. parse must run before the lookup methods, which read the lists by key.
 */
package com.evrabex.game.user.smithy;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;

import java.util.HashMap;
import java.util.Map;

public class ItemSimple {

	public static final byte	FLAG_STRENGTH  		=0;
	public static final byte	FLAG_LUCKY  		=1;
	public static final byte	FLAG_SHOUHU  		=2;
	public static final byte	FLAG_PUNCH  		=3;
	public static final byte	FLAG_LIBAO  		=4;
	public static final byte	FLAG_WEAPONBAO  	=5;
	public static final byte	FLAG_LABA  			=6;
	public static final byte	FLAG_PET_REPAIRSTONE=7;
	public static final byte	FLAG_ALLBUGLE  		=9;
	public static final byte	FLAG_APPEND  		=100;
	public static final byte	FLAG_INLAY  		=101;
	
	public static ItemSimple instance;
	public Map<Integer, ItemsArray> itemMaps = new HashMap<Integer, ItemsArray>();
	public static final byte SIZE = 8;
	public int index;
	
	/**
	 * Created on first call and reused afterwards, so every caller shares the same itemMaps.
	 */
	public static ItemSimple getInstance() {
		if (instance == null) {
			instance = new ItemSimple();
		}
		return instance;
	}
	
	private ItemSimple(){
	
	}
	
	public void init(){
		
	}

	/**
	 * Reads SIZE lists back to back; each is an int count followed by that many items, each
	 * decoded as int image index, int id, string name, short buy id and int price, in that order.
	 * Calling it again replaces the lists under the same keys.
	 */
	public void parse(Packet pak) {
		for (int i = 0; i < SIZE; i++) {
			int size = pak.decodeInt();
			ItemsArray list = new ItemsArray((short) size, false);
			for (int j = 0; j < size; j++) {
				ItemValue iv = new ItemValue();
				iv.getItemBase().setImgIndex((short)pak.decodeInt());
				iv.getItemBase().setId((short)pak.decodeInt());
				iv.getItemBase().setName(pak.decodeString());
				iv.setBuyId(pak.decodeShort());
				iv.setBuyPrice(pak.decodeInt());
				list.append(iv);
			}
			itemMaps.put(i, list);
			Debug.i("ItemSimple.count="+size);
		}
		init();
	}
	
	/**
	 * Linear scan of one list that returns the first item whose buy id matches, or null if none;
	 * type must be a key parse has filled.
	 */
	public ItemValue getItemByBuyId(int type,int buyId){
		ItemsArray itemArray = itemMaps.get(type);
		for(int i=0;i<itemArray.getSize();i++){
			ItemValue temp = itemArray.getByIndex(i);
			if(temp.getBuyId() == buyId){
				return temp;
			}
		}
		return null;
	}
	
	public ItemsArray getItemsArrayByType(int type){
		// Returns null for a key parse has not filled.
		return itemMaps.get(type);
	}
	
}
