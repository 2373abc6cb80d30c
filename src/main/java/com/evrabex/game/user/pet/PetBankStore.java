/*
 * A page of a pet bank screen that shows up to six slots in a ring, plus a button that opens
 * PetBankManger. The constructor asks the pet handler for the page's slots and shows a wait
 * indicator. doing() is called each frame and polls the handler's flags, each cleared as soon as
 * it is seen, so every server reply is applied once. Touches go to a TabChange whose item indexes
 * match the slot keys. eventCallback then caches the chosen slot in petBankPo, which later save,
 * get, exchange and open replies update in place.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetBankPo;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetBankStore extends Control implements IEventCallback {

	/**
	 * Draws one TabChange item: indexes below satList.size() are slots and the index equal to the
	 * size is the manager button. It relies on petSatListInit adding items in key order, so that
	 * item index and slot key match.
	 */
	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
		
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height,
				boolean isFocus) {
			if (index < satList.size()) {
				HighGraphics.drawImage(g, ui_cw_cwdikuang, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
				if (satList.containsKey((byte) index)) {
					PetBankPo po = satList.get((byte) index) instanceof PetBankPo ? (PetBankPo)satList.get((byte) index) : null;
					boolean isCanOver = false;
					// The highlight is shown only on a focused slot whose status is 0. The other
					// branch draws the not-open text for every other status.
					if (isFocus && po.status == 0) {
						isCanOver = true;
					}
					if (isCanOver) {
						HighGraphics.drawImage(g, ui_cw_light, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
					}
					if (po.status == 0) {
						// The element badge sits 15 px to the right of the slot's right edge.
						drawElement(g, po.element, x + width + 15, y + 15);
						if (po.isHavePet) {
							po.icon.draw(g, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
							if (po.isActive == 1) {
								HighGraphics.drawImage(g, ui_cy_yjh, x + width / 2, y + height, Graphics.HCENTER);	
							}
						}
						ImagesUtil.drawPetElementLeve(g, x + 65, y + 40, po.level);
					} else {
						g.setFont(SimpleUtil.SSMALL_FONT);
						HighGraphics.drawString(g, Strings.getString(R.string.pet_bank_notOpen), x + width / 2, y + 28, Graphics.HCENTER, 0xffff00);
						g.setFont(SimpleUtil.SMALL_FONT);
					}
				}
			} else if (index == satList.size()) {
				// The button swaps to its focused image while it has focus.
				HighGraphics.drawImage(g, isFocus ? ui_cy_bga : ui_cy_bg, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	};
	
	private Activity currentActivity;
	public PetBank petBank;
	private Image ui_cw_cwdikuang;
	private Image ui_cw_light;
	private Image ui_cy_bg;
	private Image ui_cy_bga;
	private Image ui_cy_yjh;
	private Image ui_cy_qb;
	private Image[] petEffectImg;
	private AnimiPlayer[] petEffectAp;
	private TabChange petSat;
	//缓存当前选中的槽位数据
	private PetBankPo petBankPo;
	//弹出框
	private MessageBox openSat;
	//充值提示框
	private MessageBox rechargeBox;
	/**
	 * Index of the chosen slot, or -1 when none is chosen.
	 */
	private int selectSat;
	/**
	 * Sent to the server as a byte, so it must fit in a byte.
	 */
	private int pageIndex;
	//瑞兽宝箱数据
	public Hashtable<Byte, PetBankPo> satList;
	private PetHandler petHandler;
	
	public void drawElement(Graphics g, byte element, int x, int y) {
		petBank.drawElement(g, element, x, y);
	}
		
	/**
	 * Loads the six effect players in a fixed order, so an element value is used directly as an
	 * index into petEffectAp and must be 0 to 5. The wait indicator shown at the end is cancelled
	 * in doing() once the slot list arrives.
	 */
	public PetBankStore(Activity activity, PetBank bank, int pageIndex) {
		satList = new Hashtable<Byte, PetBankPo>();
		this.currentActivity = activity;
		this.petBank = bank;
		this.pageIndex = pageIndex;
		ui_cw_cwdikuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
		ui_cw_light = ImagesUtil.createImage(R.drawable.ui_cw_light);
		ui_cy_bg = ImagesUtil.createImage(R.drawable.ui_cy_bg);
		ui_cy_bga = ImagesUtil.createImage(R.drawable.ui_cy_bga);
		ui_cy_yjh = ImagesUtil.createImage(R.drawable.ui_cy_yjh);
		ui_cy_qb = ImagesUtil.createImage(R.drawable.ui_cy_qb);
		petEffectImg = new Image[6];
		petEffectImg[0] = ImagesUtil.createImage("", "tx_ui_huo");
		petEffectImg[1] = ImagesUtil.createImage("", "tx_ui_shui");
		petEffectImg[2] = ImagesUtil.createImage("", "tx_ui_feng");
		petEffectImg[3] = ImagesUtil.createImage("", "tx_ui_tu");
		petEffectImg[4] = ImagesUtil.createImage("", "tx_ui_guang");
		petEffectImg[5] = ImagesUtil.createImage("", "tx_ui_anying");
		petEffectAp = new AnimiPlayer[6];
		petEffectAp[0] = new AnimiPlayer(new AnimiInfo("/tx_ui_huo"));
		petEffectAp[1] = new AnimiPlayer(new AnimiInfo("/tx_ui_shui"));
		petEffectAp[2] = new AnimiPlayer(new AnimiInfo("/tx_ui_feng"));
		petEffectAp[3] = new AnimiPlayer(new AnimiInfo("/tx_ui_tu"));
		petEffectAp[4] = new AnimiPlayer(new AnimiInfo("/tx_ui_guang"));
		petEffectAp[5] = new AnimiPlayer(new AnimiInfo("/tx_ui_anying"));
		for (int i = 0; i < petEffectAp.length; i++) {
			petEffectAp[i].setImage(petEffectImg[i]);
			// Each effect plays one pass after a slot is chosen and stops on its last frame; see
			// doing() and draw().
			petEffectAp[i].setDuration(2);
		}
		petSatInit();
		
		petHandler = ConnPool.getPetHandler();
		petHandler.reqPetBankPagInfo((byte)pageIndex);
		WaitingShow.show();
	}
	
	/**
	 * Recycles and nulls the images, so the control must not be drawn after destroy().
	 */
	private void clean() {
		ui_cw_cwdikuang.recycle();
		ui_cw_cwdikuang = null;
		ui_cw_light.recycle();
		ui_cw_light = null;
		ui_cy_bg.recycle();
		ui_cy_bg = null;
		ui_cy_bga.recycle();
		ui_cy_bga = null;
		ui_cy_yjh.recycle();
		ui_cy_yjh = null;
		ui_cy_qb.recycle();
		ui_cy_qb = null;
		for (int i = 0; i < petEffectImg.length; i++) {
			petEffectImg[i].recycle();
			petEffectImg[i] = null;
		}
	}
	
	/**
	 * MessageBox is created with mode 1. Its answer comes back through eventCallback, where event
	 * 0 is taken as confirm.
	 */
	private void creatOpenSatBox(String info) {
		openSat = new MessageBox();
		openSat.init(info, (byte) 1, 0x00f6ff);
		currentActivity.show(new TipActivity(openSat, this));
	}
	
	private void petSatInit() {
		// Starts with no selection; TabChange gets no items until the slot list reply arrives.
		selectSat = -1;
		petSat = new TabChange(null, drawLayoutItem);
		petSat.setIEventCallback(this);
		petSat.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		petSat.setSelectedID(selectSat);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		clean();
	}

	@Override
	public void doing() {
		// Slot list reply: stop waiting and rebuild the slots from the handler's data.
		if (petHandler.petBankSatListEnable) {
			petHandler.petBankSatListEnable = false;
			WaitingShow.cancel();
			petSatListInit();
		}
		if (petHandler.PetBankSaveEnable) {
			petHandler.PetBankSaveEnable = false;
			// Option 1 marks success. The cached slot is updated only if the bank can still give
			// the pet's info. The pet id is reset whether or not the store succeeded.
			if (petHandler.PetBankSaveOption == 1) {
				PetIndexPo petIndexPo = petBank.getPetInfo();
				if (petIndexPo != null) {
					petBankPo.isHavePet = true;
					petBankPo.isActive = petHandler.isActive;
					petBankPo.icon = petIndexPo.petIconImage;
					petBankPo.chongyuan = petHandler.petSatChongYuan;
					petBank.petView.savePetInBank((byte) petBank.operateIndex);
				}
			}
			petBank.setPetId(0);
		}
		if (petHandler.PetBankGetEnable) {
			petHandler.PetBankGetEnable = false;
			// A successful take empties the slot, drops the pet shown in the detail view if it is
			// open, and asks for the hero's pet list again.
			if (petHandler.PetBankGetOption == 1) {
				petBankPo.isHavePet = false;
				petBankPo.chongyuan = petHandler.petSatChongYuan;
				if (petBank.petView.petDetail != null) {
					petBank.petView.currentPet = null;
					petBank.petView.petDetail.petAni = null;
				}
				petHandler.reqPetList(HeroData.getInstance().id);
			}
		}
		if (petHandler.PetBankExchangeEnable) {
			petHandler.PetBankExchangeEnable = false;
			// A successful swap refreshes the slot's pet data only while the detail view is open.
			// A failed swap only cancels the wait indicator.
			if (petHandler.PetBankExchangeOption == 1) {
				if (petBank.petView.petDetail != null) {
					petBank.petView.currentPet = null;
					petBank.petView.petDetail.petAni = null;
					PetIndexPo petIndexPo = petBank.getPetInfo();
					if (petIndexPo != null) {
						petBankPo.isActive = petHandler.isActive;
						petBankPo.icon = petIndexPo.petIconImage;
						petBankPo.chongyuan = petHandler.petSatChongYuan;
						petBank.petView.savePetInBank((byte) petBank.operateIndex);
					}
				}
				petHandler.reqPetList(HeroData.getInstance().id);
			} else {
				WaitingShow.cancel();
			}
			petBank.setPetId(0);
		}
		if (petHandler.PetBankSatOpenEnable) {
			petHandler.PetBankSatOpenEnable = false;
			// A successful open copies level, status and element from the handler, which makes the
			// slot usable (status 0).
			if (petHandler.PetBankSatOpenOption == 1) {
				petBankPo.level = petHandler.petSatLevel;
				petBankPo.status = petHandler.petSatStatus;
				petBankPo.element = petHandler.petSatElement;
			}
		}
		// Advances the chosen slot's element effect until its last frame, so it plays once per
		// selection.
		if (petBankPo != null && petBankPo.status == 0) {
			if (!petEffectAp[petBankPo.element].isLastFrame()) {
				petEffectAp[petBankPo.element].nextFrame();
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		petSat.draw(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// In lcdui, anchor 24 is TOP | RIGHT, so each label ends at x 285. The values are drawn
		// from that same point below, but only once slots have loaded.
		HighGraphics.drawString(g, Strings.getString(R.string.pet_bankAward), 285, 200, 24, 0x00ff00);
		HighGraphics.drawString(g, Strings.getString(R.string.pet_bankAwardTotle), 285, 220, 24, 0x00ff00);
		// The badge appears only when isAllElementActive() holds.
		if (isAllElementActive()) {
			HighGraphics.drawImage(g, ui_cy_qb, 273, 245, Graphics.HCENTER);
		}
		if (satList.size() > 0) {
			HighGraphics.drawString(g, petHandler.petBankPageChongYuan, 285, 200, 0x00ff00);
			HighGraphics.drawString(g, petHandler.petBankTotleChongYuan, 285, 220, 0x00ff00);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
		if (petBankPo != null && petBankPo.status == 0) {
			if (!petEffectAp[petBankPo.element].isLastFrame()) {
				// The effect is centred on the chosen slot's rectangle and hidden once it reaches
				// its last frame.
				petEffectAp[petBankPo.element].draw(g, petSat.getRectangle(selectSat).x + petSat.getRectangle(selectSat).w / 2,
						petSat.getRectangle(selectSat).y + petSat.getRectangle(selectSat).h / 2);
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object e) {
		if (e == petSat) {
			// Example with 6 slots: values 0 to 5 pick a slot, and value 6 is the manager button.
			// A slot with status 0 restarts its effect; one with status 1 asks whether to open it
			// for its price.
			if (result.value < satList.size()) {
				byte b = (byte) result.value;
				if (satList.containsKey(b)) {
					petBankPo = satList.get((byte) b) instanceof PetBankPo ? (PetBankPo)satList.get((byte) b) : null;
					selectSat = result.value;
					if (petBankPo.status == 0) {
						petEffectAp[petBankPo.element].setCurrentFrame(0);
					} else if (petBankPo.status == 1) {
						creatOpenSatBox(Strings.format(R.string.pet_bankOpenSat, "" + petBankPo.price));
					}
				}
			} else if (result.value == satList.size()) {
				currentActivity.show(new TipActivity(new PetBankManger(this), this));
			}
			// Puts the highlight back on selectSat, which is unchanged after a press on the
			// manager button, so the focus stays on the last slot.
			petSat.setSelectedID(selectSat);
		} else if (e.equals(openSat)) {
			openSat.destroy();
			openSat = null;
			if (result.event == 0) {
				// Example: with ticket 50 and price 100, the recharge box opens instead of sending
				// the open request. In both the refusal and the cancel branch the selection is
				// cleared.
				if (HeroData.getInstance().ticket < petBankPo.price) {
					selectSat = -1;
					rechargeBox = new MessageBox();
					rechargeBox.init(Strings.getString(R.string.window_tip1), (byte) 1, 0x00f6ff);
					currentActivity.show(new TipActivity(rechargeBox, this));
				} else {
					petHandler.reqPetOpenSat(petBankPo.pageIndex, petBankPo.index);
				}
			} else {
				selectSat = -1;
			}
		} else if (e == rechargeBox) {
			rechargeBox.destroy();
			rechargeBox = null;
			// Event 0 on the recharge box opens the channel's payment screen.
			if (result.event == 0) {
				FactoryChannel.showPay(currentActivity);
			}
		}
	}
	
	/**
	 * Counts slots with status 0 by probing keys 0 to size-1, so it assumes the keys run
	 * contiguously from 0.
	 */
	public byte getOpenSatCount() {
		byte count = 0;
		for (byte i = 0; i < satList.size(); i++) {
			if (satList.containsKey(i)) {
				PetBankPo po = satList.get(i) instanceof PetBankPo ? (PetBankPo)satList.get(i) : null;
				if (po != null) {
					if (po.status == 0) {
						count++;
					}
				}
			}
		}
		return count;
	}
	
	public byte getPageIndex() {
		return (byte) pageIndex;
	}
	
	/**
	 * Returns 0 when nothing is chosen, so callers must check isSelectSat() to tell that apart
	 * from slot 0.
	 */
	public byte getSatIndex() {
		if (selectSat >= 0 && selectSat < satList.size()) {
			return (byte) selectSat;
		}
		return 0;
	}
	
	/**
	 * Counts open slots that hold a pet, probing keys the same way as getOpenSatCount.
	 */
	public byte getSavePetSatCount() {
		byte count = 0;
		for (byte i = 0; i < satList.size(); i++) {
			if (satList.containsKey(i)) {
				PetBankPo po = satList.get(i) instanceof PetBankPo ? (PetBankPo)satList.get(i) : null;
				if (po != null) {
					if (po.status == 0 
							&& po.isHavePet) {
						count++;
					}
				}
			}
		}
		return count;
	}
	
	/**
	 * True only when every slot holds an active pet. Example: 6 slots with 5 active gives count 5
	 * < 6, so false. An empty list gives false through the count > 0 check.
	 */
	public boolean isAllElementActive() {
		boolean can = false;
		byte count = 0;
		for (byte i = 0; i < satList.size(); i++) {
			if (satList.containsKey(i)) {
				PetBankPo po = satList.get(i) instanceof PetBankPo ? (PetBankPo)satList.get(i) : null;
				if (po != null) {
					if (po.isHavePet && po.isActive == 1) {
						count++;
					}
				}
			}
		}
		if (count >= satList.size() && count > 0) {
			can = true;
		}
		return can;
	}
	
	public boolean isPetSatEmpty() {
		// With no selection, -1 cast to byte is not a key, so the result is true.
		byte i = (byte)selectSat;
		if (satList.containsKey(i)) {
			PetBankPo po = satList.get(i) instanceof PetBankPo ? (PetBankPo)satList.get(i) : null;
			return !po.isHavePet;
		}
		return true;
	}
	
	/**
	 * A slot counts as chosen only while no open or recharge prompt is showing.
	 */
	public boolean isSelectSat() {
		if (selectSat >= 0 && selectSat < satList.size() && openSat == null && rechargeBox == null) {
			return true;
		}
		return false;
	}
	
	public void petSatListInit() {
		satList.clear();
		// The TreeMap copy walks the handler's slots in ascending key order. Items are therefore
		// added to TabChange in index order, with the button added last at index size.
		for (PetBankPo po : new java.util.TreeMap<Byte, PetBankPo>(petHandler.satList).values()) {
			po = po instanceof PetBankPo ? (PetBankPo)po : null;
			satList.put(po.index, po);
			// Slots 0 to 5 have fixed screen positions around a ring; a slot with any other index
			// gets no item.
			switch (po.index) {
			case 0:
				petSat.addItem(180, 105, ui_cw_cwdikuang.getWidth(), ui_cw_cwdikuang.getHeight());
				break;
			case 1:
				petSat.addItem(290, 105, ui_cw_cwdikuang.getWidth(), ui_cw_cwdikuang.getHeight());
				break;
			case 2:
				petSat.addItem(355, 230, ui_cw_cwdikuang.getWidth(), ui_cw_cwdikuang.getHeight());
				break;
			case 3:
				petSat.addItem(290, 355, ui_cw_cwdikuang.getWidth(), ui_cw_cwdikuang.getHeight());
				break;
			case 4:
				petSat.addItem(180, 355, ui_cw_cwdikuang.getWidth(), ui_cw_cwdikuang.getHeight());
				break;
			case 5:
				petSat.addItem(110, 230, ui_cw_cwdikuang.getWidth(), ui_cw_cwdikuang.getHeight());
				break;
			}
			
		}
		// The manager button, a 127 by 40 area, matching the index == size case in drawLayoutItem.
		petSat.addItem(210, 275, 127, 40);
	}

	@Override
	public void pointerDragged(int x, int y) {
		petSat.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Lets TabChange handle the press first, then gives the default handling's result.
		petSat.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		petSat.pointerReleased(x, y);
	}
	
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}
