/*
 * Holds the player's VIP state and a fixed table of three VIP offers, all filled from server
 * packets. The constructor builds the offer table with fixed ids, and each offer's image file is
 * named after its id. initData reads the full record, and updata reads only the status part. Both
 * then copy the VIP flag and level into HeroData and OpenVipSelf, so those stay in step with the
 * last packet.
 */
package com.evrabex.data.role;

import com.evrabex.game.user.vip.content.OpenVipSelf;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class VipData {
	private static VipData instance;

	public VipData() {
		vips = new VipVo[3];
		for (int i = 0; i < vips.length; i++) {
			vips[i] = new VipVo();
		}
		// These ids also give the image file names, e.g. 5104 gives "5104.png".
		vips[0].id = 5104;
		vips[1].id = 5103;
		vips[2].id = 5101;
		for (int i = 0; i < vips.length; i++) {
			vips[i].di = new DownloadImage(true, (byte) 1,
					vips[i].id + ".png");
		}
	}

	/**
	 * 获取单例
	 */
	public static VipData getInstance() {
		// Built lazily on first call and kept until clean() clears it.
		if (instance == null) {
			instance = new VipData();
		}
		return instance;
	}

	public boolean isVip;
	public byte vipLevel;
	public int vipCurExp;
	public int vipNextExp;
	public int coinUpdate;
	public String time = "";

	public static int MAX_VIP_LEVEL = 0;
	public VipVo[] vips;

	public class VipVo {
		public int id;
		public String name;
		public DownloadImage di;
		public int price;
		public byte discount;
	}

	/**
	 * Copies the VIP flag and level to HeroData, and the level to OpenVipSelf, so both match this
	 * object.
	 */
	private void initRoleVip() {
		HeroData.getInstance().isVip = isVip;
		HeroData.getInstance().vipLevel = vipLevel;
		OpenVipSelf.vipLevel=vipLevel;
	}

	public void clean() {
		// The next getInstance call builds a fresh object; references already held still point to
		// the old one.
		instance = null;
	}

	public void initData(Packet packet) {
		isVip = packet.decodeBoolean();
		vipLevel = packet.decodeByte();
		vipCurExp = packet.decodeInt();
		vipNextExp = packet.decodeInt();
		coinUpdate = packet.decodeInt();
		time = packet.decodeString();
		// Reads one price and one discount per entry, so the packet must carry exactly vips.length
		// pairs, three here.
		for (int i = 0; i < vips.length; i++) {
			vips[i].price = packet.decodeInt();
			vips[i].discount = packet.decodeByte();
		}
		MAX_VIP_LEVEL = packet.decodeInt();
		initRoleVip();
	}

	/**
	 * Reads the same leading fields as initData, but not the offer table or MAX_VIP_LEVEL.
	 */
	public void updata(Packet packet) {
		isVip = packet.decodeBoolean();
		vipLevel = packet.decodeByte();
		vipCurExp = packet.decodeInt();
		vipNextExp = packet.decodeInt();
		coinUpdate = packet.decodeInt();
		time = packet.decodeString();
		initRoleVip();
	}
}
