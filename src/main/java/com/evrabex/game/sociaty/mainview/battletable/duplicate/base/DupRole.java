/*
 * Represents one fighter in a two-sided duplicate battle. It keeps life and kill counters seeded
 * from a MultRoleData, picks the own-side or opponent sprite sheet by posType, and runs a small
 * action state machine over its animations. Callers choose an action with setFlag, which selects
 * the body, halo and effect tracks. doing is then called each tick to advance frames and to fall
 * back to waiting when a one-shot action ends. draw paints the current frames plus a life bar,
 * percentage and name, and the opponent's image comes from a DownloadImage that doing swaps in
 * once it finishes.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.sociaty.multbattle.MultRoleData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DupRole {
	/**
	 * Current action, one of the ACTION_ constants; as a byte field it starts at 0, which is
	 * ACTION_ATTACK, until setFlag is called.
	 */
	private byte currFlag;
	
	public static final byte ACTION_ATTACK = 0;
	public static final byte ACTION_HURT = 1;
	public static final byte ACTION_DEAD = 2;
	public static final byte ACTION_WAIT = 3;					//闲置
	public static final byte ACTION_POWER = 4;					//蓄力状态
	
	private MultRoleData roleData;					//对应的role
	private int currLife;
	private int maxLife;
	private int currAnger;
	private int maxAnger;
	private int killCount;							//拥有击杀数
	
	/**
	 * Also indexes effectAnimi, so 0 selects the fighteft track and 1 the fighteft2 track.
	 */
	private byte posType;							//0 代表本方   1代表对方
	
	private Image role_exp_bars;					//血条
	private boolean showEffect;						//是否显示效果
	
	private AnimiPlayer leftAnimi;					//本方
	private Image roleImage;
	private AnimiPlayer rightAnimi;					//对方
	
	private AnimiPlayer[] effectAnimi;				//攻击时装备跟人物的动画
	private Image effectImage;
	private AnimiPlayer leftEffectAnimi;	
	private AnimiPlayer rightEffectAnimi;
	private Image lunImage;
	private AnimiPlayer lunAnimi;					//光圈动画
	
	private int x;
	private int y;
	
	/**
	 * Frame duration passed to every animation this role creates.
	 */
	private byte animiDur = 2;
	/**
	 * Set in the constructor when di has not finished; doing clears it after applying the finished
	 * image, so the swap happens once.
	 */
	private boolean downLoading;					//是否继续下载
	private DownloadImage di;
	
	public DupRole(MultRoleData roleData, byte posType, DownloadImage di){
		this.roleData = roleData;
		currLife = roleData.maxLife;
		maxLife = roleData.maxLife;
		currAnger = 0;
		maxAnger = 100;
		this.posType = posType;
		
		role_exp_bars = ImagesUtil.createImage(R.drawable.role_exp_bars);
		
		// Only the own side builds leftAnimi and roleImage, and only the opponent builds
		// rightAnimi and keeps di; every later branch on posType relies on this split.
		if (posType == 0){
			if (this.roleData.gender == 0){
				roleImage = ImagesUtil.createImage("sociaty", "man");
			}else {
				roleImage = ImagesUtil.createImage("sociaty", "girl");
			}
			leftAnimi = new AnimiPlayer(new AnimiInfo("/sociaty/role"));
			leftAnimi.setImage(roleImage);
			leftAnimi.setDuration(animiDur);
			
		}else {
			if (!di.isDoingOver()){
				Debug.w("继续下载di图片");
				downLoading = true;
			}
			this.di = di;
			rightAnimi = new AnimiPlayer(new AnimiInfo("/sociaty/monster"));
			rightAnimi.setImage(di.getImg());
			rightAnimi.setDuration(animiDur);
		}
		
		effectAnimi = new AnimiPlayer[2];
		effectImage = ImagesUtil.createImage("sociaty", "fighteft");
		leftEffectAnimi = new AnimiPlayer(new AnimiInfo2("/sociaty/fighteft"));
		leftEffectAnimi.setImage(effectImage);
		leftEffectAnimi.setDuration(animiDur);
		rightEffectAnimi = new AnimiPlayer(new AnimiInfo2("/sociaty/fighteft2"));
		rightEffectAnimi.setImage(effectImage);
		rightEffectAnimi.setDuration(animiDur);
		effectAnimi[0] = leftEffectAnimi;
		effectAnimi[1] = rightEffectAnimi;
		
		lunImage = ImagesUtil.createImage("sociaty", "quan");
		lunAnimi = new AnimiPlayer(new AnimiInfo("/sociaty/lun"));
		lunAnimi.setImage(lunImage);
		lunAnimi.setDuration(animiDur);
		
		// Fixed screen slots for each side; for a posType other than 0 or 1, x stays 0, which
		// makes draw skip the animated figure.
		switch (posType) {
		case 0:
			x = 268;
			break;
		case 1:
			x = 543;
			break;
		}
		y = 210;
	}
	
	public void addNewKill() {
		killCount++;
	}
	
	/**
	 * roleImage is null-checked because only the own side creates it; the other images exist for
	 * both sides.
	 */
	public void destroy(){
		role_exp_bars.recycle();
		role_exp_bars = null;
		if (roleImage != null){
			roleImage.recycle();
			roleImage = null;
		}
		effectImage.recycle();
		effectImage = null;
		lunImage.recycle();
		lunImage = null;
		
		for (int i = 0; i < effectAnimi.length;i++){
			effectAnimi[i] = null;
		}
		
	}
	
	/**
	 * Called once per tick and driven by currFlag. Attack, hurt and power play their body track
	 * once with nextFrame(false) and call setFlag(ACTION_WAIT) on the last frame; dead advances to
	 * its last frame and holds it; wait keeps looping.
	 */
	public void doing(){
		switch (currFlag) {
		case ACTION_ATTACK:
			switch (posType) {
			case 0:
				if (leftAnimi.isLastFrame()){			//攻击播放完后闲置
					setFlag(ACTION_WAIT);
				}else {
					leftAnimi.nextFrame(false);
				}
				break;
			case 1:
				if (rightAnimi != null){
					if (rightAnimi.isLastFrame()){
						setFlag(ACTION_WAIT);
					}else {
						rightAnimi.nextFrame(false);
					}
				}
				break;
			}
			// The effect runs alongside the body but ends on its own, only hiding itself without
			// changing currFlag.
			if (showEffect){		//效果播放完后隐藏
				if (effectAnimi[posType].isLastFrame()){
					showEffect = false;
				}else {
					effectAnimi[posType].nextFrame(false);
				}
			}
			
			break;
		case ACTION_HURT:
			switch (posType) {
			case 0:
				if (leftAnimi.isLastFrame()){
					setFlag(ACTION_WAIT);
				}else {
					leftAnimi.nextFrame(false);
				}
				break;
			case 1:
				if (rightAnimi.isLastFrame()){
					setFlag(ACTION_WAIT);
				}else {
					rightAnimi.nextFrame(false);
				}
				break;
			}
			if (showEffect){		//效果播放完后隐藏
				if (effectAnimi[posType].isLastFrame()){
					showEffect = false;
				}else {
					effectAnimi[posType].nextFrame(false);
				}
			}
			
			break;
		case ACTION_DEAD:
			switch (posType){
			case 0:
				if (!leftAnimi.isLastFrame()){
					leftAnimi.nextFrame(false);
				}
				break;
			case 1:
				if (!rightAnimi.isLastFrame()){
					rightAnimi.nextFrame(false);
				}
				break;
			}
			
			break;
		case ACTION_WAIT:
			switch (posType) {
			case 0:
				leftAnimi.nextFrame(true);
				break;
			case 1:
				rightAnimi.nextFrame(true);
				break;
			}
			break;
		case ACTION_POWER:
			switch (posType) {
			case 0:
				if (leftAnimi.isLastFrame()){			//蓄力播放完后闲置
					setFlag(ACTION_WAIT);
				}else {
					leftAnimi.nextFrame(false);
				}
				break;
			case 1:
				if (rightAnimi.isLastFrame()){
					setFlag(ACTION_WAIT);
				}else {
					rightAnimi.nextFrame(false);
				}
				break;
			}
			if (showEffect){		//蓄力圈
				if (effectAnimi[posType].isLastFrame()){
					showEffect = false;
				}else {
					effectAnimi[posType].nextFrame(false);
				}
			}
			
			break;
		}
		
		lunAnimi.nextFrame(true);			//光圈循环播放
		
		//下载完
		if (downLoading && di.isDoingOver()){
			downLoading = false;
			Debug.w("di图片下载完毕");
			rightAnimi.setImage(di.getImg());
		}
	}
	
	public void draw(Graphics g){
		//画人物
		if (x != 0 && y != 0){
			if (posType == 0){
				lunAnimi.draw(g, x, y);
			}else {
				lunAnimi.draw(g, x, y, true);
			}
			
			switch (currFlag) {
			case ACTION_ATTACK:
				if (posType == 0){
					leftAnimi.draw(g, x, y);
				}else {
					rightAnimi.draw(g, x, y, true);
				}
				if (showEffect){
					// The opponent's effect is drawn 20 pixels right of its slot x.
					effectAnimi[posType].draw(g, x + (posType==1?20:0), y);
				}
				break;
			case ACTION_HURT:
				if (posType == 0){
					leftAnimi.draw(g, x, y);
				}else {
					rightAnimi.draw(g, x, y, true);
				}
				if (showEffect){
					effectAnimi[posType].draw(g, x + (posType==1?20:0), y);
				}
				break;
			case ACTION_DEAD:
				if (posType == 0){
					leftAnimi.draw(g, x, y);
				}else {
					rightAnimi.draw(g, x, y, true);
				}
				break;
			case ACTION_WAIT:
				if (posType == 0){
					leftAnimi.draw(g, x, y);
				}else {
					rightAnimi.draw(g, x, y, true);
				}
				break;
			case ACTION_POWER:
				if (posType == 0){
					leftAnimi.draw(g, x, y);
				}else {
					rightAnimi.draw(g, x, y, true);
				}
				if (showEffect){
					effectAnimi[posType].draw(g, x + (posType==1?20:0), y);
				}
				break;
			}
		}
		
		g.setFont(SimpleUtil.SSMALL_FONT);
		// 血条背景和槽
		HighGraphics.drawImage(g, role_exp_bars, x - 60, y + 90, 0, 12, 121, 13);
		// The first call draws the 121x13 bar frame from source row 12; this one draws the fill
		// from row 0, two pixels lower, currLife*119/maxLife wide, so 300 of 1000 life gives 35
		// pixels.
		HighGraphics.drawImage(g, role_exp_bars, x - 60, y + 90 + 2, 0, 0, currLife * 119 / maxLife, 8);
		
		// 百分比、名字
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Integer division truncates the percentage: 999 of 1000 life shows 99%.
		UIUtil.drawTraceString(g, currLife * 100 / maxLife + "%", 0, x, y + 90 - 2, 0xffffff, 0, 1);
		
		g.setFont(SimpleUtil.SMALL_FONT);
		HighGraphics.drawString(g, roleData.name, x, y + 90 - SimpleUtil.SMALL_FONT_HEIGHT, 1, 0xff);
	}
	
	public int getKillCount() {
		return killCount;
	}
	
	public int getLife(){
		return currLife;
	}
	
	public MultRoleData getRoleData() {
		return roleData;
	}
	
	/**
	 * Body and halo tracks map as wait 0, power 1, attack 2, hurt 3, dead 4. Attack, hurt and
	 * power also pick effect tracks 1, 2 and 0 and turn showEffect on, while dead and wait leave
	 * showEffect as it was.
	 */
	public void setFlag(byte flag){
		currFlag = flag;
		switch (currFlag){
		case ACTION_ATTACK:
			if (posType == 0){
				leftAnimi.setCurrentAction(2);
			}else {
				rightAnimi.setCurrentAction(2);
			}
			effectAnimi[posType].setCurrentAction(1);
			lunAnimi.setCurrentAction(2);
			showEffect = true;
			break;
		case ACTION_HURT:
			if (posType == 0){
				leftAnimi.setCurrentAction(3);
			}else {
				rightAnimi.setCurrentAction(3);
			}
			effectAnimi[posType].setCurrentAction(2);
			lunAnimi.setCurrentAction(3);
			showEffect = true;
			break;
		case ACTION_DEAD:
			if (posType == 0){
				leftAnimi.setCurrentAction(4);
			}else {
				rightAnimi.setCurrentAction(4);
			}
			lunAnimi.setCurrentAction(4);
			break;
		case ACTION_WAIT:
			if (posType == 0){
				leftAnimi.setCurrentAction(0);
			}else {
				rightAnimi.setCurrentAction(0);
			}
			lunAnimi.setCurrentAction(0);
			break;
		case ACTION_POWER:
			if (posType == 0){
				leftAnimi.setCurrentAction(1);
			}else {
				rightAnimi.setCurrentAction(1);
			}
			effectAnimi[posType].setCurrentAction(0);
			lunAnimi.setCurrentAction(1);
			showEffect = true;
			break;
		}
		
		
	}
	
	/**
	 * Values are stored as given; draw reads currLife on the next paint.
	 */
	public void updateData(int life, short anger) {
		currLife = life;
		currAnger = anger;
	}
	
}
