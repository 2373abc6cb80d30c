/*
 * Holds one shared, lazily created record of the sociaty state, decoded from server packets.
 * setData fills the record from a full snapshot in a fixed read order. updateProperty then applies
 * partial updates, where a leading int bit mask selects which values follow. Besides its own
 * fields, both methods write into the SelfPermission singleton, and updateProperty also changes
 * skill and member entries owned by the SociatyHandler from ConnPool. destroy drops the instance,
 * so the next getInstance builds a fresh one with default fields.
 */
package com.evrabex.data.sociaty;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.sociaty.baseinfo.SPermission;
import com.evrabex.game.sociaty.baseinfo.SProperty;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.permisset.SPermisState;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class SociatyVo {

	/**
	 * Created on first getInstance call and set back to null by destroy.
	 */
	private static SociatyVo		instance;

	public int					id;
	public String				name		= "";
	public byte					level;
	public int					needSociatyWealth;
	public int					needShopWealth;
	public int					needStorageWealth;
	public int					needSkillWealth;

	public short				memberCount;
	public int					ranking;
	public String				leader		= "";
	public String				noticeStr	= "";

	public int					wealth;
	/**
	 * Event strings. After updateProperty inserts at index 0, the newest entry is first.
	 */
	public ArrayList<String>	lists		= new ArrayList<String>();
	/**
	 * Checked before each EVENTS insert: at 20 entries nothing is removed and the list grows to
	 * 21; at 21 the last is removed and the insert brings it back to 21.
	 */
	private static final byte	MAX_SIZE	= 20;
	public byte					tradeLevel;
	public byte					storCapaLevel;
	public byte					sacrificeLevel;

	public short				maxMem;
	public byte					shopLevel;
	public byte					storageLevel;
	public short				openCount;
	
	public byte					skillLevel;
	public byte					treeLevel;
	public int					lastDupId;
	public boolean				modifyDefDup;

	/**
	 * Returns the same object on every call until destroy clears the static reference.
	 */
	public static SociatyVo getInstance() {
		if (instance == null) {
			instance = new SociatyVo();
		}
		return instance;
	}

	private SociatyVo() {
	}

	public void clear() {
		if (lists != null) {
			lists.clear();
		}
	}

	/**
	 * Empties the event list before dropping the reference, so anyone still holding the old object
	 * sees no events.
	 */
	public void destroy() {
		clear();
		instance = null;
	}

	/**
	 * Each decode call advances the packet, so fields must be read in exactly this order; moving
	 * one line misaligns every later value. SelfPermission values are interleaved with this
	 * object's own fields.
	 */
	public void setData(Packet packet) {
		id = packet.decodeInt();
		name = packet.decodeString();
		level = packet.decodeByte();
		needSociatyWealth = packet.decodeInt();
		memberCount = packet.decodeShort();
		ranking = packet.decodeInt();
		leader = packet.decodeString();
		noticeStr = packet.decodeString();
		wealth = packet.decodeInt();
		// Clearing first makes a snapshot replace the event list instead of appending to it.
		if (lists.size() > 0) {
			lists.clear();
		}
		// The count is a signed byte, so a negative value makes the loop run zero times.
		byte listSize = packet.decodeByte();
		for (int i = 0; i < listSize; i++) {
			lists.add(packet.decodeString());
		}

		SelfPermission.getInstance().permission = packet.decodeByte();
		SelfPermission.getInstance().contribution = packet.decodeInt();
		tradeLevel = packet.decodeByte();
		needShopWealth = packet.decodeInt();
		storCapaLevel = packet.decodeByte();
		needStorageWealth = packet.decodeInt();
		sacrificeLevel = packet.decodeByte();
		needSkillWealth = packet.decodeInt();
		maxMem = packet.decodeShort();		
		SelfPermission.getInstance().accumuContri = packet.decodeInt();
		shopLevel = packet.decodeByte();
		storageLevel = packet.decodeByte();
		openCount = packet.decodeShort();
		skillLevel = packet.decodeByte();
		treeLevel = packet.decodeByte();
	}

	/**
	 * Each branch tests its bit and decodes only when the bit is set, reading payloads
	 * sequentially in this branch order. For example, a mask with only the LEVEL and WEALTH bits
	 * reads one byte, then one int.
	 */
	public void updateProperty(Packet packet) {
		int property = packet.decodeInt();
		if ((SProperty.LEVEL.POS & property) == SProperty.LEVEL.POS) {
			level = packet.decodeByte();
			
			// Only type 0 skills whose unLockLevel equals the new level exactly are unlocked, so a
			// jump of two levels leaves the skipped level's skills locked.
			for(int i = 0;i<ConnPool.getSociatyHandler().skillLists.size();i++){
				if(ConnPool.getSociatyHandler().skillLists.get(i).skillType == 0 && 
					!ConnPool.getSociatyHandler().skillLists.get(i).unLock &&
					ConnPool.getSociatyHandler().skillLists.get(i).unLockLevel == (level)){
					ConnPool.getSociatyHandler().skillLists.get(i).unLock = true;
				}				
			}
			
			Debug.w("SociatyVo.modify sociaty level：" + level);
		}

		if ((SProperty.NEED_SOCIATY_WEATH.POS & property) == SProperty.NEED_SOCIATY_WEATH.POS) {
			needSociatyWealth = packet.decodeInt();

			Debug.w("SociatyVo.modify sociaty needSociatyWealth：" + needSociatyWealth);
		}

		if ((SProperty.LEADER.POS & property) == SProperty.LEADER.POS) {
			leader = packet.decodeString();
			Debug.w("SociatyVo.modify sociaty chairman：" + leader);
		}

		if ((SProperty.COUNT.POS & property) == SProperty.COUNT.POS) {
			memberCount = packet.decodeShort();
			Debug.w("SociatyVo.modify sociaty memberCount：" + memberCount);
		}

		if ((SProperty.WEALTH.POS & property) == SProperty.WEALTH.POS) {
			wealth = packet.decodeInt();
			Debug.w("SociatyVo.modify sociaty wealth：" + wealth);
		}

		if ((SProperty.PERMISSION.POS & property) == SProperty.PERMISSION.POS) {
			SociatyHandler sociatyHandler = ConnPool.getSociatyHandler();
			// The member id comes from packet.getId, not from the payload; only the permission
			// byte is decoded.
			int heroPropertyId = packet.getId();
			byte permission = packet.decodeByte();
			// Updates the first member with a matching id. If none matches, the byte has still
			// been consumed, so later fields stay aligned.
			for (SociatyDetailVo vo : sociatyHandler.sociatyDetailVosList) {
				if (vo.id != heroPropertyId) {
					continue;
				}
				vo.permission = permission;
				// For the local hero, SelfPermission is reset and re-initialised before the stored
				// flags are applied, so the updatePermiss calls build on a fresh function list.
				if (heroPropertyId == HeroData.getInstance().id) {
					Debug
							.w("modify sociaty selfPermission："
									+ SPermission
											.getPermissionName(permission));
					SelfPermission.getInstance().permission = permission;
					SelfPermission.getInstance().reSetAction(); // 重置动作
					SelfPermission.getInstance().init(); // 初始化功能列表
					// Permissions 2 to 4 select perState rows 0 to 2. For example, permission 3
					// reads row 1, and each true column i is passed to updatePermiss. Any other
					// permission applies no flags.
					if (SelfPermission.getInstance().permission > 1
							&& SelfPermission.getInstance().permission < 5) {
						for (int i = 0; i < SPermisState
								.getInstance().perState[SelfPermission
								.getInstance().permission - 2].length; i++) {
							if (SPermisState
									.getInstance().perState[SelfPermission
									.getInstance().permission - 2][i]) {
								SelfPermission.getInstance().updatePermiss(
										(byte) i);
								Debug.w("updatePermiss -- :" + i);
							}
						}
					}
				}
				break;
			}
			Debug.w("SociatyVo.modify sociaty peoplePermission：" + permission);
		}

		if ((SProperty.CONTRIBUTION.POS & property) == SProperty.CONTRIBUTION.POS) {

			SociatyHandler sociatyHandler = ConnPool.getSociatyHandler();
			// As with permission, the member id is taken from the packet header and only the
			// contribution int is decoded.
			int heroPropertyId = packet.getId();
			int contribution = packet.decodeInt();
			for (SociatyDetailVo vo : sociatyHandler.sociatyDetailVosList) {
				if (vo.id != heroPropertyId) {
					continue;
				}
				vo.contribution = contribution;
				if (heroPropertyId == HeroData.getInstance().id) {
					Debug.w("modify self accumuContri：" + contribution);
					// For the hero, this branch sets accumuContri; the EFFECTIVE_CONTRI branch
					// below sets contribution instead.
					SelfPermission.getInstance().accumuContri = contribution;
				}
				break;
			}
			Debug.w("SociatyVo.modify sociaty peopleContri：" + contribution);
		}

		if ((SProperty.NOTICE.POS & property) == SProperty.NOTICE.POS) {
			noticeStr = packet.decodeString();
			Debug.w("SociatyVo.modify sociaty noticeStr：" + noticeStr);
		}

		if ((SProperty.EVENTS.POS & property) == SProperty.EVENTS.POS) {
			if (lists.size() > MAX_SIZE) {
				lists.remove(lists.size() - 1);
			}
			lists.add(0, packet.decodeString()); // 从前面插入
			Debug.w("SociatyVo.modify sociaty eventStr：" + lists.get(0));
		}

		if ((SProperty.TRADELEVEL.POS & property) == SProperty.TRADELEVEL.POS) {
			tradeLevel = packet.decodeByte();
			Debug.w("SociatyVo.modify sociaty tradeLevel：" + tradeLevel);
		}

		if ((SProperty.NEED_SHOP_WEATH.POS & property) == SProperty.NEED_SHOP_WEATH.POS) {
			needShopWealth = packet.decodeInt();
			Debug.w("SociatyVo.modify sociaty needShopWealth："
					+ needShopWealth);
		}

		if ((SProperty.STOR_CAPA_LEVEL.POS & property) == SProperty.STOR_CAPA_LEVEL.POS) {
			storCapaLevel = packet.decodeByte();
			// A storage capacity change also posts a fixed message to MessageManager.
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.data_sociaty)));
			Debug.w("SociatyVo.modify sociaty storCapaLevel：" + storCapaLevel);
		}

		if ((SProperty.NEED_STORAGE_WEATH.POS & property) == SProperty.NEED_STORAGE_WEATH.POS) {
			needStorageWealth = packet.decodeInt();
			Debug.w("SociatyVo.modify sociaty needStorageWealth："
					+ needStorageWealth);
		}

		if ((SProperty.SACRIFICE_LEVEL.POS & property) == SProperty.SACRIFICE_LEVEL.POS) {
			sacrificeLevel = packet.decodeByte();
			Debug.w("SociatyVo.modify sociaty sacrificeLevel：" + sacrificeLevel);
		}

		if ((SProperty.NEED_SKILL_WEATH.POS & property) == SProperty.NEED_SKILL_WEATH.POS) {
			needSkillWealth = packet.decodeInt();
			Debug.w("SociatyVo.modify sociaty needSkillWealth："
					+ needSkillWealth);
		}

		// These four bits are tested but read no payload, so the next set bit's value follows
		// directly.
		if ((SProperty.STRENGTHEN_LEVEL.POS & property) == SProperty.STRENGTHEN_LEVEL.POS) {

		}

		if ((SProperty.NEED_STRENGTHEN_WEATH.POS & property) == SProperty.NEED_STRENGTHEN_WEATH.POS) {

		}

		if ((SProperty.STRENGTH_RATE.POS & property) == SProperty.STRENGTH_RATE.POS) {

		}

		if ((SProperty.MULT_DUP_STATE.POS & property) == SProperty.MULT_DUP_STATE.POS) {

		}

		if ((SProperty.MULT_DUP_DEF_ID.POS & property) == SProperty.MULT_DUP_DEF_ID.POS) {

			lastDupId = packet.decodeInt();
			// Flag for other code to notice a new lastDupId; nothing in this class resets it.
			modifyDefDup = true;
			Debug.w("SociatyVo.modify sociaty lastDupId："+lastDupId);
		}

		if ((SProperty.EFFECTIVE_CONTRI.POS & property) == SProperty.EFFECTIVE_CONTRI.POS) {
			
			SelfPermission.getInstance().contribution = packet.decodeInt();
			Debug.w("SociatyVo.modify self effective_contri："+SelfPermission.getInstance().contribution);
			
		}
		if ((SProperty.SHOPLEVEL.POS & property) == SProperty.SHOPLEVEL.POS) {			
				shopLevel = packet.decodeByte();
				Debug.w("SociatyVo.modify sociaty shopLevel："+shopLevel);			
		}
		if ((SProperty.STORE_LEVEL.POS & property) == SProperty.STORE_LEVEL.POS) {
			
			storageLevel = packet.decodeByte();
			Debug.w("SociatyVo.modify sociaty storageLevel："+storageLevel);
		}

		if((SProperty.OPEN_COUNT.POS & property) == SProperty.OPEN_COUNT.POS){
			
			openCount = packet.decodeShort();
			Debug.w("SociatyVo.modify sociaty storage openCount："+openCount);
		}
		
		if((SProperty.SKILL_LEVEL.POS & property )== SProperty.SKILL_LEVEL.POS){
			
			skillLevel = packet.decodeByte();
			Debug.w("SociatyVo.modify sociaty storage skillLevel："+skillLevel);
		}

	}
}
