/*
 * Decodes a battle item skill from a Packet and draws its icon. The constructor starts an icon
 * download and hands it to DoingManager. Each draw method paints nothing until that image reports
 * it is downloaded, and the draw methods that take a count into account grey the icon when no uses
 * remain.
 */
package com.evrabex.data.room;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class ItemBattleSkillPO extends BaseItemBattleSkillPO {

	public String skillName;

	public byte countInBattle;// 在战斗中可以使用的数量
	public byte count;// 技能可用数量
	public byte countMaxUse;
	public byte startRound;
	public byte existTime;
	public byte coolDown;
	public byte coolDownCountDown;
 
	public String desc;
	public String mode;

	public DownloadImage icon;
	public boolean selected;

	public ItemBattleSkillPO(Packet data) {
		skillId = data.decodeInt();
		skillName = data.decodeString();
		iconName = data.decodeString();
		icon = new DownloadImage(true, (byte) 24, iconName + ".png");
		DoingManager.getInstance().put(icon);
		desc = data.decodeString();
		mode = data.decodeString();
		startRound = data.decodeByte();
		existTime = data.decodeByte();
		count = data.decodeByte();
		coolDown = data.decodeByte();
		countMaxUse = data.decodeByte();
		// Battle uses are capped at countMaxUse: count 5 with countMaxUse 3 gives 3, while count 2
		// gives 2.
		countInBattle = (count > countMaxUse ? countMaxUse : count);
	}

	public void draw(Graphics g, int left, int top) {
		if (icon != null && icon.isDownloaded()) {
			HighGraphics
					.drawImage(g, icon.getImg(), left, top, 3, count > 0 ? null : UIUtil.getGrayPaint());
		}
	}

	/**
	 * Unlike the three-argument draw, this one also greys the icon when select is false, even if
	 * uses remain.
	 */
	public void draw(Graphics g, int left, int top, boolean select) {
		if (icon != null && icon.isDownloaded()) {
			HighGraphics.drawImage(g, icon.getImg(), left, top, 3,
					(count > 0 && select) ? null : UIUtil.getGrayPaint());
		}
	}

	/**
	 * Always draws in full colour, whatever the count.
	 */
	public void drawTeamPo(Graphics g, int left, int top) {
		if (icon != null && icon.isDownloaded()) {
			HighGraphics.drawImage(g, icon.getImg(), left, top, 3);
		}
	}

}
