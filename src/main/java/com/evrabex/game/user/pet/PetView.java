/*
 * Runs the pet screen: it loads its images, builds three tap layouts (top buttons, three pet slots
 * and six operation tabs) and asks the server for the hero's pets. Each frame, doing() polls flags
 * that PetHandler sets on network replies and copies the results into petList and currentPet.
 * eventCallback routes taps from the layouts. While training is running, a tap that would leave
 * the train panel opens a confirm box instead, and nextOperation remembers the blocked action
 * until the box replies. Touch input goes to the first open overlay (achievement, bank, battle),
 * otherwise to the layouts or to petDetail. The constructor sets the static instance and isOpen,
 * and destroy() clears them.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import java.util.Hashtable;
import java.util.Iterator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetView extends Activity implements IDrawUIEditor, IEventCallback {

	private static PetView instance;
	
	public static boolean isOpen = false;

	private PetHandler petHandler;

	/**
	 * Slot indexes (PET_ONE to PET_THREE) and operation tab indexes (PET_TRAIN onward) reuse the
	 * same small numbers, so each is compared only with its own field: currentStatus for slots,
	 * currentOperation for tabs. PET_BATTLE_PREPARE and PET_CARD are both 5.
	 */
	public static final byte PET_ONE = 0, PET_TWO = 1, PET_THREE = 2, PET_TRAIN = 0, PET_SKILL = 1, PET_EVOLVE = 2, PET_EQUIP = 3, PET_BANK = 4, PET_BATTLE_PREPARE = 5, PET_CARD = 5;

	/**
	 * Keyed by each pet's petIndex, which is its slot. A slot with no pet has no entry, so every
	 * lookup checks containsKey first.
	 */
	public Hashtable<Byte, PetIndexPo> petList = new Hashtable<Byte, PetIndexPo>();

	/**
	 * Full details of the pet in the selected slot. It is null until the reqPetInfo reply is
	 * picked up in doing(), and it is reset whenever the slot changes or the pet is banked.
	 */
	public PetInfoPo currentPet;

	private Image imgBtnImgBack,
	/** 获得宠物按钮背景 **/
	ui_cw_hdcw,
	/** 获得宠物按钮文字 **/
	ui_cw_hdcwz,
	/** 星星 **/
	ui_cw_xx,
	/** 宠物列表底框 **/
	ui_cw_cwdikuang,
	/** 宠物列表选择框 **/
	ui_cw_light,
	/** 振字 **/
	ui_cw_z,
	/** 寻字 **/
	ui_cw_xun1,
	/** 宠物银行按钮 **/
	ui_cy_yh,
	/** 对战按钮 **/
	ui_cz_dz,
	/** 用户的金币背景 **/
	gold_bg,
	/** 宠物详情人物背景 **/
	role_show_bg2,
	/** 宠物技能和装备背景 **/
	role_show_bg,
	/** 属性 **/
	ui_cw_sx,
	/** 蓝色按钮 **/
	btn_bg_4t_2,
	/** 调整技能位置 **/
	role_icos,
	/** 购买框线 **/
	buy_line,
	/** 半透明 **/
	bantouming,
	/** 重置 **/
	ui_cw_ccw,
	/** 市场字 **/
	ui_cw_smz,
	/** 魔石数量 **/
	ui_fwqxz_magic,
	/** 战斗力 **/
	ui_cw_zdl,
    /** 框 **/
	chat_bg11,
	/** 技能书 **/
	ui_cw_jn,
	/** 操作按钮背景（绿色） **/
	btn_bg2_09,
	/** 操作菜单文字 **/
	ui_cw_pyjn;

	private UIEditor uiEditor;
	
	private AnimiModules menuText;

	private ButtonLayout btnLayout;

	// 宠物条目
	private TabChange petChange;

	// 宠物详情
	public PetDetails petDetail;

	// 操作条目
	private TabChange operateTab;

	// 宠物训练
	public PetTrain petTrain;
	// 宠物技能
	public PetSkill petSkill;
	// 宠物装备
	public PetEquip petEquip;
	// 宠物进化
	public PetEvolve petEvolve;
	// 宠物对战准备
	public PetBattlePrepare petBattlePrepare;

	/**
	 * currentStatus is the selected slot (0 to 2). currentOperation only ever takes the panel
	 * values 0 to 3, because the bank and battle tabs open overlays without changing it.
	 */
	public byte currentStatus, currentOperation;

	/**
	 * Pending action held while the confirm box is open. 1 to 3 mean operation tabs, 5 to 7 mean
	 * slot value plus 5, 8 means back, 9 means achievements and 10 means the bank.
	 */
	private byte nextOperation;

	private Boxes boxes;

	private PetBank petBank;

	private AchievePet achieveView;
	
	/**
	 * Confirm box from creatQuaryBox. eventCallback recognises its reply by comparing the target
	 * with this field.
	 */
	private MessageBox mb;
	
	public PetView() {
		instance = this;
		petHandler = ConnPool.getPetHandler();
		imgBtnImgBack = ImagesUtil.createImage(R.drawable.as_back_btn);
		ui_cw_hdcw = ImagesUtil.createImage(R.drawable.ui_cw_hdcw);
		ui_cw_hdcwz = ImagesUtil.createImage(R.drawable.ui_cw_hdcwz);
		ui_cw_xx = ImagesUtil.createImage(R.drawable.ui_cw_xx);
		ui_cw_cwdikuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
		ui_cw_light = ImagesUtil.createImage(R.drawable.ui_cw_light);
		ui_cw_z = ImagesUtil.createImage(R.drawable.ui_cw_z);
		ui_cw_xun1 = ImagesUtil.createImage(R.drawable.ui_cw_xun1);
		ui_cy_yh = ImagesUtil.createImage(R.drawable.ui_cy_yh);
		ui_cz_dz = ImagesUtil.createImage(R.drawable.ui_cz_dz);
		gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
		role_show_bg2 = ImagesUtil.createImage(R.drawable.role_show_bg2);
		role_show_bg = ImagesUtil.createImage(R.drawable.role_show_bg);
		ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		buy_line = ImagesUtil.createImage(R.drawable.buy_line);
		bantouming = ImagesUtil.createImage(R.drawable.bantouming);
		ui_cw_ccw = ImagesUtil.createImage(R.drawable.ui_cw_ccw);
		ui_cw_smz = ImagesUtil.createImage(R.drawable.ui_cw_smz);
		ui_fwqxz_magic = ImagesUtil.createImage(R.drawable.ui_fwqxz_magic);
		ui_cw_zdl = ImagesUtil.createImage(R.drawable.ui_cw_zdl);
		chat_bg11 = ImagesUtil.createImage(R.drawable.chat_bg11);
		ui_cw_jn = ImagesUtil.createImage(R.drawable.ui_cw_jn);
		btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
		ui_cw_pyjn = ImagesUtil.createImage(R.drawable.ui_cw_pyjn);
		
		// Widget rectangles from this layout drive several placements: widget 30 positions the pet
		// slots and widget 37 the achievement button. Widgets that need custom drawing come back
		// through drawUIEditor.
		uiEditor = new UIEditor("/ui/pet/pet_view", this);
		uiEditor.initImages(new Image[] { gold_bg,
				role_show_bg2, role_show_bg, ui_cw_sx, btn_bg_4t_2, role_icos,
				buy_line, bantouming, ui_cw_ccw, ui_cw_smz, ui_fwqxz_magic,
				ui_cw_zdl, chat_bg11, ui_cw_jn, btn_bg2_09, ui_cw_pyjn });

		menuText = new AnimiModules();
		menuText.img = ui_cw_pyjn;
		// Frames of the operation-menu text image. drawLayoutOperationItem picks one by index.
		menuText.setModule(new short[][]{{48,0,48, 26},{48,26,48,26},{48,52,48,26},{48,78,48,26},{48,104,48,26}});
		
		ImagesUtil.loadImgPetElementLevel();

		// Each box set loaded here is released in destroy().
		boxes = new Boxes();
		boxes.loadBoxImg21();
		boxes.loadBoxPop();
		boxes.loadBoxPop2();
		boxes.loadBoxImg28();

		// Item 0 is the back button, a 70x70 square at the right edge. Item 1 is the achievement
		// button. These indexes are the result.value cases in eventCallback.
		btnLayout = new ButtonLayout(null, drawLayoutItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		int i = 0;
		/** 返回按钮 */
		btnLayout.addItem(btnLayout.getDrawRect().w - 70, 0, 70, 70);
		/** 查看成就 */
		btnLayout.addItem(150, 32, 100, 35);

		// Three slots are stacked by the slot frame height, shifted 5 px up and left to line up
		// with the frames drawn in drawUIEditor case 30. With a frame height of 100, the slots
		// start at r.y-5, r.y+95 and r.y+195.
		Rectangle r = uiEditor.getRectWidget(30).getRectangle();
		petChange = new TabChange(null, drawLayoutPetItem);
		petChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		petChange.setIEventCallback(this);
		for (i = 0; i < 3; i++) {
			petChange.addItem(r.x - 5, r.y + ui_cw_cwdikuang.getHeight() * i - 5, ui_cw_cwdikuang.getWidth(), ui_cw_cwdikuang.getHeight());
		}

		currentStatus = PET_ONE;

		petChange.setSelectedID(currentStatus);

		petDetail = new PetDetails(this);
		petChange.setTabContent(petDetail);

		operateTab = new TabChange(null, drawLayoutOperationItem);
		operateTab.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		operateTab.setIEventCallback(this);
		// Six tabs in one column at x=707, placed 63 px apart but 64 px tall, so neighbours
		// overlap by one pixel. Tab 5 starts at y=80+5*63=395.
		for (i = 0; i < 6; i++) {
			operateTab.addItem(707, 80 + i * 63, 73, 64);
		}

		currentOperation = PET_TRAIN;
		nextOperation = PET_TRAIN;

		operateTab.setSelectedID(currentOperation);

		petTrain = new PetTrain(this);
		operateTab.setTabContent(petTrain);

		// The field is declared further down the class. destroy() releases it.
		activityBg = new ActivityBg();

		isOpen = true;
	}
	
	/**
	 * Callers set nextOperation before calling this. The answer arrives in eventCallback with mb
	 * as the target.
	 */
	private void creatQuaryBox(){
		mb = new MessageBox();
		mb.init(Strings.getString(R.string.petGiveupTrain), (byte) 1, 0xf6ff);
		show(new TipActivity(mb, this));
	}

	public static PetView getInstance() {
		return instance;
	}
	
	/**
	 * Builds a fresh panel for currentOperation and makes it the tab content. Callers run
	 * clearOperationControl() first so the old panel is already gone. Values 4 and 5 have no case
	 * because currentOperation never takes them.
	 */
	private void initCurrentPetOperation() {
		switch (currentOperation) {
			case PetView.PET_TRAIN: {
				petTrain = new PetTrain(this);
				operateTab.setTabContent(petTrain);
			}
				break;
			case PetView.PET_SKILL: {
				petSkill = new PetSkill(this);
				operateTab.setTabContent(petSkill);
			}
				break;
			case PetView.PET_EVOLVE: {
				petEvolve = new PetEvolve(this);
				operateTab.setTabContent(petEvolve);
			}
				break;
			case PetView.PET_EQUIP: {
				petEquip = new PetEquip(this);
				operateTab.setTabContent(petEquip);
			}
				break;
		}
		operateTab.setSelectedID(currentOperation);
	}

	/**
	 * Tabs 0 to 3 draw only when selected: a green background plus a menuText frame. Tabs 4 and 5
	 * always draw their icon, using the top half of the image when unselected and the bottom half
	 * when selected.
	 */
	private IAbsoluteLayoutItem drawLayoutOperationItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int tabId, int itemX, int itemY, int itemW, int itemH, boolean selected) {
			if (selected) {
				if (tabId < 2) {
					HighGraphics.drawImage(g, btn_bg2_09, itemX, itemY - 5, 0, 0, 73 , 65 );
					// Tabs 0 and 1 use frames 0 and 1. Tab 2 uses frame 4 and tab 3 uses frame 2.
					// The small y offsets that subtract tabId nudge each label vertically.
					menuText.drawModule(g, itemX + 8 , itemY + 20 - tabId,(tabId));
				}else if(tabId == 2){
					HighGraphics.drawImage(g, btn_bg2_09, itemX, itemY - 5, 0, 0, 73 , 65 );
					menuText.drawModule(g, itemX + 8 , itemY + 20 - tabId, (4));
				}else if(tabId == 3){
					HighGraphics.drawImage(g, btn_bg2_09, itemX, itemY - 5, 0, 0, 73 , 65 );
					menuText.drawModule(g, itemX + 8 , itemY + 21 - tabId, (2));
				}else if(tabId == 4){
					HighGraphics.drawImage(g, btn_bg2_09, itemX, itemY - 5, 0, 0, 73 , 65 );
					HighGraphics.drawImage(g, ui_cy_yh, itemX + 8, itemY + 18, 0 , ui_cy_yh.getHeight()/2, ui_cy_yh.getWidth(), ui_cy_yh.getHeight()/2);//宠物银行
				}else if(tabId == 5){
					HighGraphics.drawImage(g, btn_bg2_09, itemX - 2, itemY - 5, 0, 0, 73 , 65 );
					HighGraphics.drawImage(g, ui_cz_dz, itemX + 8, itemY + 15, 0 , ui_cz_dz.getHeight()/2, ui_cz_dz.getWidth(), ui_cz_dz.getHeight()/2);//对战
				}
			} else {
				if (tabId == 4) {
					HighGraphics.drawImage(g, ui_cy_yh, itemX + 8, itemY + 18, 0 , 0, ui_cy_yh.getWidth(), ui_cy_yh.getHeight()/2);
				} else if (tabId == 5) {
					HighGraphics.drawImage(g, ui_cz_dz, itemX + 8, itemY + 16, 0 , 0, ui_cz_dz.getWidth(), ui_cz_dz.getHeight()/2);//对战
				}
			}
		}
	};

	/**
	 * Anchor 3 is Graphics.HCENTER|VCENTER, so both the highlight and the pet icon are centred on
	 * the slot frame. Empty slots draw only the highlight.
	 */
	private IAbsoluteLayoutItem drawLayoutPetItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int tabId, int itemX, int itemY, int itemW, int itemH, boolean selected) {
			if (selected) {
				//绘制选中背景
				HighGraphics.drawImage(g, ui_cw_light, itemX + ui_cw_cwdikuang.getWidth()/2, itemY + ui_cw_cwdikuang.getHeight()/2, 3);
			}

			if (petList.containsKey(Byte.valueOf((byte) tabId))) {
				PetIndexPo petIndexPo = petList.get(Byte.valueOf((byte) tabId)) instanceof PetIndexPo ? petList.get(Byte.valueOf((byte) tabId)) : null;
				if (petIndexPo.petIconImage.getImg() != null) {
					HighGraphics.drawImage(g, petIndexPo.petIconImage.getImg(), itemX + ui_cw_cwdikuang.getWidth()/2, itemY + ui_cw_cwdikuang.getHeight()/2 - 5, 3);
				}
			}
		}
	};

	/**
	 * Case 0: the back image holds two states side by side. Selected uses the right half, and the
	 * image is right-anchored at the item's right edge. Case 1: the two states are stacked, and
	 * the position comes from widget 37 rather than from the item rectangle.
	 */
	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int tabId, int itemX, int itemY, int itemW, int itemH, boolean selected) {
			switch (tabId) {
				case 0: {
					int sx = 0;
					if (selected) {
						sx = imgBtnImgBack.getWidth() / 2;
					}
					
					HighGraphics.drawImage(g,imgBtnImgBack,itemX + itemW,itemY,sx,0,imgBtnImgBack.getWidth()/2,imgBtnImgBack.getHeight(),Graphics.RIGHT);
				}
					break;
				case 1: {
					Rectangle r = uiEditor.getRectWidget(37).getRectangle();
					int sy = 0;
					if (selected)
						sy = ui_cw_hdcw.getHeight() / 2;
					HighGraphics.drawImage(g, ui_cw_hdcw, r.x, r.y, 0, sy, ui_cw_hdcw.getWidth(), ui_cw_hdcw.getHeight() / 2);
					int sy2 = 0;
					if (selected)
						sy2 = ui_cw_hdcwz.getHeight() / 2;
					HighGraphics.drawImage(g, ui_cw_hdcwz, r.x + r.w / 2, r.y + r.h / 2, 0, sy2, ui_cw_hdcwz.getWidth(), ui_cw_hdcwz.getHeight() / 2, 3);
				}
					break;
			}
		}
	};

	/**
	 * Recycles and nulls every image field. destroy() calls this last, after all sub-views that
	 * draw these images are gone.
	 */
	public void clean() {
		ImagesUtil.destoryPetLevelNumbers();
		
		imgBtnImgBack.recycle();
		imgBtnImgBack = null;

		ui_cw_hdcw.recycle();
		ui_cw_hdcw = null;

		ui_cw_hdcwz.recycle();
		ui_cw_hdcwz = null;

		ui_cw_xx.recycle();
		ui_cw_xx = null;

		ui_cw_cwdikuang.recycle();
		ui_cw_cwdikuang = null;

		ui_cw_light.recycle();
		ui_cw_light = null;

		ui_cw_z.recycle();
		ui_cw_z = null;

		ui_cw_xun1.recycle();
		ui_cw_xun1 = null;

		ui_cy_yh.recycle();
		ui_cy_yh = null;

		ui_cz_dz.recycle();
		ui_cz_dz = null;

		gold_bg.recycle();
		gold_bg = null;

		role_show_bg2.recycle();
		role_show_bg2 = null;

		role_show_bg.recycle();
		role_show_bg = null;

		ui_cw_sx.recycle();
		ui_cw_sx = null;

		btn_bg_4t_2.recycle();
		btn_bg_4t_2 = null;

		role_icos.recycle();
		role_icos = null;

		buy_line.recycle();
		buy_line = null;

		bantouming.recycle();
		bantouming = null;

		ui_cw_ccw.recycle();
		ui_cw_ccw = null;

		ui_cw_smz.recycle();
		ui_cw_smz = null;

		ui_fwqxz_magic.recycle();
		ui_fwqxz_magic = null;

		ui_cw_zdl.recycle();
		ui_cw_zdl = null;

		chat_bg11.recycle();
		chat_bg11 = null;

		ui_cw_jn.recycle();
		ui_cw_jn = null;

		btn_bg2_09.recycle();
		btn_bg2_09 = null;

		ui_cw_pyjn.recycle();
		ui_cw_pyjn = null;
	}

	/**
	 * Asks for the hero's pets; doing() fills the slots and closes the indicator on the reply.
	 */
	@Override
	public void init() {
		WaitingShow.show();
		petHandler.reqPetList(HeroData.getInstance().id);
	}

	@Override
	public void back() {
		// A running training session must be confirmed away first. Code 8 makes the confirm path
		// give up training and then call back() again.
		if( currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed ){
			nextOperation = 8;
			creatQuaryBox();
		}else {
			destroy();
		}
	}

	@Override
	public void destroy() {
		// Release order: shared boxes and background, layout items, detail view, achievement view,
		// operation panels (clearOperationControl also gives up training), then images. Clearing
		// the static instance makes getInstance() return null afterwards.
		super.destroy();
		boxes.destroyBoxImg21();
		boxes.destroyBoxPop();
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg28();

		activityBg.destroy();

		petChange.removeALl();
		operateTab.removeALl();

		if(petDetail != null) {
			petDetail.destroy();
			petDetail = null;
		}
		closePetAchieveView();
		clearOperationControl();
		clean();
		isOpen = false;
		instance = null;
	}

	/**
	 * Only the values of petId are used. Each pet is re-keyed by its petIndex, so if two pets
	 * share an index, whichever Hashtable yields last wins. Details are then requested for the
	 * selected slot if it holds a pet, and the reply is handled in doing().
	 */
	public void initPetList(Hashtable<Integer, PetIndexPo> petId) {
		if (currentPet != null)
			currentPet = null;
		petList.clear();
		PetIndexPo tempPet;
		
		Iterator<PetIndexPo> it = petId.values().iterator();
		while(it.hasNext()){
			tempPet = it.next();
			petList.put(Byte.valueOf(tempPet.petIndex),tempPet);
		}
		
		if(petList.containsKey(Byte.valueOf(currentStatus))) {
			PetIndexPo petIndexPo = petList.get(Byte.valueOf(currentStatus)) instanceof PetIndexPo ? petList.get(Byte.valueOf(currentStatus)) : null;
			petHandler.reqPetInfo(HeroData.getInstance().id, petIndexPo.petId);
		}
	}

	@Override
	public void doing() {
		// Each flag is cleared before it is handled, so one reply is processed once. An empty list
		// leaves petList as it was, but the waiting indicator is still cancelled.
		if(petHandler.PetListEnable){
			petHandler.PetListEnable = false;
			if(petHandler.petIdList.size() > 0) {
				initPetList(petHandler.petIdList);
			}
			
			WaitingShow.cancel();
		}
		if (petHandler.petInfoEnable) {
			petHandler.petInfoEnable = false;
			
			// The new pet drives the open panel. The train panel mirrors the server's training
			// state. An open evolve panel drops its animation and requests evolve data for this
			// pet. Otherwise an open skill panel rebuilds its skills.
			currentPet = petHandler.petInfo;
			
			if(petTrain != null) {
				petTrain.trainingPressed = currentPet.isTrain;
			}
			if(petEvolve != null) {
				petEvolve.cleanEvolvePetAni();
				petHandler.reqPetEvolveInfo(currentPet.petId);
			}else if(petSkill != null) {
				petSkill.initSkill();
			}
			if(petDetail != null) {
				petDetail.initPetEquip();
			}
		}
		if (petHandler.petUpdateAttributeEnable) {
			petHandler.petUpdateAttributeEnable = false;
			// Updates apply only to the pet on screen and only when the key and value arrays have
			// the same length. Pairs are matched by index.
			if (currentPet != null && petHandler.updatePetId == currentPet.petId) {
				if (petHandler.updateKeys.length == petHandler.updateValues.length) {
					for (int i = 0; i < petHandler.updateKeys.length; i++) {
						currentPet.setAttrValue(petHandler.updateValues[i], petHandler.updateKeys[i]);
					}
				}
			}
		}
		
		// Child layouts and overlays advance every frame, whether or not a reply arrived.
		petChange.doing();
		operateTab.doing();
		if(achieveView != null) achieveView.doing();
		if(petBank != null) petBank.doing();
		if(petBattlePrepare != null) petBattlePrepare.doing();
	}

	@Override
	public void paint(Graphics g) {
		// Drawn bottom to top, so overlays (rename pop, achievements, bank, battle) paint over the
		// main layout. Status 1 and status 3 each draw a different marker image at 185,152.
		activityBg.draw(g);
		uiEditor.draw(g);
		btnLayout.draw(g);
		petChange.draw(g);
		if (currentPet != null && currentPet.status == 1)
			HighGraphics.drawImage(g, ui_cw_z, 185, 152);
		else if (currentPet != null && currentPet.status == 3)
			HighGraphics.drawImage(g, ui_cw_xun1, 185, 152);

		operateTab.draw(g);

		if (petDetail != null) {
			petDetail.drawRenamePop(g);
		}
		if(achieveView != null) achieveView.draw(g);
		
		if(petBank != null) petBank.draw(g);
		if(petBattlePrepare != null) petBattlePrepare.draw(g);
		
	}

	@Override
	public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
		// Called back by uiEditor for each widget id that needs custom drawing. Ids without a case
		// draw nothing here.
		switch (id) {
			case 0://技能背景
				boxes.draw(g, (byte) 42, x, y, w, h);
				break;
			case 1://装备背景
				boxes.draw(g, (byte) 46, x, y, w, h);
				break;
			case 2://详情背景
				boxes.draw(g, (byte) 42, x, y, w, h);
				break;
			case 5://属性点
				boxes.draw(g, (byte) 54, x, y, w, h);
				break;
			case 30://宠物列表底框 
				boxes.draw(g, (byte) 53, x, y, w, h);
				for (int i = 0; i < 3; i++) {
					//绘制宠物底框
					HighGraphics.drawImage(g, ui_cw_cwdikuang, x - 5 + ui_cw_cwdikuang.getWidth()/2, y + ui_cw_cwdikuang.getHeight()/2 + ui_cw_cwdikuang.getHeight() * i - 5, 3);
				}
				break;
			case 33:
				// Ids 33 to 36 each draw one hero currency. The fifth argument selects the
				// currency's icon type.
				ImagesUtil.drawWealth(g, x, y+h/2,x + 35, y+h/2, 1, HeroData.getInstance().gold);
				break;
			case 34:
				ImagesUtil.drawWealth(g, x, y+h/2, x + 35, y+h/2, 0, HeroData.getInstance().ticket);
				break;
			case 35:
				ImagesUtil.drawWealth(g, x, y+h/2, x + 35, y+h/2, 2, HeroData.getInstance().gifts);
				break;
			case 36:
				ImagesUtil.drawWealth(g, x, y+h/2, x + 35, y+h/2, 3, HeroData.getInstance().honor);
				break;
			case 40://星星
				// Five empty stars come from the right half of the image, then currentPet.quality
				// filled stars from the left half are drawn over them. Each star advances by half
				// the image width, so quality 3 fills the first three.
				for (int i = 0; i < 5; i++) {
					HighGraphics.drawImage(g, ui_cw_xx, x + ui_cw_xx.getWidth() * i / 2, y, ui_cw_xx.getWidth() / 2, 0, ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
				}
				if (currentPet != null) {
					for (int i = 0; i < currentPet.quality; i++) {
						HighGraphics.drawImage(g, ui_cw_xx, x + ui_cw_xx.getWidth() * i / 2, y, 0, 0, ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
					}
				}
				break;
			case 50://操作背景
				boxes.draw(g, (byte) 46, x, y, w, h);
				break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object target) {
		// Dispatches on which control raised the event. The three layouts and the confirm box each
		// have a branch.
		if (target == btnLayout) {
			switch (result.value) {
				case 0:
					back();
					break;
				case 1: 
					if( currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed ){
						nextOperation = 9;
						creatQuaryBox();
					}else{
						achieveView = new AchievePet(this);
					}
					break;
			}
		}else if (target == petChange) {
			PetIndexPo pet = null;

			// During training the slot selection snaps back to currentStatus until the user
			// confirms. Tapping slot 2 stores code 7.
			if( currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed ){
				nextOperation = (byte)(result.value + 5);
				creatQuaryBox();
				petChange.setSelectedID(currentStatus);
			}else{
				// Switching slots rebuilds the operation panel and the detail view, clears
				// currentPet and requests the new pet's details. An empty slot leaves currentPet
				// null.
				if (currentStatus != (byte) (result.value)) {
					currentStatus = (byte) (result.value);
					clearOperationControl();
					initCurrentPetOperation();
					
					if(petDetail != null) {
						petDetail.destroy();
						petDetail = null;
					}
					petDetail = new PetDetails(this);
					petChange.setTabContent(petDetail);
					
					petChange.setSelectedID(currentStatus);
					
					if(currentPet != null)
						currentPet = null;
					
					if (petList.containsKey(currentStatus)) {
						pet = petList.get(Byte.valueOf(currentStatus)) instanceof PetIndexPo ? petList.get(Byte.valueOf(currentStatus)) : null;
						
						petHandler.reqPetInfo(HeroData.getInstance().id, pet.petId);
					}
				}
			}
			
		} else if (target == operateTab) {
			// Tapping the already-selected panel tab does nothing. Tabs 4 and 5 always pass,
			// because currentOperation is never 4 or 5.
			if (currentOperation != result.value) {
				switch (result.value) {
					case 0: {
						
						// No confirm is needed here, because this branch only runs when the train
						// panel is not already current.
						currentOperation = PetView.PET_TRAIN;
						clearOperationControl();
						if (petTrain == null) {
							petTrain = new PetTrain(this);
							operateTab.setTabContent(petTrain);
						}
					}
						break;
					case 1: {
						if( currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed ){
							nextOperation = 1;
							creatQuaryBox();
						}else{
							currentOperation = PetView.PET_SKILL;
							clearOperationControl();
							if (petSkill == null) {
								petSkill = new PetSkill(this);
								if(currentPet != null)
									petSkill.initSkill();
								operateTab.setTabContent(petSkill);
							}
						}
					}
						break;
					case 2: {
						if ( currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed ) {
							nextOperation = 2;
							creatQuaryBox();
						}else{
							currentOperation = PetView.PET_EVOLVE;
							clearOperationControl();
							if (petEvolve == null) {
								petEvolve = new PetEvolve(this);
								operateTab.setTabContent(petEvolve);
								if(currentPet != null) {
									petEvolve.cleanEvolvePetAni();
									petHandler.reqPetEvolveInfo(currentPet.petId);
								}
							}
						}
					}
						break;
					case 3: {
						operateTab.setSelectedID(currentOperation);
						if( currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed){
							nextOperation = 3;
							creatQuaryBox();
						}else{
							currentOperation = PetView.PET_EQUIP;
							clearOperationControl();
							if (petEquip == null) {
								petEquip = new PetEquip(this);
								operateTab.setTabContent(petEquip);
							
							}
						}
					}
						break;
					case 4: {
						if( currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed ){
							nextOperation = 10;
							creatQuaryBox();
						}else{
							// The bank opens as an overlay and currentOperation stays the same, so
							// the reselect after the switch puts the highlight back on the open
							// panel's tab.
							petBank = new PetBank(this);
						}
					}
						break;
					case 5:{
						Debug.i("对战");
						// The battle overlay opens only when at least one pet is loaded. Otherwise
						// a message is queued.
						if(petList.size()>0) {
							petBattlePrepare = new PetBattlePrepare(this);
						}else {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_noPet)));
						}
					}
						break;
				}
				// After a confirm prompt, currentOperation is still PET_TRAIN, so the highlight
				// stays on the train tab until the user confirms.
				operateTab.setSelectedID(currentOperation);
			}
		}else if(target == mb){
			// The box is destroyed on any reply. Only event 0 carries out the stored action. Any
			// other reply just leaves the screen as it was.
			mb.destroy();
			mb = null;
			if( result.event == 0 ){
				switch (nextOperation) {
					// Cases 1 to 3 repeat the tab handlers but always build a new panel.
					// clearOperationControl() gives up the running training first.
					case 1: {
						clearOperationControl();
						currentOperation = PetView.PET_SKILL;
						petSkill = new PetSkill(this);
						operateTab.setTabContent(petSkill);
						operateTab.setSelectedID(currentOperation);
						if(currentPet != null)
							petSkill.initSkill();
					}
						break;
					case 2: {
						clearOperationControl();
						currentOperation = PetView.PET_EVOLVE;
						petEvolve = new PetEvolve(this);
						operateTab.setTabContent(petEvolve);
						operateTab.setSelectedID(currentOperation);
						if(currentPet != null) {
							petEvolve.cleanEvolvePetAni();
							petHandler.reqPetEvolveInfo(currentPet.petId);
						}
					}
						break;
					case 3: {
						clearOperationControl();
						currentOperation = PetView.PET_EQUIP;
						petEquip = new PetEquip(this);
						operateTab.setTabContent(petEquip);
						operateTab.setSelectedID(currentOperation);
					}
						break;
					case 5:
					case 6:
					case 7:{
						PetIndexPo pet = null;
						// The slot index comes back from the code: code 7 gives slot 7-5=2.
						// Confirming the slot that is already selected changes nothing.
						if (currentStatus != (byte) (nextOperation-5)) {
							currentStatus = (byte) (nextOperation-5);
							clearOperationControl();
							initCurrentPetOperation();
							
							
							if(petDetail != null) {
								petDetail.destroy();
								petDetail = null;
							}
							petDetail = new PetDetails(this);
							petChange.setTabContent(petDetail);
							
							petChange.setSelectedID(currentStatus);
							
							if(currentPet != null)
								currentPet= null;
							
							if (petList.containsKey(currentStatus)) {
								pet = petList.get(Byte.valueOf(currentStatus)) instanceof PetIndexPo ? petList.get(Byte.valueOf(currentStatus)) : null;
								
								petHandler.reqPetInfo(HeroData.getInstance().id, pet.petId);
							}
						}
					}
					break;
					// Gives up training and then runs back() again, which destroys the screen if
					// training no longer reports as pressed.
					case 8:{
						if ( petTrain!= null ) {
							petTrain.giveUpTrain();
						}
						back();
					}
						break;
					case 9:{
						if ( petTrain!= null ) {
							petTrain.giveUpTrain();
						}
						achieveView = new AchievePet(this);
					}
						break;
					case 10:{
						if ( petTrain!= null ) {
							petTrain.giveUpTrain();
						}
						petBank = new PetBank(this);
					}
						break;
				}
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		// The first open overlay takes the whole event. If canPress() is false, petDetail is
		// non-null (canPress returns true without it) and is the only receiver.
		if(achieveView != null){
			achieveView.pointerDragged(x, y);
		}else if( petBank != null ){
			petBank.pointerDragged(x, y);;
		}else if( petBattlePrepare != null ){
			petBattlePrepare.pointerDragged(x, y);
		}else if( canPress() ) {
			btnLayout.pointerDragged(x, y);
			petChange.pointerDragged(x, y);
			operateTab.pointerDragged(x, y);
		}else{
			petDetail.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		if(achieveView != null){
			achieveView.pointerPressed(x, y);;
		}else if( petBank != null ){
			petBank.pointerPressed(x, y);
		}else if( petBattlePrepare != null ){
			petBattlePrepare.pointerPressed(x, y);
		}else if ( canPress() ) {
			btnLayout.pointerPressed(x, y);
			petChange.pointerPressed(x, y);
			operateTab.pointerPressed(x, y);
		}else {
			petDetail.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if(achieveView != null){
			achieveView.pointerReleased(x, y);;
		}else if( petBank != null ){
			petBank.pointerReleased(x, y);
		}else if( petBattlePrepare != null ){
			petBattlePrepare.pointerReleased(x, y);
		}else if ( canPress() ) {
			btnLayout.pointerReleased(x, y);
			petChange.pointerReleased(x, y);
			operateTab.pointerReleased(x, y);
		}else{
			petDetail.pointerReleased(x, y);
		}
	}

	/**
	 * Training is given up before the train panel is destroyed. Every panel field ends null, so
	 * callers build the next panel themselves.
	 */
	public void clearOperationControl() {
		if( petTrain != null ){
			petTrain.giveUpTrain();
			petTrain.destroy();
			petTrain=null;
		}
		if( petSkill != null ){
			petSkill.destroy();
			petSkill=null;
		}
		if( petEquip != null ){
			petEquip.destroy();
			petEquip=null;
		}
		if(petEvolve != null) {
			petEvolve.destroy();
			petEvolve = null;
		}
	}
	
	/**
	 * Removes the selected slot's entry and its details, for example after that pet leaves the
	 * hero.
	 */
	public void cleanPetDisplay(){
		petList.remove(Byte.valueOf(currentStatus));
		currentPet = null;
		if(petEvolve != null) {
			petEvolve.cleanEvolvePetAni();
		}
		
	}

	/**
	 * With no detail view, input is always allowed.
	 */
	public boolean canPress() {
		if(petDetail != null )
			return petDetail.canPress();
		return true;
	}

	public ItemValue getEquipByKey(short key) {
		// The equip lookup reads currentPet, which stays null until the pet info arrives or when
		// the slot is empty.
		return petEquip != null && currentPet != null ? currentPet.equipList.getByKey(key) : null;
	}

	/**
	 * False while a sale box is open in the equip or skill panel.
	 */
	public boolean isCanPress() {
		if ((petEquip != null && petEquip.isOpenSaleBox()) || (petSkill != null && petSkill.isOpenSaleBox())) {
			return false;
		}
		return true;
	}

	public boolean canDress(ItemValue equip) {
		// With no equip panel open, no restriction applies.
		return petEquip != null ? petEquip.canDress(equip) : true;
	}

	@Override
	public void resume() {
		if(petDetail != null)
			petDetail.resume();
	}
	
	private ActivityBg activityBg;

	/**
	 * Opens the equip panel and reloads its list. If the panel is already open, it only reloads.
	 * Unlike the tab handler, this path shows no training confirm.
	 */
	public void changeStatusPetEquip() {
		if(petEquip == null ){
			clearOperationControl();

			currentOperation = PetView.PET_EQUIP;
			petEquip = new PetEquip(this);
			
			operateTab.setTabContent(petEquip);
			operateTab.setSelectedID(currentOperation);
			petEquip.resumeEquipList();
		}else if(petEquip!= null){
			petEquip.resumeEquipList();
		}
	}

	/**
	 * Copies the server's new name into both the details and the slot entry so the two stay in
	 * step. Requires currentPet to be non-null.
	 */
	public void updatePetName() {
		currentPet.name = petHandler.petNewName;
		currentPet.renamePrice = petHandler.renamePrice;
		if(petList.containsKey(Byte.valueOf(currentStatus))){
			PetIndexPo petIndexPo = petList.get(Byte.valueOf(currentStatus)) instanceof PetIndexPo ? petList.get(Byte.valueOf(currentStatus)) : null;
			petIndexPo.name = petHandler.petNewName;
			
		}
	}
	
	/**
	 * Copies the current pet's level into its slot entry.
	 */
	public void updatePetInfo() {
		if (petList.containsKey(Byte.valueOf(currentStatus))) {
			PetIndexPo pio = petList.get(Byte.valueOf(currentStatus)) instanceof PetIndexPo ? petList.get(Byte.valueOf(currentStatus)) : null;
			pio.level = currentPet.leve;
		}
		
	}
	
	public void setCurrentPetAni(AnimiPlayer ani) {
		if(petDetail != null)
			petDetail.setCurrentPetAni(ani);
	}
	
	public void colsePetRename(){
		if(petDetail != null)
			petDetail.closePetRename();
	}

	public void closePetAchieveView() {
		if(achieveView != null){
			achieveView.destroy();
			achieveView = null;
		}
	}
	
	public void closePetBankView(){
		if(petBank != null){
			petBank.destroy();
			petBank = null;
		}
	}

	/**
	 * The banked pet's slot is emptied. If it was selected, the details, the animation and the
	 * operation panel are cleared and an empty panel is rebuilt.
	 */
	public void savePetInBank(byte index) {
		petList.remove(Byte.valueOf(index));
		if(index == currentStatus){
			currentPet = null;
			if(petDetail.petAni != null)
				petDetail.petAni = null;
			clearOperationControl();
			initCurrentPetOperation();
		}
	}
	
	public void closePetBattlePrepare(){
		Debug.i("cleose PetBattlePrepare");
		if(petBattlePrepare != null){
			petBattlePrepare.destroy();
			petBattlePrepare = null;
		}
	}
	
	public void closePetBattleSelectView(){
		if(petBattlePrepare != null){
			petBattlePrepare.closePetBattleSelectView();
		}
	}

	/**
	 * A non-null item is tagged with its slot key and marked as equipped before storing. A null
	 * value is passed through to replaceByKey unchanged.
	 */
	public void replaceEquipByKey(short key, ItemValue value) {
		if(petEquip != null && currentPet != null){
			if( value != null ){
				value.setKey(key);
				value.setEquiped(true);
			}
			currentPet.equipList.replaceByKey(key, value);
		}	
	}
	
	public void resumeEquipList(){
		changeStatusPetEquip();
	}
}
