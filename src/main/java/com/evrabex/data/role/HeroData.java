/*
 * Keeps the logged-in player's profile as one shared object. setData fills every field from the
 * login packet in a fixed read order and builds EquipData from the middle of the same stream. It
 * also sets newbie-guide, room and invite state held in other classes. updateProperty later
 * applies partial updates chosen by a bit mask. setEquipDataKey and setRoleShow connect the stored
 * equipment to the on-screen figure, setUpgrade registers a listener for level changes, and clean
 * releases avatar data and drops the singleton so the next getInstance starts empty.
 */
package com.evrabex.data.role;

import com.evrabex.adapter.Debug;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.newhand.NewHandHelp;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.data.room.RoomConfig;
import com.evrabex.data.skill.SkillValue;
import com.evrabex.data.welcome.TProperty;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;
import com.evrabex.resource.avatar.AvatarDownloadBin;
import com.evrabex.window.control.invite.InviteMsgManager;

public class HeroData {
	public static final byte GENDER_MAN = 0;
	public static final byte GENDER_WOMAN = 1;
	/**
	 * Level at which setData replaces the experience values so the bar reads full.
	 */
	public static final short MAX_LEVEL = 90;
	public static final byte MAX_VIP_LEVEL = 9;

	/**
	 * Created lazily by getInstance and reset to null by clean; every profile field lives on this
	 * one object.
	 */
	private static HeroData hero;
	public int		id;
	public byte		gender;
	public short	level;
	public String	name;
	public int exp;
	public int maxExp;
	public short anger;
	public byte weaponAnger;
	public int attack;
	public int defense;
	public int agility;
	public int luck;
	public int hurt;
	public int armor;
	public int cirt;
	public int life;
	public int dodge;
	public int ias;
	public int expLove;
	public int fighting;
	public int ranking;
	public byte winRate;
	//点券
	public int ticket;
	//礼金
	public int gifts;
	public int gold;
	//荣誉
	public int honor;
	//胜点
	public int winpoint;
	public int ignoreDefAtt;
	public short ignoreDefAttDam;
	public int damAbsorb;
	public short skillPoints;
	public String simpleArea;
	public EquipData equip;
	public SkillValue wuqiSkill;
	public SkillValue bishaSkill;
	/**
	 * 军团
	 */
	public String guildName;
	/**
	 * 军衔称号
	 */
	public String title;
	/**
	 * 截取头像
	 */
	public AvatarDownloadBin smallAvatar;
	/**
	 * 是否有头像
	 */
	public boolean hasAvatar;
	/**
	 * 职业
	 */
	public String job;
	public String lover;
	public String master;
	/**
	 * 军衔经验
	 */
	public int rankExp;
	/**
	 * 军衔等级
	 */
	public int rankLevel;
	/**
	 * 军衔升级经验
	 */
	public int rankMaxExp;
	/**
	 * 是否是VIP 
	 */
	public boolean isVip;
	/**
	 * VIP等级
	 */
	public byte vipLevel;
	/**
	 * true 双倍经验
	 */
	public boolean doubleExp;
	/**
	 * 双倍经验剩余时间
	 */
	public int doubleExpTime;
	/**
	 * true 双倍荣誉
	 */
	public boolean doubleHonor;
	
	/**
	 * 双倍荣誉剩余时间
	 */
	public int doubleHonorTime;
	/**
	 * 属性加成
	 */
	public short[] avatarProAdd;
	
	/**
	 * 是否开启定位<br>
	 * true开启 false关闭<br>
	 */
	public boolean lbsOpen;
	
	public boolean noPrompt;

	/**
	 * 拒绝邀请
	 */
	public boolean refuseInvite;
	/**
	 * 评论系统开放等级
	 */
	public short commentOpenLevel;
	/**
	 * 评论地址
	 */
	public String commentUrl;
	/**
	 * 当前新手任务索引
	 */
	public int guideTaskIndex;
	/**
	 * 当前新手任务是否完成
	 */
	public boolean curGuideTaskFinish;
	/**
	 * 是否设置了仓库密码.
	 */
	public boolean isSetBagPassword;
	
	/**
	 * lovelevel
	 */
	public String lovelevel;
	
	public byte lvLove;

	/**
	 * 婚姻关系，2表示结婚
	 */
	public byte marryStatus;
	

	/**
	 * 宠缘值
	 */
	public int chongYuan;

	/**
	 * 是否可以更换界面人物
	 */
	private boolean isCanChangeRoleShow = true;

	/**
	 * 界面人物
	 */
	private RoleShowSelf roleShow;

	public static HeroData getInstance() {
		if (hero == null) {
			hero = new HeroData();
		}
		return hero;
	}

	/**
	 * Destroys the small avatar and the shared SelfAvatar animation data, then nulls the
	 * singleton. Callers still holding the old reference keep seeing its fields.
	 */
	public void clean() {
		if(smallAvatar!=null){
			smallAvatar.destroy();
			smallAvatar = null;
		}
		//清理自己动画数据
		SelfAvatar.getInstance().destroy();
		hero = null;
	}

	/**
	 * 判断是否可以显示评论功能
	 * 
	 * @return
	 */
	public boolean isCanComment() {
		// Needs region 1, a level of at least commentOpenLevel and a non-empty commentUrl. Once
		// comment() empties the URL, this stays false until setData runs again.
		return Region.CURRENT_REGION == 1 && level >= commentOpenLevel
				&& !commentUrl.equals("");
	}

	/**
	 * 评论之后要把这个置为空，防止玩家多次评论
	 */
	public void comment() {
		commentUrl = "";
	}
	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private HeroData() {
	}

	/**
	 * Fields are read strictly in the sender's order. Adding, removing or reordering any decode
	 * shifts every later value, including the nested EquipData and the trailing guide and marriage
	 * sections. id comes from the packet via getId, not from a decode call.
	 */
	public void setData(Packet packet) {
		id = packet.getId();
		name = packet.decodeString();
		level = packet.decodeShort();
		gender = packet.decodeByte();
		simpleArea = packet.decodeString();
		title = packet.decodeString();
		rankExp = packet.decodeInt();
		rankLevel = packet.decodeInt();
		rankMaxExp = packet.decodeInt();
		Debug.i("HeroData.rankEXP="+rankExp+"   rankMaxExp="+rankMaxExp);
		fighting = packet.decodeInt();
		ranking = packet.decodeInt();
		winRate = packet.decodeByte();
		exp = packet.decodeInt();
		maxExp = packet.decodeInt();
		// At the level cap, exp and maxExp are both set to the received exp plus one. For example,
		// exp 0 becomes exp 1 and maxExp 1, which gives a ratio of 1.
		if (level == MAX_LEVEL) {
			exp++;
			maxExp = exp;
		}
		attack = packet.decodeInt();
		defense = packet.decodeInt();
		agility = packet.decodeInt();
		luck = packet.decodeInt();
		hurt = packet.decodeInt();
		armor = packet.decodeInt();
		cirt = packet.decodeInt();
		life = packet.decodeInt();
		ignoreDefAtt = packet.decodeInt();
		dodge = packet.decodeInt();
		ias = packet.decodeInt();
		ticket = packet.decodeInt();
		gifts = packet.decodeInt();
		honor = packet.decodeInt();
		gold = packet.decodeInt();
		winpoint = packet.decodeInt();
		guildName = packet.decodeString();
		job = packet.decodeString();
		lover = packet.decodeString();
		master = packet.decodeString();
		skillPoints = packet.decodeShort();

		// EquipData consumes its own six values (four strings, a byte and a boolean) from this
		// stream, so it must be built exactly at this point.
		equip = new EquipData(packet);

		isVip = packet.decodeBoolean();
		vipLevel = packet.decodeByte();
		doubleExp = packet.decodeBoolean();
		doubleHonor = packet.decodeBoolean();

		// Reads four attribute bonuses, and any positive one sets hasAvatar. Nothing here sets it
		// back to false, so a true value from an earlier call stays true.
		avatarProAdd = new short[4];
		for(int i = 0;i < avatarProAdd.length;i++){
			avatarProAdd[i] = packet.decodeShort();
			if (avatarProAdd[i]>0) {
				hasAvatar = true;
			}
		}

		lbsOpen = packet.decodeBoolean();
		noPrompt = packet.decodeBoolean();
		refuseInvite = packet.decodeBoolean();
		commentOpenLevel = packet.decodeShort();
		commentUrl = packet.decodeString();
		Debug.w("HeroData commentOpenLevel=" + commentOpenLevel + ";  commentUrl=" + commentUrl);
		// 新手引导最大步骤完成标识；0表示未全部完成
		NewhandGuide.guideOverStep = packet.decodeByte();
		Debug.w("HeroData guideOverIndex=" + NewhandGuide.guideOverStep);
		RoomConfig.openLocalOrInterService = packet.decodeBoolean();
		Debug.w("HeroData RoomConfig.openLocalOrInterService="+RoomConfig.openLocalOrInterService);
		// Built from this player's id, so it must come after id is assigned.
		smallAvatar = new AvatarDownloadBin(id,(byte)0);
		// The guide task index and finish flag are present only when guideOverStep is 0. Otherwise
		// guideTaskIndex and curGuideTaskFinish keep their previous values.
		if(NewhandGuide.guideOverStep == 0){
			// 新手引导未完成时读取当前新手任务数据
			guideTaskIndex = packet.decodeByte();
			curGuideTaskFinish = packet.decodeBoolean();
			Debug.w("HeroData guideTaskIndex=" + guideTaskIndex + "  curGuideTaskFinish=" + curGuideTaskFinish);
		}
		// These run after guideOverStep is read, and the invite permission below depends on the
		// guide state. They are not passed the packet, so the password flag is the next value
		// read.
		FristGuide.init();
		NewHandHelp.init();
		//新手引导完成后才允许添加邀请
		InviteMsgManager.getInstance().setCanAdd(NewhandGuide.getInstance().isGuideOver());
		isSetBagPassword = packet.decodeBoolean();
		
		marryStatus = packet.decodeByte();
		chongYuan = packet.decodeInt();
		//已结婚时才有情缘数据
		if (marryStatus==2) {
			// Love level, level name and love experience arrive only when marryStatus is 2, so for
			// other statuses these fields keep older values.
			lvLove = packet.decodeByte();
			lovelevel = packet.decodeString();
			expLove = packet.decodeInt();
		}
	}

	/**
	 * 装备属性
	 * 
	 * @param key
	 *            对应POS_XX
	 * @param id
	 *            装备资源编号
	 */
	public void setEquipDataKey(byte key, String id) {
		// Stores the key even when no figure is attached. key must be one of the POS_ values 0 to
		// 3, or the array index fails.
		equip.keys[key] = id;
		if (roleShow != null && roleShow.isCanPlayAni(key)) {
			// 卸载时装时，切换至普通装
			if ((id == null || "".equals(id)) && key == EquipData.POS_FASHION
					&& equip.drawFashionDress) {
				// When the fashion item is removed while fashion is drawn, the figure is switched
				// to normal equipment before the slot update and the change animation.
				roleShow.setShowFashion(false, false);
				Debug.i("HeroData  卸载装备  卸载时装，切换成普通装");
			}
			roleShow.updatePos(key, id, equip.weaponFront);
			roleShow.playChangeEquipAni();
		}
	}

	public void updateProperty(Packet packet) {
		// The first string is parsed as a long bit mask, and each set bit means one value follows.
		// The checks run in a fixed order that must match the sender; for example, a mask with
		// only the FIGHT and LEVEL bits reads an int, then a short. A non-numeric string throws
		// NumberFormatException.
		long pos = Long.parseLong(packet.decodeString());
		if ((TProperty.FIGHT.POS & pos) == TProperty.FIGHT.POS) {
			fighting = packet.decodeInt();
			Debug.i("HeroData.修改战斗力="+fighting);
		}
		if ((TProperty.SHENGLV.POS & pos) == TProperty.SHENGLV.POS) {
			winRate = packet.decodeByte();
			Debug.i("HeroData.修改胜率"+winRate);
		}
		if ((TProperty.LEVEL.POS & pos) == TProperty.LEVEL.POS) {
			level = packet.decodeShort();
			// Passes the new level to the registered listener; with no listener, only the field
			// changes.
			if (upgrade != null)upgrade.upgrade(level);
			Debug.i("HeroData.修改等级"+level);
		}
		if ((TProperty.EXP.POS & pos) == TProperty.EXP.POS) {
			exp = packet.decodeInt();
			Debug.i("HeroData.修改经验"+exp);
		}
		if ((TProperty.EXP_MAX.POS & pos) == TProperty.EXP_MAX.POS) {
			maxExp = packet.decodeInt();
			Debug.i("HeroData.修改下一级经验值"+maxExp);
		}
		if ((TProperty.ANGER.POS & pos) == TProperty.ANGER.POS) {
			anger = packet.decodeShort();
			Debug.i("HeroData.修改怒气"+anger);
		}
		if ((TProperty.ATTACK.POS & pos) == TProperty.ATTACK.POS) {
			attack = packet.decodeInt();
			Debug.i("HeroData.修改攻击力"+attack);
		}
		if ((TProperty.DEFENSE.POS & pos) == TProperty.DEFENSE.POS) {
			defense = packet.decodeInt();
			Debug.i("HeroData.修改防御力"+defense);
		}
		if ((TProperty.AGILITY.POS & pos) == TProperty.AGILITY.POS) {
			agility = packet.decodeInt();
			Debug.i("HeroData.修改敏捷"+agility);
		}
		if ((TProperty.LUCK.POS & pos) == TProperty.LUCK.POS) {
			luck = packet.decodeInt();
			System.out.println("HeroData.修改幸运"+luck);
		}
		if ((TProperty.HURT.POS & pos) == TProperty.HURT.POS) {
			hurt = packet.decodeInt();
			Debug.i("HeroData.修改伤害"+hurt);
		}
		if ((TProperty.ARMOR.POS & pos) == TProperty.ARMOR.POS) {
			armor = packet.decodeInt();
			Debug.i("HeroData.护甲"+armor);
		}
		if ((TProperty.CRIT.POS & pos) == TProperty.CRIT.POS) {
			cirt = packet.decodeInt();
			Debug.i("HeroData.暴击"+cirt);
		}
		if ((TProperty.LIFE.POS & pos) == TProperty.LIFE.POS) {
			life = packet.decodeInt();
			Debug.i("HeroData.修改生命"+life);
		}
		if ((TProperty.KNOWING.POS & pos) == TProperty.KNOWING.POS) {
			ignoreDefAtt = packet.decodeInt();
			Debug.i("HeroData.修改会心"+ignoreDefAtt);
		}
		if ((TProperty.DODGE.POS & pos) == TProperty.DODGE.POS) {
			dodge = packet.decodeInt();
			Debug.i("HeroData.修改闪避"+dodge);
		}
		if ((TProperty.ATTACK_SPEED.POS & pos) == TProperty.ATTACK_SPEED.POS) {
			ias = packet.decodeInt();
			Debug.i("HeroData.修改攻速"+ias);
		}
		if ((TProperty.GOLD.POS & pos) == TProperty.GOLD.POS) {
			gold = packet.decodeInt();
			Debug.i("HeroData.修改金币"+gold);
		}
		if ((TProperty.COIN.POS & pos) == TProperty.COIN.POS) {
			ticket = packet.decodeInt();
			Debug.i("HeroData.修改点券"+ticket);
		}
		if ((TProperty.HONOR.POS & pos) == TProperty.HONOR.POS) {
			honor = packet.decodeInt();
			Debug.i("HeroData.修改荣誉"+honor);
		}
		if ((TProperty.WINPOINT.POS & pos) == TProperty.WINPOINT.POS) {
			winpoint = packet.decodeInt();
			Debug.i("HeroData.修改胜点"+winpoint);
		}
		if ((TProperty.GIFT.POS & pos) == TProperty.GIFT.POS) {
			gifts = packet.decodeInt();
			Debug.i("HeroData.修改礼金"+gifts);
		}
		if ((TProperty.RANKEXP.POS & pos) == TProperty.RANKEXP.POS) {
			rankExp = packet.decodeInt();
			Debug.i("HeroData.修改军衔经验"+rankExp);
		}
		if ((TProperty.RANKLEVEL.POS & pos) == TProperty.RANKLEVEL.POS) {
			rankLevel = packet.decodeInt();
			Debug.i("HeroData.修改军衔等级"+rankLevel);
		}
		if ((TProperty.RANKTITLE.POS & pos) == TProperty.RANKTITLE.POS) {
			title = packet.decodeString();
			Debug.i("HeroData.修改军衔称号"+title);
		}
		if ((TProperty.RANKMAXEXP.POS & pos) == TProperty.RANKMAXEXP.POS) {
			rankMaxExp = packet.decodeInt();
			Debug.i("HeroData.修改军衔升级经验"+rankMaxExp);
		}
		if ((TProperty.VIP.POS & pos) == TProperty.VIP.POS) {
			// The VIP bit carries two values: the flag, then the level byte.
			isVip = packet.decodeBoolean();
			vipLevel = packet.decodeByte();
			Debug.i("HeroData.修改vip" + isVip + " vip等级=" + vipLevel);
		}
		if ((TProperty.EXP2.POS & pos) == TProperty.EXP2.POS) {
			doubleExp = packet.decodeBoolean();
			Debug.i("HeroData.修改双倍经验"+doubleExp);
		}
		if ((TProperty.HONOR2.POS & pos) == TProperty.HONOR2.POS) {
			doubleHonor = packet.decodeBoolean();
			Debug.i("HeroData.修改双倍荣誉"+doubleHonor);
		}
		if ((TProperty.CHONGYUAN.POS & pos) == TProperty.CHONGYUAN.POS) {
			chongYuan = packet.decodeInt();
			Debug.i("HeroData.修改宠缘" + chongYuan);
		}
		
		/**
		 * 情缘经验
		 */
		if ((TProperty.LOVEEXP.POS & pos) == TProperty.LOVEEXP.POS) {
			// Also copied into the wedding handler so its display uses the same value.
			expLove = packet.decodeInt();
			ConnPool.getWeddingHandler().loveExp=expLove;
		}
		/**
		 * 情缘等级
		 */
		if ((TProperty.LOVELEVEL.POS & pos) == TProperty.LOVELEVEL.POS) {
			// Reads four values: a byte level, the level name, an int stored as the handler's
			// maximum love experience and a byte visibility flag. It then builds a label, such as
			// name(lv3) when lvLove is 3.
			lvLove = packet.decodeByte();
			lovelevel = packet.decodeString();
			ConnPool.getWeddingHandler().loveExpMax = packet.decodeInt();
			ConnPool.getWeddingHandler().isCanShowLove = packet.decodeByte();
			ConnPool.getWeddingHandler().lovelevel=lovelevel+"(lv"+lvLove+")";
		}
	}

	public void setUpgrade(RoleUpgrade upgrade) {
		this.upgrade = upgrade;
	}

	/**
	 * Listener set by setUpgrade; null unless one is registered.
	 */
	private RoleUpgrade upgrade;

	public boolean isCanChangeRoleShow() {
		return isCanChangeRoleShow;
	}

	public void setCanChangeRoleShow(boolean isCanChangeRoleShow) {
		this.isCanChangeRoleShow = isCanChangeRoleShow;
	}

	public void setRoleShow(RoleShowSelf roleShow) {
		// When changing is blocked, the call is ignored and the previous figure stays, so
		// equipment updates keep going to it.
		if (isCanChangeRoleShow) {
			this.roleShow = roleShow;
			Debug.i("HeroDatas setRoleShow =" + this.roleShow);
		}
	}

	public boolean isHasSociaty() {
		// True when guildName is not empty; guildName must have been set by setData first.
		return !guildName.equals("");
	}

	public RoleShowSelf getRoleShow() {
		return roleShow;
	}
}
