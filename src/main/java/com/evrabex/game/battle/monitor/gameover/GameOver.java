/*
 * Plays the end-of-battle banner, then replaces itself with GameResult. The constructor destroys
 * any battle activity and picks one of three branches (tutorial guide, win or loss), loading the
 * matching images and sound; destroy() tests the same conditions, so it unloads what was loaded.
 * For a win or a loss, doing() moves step through a zoom and fade-in, a branch-specific animation
 * and a hold over steps 2 to 14, then hands over at step 15. Drawing happens only in drawUpper.
 */
package com.evrabex.game.battle.monitor.gameover;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.data.battle.GameOverData;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameOver extends Monitor {

	private Image imgWin,imgWin2,imgFail;
	private AnimiPlayer animiWin;
	private AnimiModules animiFail;
	private int tick,step;
	private GameOverData gd;
	private Guide guide;
	private float scale;
	private Paint paint;
	private long time;
	
	public GameOver(BattleController battle, GameOverData gd) {
		super(battle);
		if(battle.getActivity()!=null){
			battle.getActivity().destroy();
			battle.setActivity(null);
		}
		this.gd = gd;
		guide = Guide.getInstance();
		if(guide.isEnable()){
			SoundManager.getInstance().loadSound(R.raw.sfx_313);
			SoundManager.getInstance().playSound(R.raw.sfx_313, false);
			if(guide.mapIndex==1){
				guide.initMubiaodacheng();
			}
		}else if(gd.win){
			// A win sets the mainland flag only when the joined room's model is 2; a loss always
			// clears it.
			if(ConnPool.getRoomHandler().joinRoom.model==2){
				MainlandDatas.getInstance().isWin = true;
			}
			// The first win image is loaded only outside the English region; drawUpper tests the
			// same condition before drawing it.
			if(!Region.isEn()){
				imgWin = ImagesUtil.createImage("", "gameoverwin1");
			}
			imgWin2 = ImagesUtil.createImage("", "gameoverwin2");
			animiWin = new AnimiPlayer(new AnimiInfo("/gameoverwin"));
			animiWin.setImage(imgWin2);
			animiWin.setDuration(2);
			SoundManager.getInstance().loadSound(R.raw.sfx_313);
			SoundManager.getInstance().playSound(R.raw.sfx_313, false);
		}else{
			MainlandDatas.getInstance().isWin = false;
			animiFail = new AnimiModules();
			// Source rectangles x, y, w, h in the fail image; drawUpper draws rectangle 1 with the
			// fading paint and module 2 at a y driven by tick.
			animiFail.module = new short[][]{
					{0,0,225,182},
					{234,19,160,75},
					{248,100,31,73}};
			imgFail = ImagesUtil.createImage("", "gameoverfail");
			animiFail.img = imgFail;
			SoundManager.getInstance().loadSound(R.raw.sfx_404);
			SoundManager.getInstance().playSound(R.raw.sfx_404, false);
		}
		paint = new Paint();
		// The fade starts fully transparent and the zoom at 4x; step 0 of doing() brings them to
		// opaque and 1x.
		paint.setAlpha(0);
		scale = 4;
	}
	
	@Override
	public void destroy() {
		// These branches match the constructor, so the sound that was loaded is the one unloaded.
		if(guide.isEnable()){
			SoundManager.getInstance().stopSound(R.raw.sfx_313);
			SoundManager.getInstance().unloadSound(R.raw.sfx_313);
		}else{
			if(gd.win){
				SoundManager.getInstance().stopSound(R.raw.sfx_313);
				SoundManager.getInstance().unloadSound(R.raw.sfx_313);
			}else{
				SoundManager.getInstance().stopSound(R.raw.sfx_404);
				SoundManager.getInstance().unloadSound(R.raw.sfx_404);
			}
		}
		if(imgWin!=null){
			imgWin.recycle();
			imgWin = null;
		}
		if(imgWin2!=null){
			imgWin2.recycle();
			imgWin2 = null;
		}
		if(imgFail!=null){
			imgFail.recycle();
			imgFail = null;
		}
	}

	@Override
	public void doing() {
		BattleRoles.getInstance().doing();
		if(guide.isEnable()){
			// Map 1 waits for the goal animation's last frame, fades its paint by 60 per tick to
			// 0, then hands over.
			if(guide.mapIndex==1){
				if(step==0){
					guide.apMubiao.nextFrame(false);
					if(guide.apMubiao.isLastFrame()){
						guide.mubiaoPaint.setAlpha(Math.max(guide.mubiaoPaint.getAlpha()-60, 0));
						if(guide.mubiaoPaint.getAlpha()==0){
							step++;
						}
					}
				}else if(step==1){
					guide.apMubiao = null;
					this.destroy();
					battle.setMonitor(new GameResult(battle, gd));
					// Step becomes 2, so this branch does nothing on any later call.
					step+=1;
				}
			}else{
				// Other tutorial maps hand over on the first tick.
				destroy();
				battle.setMonitor(new GameResult(battle, gd));
			}
		}else if(gd.win){
			if(step==0){
				// Alpha rises 30 per tick and scale falls 0.5 per tick, so scale reaches 1 on tick
				// 6; on tick 9 the local alpha is 270 while the paint is clamped to 255, so the
				// test below fails and step advances on tick 10.
				int alpha = paint.getAlpha();
				if(alpha<255){
					alpha+=30;
					paint.setAlpha(alpha>255?255:alpha);
				}
				if(scale>1){
					scale-=0.5;
					if(scale<1){
						scale = 1;
					}
				}
				if(scale==1&&alpha==255){
					step++;
				}
			}else if(step==1){
				if(animiWin.isLastFrame()){
					step++;
				}else{
					animiWin.nextFrame(false);
				}
			}else if(step<15){
				step++;
			}else if(step==15){
				destroy();
				battle.setMonitor(new GameResult(battle, gd));
			}
		}else{
			if(step==0){
				int alpha = paint.getAlpha();
				if(alpha<255){
					alpha+=30;
					paint.setAlpha(alpha>255?255:alpha);
				}
				if(scale>1){
					scale-=0.5;
					if(scale<1){
						scale = 1;
					}
				}
				if(scale==1&&alpha==255){
					step++;
				}
			}else if(step==1){
				// tick grows by 2 up to 32, which slides fail module 2 from y 34 down to y 66 in
				// drawUpper.
				if(tick>30){
					step++;
				}else{
					tick+=2;
				}
			}else if(step<15){
				step++;
			}else if(step==15){
				destroy();
				battle.setMonitor(new GameResult(battle, gd));
			}
		}
	}

	/**
	 * Nothing is drawn in the normal layer; the banner is drawn in drawUpper.
	 */
	@Override
	public void draw(Graphics g) {
	}

	@Override
	public void drawUpper(Graphics g) {
		if(guide.isEnable()){
			if(guide.apMubiao!=null){
				guide.apMubiao.draw(g, guide.apMubiaoX, guide.apMubiaoY,guide.mubiaoPaint);
			}
		}else{
			if(gd.win){
				if(!Region.isEn()){
					HighGraphics.drawImage(g, imgWin, 291,127, 0, 0, 159, 76, paint);
				}
				Canvas c = g.getCanvas();
				c.save();
				// Scaling about (440, 215) zooms the win animation in on that point; save and
				// restore keep the scale from affecting later drawing.
				c.scale(scale, scale, 440, 215);
				animiWin.draw(g, 440, 215);
				c.restore();
			}else{
				short rects[] = animiFail.module[1]; 
				HighGraphics.drawImage(g, imgFail, 291, 87, rects[0], rects[1], rects[2], rects[3], paint);
				animiFail.drawModule(g, 291, tick+34, 2);
				Canvas c = g.getCanvas();
				c.save();
				// The fail banner zooms about (420, 165) with the same scale that step 0 shrinks
				// to 1.
				c.scale(scale, scale, 420, 165);
				animiFail.drawModule(g, 420, 165, 0, 3);
				c.restore();
			}
		}
	}

	@Override
	public int getMonitorFlag() {
		return 32;
	}
}
