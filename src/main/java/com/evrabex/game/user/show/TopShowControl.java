/*
 * Keeps a list of SortLimit entries decoded from packets, ordered by ascending priority, and
 * answers which of them are marked to show. setData appends a batch and raises getList, while
 * updateState changes one entry's showSelf flag and raises updateList; both re-sort afterwards.
 * Nothing here clears the two flags, so callers read and reset them. destroy empties the list and
 * drops the shared instance, so the next getInstance builds a fresh one.
 */
package com.evrabex.game.user.show;

import com.evrabex.adapter.Debug;
import com.evrabex.data.citysuqare.SortLimit;
import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TopShowControl {
	public static TopShowControl instance;
	
	private TopShowControl(){
	}
	
	public static TopShowControl getInstance(){
		if (instance == null) {
			instance = new TopShowControl();
		}
		return instance;
	}
	
	/**
	 * Sorts ascending by priority, so priorities 3, 1, 2 end as 1, 2, 3. Collections.sort is
	 * stable, so equal priorities keep their arrival order.
	 */
	private void sort(){
		Collections.sort(sortLimits, new Comparator<SortLimit>() {
			@Override
			public int compare(SortLimit lhs, SortLimit rhs) {
				return lhs.priority - rhs.priority;
			}
		});
	}
	
	public void destroy(){
		sortLimits.clear();
		instance = null;
	}
	
	
	public ArrayList<SortLimit> sortLimits = new ArrayList<SortLimit>();
	public static final byte TYPE_TIMED_ACT = 0;
	public static final byte TYPE_FINEND_INVIT = 1;
	public static final byte TYPE_FIRST_CHARGE = 2;
	public static final byte TYPE_VIP = 3;
	public static final byte TYPE_SIGNIN = 4;
	public static final byte TYPE_Ernie = 5;
	public static final byte TYPE_WORLDBOSS = 6;//世界BOSS
	public byte[] sortIndex;
	
	public boolean getList;
	public boolean updateList;
	public ArrayList<SortLimit> getCanShowList(){
		ArrayList<SortLimit> tempSortLimits = new ArrayList<SortLimit>();
		for (int i = 0; i < sortLimits.size(); i++) {
			if (sortLimits.get(i).showSelf) {
				tempSortLimits.add(sortLimits.get(i));
			}
		}
		return tempSortLimits;
	}
	
	public byte getIdByIndex(int i){
		return sortLimits.get(i).id;
	}
	
	/**
	 * An id with no entry counts as shown.
	 */
	public boolean getShowStateById(int id){
		for (int i = 0; i < sortLimits.size(); i++) {
			if (sortLimits.get(i).id == id) {
				return sortLimits.get(i).showSelf;
			}
		}
		return true;
	}
	
	/**
	 * Appends without clearing, so entries from an earlier call stay in the list.
	 */
	public void setData(Packet pak){
		Debug.w("----------------");
		byte count = pak.decodeByte();
		Debug.w("count : " + count);
		for (int i = 0; i < count; i++) {
			sortLimits.add(new SortLimit(pak));
		}
		sort();
		getList = true;
	}
	
	public void updateState(Packet pak){
		byte id = pak.decodeByte();
		for (int i = 0; i < sortLimits.size(); i++) {
			if (sortLimits.get(i).id == id) {
				// The flag byte is decoded only inside a match, so it is read once per matching
				// entry and not at all when the id is unknown.
				sortLimits.get(i).showSelf = pak.decodeByte() == 1;
				Debug.w((sortLimits.get(i).id) + " " + sortLimits.get(i).showSelf);
			}
		}
		sort();
		updateList = true;
	}
}
