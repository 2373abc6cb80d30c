/*
 * Waiting screen before a pet PvP battle. It counts down from MAX_COUNT once per second while
 * building six PetCards from the pet handler's battle info, one slot per frame in key order 0–5. A
 * slot advances only when it has no pet, or when its animation image, animation info and icon are
 * all downloaded, so a slow download holds back every later slot. One second after all six are
 * built, it turns the handler's attack list into an animation script and shows PetBattlePvp with
 * the same card map. If the countdown reaches zero first, it releases the cards and destroys
 * itself.
 */
package com.evrabex.game.user.pet.battletable.pvp;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Rectangle;
import com.evrabex.data.pet.PetBattleAttackPo;
import com.evrabex.data.pet.PetBattleInfo;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetBattlePvpWait  extends Activity implements IAbsoluteLayoutItem,ILayoutBackground,IDrawUIEditor{

	private float degree = 0;
	private Image reg_bg;
	private Image imgWaitNumBg;
	private Image room_wait_vs;
	private Image ui_cz_fd;
	private List<Rectangle> recList;
	private Map<Integer,PetCard> petCardMap;
	private Boxes boxes;
	private UIEditor ue;
	private PetHandler petHandler;

	private boolean loadOver;
	/**
	 * Next slot key to build, from 0 to 6; 6 means all six cards exist.
	 */
	private int loadIndex;
	/**
	 * Moment loading finished; the one-second delay before the battle screen is measured from
	 * here.
	 */
	private long durationTick;
	//计时
	private short currentCount;
	private static final short MAX_COUNT = 60;
	private long beginTime;
	private PetBattleInfo battleInfoPo;

	public PetBattlePvpWait() {
		imgWaitNumBg = ImagesUtil.createImage(R.drawable.waiting_num_bg);
		room_wait_vs = ImagesUtil.createImage(R.drawable.room_wait_vs);
		ui_cz_fd = ImagesUtil.createImage(R.drawable.ui_cz_fd);
		reg_bg = ImagesUtil.createImage(R.drawable.reg_bg);
		Numbers.loadImgRoomWaitNumber();
		
		flag = flag;

		// These three box image sets are released in clean.
		boxes = new Boxes();
		boxes.loadBoxPop();
		boxes.loadListBg();
		boxes.loadBoxImg25();

		//宠物卡片位置
		recList = new ArrayList<Rectangle>();
		recList.add(new Rectangle(36, 38, 168, 151));
		recList.add(new Rectangle(219, 38, 168, 151));
		recList.add(new Rectangle(402, 38, 168, 151));
		recList.add(new Rectangle(219, 295, 168, 151));
		recList.add(new Rectangle(402, 295, 168, 151));
		recList.add(new Rectangle(586, 295, 168, 151));

		petCardMap = new HashMap<Integer, PetCard>();
		petHandler = ConnPool.getPetHandler();

		// The pet slots of this editor layout are drawn through drawUIEditor, and the editor
		// receives the background and versus images.
		ue = new UIEditor("/ui/pet/pet_battle_wait",this);
		ue.initImages(new Image[]{ reg_bg,room_wait_vs });

		// Read once here; loadPetInfo builds nothing while this is null.
		battleInfoPo = petHandler.petBattlePo;
	}

	private void checkLoadOver(){
		// loadOver is set once, at the first call after loadIndex reaches 6.
		if(!loadOver && loadIndex == 6){
			durationTick = System.currentTimeMillis();
			loadOver = true;
		}
		if(loadOver && System.currentTimeMillis() - durationTick > 1000){
			//延迟1秒之后跳转界面
			List<PetBattleAttackPo> list = petHandler.petAttackList;
			PetBattleAnimiScript script = new PetBattleAnimiScript();
			for (PetBattleAttackPo aPo : list) {
				script.addAction(aPo);
			}
			PetBattlePvp pvp = new PetBattlePvp(petCardMap,battleInfoPo,script.toString());
			PetView.getInstance().show(pvp);
		}
	}

	private void checkTimeOut(){
		// Runs only when the countdown has hit zero before all six slots were built. Cards without
		// an icon are removed from the map but are not passed to destory.
		if(currentCount == 0 && !loadOver){
			for (Integer index : petCardMap.keySet()) {
				PetCard pc = petCardMap.get(index);
				if(pc.getPetIconImage() != null){
					pc.getPetIconImage().recycle();
					pc.destory();
				}
			}
			petCardMap.clear();
			destroy();
		}
	}

	private void clean(){
		reg_bg.recycle();
		reg_bg = null;
		imgWaitNumBg.recycle();
		imgWaitNumBg = null;
		room_wait_vs.recycle();
		room_wait_vs = null;
		ui_cz_fd.recycle();
		ui_cz_fd = null;
		ue.recycle();
		ue = null;
		Numbers.destroyRoom();
		BattleWaitAnim.clean();
		boxes.destroyBoxPop();
		boxes.destroyListBg();
		boxes.destroyBoxImg25();
		FactoryChannel.setMenuBarVisible(true);
	}

	private void drawDuplicate(Graphics g) {
		// degree grows by 5 per paint and resets once it passes 360: for example 360, then 365,
		// then 0.
		if(degree>360){
			degree = 0;
		}
		Canvas canvas = g.getCanvas();
		// save and restore keep the rotation to the background image, so the countdown number is
		// drawn upright at the same centre.
		canvas.save();
		canvas.rotate(degree, 400, 415);
		HighGraphics.drawImage(g,imgWaitNumBg,400,415,0,0,imgWaitNumBg.getWidth(), imgWaitNumBg.getHeight(), Graphics.HCENTER|Graphics.VCENTER);
		canvas.restore();

		degree+=5;
		Numbers.draw(g,(byte) 2,currentCount,400,415,Graphics.HCENTER|Graphics.VCENTER,2,null);

	}

	private void loadPetInfo() {
		if(battleInfoPo != null){
			PetBattleInfo.PetExPo pet = battleInfoPo.getExPoMap().get(loadIndex);
			// pet is null for an empty slot; that slot still gets a card built from null so it
			// counts as loaded.
			if(loadIndex < 6){
				if(pet == null){//不存在宠物
					PetCard pc = new PetCard(pet);
					pc.setRec(recList.get(loadIndex));
					petCardMap.put(loadIndex, pc);
					loadIndex++;
				}else {
					// If any of the three downloads is missing, loadIndex stays put and the same
					// slot is retried on the next frame.
					if(pet.petAnimImage.isDownloaded() 
							&& pet.petAnimInfo.isDownloaded() 
							&& pet.petIconImage.isDownloaded()){
						PetCard pc = new PetCard(pet);
						pc.setRec(recList.get(loadIndex));
						petCardMap.put(loadIndex, pc);
						loadIndex++;
					}
				}
			}

		}
	}

	private void loadRes(){
		// Builds at most one slot, then checks for completion, then for the timeout.
		loadPetInfo();//加载宠物资料
		checkLoadOver();
		checkTimeOut();
	}

	@Override
	public void destroy() {
		super.destroy();
		clean();
	}

	@Override
	public void doing() {
		// Lowers the count at most once per call, and only a full second after the last decrement.
		// At zero it stops, so 60 reaches 0 after about 60 seconds.
		if(System.currentTimeMillis() - this.beginTime >= 1000L) {
			if(currentCount > 0) {
				beginTime = System.currentTimeMillis();
				currentCount--;
			}
		}
		loadRes();
		for (Integer index : petCardMap.keySet()) {
			PetCard pc = petCardMap.get(index);
			pc.nextFrame();
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean isSelected) {
		
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int width, int height) {
		
	}

	@Override
	public void drawUIEditor(Graphics g, short id, int x, int y, short width, short height) {
		switch (id) {
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			if(petCardMap != null){
				// Editor ids 8–13 map to card keys 0–5, with keys 3–5 drawn mirrored. Slots with
				// no card yet, or no pet record, show ui_cz_fd in gray.
				int index = id - 8;
				PetCard petCard = petCardMap.get(index);
				if(petCard != null && petCard.getPetExPo() != null){
					boolean reverse = index >= 3 ? true : false;
					petCardMap.get(index).draw(g, reverse);
				}else {
					HighGraphics.drawImage(g, ui_cz_fd, x, y, 0, 0, ui_cz_fd.getWidth(), ui_cz_fd.getHeight(), UIUtil.getGrayPaint());
				}
			}
			break;
		}
	}

	@Override
	public void init() {
		// Starts the countdown; doing() measures each second from beginTime.
		this.currentCount = MAX_COUNT;
		this.beginTime = System.currentTimeMillis();
	}

	@Override
	public void paint(Graphics g){
		// The editor layout is drawn first and the rotating countdown on top of it.
		ue.draw(g);
		drawDuplicate(g);
	}
}
