/*
 * Shows the player's own hero, built from HeroData's gender and equipment, plus icons for buffs,
 * VIP level and marriage status. Both icon images are loaded in the constructor only while still
 * null. destroy releases them after the parent's cleanup.
 */
package com.evrabex.game.user.show;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.role.HeroData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleShowSelf extends RoleShow {

	public RoleShowSelf() {
		super(HeroData.getInstance().gender, HeroData.getInstance().equip);
		initEquipShow();
		if (this.imgRoleState == null) {
			this.imgRoleState = ImagesUtil.createImage(R.drawable.role_state_icos);
		}
		if (ui_ea_dj == null) {
			ui_ea_dj = ImagesUtil.createImage(R.drawable.ui_ea_dj);
		}
		Debug.i("RoleShowSelf create");
	}
	
	private Image imgRoleState;
	private Image ui_ea_dj;
	
	@Override
	public void destroy() {
		super.destroy();
		if(this.imgRoleState != null){
			imgRoleState.recycle();
			imgRoleState = null;
		}
		
		if (ui_ea_dj != null) {
			ui_ea_dj.recycle();
			ui_ea_dj = null;
		}
		Debug.i("RoleShowSelf   destroy");
	}

	@Override
	public void draw(Graphics g, int x, int y) {
		// The level passed on is always the current hero level from HeroData.
		draw(g, x, y, HeroData.getInstance().level);
	}

	/**
	 * Each icon below is drawn in full colour when its HeroData flag is active and through the
	 * grey paint otherwise. The double-exp icon uses the region at offset 32 of role_state_icos,
	 * and the double-honor icon the region at offset 0.
	 */
	public void drawProperty(Graphics g, int x, int y) {
		ImagesUtil.drawVipLevel(g, x + 60, y + 12,HeroData.getInstance().vipLevel, HeroData.getInstance().isVip,0.5f, 0.5f);
		HighGraphics.drawImage(g, imgRoleState, x-60, y + 12,32, 0, 32, 30, Graphics.VCENTER | Graphics.HCENTER,HeroData.getInstance().doubleExp ? null : UIUtil.getGrayPaint());
		HighGraphics.drawImage(g, imgRoleState, x-60, y + 72,0, 0, 32, 30, Graphics.VCENTER | Graphics.HCENTER,HeroData.getInstance().doubleHonor ? null : UIUtil.getGrayPaint());
		
		HighGraphics.drawImage(g, ui_ea_dj, x+60, y + 72,0, 0, 32, 30, Graphics.VCENTER | Graphics.HCENTER,HeroData.getInstance().marryStatus == 2  ? null : UIUtil.getGrayPaint());
		// The lvLove number appears only when marryStatus is 2 and lvLove is positive.
		if(HeroData.getInstance().marryStatus == 2 && HeroData.getInstance().lvLove >0 )
		Numbers.draw(g, (byte) 35, HeroData.getInstance().lvLove, x + 62, y + 65, 3);
		
		
	}

	/**
	 * The second level passed on is the highest strength level among slots 4, 3 and 5. If those
	 * are 5, 7 and 2, weaponLev ends as 7. The first level passed on is slot 1's.
	 */
	public void initEquipShow() {
		byte weaponLev = EquipedItems.getInstance().getEquipStrLv(
				(byte) 4);
		if (weaponLev <= EquipedItems.getInstance().getEquipStrLv(
				(byte) 3)) {
			weaponLev = EquipedItems.getInstance().getEquipStrLv(
					(byte) 3);
		}
		if (weaponLev <= EquipedItems.getInstance().getEquipStrLv(
				(byte) 5)) {
			weaponLev = EquipedItems.getInstance().getEquipStrLv(
					(byte) 5);
		}
		super.initEquipShow(EquipedItems.getInstance().getEquipStrLv(
				(byte) 1), weaponLev);
	}
}
