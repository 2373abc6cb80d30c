/*
 * Decodes a pet battle result: seed, defending role, both fighting totals, each side's pets,
 * outcome, points, ranks and skip state. Both sides' pets share one exPoMap, where own pets keep
 * their index and opponent pets are offset by 3. Decoding also writes the free and paid times
 * left, point and rank into ConnPool's pet handler, so constructing an instance changes that
 * shared state. The constructor's read order must match the packet exactly.
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PetBattleInfo {
	
	public static final int MAX_PET_NUM = 3;
	
	private int seed;
	
	private int defRoleID;
	
	private String defRoleName;
	
	/** 我方总战斗力 **/
	private int atkFighting;
	
	/** 别人的总战斗力 **/
	private int defFighting;
	
	/** 我方宠物总数 **/
	private byte atkPetNum;
	
	private byte defPetNum;
	
	private boolean win;
	
	public List<PetExPo> allList;
	
	public Map<Integer, PetExPo> exPoMap;
	
	/** 当前竞技积分 **/
	private int currPoint;
	
	private int currRank;
	
	private int atkPoint;
	
	private int atkRank;
	
	private int defPoint;
	
	private int defRank;
	
	/** 获胜积分 **/
	private byte winPoint;
	
	private boolean skipable;
	
	private String skipMsg;
	
	public PetBattleInfo(Packet p) {
		seed = p.decodeInt();
		defRoleID = p.decodeInt();
		defRoleName = p.decodeString();
		atkFighting = p.decodeInt();
		defFighting = p.decodeInt();
		
		// 我方宠物信息
		atkPetNum = p.decodeByte();
		exPoMap = new HashMap<Integer, PetExPo>();
		// 存放大于0的情况，无宠物则元素个数为0
		if (atkPetNum>0) {
			for (byte i = 0; i < atkPetNum; i += 1) {
				PetExPo po = new PetExPo(p);
				exPoMap.put(po.index, po);
			}
		}
		
		// 敌方宠物信息
		defPetNum = p.decodeByte();
		if (defPetNum>0) {
			for (byte i = 0; i < defPetNum; i += 1) {
				PetExPo po = new PetExPo(p);
				// The offset keeps opponent keys apart from own keys; an opponent at index 1 is
				// stored under 4.
				exPoMap.put(po.index+3, po);
			}
		}
		
		win = p.decodeBoolean();
		currPoint =p.decodeInt();
		currRank = p.decodeInt();
		// These handler fields are overwritten mid-decode, before atkPoint and the rest are read.
		// The handler's point and rank simply copy currPoint and currRank.
		ConnPool.getPetHandler().leftFreeTimes = p.decodeInt();
		ConnPool.getPetHandler().leftPaidTimes = p.decodeInt();
		ConnPool.getPetHandler().point = currPoint;
		ConnPool.getPetHandler().rank = currRank;
		atkPoint = p.decodeInt();
		atkRank = p.decodeInt();
		defPoint = p.decodeInt();
		defRank = p.decodeInt();
		winPoint = p.decodeByte();
		skipable = p.decodeBoolean();
		// skipMsg is in the packet only when skipping is not allowed, so it stays null when
		// skipable is true.
		if (!skipable) {
			skipMsg = p.decodeString();
		}
	}
	
	/**
	 * Being a non-static inner class, each PetExPo keeps a reference to its PetBattleInfo. It
	 * queues three downloads: an icon image under type 19, plus an animation image and .ani data
	 * under type 20 that share one name.
	 */
	public class PetExPo {
		
		public int index;
		public int petId;
		public String petName;
		public DownloadImage petIconImage;
		public DownloadImage petAnimImage;
		public DownloadAnimi petAnimInfo;
		public int petAttack;
		public int petDef;
		public int petAgility;
		public int petLuck;
		public int petHealth;
		public int petHealthLeft;
		
		public int currentLife;
		
		PetExPo(Packet p) {
			index = p.decodeByte();
			petId = p.decodeInt();
			petName = p.decodeString();
			String petIccon = p.decodeString();
			petIconImage = new DownloadImage(true, (byte) 19, petIccon + ".png");
			DoingManager.getInstance().put(petIconImage);
			String petAnim = p.decodeString();
			petAnimImage = new DownloadImage(true, (byte) 20, petAnim + ".png");
			DoingManager.getInstance().put(petAnimImage);
			petAnimInfo = new DownloadAnimi((byte) 20, petAnim + ".ani");
			DoingManager.getInstance().put(petAnimInfo);
			
			petAttack = p.decodeInt();
			petDef = p.decodeInt();
			petAgility = p.decodeInt();
			petLuck = p.decodeInt();
			petHealth = p.decodeInt();
			petHealthLeft = p.decodeInt();
			// currentLife starts at the full petHealth, not at the decoded petHealthLeft.
			currentLife = petHealth;
		}
	}
	
	/**
	 * winPoint is a byte, so the getter widens it to int with its sign.
	 */
	public int getWinPoint() {
		return winPoint;
	}
	public void setWinPoint(byte winPoint) {
		this.winPoint = winPoint;
	}

	public int getCurrPoint() {
		return currPoint;
	}

	public void setCurrPoint(int currPoint) {
		this.currPoint = currPoint;
	}

	public int getCurrRank() {
		return currRank;
	}

	public void setCurrRank(int currRank) {
		this.currRank = currRank;
	}

	public int getAtkPoint() {
		return atkPoint;
	}

	public void setAtkPoint(int atkPoint) {
		this.atkPoint = atkPoint;
	}

	public int getAtkRank() {
		return atkRank;
	}

	public void setAtkRank(int atkRank) {
		this.atkRank = atkRank;
	}

	public int getDefPoint() {
		return defPoint;
	}

	public void setDefPoint(int defPoint) {
		this.defPoint = defPoint;
	}

	public int getDefRank() {
		return defRank;
	}

	public void setDefRank(int defRank) {
		this.defRank = defRank;
	}

	public boolean isWin() {
		return win;
	}
	public void setWin(boolean win) {
		this.win = win;
	}

	public int getDefRoleID() {
		return defRoleID;
	}
	public void setDefRoleID(int defRoleID) {
		this.defRoleID = defRoleID;
	}
	public String getDefRoleName() {
		return defRoleName;
	}
	public void setDefRoleName(String defRoleName) {
		this.defRoleName = defRoleName;
	}
	public byte getAtkPetNum() {
		return atkPetNum;
	}
	public void setAtkPetNum(byte atkPetNum) {
		this.atkPetNum = atkPetNum;
	}
	public byte getDefPetNum() {
		return defPetNum;
	}
	public void setDefPetNum(byte defPetNum) {
		this.defPetNum = defPetNum;
	}
	public int getAtkFighting() {
		return atkFighting;
	}
	public void setAtkFighting(int atkFighting) {
		this.atkFighting = atkFighting;
	}
	public int getDefFighting() {
		return defFighting;
	}
	public void setDefFighting(int defFighting) {
		this.defFighting = defFighting;
	}

	public int getSeed() {
		return seed;
	}

	public void setSeed(int seed) {
		this.seed = seed;
	}
	
	/**
	 * Returns the field itself, not a copy, so callers see and change the same map.
	 */
	public Map<Integer, PetExPo> getExPoMap() {
		return exPoMap;
	}
	
	public boolean isSkipable() {
		return skipable;
	}
	
	public String getSkipMsg() {
		return skipMsg;
	}
}
