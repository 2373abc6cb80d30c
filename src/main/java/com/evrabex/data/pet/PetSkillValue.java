/*
 * Decodes one pet skill from a Packet and queues its icon and effect assets for download through
 * DoingManager. Fields are read in wire order and end with a count-prefixed list of effect image
 * names, which drives the effect downloads.
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class PetSkillValue {
	public short type;// /天生 1 技能 2功法
	public int skillId;
	public short iconId;
	public String name;
	public byte leve;
	public String discription;
	public byte skillImageCount;
	public String[] skillImageName;
	public DownloadImage skillImage;
	public DownloadAnimi skillEffectAni;
	public DownloadImage[] skillEffectImg;

	public PetSkillValue(Packet packet) {
		type = packet.decodeShort();
		skillId = packet.decodeInt();
		iconId = packet.decodeShort();
		name = packet.decodeString();
		leve = packet.decodeByte();
		discription = packet.decodeString();
		skillImageCount = packet.decodeByte();
		// A negative count gives an empty array, so no names are read.
		skillImageName = new String[Math.max(0, skillImageCount)];
		for (int i = 0; i < skillImageName.length; i++) {
			skillImageName[i] = packet.decodeString();
		}
		skillImage = new DownloadImage(true, (byte) 21, iconId + ".png");
		DoingManager.getInstance().put(skillImage);

		// Names "a" and "b" queue "a.ani", "a.png" and "b.png"; only the first name gets an
		// animation.
		if (skillImageCount > 0) {
			skillEffectAni = new DownloadAnimi((byte) 21, skillImageName[0] + ".ani");
			DoingManager.getInstance().put(skillEffectAni);
			skillEffectImg = new DownloadImage[skillImageCount];
			for (int i = 0; i < skillEffectImg.length; i++) {
				skillEffectImg[i] = new DownloadImage(true, (byte) 21, skillImageName[i] + ".png");
				DoingManager.getInstance().put(skillEffectImg[i]);
			}
		}

	}
}
