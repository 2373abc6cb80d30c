/*
 * Keeps a singleton catalogue of two gift kinds with three tiers each. The tier icon names are
 * fixed in the constructor. reqData asks the server for prices through the avatar handler until a
 * reply has been parsed. parse fills every tier from the reply packet. getCharmDataById looks up
 * tiers by id, and the load and destroy methods create or release the icons of one kind at a time.
 */
package com.evrabex.data.role.avatar;

import com.evrabex.adapter.Debug;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.ImagesUtil;

import javax.microedition.lcdui.Image;

public class CharmDatas {
	
	private static CharmDatas instance;
	public static CharmDatas getInstance(){
		if (null == instance) {
			instance = new CharmDatas();
		}
		return instance;
	}

	public CharmData[] xianhuaDatas;
	public CharmData[] banzhuanDatas;
	
	public class CharmData {
		public int id;
		public String name = "";
		public int price;
		public byte payType;
		public int backGold;
		public int charmValue;
		public Image icon;
		
		public String iconName;

		/**
		 * Recycles the image and nulls it, so a second call does nothing.
		 */
		public void destroyIcon() {
			if (null != icon) {
				icon.recycle();
				icon = null;
			}
		}

		public void loadIcon() {
			// Each call creates a new image from the "user/avatar" folder and replaces the current
			// reference.
			icon = ImagesUtil.createImage("user/avatar", iconName);
		}
		
	}

	/**
	 * Matched by index to xianhuaDatas, so the array length must be at least the tier count of
	 * three.
	 */
	public static String[] xianhuaIconNames = { "xianhua1", "xianhua9",
		"xianhua99", };

	public static String[] banzhuanIconNames = { "banzhuan1", "banzhuan9",
	"banzhuan99", };


	public static int[] colors = { 0xffffff, 0x00ff66, 0xff33ff };
	
	/**
	 * Static, so once a reply is parsed no further requests are sent for the life of the class.
	 */
	private static boolean isReq = false;

	private CharmDatas() {
		xianhuaDatas = new CharmData[3];
		for (int i = 0; i < xianhuaDatas.length; i++) {
			xianhuaDatas[i] = new CharmData();
			xianhuaDatas[i].iconName = xianhuaIconNames[i];
		}
		banzhuanDatas = new CharmData[3];
		for (int i = 0; i < banzhuanDatas.length; i++) {
			banzhuanDatas[i] = new CharmData();
			banzhuanDatas[i].iconName = banzhuanIconNames[i];
		}
	}

	public void reqData(){
		// Before the first reply, every call sends another request.
		if (!isReq) {
			ConnPool.getAvatarHandler().reqBuyCharmData();
		}
	}
	
	/**
	 * Each tier is read as id, name, price, payType, backGold and charmValue, for xianhua tiers
	 * first and then banzhuan tiers, six records in all.
	 */
	public void parse(Packet packet) {
		for (int i = 0; i < xianhuaDatas.length; i++) {
			xianhuaDatas[i].id = packet.decodeInt();
			xianhuaDatas[i].name = packet.decodeString();
			xianhuaDatas[i].price = packet.decodeInt();
			xianhuaDatas[i].payType = packet.decodeByte();
			Debug.i("CharmDatas payType="+xianhuaDatas[i].payType);
			xianhuaDatas[i].backGold = packet.decodeInt();
			xianhuaDatas[i].charmValue = packet.decodeInt();
		}
		for (int i = 0; i < banzhuanDatas.length; i++) {
			banzhuanDatas[i].id = packet.decodeInt();
			banzhuanDatas[i].name = packet.decodeString();
			banzhuanDatas[i].price = packet.decodeInt();
			banzhuanDatas[i].payType = packet.decodeByte();
			banzhuanDatas[i].backGold = packet.decodeInt();
			banzhuanDatas[i].charmValue = packet.decodeInt();
			Debug.i("CharmDatas payType="+banzhuanDatas[i].payType);
		}
		Debug.i("CharmDatas parse");
		// Set only after both loops finish, which stops later reqData calls.
		isReq = true;
	}
	
	/**
	 * Searches xianhua tiers before banzhuan tiers and returns null on no match; before parse
	 * every id is 0, so looking up 0 returns the first xianhua tier.
	 */
	public CharmData getCharmDataById(int id){
		for (int i = 0; i < xianhuaDatas.length; i++) {
			if (xianhuaDatas[i].id == id) {
				return xianhuaDatas[i];
			}
		}
		for (int i = 0; i < banzhuanDatas.length; i++) {
			if (banzhuanDatas[i].id == id) {
				return banzhuanDatas[i];
			}
		}
		return null;
	}

	public void destroyBanZhuanIcon() {
		for (int i = 0; i < banzhuanDatas.length; i++) {
			banzhuanDatas[i].destroyIcon();
		}
	}

	public void destroyXianHuaIcon() {
		for (int i = 0; i < xianhuaDatas.length; i++) {
			xianhuaDatas[i].destroyIcon();
		}
	}

	public void loadBanZhuanIcon() {
		for (int i = 0; i < banzhuanDatas.length; i++) {
			banzhuanDatas[i].loadIcon();
		}
	}

	public void loadXianHuaIcon() {
		for (int i = 0; i < xianhuaDatas.length; i++) {
			xianhuaDatas[i].loadIcon();
		}
	}

}
