/*
 * Runs the post-battle box-opening screen: a 2×6 grid of cards where the player opens one card for
 * each lottery item in the game-over data. Touch events select a card, and releasing on an
 * unopened card sends an open-box request; if the bet timeout passes first, doing() picks the
 * first unopened card. doing() steps flag through FLAG_BET (countdown), FLAG_BET_ANIMI (the chosen
 * card's opening) and FLAG_BET_OVER, which either loops back for the next item or, after the last,
 * waits and ends the battle. The UI editor draws the screen and calls back drawUIEditor for the
 * card grid and the countdown.
 */
package com.evrabex.game.battle.monitor.gameover;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.data.battle.GameOverData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameOpenBox extends Monitor implements IDrawUIEditor{

	/**
	 * Values of flag used by doing(), stepped in order BET, BET_ANIMI, BET_OVER, then back to BET
	 * while items remain.
	 */
	public static final byte FLAG_BET		= 2,
							FLAG_BET_ANIMI	= 3,
							FLAG_BET_OVER	= 4,
							FLAG_OVER		= 5;
	/**
	 * Milliseconds the player has to choose a card before one is chosen automatically.
	 */
	private static final int BET_TIMEOUT	= 5000;
	private byte flag;
	
	private GameOverData gd;
	private Image imgAward1,imgAward2,
					imgItemName,imgMagic,imgOpenBox;
	private GameOverBackground		gb;
	private UIEditor				ue;
	private AbsoluteLayout			layout;
	/**
	 * cardIndex is the selected card, 0..11, or -1 for none; cardW and cardH are one column's
	 * width and one row's height in the grid widget.
	 */
	private int cardIndex,
				cardW,cardH;
	/**
	 * Ticks since the current card was pressed; in FLAG_BET_ANIMI the opening starts only once
	 * this exceeds 2.
	 */
	private byte cardPressedTick;
	private AnimiPlayer cardAnimis[];
	private boolean cardAnimi;
	private int timeLeft;
	private long time;
	/**
	 * cardOpened maps each card to the lottery item index it revealed, or -1 while it is closed;
	 * openIndex is the item the next reveal shows, counting up from 0.
	 */
	private int cardOpened[],openIndex;
	
	public GameOpenBox(BattleController battle, GameOverData gd) {
		super(battle);
		this.gd = gd;
		imgAward1 = ImagesUtil.createImage(R.drawable.gameover_award1);
		imgAward2 = ImagesUtil.createImage(R.drawable.gameover_award2);
		imgItemName = ImagesUtil.createImage(R.drawable.gameover_itemname);
		imgMagic = ImagesUtil.createImage(R.drawable.gameover_magic);
		imgOpenBox= ImagesUtil.createImage(R.drawable.gameover_openbox);
		gb = new GameOverBackground();
		ue = new UIEditor(R.raw.gameover_openboxui, this);
		ue.initImages(new Image[]{imgAward1, imgAward2});
		layout = new AbsoluteLayout(null, null);
		// Widget 1 is the card area, split into 6 columns and 2 rows; for example, a 726×280 rect
		// gives 121×140 cells.
		Rectangle rect = ue.getRectWidget((short)1).getRectangle();
		cardW = rect.w/6;
		cardH = rect.h/2;
		cardAnimis = new AnimiPlayer[12];
		cardOpened = new int[12]; 
		for(int i=0;i<cardOpened.length;i++){
			cardOpened[i] = -1;
		}
		AnimiInfo animiInfo = new AnimiInfo(R.raw.gameover_openbox);
		for(int j=0;j<2;j++){
			for(int i=0;i<6;i++){
				// Hit rectangles are added row by row, so layout index i is column i%6, row i/6,
				// the same order drawUIEditor uses; their size is fixed at 121×140 whatever cardW
				// and cardH are.
				layout.addItem(new Rectangle(rect.x+cardW*i, rect.y+cardH*j, 121, 140));
			}
		}
		for(int i=0;i<12;i++){
			cardAnimis[i] = new AnimiPlayer(animiInfo, imgOpenBox);
			// Each card starts on action 1; doing() switches the chosen card to action 0 to play
			// its opening.
			cardAnimis[i].setCurrentAction(1);
		}
		// Start of the first countdown; it is reset for each later item and again for the final
		// 3-second wait.
		time = System.currentTimeMillis();
		cardIndex = -1;
		flag = FLAG_BET;
	}
	
	@Override
	public void destroy() {
		 if (imgAward1 != null) {
			 imgAward1.recycle();
			 imgAward1 = null;
		 }
		 if (imgAward2!=null) {
			 imgAward2.recycle();
			 imgAward2 = null;
		}
		 if (imgItemName!=null) {
			 imgItemName.recycle();
			 imgItemName = null;
		}
		 if (imgMagic!=null) {
			 imgMagic.recycle();
			 imgMagic = null;
		}
		 if (imgOpenBox!=null) {
			 imgOpenBox.recycle();
			 imgOpenBox = null;
		}
		 if (gb!=null) {
			 gb.destroy();
			 gb = null;
		}
		SoundManager.getInstance().stopSound(R.raw.game_card);
		SoundManager.getInstance().unloadSound(R.raw.game_card);
	}

	@Override
	public void doing() {
		if(flag==FLAG_BET){
			if(cardIndex!=-1){
				cardPressedTick++;
			}
			// With the 900 ms offset, 0 ms elapsed shows 5900/1000 = 5 and 4200 ms shows 1700/1000
			// = 1; past 5900 ms the value is clamped to 0.
			long time_left = BET_TIMEOUT-(System.currentTimeMillis()-time)+900;
			if(time_left<0){
				time_left = 0;
			}
			timeLeft = (int)(time_left/1000);
			if(System.currentTimeMillis()-time>BET_TIMEOUT){
				// time is up: pick the first card that is not opened yet
				cardIndex = 0;
				// Stops at the last index, so if every earlier card is opened, index 11 is picked.
				while(cardIndex<cardOpened.length-1&&cardOpened[cardIndex]!=-1){
					cardIndex++;
				}
				cardPressedTick = 0;
				ConnPool.getPveHandler().reqOpenBox();
				flag = FLAG_BET_ANIMI;
			}
		}else if(flag==FLAG_BET_ANIMI){
			// While cardAnimi is false, the pressed highlight is still held before the opening
			// starts.
			if(cardAnimi){
				cardAnimis[cardIndex].nextFrame(false);
				if(cardAnimis[cardIndex].isLastFrame()){
					// Once the reveal is recorded, drawUIEditor shows this item's name and icon on
					// the card.
					cardOpened[cardIndex] = openIndex;
					time = System.currentTimeMillis();
					flag = FLAG_BET_OVER;
				}
			}else{
				// After a reset to 0 this holds the highlight for three ticks (0→1→2→3) and starts
				// the animation on the fourth.
				if(cardPressedTick>2){
					cardAnimis[cardIndex].setCurrentAction(0);
					cardAnimi = true;
				}else{
					cardPressedTick++;
				}
			}
		}else if(flag == FLAG_BET_OVER){
			// Another item remains, so a new countdown starts with no card selected and openIndex
			// on the next item.
			if(openIndex+1<gd.lotteryItemsCount){
					openIndex++;
					time = System.currentTimeMillis();
				cardPressedTick = 0;
				cardAnimi = false;
				cardIndex = -1;
				flag = FLAG_BET;
			}else{
				// After the last reveal, time holds the moment of that reveal, so the result stays
				// on screen for 3 seconds before the battle is torn down.
				if(System.currentTimeMillis()-time>3000){
					destroy();
					BattleController.getInstance().destroy();
					Debug.w("GameOver.game over and resume2");
					// Battle type 1 resumes the game controller with flag 2; any other type
					// resumes it with 3.
					if(battle.getBattleType()==1){
						GameController.getInstance().resumeFlag((byte)2);
					}else{
						GameController.getInstance().resumeFlag((byte)3);
					}
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		// Background layer first, then this screen's UI on top.
		gb.ue.draw(g);
		ue.draw(g);
	}

	@Override
	public void drawUIEditor(Graphics g, short ids, int x, int y, short w,short h) {
		int dx,dy;
		switch (ids) {
		// imgAward2 holds two 121×140 frames side by side, and only the selected card uses the
		// second (source x 121).
		case 1:
			for(int i=0;i<cardOpened.length;i++){
				dx = x+i%6*cardW;
				dy = y+i/6*cardH;
				HighGraphics.drawImage(g, imgAward2, dx, dy, (i==cardIndex?1:0)*121, 0, 121, 140);
				cardAnimis[i].draw(g, dx+60-8, dy+70+5);
				if(cardOpened[i]!=-1){
					// Anchor 17 is HCENTER|TOP, so x dx+60 centers these on a 121-wide card.
					HighGraphics.drawImage(g, imgMagic, dx+60, dy+1, 0, 0, imgMagic.getWidth(), imgMagic.getHeight(), 17);
					HighGraphics.drawImage(g, imgItemName, dx+60, dy+105, 0, 0, imgItemName.getWidth(), imgItemName.getHeight(), 17);
					ItemValue iv = gd.lotteryItems[cardOpened[i]];
					StringBuffer sb = new StringBuffer();
					sb.append(iv.getItemBase().getName());
					if(iv.getItemBase().getCount()>1){
						// Counts above 1 are appended; for example, a count of 3 gives the name
						// followed by ×3.
						sb.append("×").append(iv.getItemBase().getCount());
					}
					g.setTextBold(true);
					HighGraphics.drawString(g, sb.toString(), dx+60, dy+108, 17,0xffffff);
					g.setTextBold(false);
					iv.getItemBase().getDi().draw(g, dx+60, dy+20, 17);
				}
			}
			break;
		case 2:
			// Countdown digits come from timeLeft, which doing() updates.
			Numbers.draw(g, (byte)0, timeLeft, x, y);
			break;
		}
	}

	@Override
	public int getMonitorFlag() {
		return 32;
	}

	@Override
	public boolean pointerDragged(int x, int y) {
		if(flag==FLAG_BET){
			// Dragging off the grid clears the selection, so a later release sends nothing.
			int idx = layout.getIndex(x, y);
			if(idx>=0&&idx<12){
				if(cardIndex!=idx){
					cardIndex = idx;
					cardPressedTick = 0;
				}
			}else{
				cardIndex = -1;
			}
		}
		return true;
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if(flag==FLAG_BET){
			int idx = layout.getIndex(x, y);
			// A press outside the grid leaves the current selection unchanged.
			if(idx>=0&&idx<12){
				cardIndex = idx;
				cardPressedTick = 0;
			}
		}
		return true;
	}

	@Override
	public boolean pointerReleased(int x, int y) {
		if(flag==FLAG_BET){
			if(cardIndex!=-1){
				// Releasing on an already opened card does nothing, and cardIndex stays set.
				if(cardOpened[cardIndex]==-1){
					ConnPool.getPveHandler().reqOpenBox();
					cardPressedTick = 0;
					cardAnimi = false;
					flag = FLAG_BET_ANIMI;
				}
			}
		}
		return true;
	}

}
