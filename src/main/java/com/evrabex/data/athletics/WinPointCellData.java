/*
 * Describes one win-point skill entry decoded from a packet. Besides reading fields, the
 * constructor builds a DownloadImage from the decoded image name plus ".png" and hands it to
 * DoingManager before reading the remaining three ints.
 */
package com.evrabex.data.athletics;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class WinPointCellData {
	public int skillID;
	public String skillName;
	public DownloadImage icon;
	public int winPoint;
	public int vip;
	public int maxNum;

	public WinPointCellData(Packet packet) {
		skillID = packet.decodeInt();
		skillName = packet.decodeString();
		String tempImgName = packet.decodeString();
		icon = new DownloadImage(true, (byte) 24, tempImgName + ".png");
		DoingManager.getInstance().put(icon);

		winPoint = packet.decodeInt();
		vip = packet.decodeInt();
		maxNum = packet.decodeInt();
	}
}
