/*
 * Highlights an attack target, either a map element or a battle role. It moves the camera to the
 * target, polls CheckCamera until it passes, then covers the screen with a fill and draws the
 * target with a marker image beside it. The effect ends 1500 ms after that check passes.
 * Tasks.setCanDo stays false from construction until destroy, which also recycles the marker
 * image.
 */
package com.evrabex.game.battle.effect;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AttackHere implements ITopEffect{
	private boolean checked;
	private long time;
	private Image img;
	private ElementRole element;
	private CheckCamera check;
	
	private BattleRole role;
	private AnimiPlayer ap;
	
	public AttackHere(ElementRole elemen) {
		img = ImagesUtil.createImage(R.drawable.attackhere);
		element = elemen;
		Tasks.getInstance().setCanDo(false);
		// The camera target is 40 map units below the element's map position.
		BattleController.getInstance().getMap().moveCamera(
			element.getMapX(), element.getMapY()+40, (byte) -1
		);
		check = new CheckCamera(500);
	}

	public AttackHere(BattleRole role) {
		img = ImagesUtil.createImage(R.drawable.attackhere);
		this.role = role;
		// Role mode draws this separate player, fetched with index 3, which doing loops only after
		// the camera check has passed.
		ap = role.getRoleAnimi().getAnimiPlayerCopy((byte) 3);
		
		Tasks.getInstance().setCanDo(false);
		BattleController.getInstance().getMap().moveCamera(role);
		check = new CheckCamera(500);
	}
	
	@Override
	public void destroy() {
		img.recycle();
		img = null;
		
		Tasks.getInstance().setCanDo(true);
	}

	@Override
	public void doing() {
		// Both branches stamp time once, on the first tick where check.check() returns true;
		// isOver counts its 1500 ms from that moment.
		if(role!=null){
			if(!checked){
				if(check.check()){
					checked = true;
					time = System.currentTimeMillis();
				}
			}else{
				ap.nextFrame(true);
			}
		}else{
			if(!checked){
				if(check.check()){
					time = System.currentTimeMillis();
					checked = true;
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		// Nothing is drawn until the camera check has passed; the marker sits 120 px left of and 5
		// px below the target's screen point.
		if(role!=null){
			if(checked){
				HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W,
						Consts.SCREEN_H, 85, 0);
				role.getRoleAnimi().draw(g, ap, role.getScreenX(), role.getScreenY(), role.getDirect(), role.getAngle(), null);
				HighGraphics.drawImage(g, img, role.getScreenX()-120,
						role.getScreenY()+5, 0,
						0, img.getWidth(), img.getHeight());
			}
		}else{
			if(checked){
				HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W,
						Consts.SCREEN_H, 85, 0);
				element.draw(g);
				HighGraphics.drawImage(g, img, element.getScreenX()-120,
						element.getScreenY()+5, 0,
						0, img.getWidth(), img.getHeight());
			}
		}
	}

	@Override
	public boolean isOver() {
		return checked && System.currentTimeMillis()-time>1500;
	}

}
