/*
 * Plays a recorded pet PvP battle. The constructor loads images, lays out ten header items and six
 * pet-card slots, and starts a PetBattleAnimiPlayer on the animation script with this screen as
 * its frame handler. Each doing() call advances the player and every card. doFrame changes a
 * card's state (action, remaining life, death) for a script step, and drawFrame draws that step's
 * overlay. Card keys 0–2 are the attacking side and 3–5 the defending side; a key picks both the
 * card's rectangle and whether the card is drawn mirrored. Two seconds after the script's last
 * frame, or on an allowed skip, gameOver shows the result with the same card map.
 */
package com.evrabex.game.user.pet.battletable.pvp;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.pet.PetBattleInfo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetBattlePvp extends PetBattleActivity implements DrawFrame {

	private Image role_icos;
	private Image ui_cw_cwdikuang;
	private Image ui_cz_djf;
	private Image ui_cz_dpm;
	private Image afkPetIcon;//攻方出战宠物
	private Image defPetIcon;//防方出战宠物

	private Map<Integer,PetCard> petCardMap;
	private PetBattleInfo battleInfo;
	private AbsoluteLayout layout;
	private ButtonLayout btnLayout;
	private List<Rectangle> recList;
	private PetBattleAnimiPlayer player;

	/**
	 * Zero until the player first reports its last frame; after that it holds that moment so
	 * doing() can wait 2000 ms before ending the battle.
	 */
	private long durationTick;

	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean isSelected) {
			switch(index){
			case 0:
				UIUtil.drawTraceString(g, HeroData.getInstance().name, 1, x, y, 0xdfc140 ,0x864900);
				break;
			case 1:
				UIUtil.drawTraceString(g, battleInfo.getDefRoleName(), 1, x, y, 0xdfc140 ,0x864900);
				break;
			case 2://攻方宠物
				HighGraphics.drawImage(g, ui_cw_cwdikuang, x, y);
				if(afkPetIcon != null){//判断宠物是否存在
					HighGraphics.drawImage(g, afkPetIcon, x+3, y);
				}
				break;
			case 3://防方宠物
				HighGraphics.drawImage(g, ui_cw_cwdikuang, x, y+2);
				if(defPetIcon != null){//判断宠物是否存在
					HighGraphics.drawImage(g, defPetIcon, x+3, y+2);
				}
				break;
			case 4://攻方积分
				HighGraphics.drawImage(g, ui_cz_djf, x, y);
				Numbers.draw(g, (byte) 32, battleInfo.getAtkPoint(), x+65, y+2);
				break;
			case 5://防方积分
				HighGraphics.drawImage(g, ui_cz_djf, x, y);
				Numbers.draw(g, (byte) 32, battleInfo.getDefPoint(), x+65, y+2);
				break;
			case 6: //攻方排名
				HighGraphics.drawImage(g, ui_cz_dpm, x, y);
				Numbers.draw(g, (byte) 32, battleInfo.getAtkRank(), x+65, y+3);
				break;
			case 7: //防方排名
				HighGraphics.drawImage(g, ui_cz_dpm, x, y);
				Numbers.draw(g, (byte) 32, battleInfo.getDefRank(), x+65, y+3);
				break;
			case 8: //攻方战力
				// The label is the 58×20 region at (98,73) of role_icos, and the value is drawn
				// just past it.
				HighGraphics.drawImage(g, role_icos , x, y, 98, 73, 58, 20);
				Numbers.draw(g, (byte) 32, battleInfo.getAtkFighting(), x+58, y+3);
				break;
			case 9: //防方战力
				HighGraphics.drawImage(g, role_icos , x, y, 98, 73, 58, 20);
				Numbers.draw(g, (byte) 32, battleInfo.getDefFighting(), x+58, y+3);
				break;
			}
		}
	};
	private IAbsoluteLayoutItem petLayout = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean isSelected) {
			// The button item index equals the card key because the six rectangles are added in
			// key order, so keys 3–5 are drawn mirrored.
			petCardMap.get(index).draw(g, index >=3);
		}
	};

	public PetBattlePvp(Map<Integer,PetCard> petCardMap,PetBattleInfo battleInfo,String animiScript) {
		this.petCardMap = petCardMap;
		this.battleInfo = battleInfo;
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		ui_cw_cwdikuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
		ui_cz_djf = ImagesUtil.createImage(R.drawable.ui_cz_djf);
		ui_cz_dpm = ImagesUtil.createImage(R.drawable.ui_cz_dpm);
		//初始换出站宠物
		for (int i = 0; i < 3; i++) {//攻方宠物
			PetCard petCard = petCardMap.get(i);
			if(petCard != null && petCard.getPetIconImage() != null){
				afkPetIcon = petCard.getPetIconImage();
				break;
			}
		}
		// Same search over the defender keys 3–5.
		for (int i = 0; i < 3; i++) {//防方宠物
			PetCard petCard = petCardMap.get(i+3);
			if(petCard != null && petCard.getPetIconImage() != null){
				defPetIcon = petCard.getPetIconImage();
				break;
			}
		}

		// Adds header items in pairs, attacker first and defender second, matching the even/odd
		// cases in layoutItem.
		layout = new AbsoluteLayout(null, layoutItem);
		layout.addItem(new Rectangle(56, 38, 144, 32));  //攻方主角名字
		layout.addItem(new Rectangle(581, 38, 144, 32)); //防方主角名字
		
		layout.addItem(new Rectangle(245, 45, 72, 71)); //攻方宠物
		layout.addItem(new Rectangle(471, 45, 72, 71)); //防方宠物
		
		layout.addItem(new Rectangle(55, 60, 64, 18)); //攻方积分
		layout.addItem(new Rectangle(581, 60, 64, 18)); //防方积分
		
		layout.addItem(new Rectangle(55, 82, 64, 18)); //攻方排名 
		layout.addItem(new Rectangle(581, 82, 64, 18)); //防方排名 
		
		layout.addItem(new Rectangle(53, 100, 54, 20)); //攻方战力
		layout.addItem(new Rectangle(580, 100, 54, 20)); //防方战力

		//宠物卡片
		recList = new ArrayList<Rectangle>();
		recList.add(new Rectangle(200, 205, 168, 151));
		recList.add(new Rectangle(28, 139, 168, 151));
		recList.add(new Rectangle(28, 297, 168, 151));
		recList.add(new Rectangle(431, 205, 168, 151));
		recList.add(new Rectangle(605, 139, 168, 151));
		recList.add(new Rectangle(605, 297, 168, 151));

		btnLayout = new ButtonLayout(null, petLayout);
		btnLayout.addItem(recList.get(0));
		btnLayout.addItem(recList.get(1));
		btnLayout.addItem(recList.get(2));
		btnLayout.addItem(recList.get(3));
		btnLayout.addItem(recList.get(4));
		btnLayout.addItem(recList.get(5));

		// Loads the digit images for the damage numbers the cards draw.
		Numbers.loadImgDamage();//扣血Image

		// Replaces each card's waiting-screen rectangle with its battle slot. Keys must be 0–5, or
		// recList.get throws.
		for (Integer index : petCardMap.keySet()) {
			petCardMap.get(index).setRec(recList.get(index));
		}

		player = new PetBattleAnimiPlayer(animiScript, this);
		player.setDuration(600L);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Only the four images loaded here are released. The cards and their icons are kept
		// because gameOver hands petCardMap to the result screen.
		role_icos.recycle();
		role_icos = null;
		ui_cw_cwdikuang.recycle();
		ui_cw_cwdikuang = null;
		ui_cz_djf.recycle();
		ui_cz_djf = null;
		ui_cz_dpm.recycle();
		ui_cz_dpm = null;
	}

	int perFrmae = -1;
	@Override
	public void doFrame(String indexStr, String formula) {
		int index = Integer.valueOf(indexStr);
		PetCard petCard = petCardMap.get(index);
		// Cards without a pet record or animation are ignored. Otherwise the card is reset to
		// action 0 with harm cleared, and the formula then selects its new state.
		if(petCard.getPetExPo() == null || petCard.getPetAni() == null){
			return;
		}
		petCard.setHarm(false);
		petCard.getPetAni().setCurrentAction(0);
		if("\u653b\u51fb".equals(formula) && petCard != null){
			petCard.getPetAni().setCurrentAction(1);
		}else if(formula.startsWith("\u66b4\u51fb-")){
			// Parses the digits after the prefix, so the prefix followed by 120 gives 120. A
			// non-numeric tail throws NumberFormatException.
			int num = Integer.parseInt(formula.substring("\u66b4\u51fb-".length(), formula.length()));
			petCard.getPetExPo().currentLife -= num;
			// Life is clamped at zero; for example, 30 with a hit of 45 gives -15, which is stored
			// as 0.
			if(petCard.getPetExPo().currentLife < 0){
				petCard.getPetExPo().currentLife = 0 ;
			}
			petCard.getHurtAni().setCurrentFrame(0);
			petCard.getPetAni().setCurrentAction(2);
		}else if(formula.startsWith("-")){
			// Plain damage has the form "-" plus a number and is applied the same way as the
			// prefixed form: life drops, the hurt animation restarts and the card takes action 2.
			int num = Integer.parseInt(formula.substring("-".length(), formula.length()));
			petCard.getPetExPo().currentLife -= num;
			if(petCard.getPetExPo().currentLife < 0){
				petCard.getPetExPo().currentLife = 0 ;
			}
			petCard.getHurtAni().setCurrentFrame(0);
			petCard.getPetAni().setCurrentAction(2);
		}else if("\u6b7b\u4ea1".equals(formula)){
			petCard.setPetDie();
		}
	}

	@Override
	public void doing() {
		super.doing();
		player.nextFrame();
		// Set only once, on the first call where the player is at its last frame.
		if(durationTick == 0 && player.isLastFrame()){
			durationTick = System.currentTimeMillis();
		}

		for (Integer index : petCardMap.keySet()) {
			PetCard petCard = petCardMap.get(index);
			if(petCard != null){
				petCard.nextFrame();
			}
		}

		// Ends only when the script is at its last frame, the player has stopped, and more than
		// 2000 ms have passed since that frame was first seen.
		if(player.isLastFrame() && !player.isPlaying() && System.currentTimeMillis() - durationTick > 2000){
			gameOver();
		}
	}

	@Override
	public void drawFrame(Graphics g, String indexStr, String formula) {
		// Handles the same formula forms as doFrame but only draws, using the parsed number for
		// the damage display; life is not changed here. The drawDodge branch has no state change
		// in doFrame, while death is applied in both methods.
		int index = Integer.valueOf(indexStr);
		PetCard petCard = petCardMap.get(index);
		if("\u653b\u51fb".equals(formula) && petCard != null){
			petCard.drawAttack(g); 
		}else if(formula.startsWith("\u66b4\u51fb-")){
			int num = Integer.parseInt(formula.substring("\u66b4\u51fb-".length(), formula.length()));
			petCard.drawCrit(g,num); //暴击
		}else if(formula.startsWith("-")){
			int num = Integer.parseInt(formula.substring("-".length(), formula.length()));
			petCard.drawHarm(g, num); //扣血
		}else if("\u95ea\u907f".equals(formula)){
			petCard.drawDodge(g);//闪避
		}else if("\u6b7b\u4ea1".equals(formula)){
			petCard.setPetDie();
		}
	}

	@Override
	public void eventCallback(EventResult result,Object src){
		super.eventCallback(result, src);
		if(src instanceof ButtonLayout){
			// Event 0 with value 0 is the skip request. It ends the battle only when battleInfo
			// allows skipping; otherwise battleInfo's skip message is queued.
			if(result.event == 0){
				switch (result.value) {
				case 0: //跳过
					if(battleInfo.isSkipable()){
						gameOver();
					}else {
						MessageManager.getInstance().addMessageItem(new MessageItem(battleInfo.getSkipMsg()));
					}
					break;
				}
			}
		}
	}

	public void gameOver(){
		// destroy runs first, so this screen's images are released before the result is shown. The
		// result gets the card map, the win flag and both fighting values.
		destroy();
		PetBattleGameResult res = new PetBattleGameResult(battleInfo);
		res.setWin(battleInfo.isWin()); 
		res.setPetCardMap(petCardMap);
		res.setAtkFighting(battleInfo.getAtkFighting());
		res.setDefFighting(battleInfo.getDefFighting());
		PetView.getInstance().show(res);
	}

	@Override
	public void paint(Graphics g) {
		// Draws back to front: base screen, header, cards, then the player's layer.
		super.paint(g);
		layout.draw(g);
		btnLayout.draw(g);
		player.draw(g);
	}
}
