/*
 * Keeps a most-recent-first list of at most 10 chat partners, shared through a lazily created
 * instance. When a new role's name matches an existing entry by checkEqual, addRole moves it to
 * the front; otherwise it inserts the role at the front and drops the oldest entry when the list
 * is full. clear() empties the list and drops the instance, so the next getInstance() builds a
 * fresh one.
 */
package com.evrabex.game.user.chat;

import com.evrabex.data.chat.RecentRole;

import java.util.ArrayList;

/**
 *	最近对聊角色列表
 */
public class RecRoleLists {

	public static RecRoleLists instance;
	
	private final byte MAX_SIZE = 10;//存放10个角色
	private ArrayList<RecentRole> roleLists = new ArrayList<RecentRole>();
	
	public RecRoleLists() {
	}
	
	public static RecRoleLists getInstance(){
		if(instance==null){
			instance = new RecRoleLists();
		}
		return instance;
	}
	
	public void addRole(RecentRole role){
		int index = -1;
		for(int i=0;i<roleLists.size();i++){
			if(checkEqual(roleLists.get(i).name, role.name)){
				index =i;
				break;
			}
		}
		// A new name at full size evicts the last, least recent entry, so the size never exceeds
		// MAX_SIZE.
		if(index==-1){
			if(roleLists.size()>=MAX_SIZE){
				roleLists.remove(roleLists.size()-1);
			}
		}else{
			roleLists.remove(index);
		}
		roleLists.add(0, role);
	}
	
	/**
	 * Equal-length strings match when every char pair is identical or is an upper/lower case pair
	 * differing by exactly 32, so "Abc" matches "aBC".
	 */
	public boolean checkEqual(String str1,String str2){
		boolean isEqual = false;
		if(str1.equals(str2)){
			isEqual = true;
		}else if(str1.length()==str2.length()){
			for(int i=0;i<str1.length();i++){
				boolean equal_upper = (str1.charAt(i)+32)==str2.charAt(i) && Character.toLowerCase(str1.charAt(i))==str2.charAt(i);
				boolean equal_lower = (str1.charAt(i)==str2.charAt(i)+32) && Character.toLowerCase(str2.charAt(i))==str1.charAt(i);
				boolean equal = str1.charAt(i)==str2.charAt(i);
				if(equal || equal_lower || equal_upper){
					isEqual = true;
					continue;
				}else{
					isEqual = false;
					break;
				}
			}
		}
		return isEqual;
	}
	
	public void clear(){
		roleLists.clear();
		instance = null;
	}
	
	public RecentRole getRoleByIndex(int index){
		return roleLists.get(index);
	}
	
	public int getSize(){
		return roleLists.size();
	}

}
