/*
 * Puts a speech line above a battle role. It moves the camera to the role and waits for
 * CheckCamera, then types the message out over a full-screen fill and holds the full text for 500
 * ms. Tasks.setCanDo stays false until destroy.
 */
package com.evrabex.game.battle.effect;

import android.graphics.Paint;

import com.evrabex.common.Consts;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;

public class HeadTip implements ITopEffect {
	private int step;
	private long time;
	private Paint paint;
	private BattleRole role;
	private int msgWidth;
	private int speedLimit;
	private String msg;
	private int charCount;
	private CheckCamera check;
	
	public HeadTip(BattleRole role, String msg) {
		paint = new Paint();
		paint.setAlpha(136);
		this.role = role;
		msgWidth = SimpleUtil.MEDIUM_FONT.stringWidth(msg);
		this.msg = msg;
		Tasks.getInstance().setCanDo(false);
		BattleController.getInstance().getMap().moveCamera(role);
		check = new CheckCamera(500);
	}
	
	public void destroy() {
		Tasks.getInstance().setCanDo(true);
	}

	public void doing() {
		// step runs 0 (camera wait), 1 (typing), 2 (hold); isOver can only become true in step 2.
		if(step==0){
			if(check.check()){
				step++;
			}
		}else if(step==1){
			if(charCount==msg.length()){
				time = System.currentTimeMillis();
				step++;
			}else{
				speedLimit ++;
				// speedLimit is reset to 0 after each increment, so here it is only ever 1, 1/2 is
				// 0, and one character is added per call.
				if((speedLimit/2)==0){
					charCount++;
					speedLimit = 0;
				}
			}
		}
	}

	public void draw(Graphics g) {
		HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W,
				Consts.SCREEN_H, 102, 0);
		role.draw(g);
		// Centred on the role: a 120 px wide message starts 60 px left of its screen x, and sits
		// one line height plus 25 px above the role's height.
		int x = role.getScreenX()-msgWidth/2;
		int y = role.getScreenY()-SimpleUtil.MEDIUM_FONT_HEIGHT-role.getHeight()-25;
		String drawMsg = msg.substring(0, charCount);
		HighGraphics.clipGame(g);
		g.setFont(SimpleUtil.MEDIUM_FONT);
		UIUtil.drawTraceString(g, drawMsg, 0, x, y,
				0, 0xffffff);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	public boolean isOver() {
		return step > 1 && System.currentTimeMillis() - time > 500;
	}

}
