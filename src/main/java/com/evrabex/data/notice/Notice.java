/*
 * Decodes title, content and time in that order. Titles longer than six characters get a
 * shortTitle of their first six plus "...".
 */
package com.evrabex.data.notice;

import com.evrabex.net.Packet;

public class Notice {

	public String title;
	public String shortTitle;
	public String content;
	public String time;
	
	public Notice(Packet p) {
		title = p.decodeString();
		StringBuffer sb = new StringBuffer(title);
		if (sb.length() > 6)
			shortTitle = sb.replace(6, sb.length(), "...").toString();
		else
			shortTitle = title;
		content = p.decodeString();
		time = p.decodeString();
	}
	
}
