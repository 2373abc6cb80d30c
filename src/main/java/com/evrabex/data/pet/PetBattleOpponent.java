/*
 * Decodes an opponent's role name, Bigicon name, fight and PkPoint. It then queues a .png image
 * and a .ani animation, both named from Bigicon under type 19, and logs the image name through
 * Debug.
 */
package com.evrabex.data.pet;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class PetBattleOpponent {

	public String roleName;
	public String Bigicon;
	public int fight;
	public int PkPoint;
	public DownloadImage petIcon;
	public DownloadAnimi petIconAni;

	public PetBattleOpponent(Packet p) {
		roleName = p.decodeString();
		Bigicon = p.decodeString();
		fight = p.decodeInt();
		PkPoint = p.decodeInt();

		petIcon = new DownloadImage(true, (byte) 19, Bigicon + ".png");
		DoingManager.getInstance().put(petIcon);
		petIconAni = new DownloadAnimi((byte) 19, Bigicon + ".ani");
		DoingManager.getInstance().put(petIconAni);
		Debug.i("petIcon is " + Bigicon + ".png");
	}

}
