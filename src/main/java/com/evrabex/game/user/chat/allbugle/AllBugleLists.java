/*
 * Keeps a singleton list of the bugle items now in the bag, one entry per item key. update()
 * rebuilds it from the bag slots, and BugleListShow and CBugleList read entries from it by index.
 */
package com.evrabex.game.user.chat.allbugle;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;

import java.util.ArrayList;

/**
 * 背包中拥有的全服喇叭
 */
public class AllBugleLists{
	
	private ArrayList<BugleVo> bugleLists = new ArrayList<BugleVo>(); 
	
	public static AllBugleLists instance;
	
	public static AllBugleLists getInstance(){
		if(instance == null)
			instance = new AllBugleLists();
		return instance;
	}
	
	public void clear(){
		bugleLists.clear();
		// Dropping the instance makes the next getInstance() build a fresh object.
		instance = null;
	}
	
	/**
	 * Returns null only when the list is empty; otherwise an index outside 0..size-1 makes
	 * ArrayList.get throw IndexOutOfBoundsException.
	 */
	public BugleVo getRoleByIndex(int index) {
		return getSize() == 0 ? null : bugleLists.get(index);
	}
	public int getSize() {
		return bugleLists.size();
	}
	
	public int hasBugle(int bugleKey){
		int value = -1;
		for(int j=0; j<bugleLists.size(); j++){
			if(bugleLists.get(j).key == bugleKey){
				value = j;
				break;
			}
		}
		return value;
	}
	
	/**
	 * Merges by key: a new key is appended, and a known key has its count, name and type
	 * overwritten, not added to. So two bag slots of key 5 holding 3 and 2 leave one entry with
	 * count 2.
	 */
	public void initBugleData(String name,int bugleType,int count,int key){
		if(bugleLists.size()==0){
			BugleVo vo = new BugleVo(name,bugleType,count,key);
			bugleLists.add(vo);
		}
		else{
			int hasBugleIndex = hasBugle(key);
				if(hasBugleIndex!=-1){
					bugleLists.get(hasBugleIndex).count = count;
					bugleLists.get(hasBugleIndex).name = name;
					bugleLists.get(hasBugleIndex).bugleType = bugleType;
				}
				else{
					BugleVo vo = new BugleVo(name,bugleType,count,key);
					bugleLists.add(vo);
				}
			
			}
		}
	/**
	 * 根据背包中的物品更新数据
	 */
	public void update(){
		if(bugleLists!=null)
			bugleLists.clear();
		for(int i=0;i< BagItems.getInstance().getMaxCount();i++){
			ItemValue value = BagItems.getInstance().getByIndex(i);
			if(value!=null){
				//喇叭
				if(value.getItemBase().getPtype() == 9){
					initBugleData(value.getItemBase().getName(), value.getItemBase().getSubtype(), value.getCount(), value.getItemBase().getKey());
				}
			}
		}
	}
	
}
