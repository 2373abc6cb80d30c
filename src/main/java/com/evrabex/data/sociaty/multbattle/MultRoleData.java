/*
 * Holds one fighter's id, name, gender, max life and portrait. The decoding constructor queues the
 * portrait download, and the second constructor builds a local entry without an image.
 */
package com.evrabex.data.sociaty.multbattle;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class MultRoleData {
	public int id;
	public String name;
	public byte gender;
	public int maxLife;
	private String imgStr;
	public DownloadImage di;
    
	public MultRoleData(Packet data){
	 	this.id = data.decodeInt();
	 	this.name = data.decodeString();
	 	this.gender = data.decodeByte();
	 	this.maxLife = data.decodeInt();
	 	this.imgStr = data.decodeString();
	 	// An empty image name returns early, which leaves di null, so callers must check it before
	 	// drawing.
	 	if(imgStr.equals("")){
	 		return ;
	 	}
	 	di = new DownloadImage( true, (byte) 16,imgStr + ".png");
	 	DoingManager.getInstance().put(di);
	 }
	
	/**
	 * id stays 0 and both imgStr and di stay null.
	 */
	public MultRoleData(String name, byte gender, int maxLife) {
		super();
		this.name = name;
		this.gender = gender;
		this.maxLife = maxLife;
	}

	
}
