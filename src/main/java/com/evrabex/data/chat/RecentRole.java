/*
 * Pairs a role id with its name, both set by the constructor.
 */
package com.evrabex.data.chat;

public class RecentRole {

		public int id = -1;
		public String name = "";
		public RecentRole(int id, String name) {
			super();
			this.id = id;
			this.name = name;
	
		}
}
