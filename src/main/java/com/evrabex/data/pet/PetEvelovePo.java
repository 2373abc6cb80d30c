/*
 * Decodes a pet's next evolution stage. When more stages exist, it also queues a .png image and a
 * .ani animation under type 19, both named from petIconId.
 */
package com.evrabex.data.pet;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class PetEvelovePo {

	public boolean isFinal;
	public boolean canEvelove;
	public int fight;
	public int defense;
	public int agile;
	public int lucky;
	public int life;
	public byte evloveStep; // 进化阶段
	public int needLevel; // 进化要求等级
	public String petIconId;
	public int elementLv;
	public DownloadImage petIconImage;
	public DownloadAnimi petIconAni;

	public PetEvelovePo(Packet p) {
		//网络接收包解析
		isFinal = p.decodeBoolean();
		// When isFinal is true the packet holds nothing more, so the stats stay 0 and petIconId
		// and both download fields stay null.
		if (!isFinal) {
			canEvelove= p.decodeBoolean();
			fight= p.decodeInt();
			defense= p.decodeInt();
			agile= p.decodeInt();
			lucky= p.decodeInt();
			life= p.decodeInt();
			evloveStep= p.decodeByte(); 
			needLevel= p.decodeInt();
			petIconId= p.decodeString();
			elementLv= p.decodeInt();
			
			petIconImage = new DownloadImage(true, (byte)19, petIconId+ ".png");
			DoingManager.getInstance().put(petIconImage);
			petIconAni = new DownloadAnimi( (byte)19, petIconId + ".ani");
			DoingManager.getInstance().put(petIconAni);
			Debug.i("envelove petIcon is " + petIconId + ".png");
		}
		
	}

}
