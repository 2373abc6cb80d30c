/*
 * Runs the pet battle preparation screen. The constructor loads images and builds three button
 * layouts: fixed buttons, three opponent slots, and one tab per bank page. It then sends the
 * prepare request to the shared pet handler. Each frame, doing() counts down the refresh timer,
 * builds opponent animations once their resources finish downloading, and acts on flags the
 * handler raises. draw() paints the panels, the layouts and any open selection overlay.
 * eventCallback turns taps into handler requests or popups, and destroy() recycles and nulls the
 * images, so nothing may draw after it.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetBattleOpponent;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.pet.battletable.pvp.PetBattlePvpWait;
import com.evrabex.game.user.popbox.BuyRacingBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.PayFailureView;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Passes itself as the callback to all three layouts and to every popup it opens, so eventCallback
 * tells them apart by the source object.
 */
public class PetBattlePrepare implements IEventCallback {

	/**
	 * Sets the number of opponent slots. It sizes the slot buttons and the animation array, and
	 * bounds the download scan in doing(); the scan stops once downloadedCount reaches this value.
	 */
	private static final int MAX_PET_NUM = 3;

	/**
	 * This is the same object as currentActivity, cast in the constructor, so the constructor
	 * throws ClassCastException if the activity is not a PetView.
	 */
	public PetView petView;
	
	/**
	 * Shared handler from ConnPool that holds the server state read every frame: the opponent
	 * list, challenge counts, rank and point, and the one-shot flags consumed in doing().
	 */
	private PetHandler petHandler;

	private Image imgBtnClose;
	private Image goldBg;
	private Image ui_cw_cwdikuang;
	private Image ui_cw_light;
	private Image btn_bg2_09; // 两页标签
	private Image chat_bg11;
	private Image ui_cz_bt;
	private Image ui_cw_xx;
	private Image ui_cw_sx;

	private Image ui_cy_dk;
	private Image ui_cy_cy;
	private Image ui_cy_cr;
	private Image ui_cy_cra;

	private Image ui_cy_jh;
	private Image ui_cy_jha;
	private Image ui_cy_qc;
	private Image ui_cy_qca;
	private Image ui_cy_an, ui_bw_pm;
	private Image ui_cy_ana;
	private Image ui_cy_sh;
	private Image ui_cy_dh;
	private Image ui_cy_ys;

	private Image btn_s_2t_y;
	private Image btn_s_3t_y;
	private Image ms_help;
	private Image as_bg;
	private Image fightStrength;

	private Image ui_zz_zxk;
	private Image ui_cw_hdcw;
	private Image award_line;
	private Image ui_cz_gmcs;
	private Image ui_cz_ljsx, ui_cz_sx, ui_cz_xc, ui_cz_zs,ui_cz_pm,ui_cz_jf;
	private Image ui_cz_cz,ui_cz_jl;
	private Image ui_cz_lqs,ui_cz_syt,ui_cz_zl,ui_cz_sy,ui_cz_tz;
	private Image ui_cz_dk;

	private Image ui_cz_plus;
	
	/**
	 * Indexed directly by elementType in drawElement, so only values 0 to 5 are valid.
	 */
	private Image elementImages[];

	/**
	 * Sprite cells cut from ui_cy_ys and used as page tab labels, with two cells per tab: an
	 * unfocused one and a focused one.
	 */
	private AnimiModules menuText;

	private ButtonLayout btnLayout;

	private Activity currentActivity;

	protected MessageBox mb;

	private ButtonLayout petSelect;

	/**
	 * Starts at 0 and is only handed to setSelectedID, so the first tab is shown selected when the
	 * screen opens.
	 */
	private int currentPageIndex;

	private TabChange currentPage;

	private Boxes boxes;

	private ActivityBg activityBg;
	

	

	/**
	 * The images are loaded before the layouts are built because the layouts' draw callbacks read
	 * them. The tab count comes from petHandler.petBankPageCount at this moment, so it must
	 * already hold its value. The cleanAni call at the end does nothing yet, because battlePetAni
	 * is still null.
	 */
	public PetBattlePrepare(Activity a) {
		currentActivity = a;
		petView = (PetView) currentActivity;
		petHandler = ConnPool.getPetHandler();

		imgBtnClose = ImagesUtil.createImage(R.drawable.as_back_btn);
		goldBg = ImagesUtil.createImage(R.drawable.gold_bg);
		ui_cw_cwdikuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
		ui_cw_light = ImagesUtil.createImage(R.drawable.ui_cw_light);
		btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
		chat_bg11 = ImagesUtil.createImage(R.drawable.smithy_gold_bg);
		ui_cz_bt = ImagesUtil.createImage(R.drawable.ui_cz_bt);
		ui_cw_xx = ImagesUtil.createImage(R.drawable.ui_cw_xx);
		ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);

		ui_cy_dk = ImagesUtil.createImage(R.drawable.ui_cy_dk);
		ui_cy_cy = ImagesUtil.createImage(R.drawable.ui_cy_cy);
		ui_cy_cr = ImagesUtil.createImage(R.drawable.ui_cy_cr);
		ui_cy_cra = ImagesUtil.createImage(R.drawable.ui_cy_cra);
		ui_cy_jh = ImagesUtil.createImage(R.drawable.ui_cy_jh);
		ui_cy_jha = ImagesUtil.createImage(R.drawable.ui_cy_jha);
		ui_cy_qc = ImagesUtil.createImage(R.drawable.ui_cy_qc);
		ui_cy_qca = ImagesUtil.createImage(R.drawable.ui_cy_qca);

		ui_cy_an = ImagesUtil.createImage(R.drawable.ui_cy_an);
		ui_cy_ana = ImagesUtil.createImage(R.drawable.ui_cy_ana);
		ui_cy_sh = ImagesUtil.createImage(R.drawable.ui_cy_sh);
		ui_cy_dh = ImagesUtil.createImage(R.drawable.ui_cy_dh);
		ui_cy_ys = ImagesUtil.createImage(R.drawable.ui_cy_ys);
		btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		btn_s_3t_y = ImagesUtil.createImage(R.drawable.btn_3t_y_s);
		ms_help = ImagesUtil.createImage(R.drawable.ms_help);

		as_bg = ImagesUtil.createImage(R.drawable.as_bg);
		fightStrength = ImagesUtil.createImage(R.drawable.h_text1);

		ui_zz_zxk = ImagesUtil.createImage(R.drawable.ui_zz_zxk);

		ui_cw_hdcw = ImagesUtil.createImage(R.drawable.ui_cw_hdcw);
		award_line = ImagesUtil.createImage(R.drawable.wealth_line);
		ui_cz_gmcs = ImagesUtil.createImage(R.drawable.ui_cz_gmcs);
		ui_cz_ljsx = ImagesUtil.createImage(R.drawable.ui_cz_ljsx);
		ui_cz_sx = ImagesUtil.createImage(R.drawable.ui_cz_sx);
		ui_cz_xc = ImagesUtil.createImage(R.drawable.ui_cz_xc);
		ui_cz_zs = ImagesUtil.createImage(R.drawable.ui_cz_zs);
		ui_cz_pm = ImagesUtil.createImage(R.drawable.ui_cz_pm);
		ui_cz_jf = ImagesUtil.createImage(R.drawable.ui_cz_jf);
		ui_cz_dk = ImagesUtil.createImage(R.drawable.ui_cz_dk);
		ui_cz_cz = ImagesUtil.createImage(R.drawable.ui_cz_cz);
		ui_cz_jl = ImagesUtil.createImage(R.drawable.ui_cz_jl);
		ui_bw_pm = ImagesUtil.createImage(R.drawable.ui_bw_pm);
		ui_cz_lqs = ImagesUtil.createImage(R.drawable.ui_cz_lqs);
		ui_cz_syt = ImagesUtil.createImage(R.drawable.ui_cz_syt);
		ui_cz_zl = ImagesUtil.createImage(R.drawable.ui_cz_zl);
		ui_cz_sy = ImagesUtil.createImage(R.drawable.ui_cz_sy);
		ui_cz_tz = ImagesUtil.createImage(R.drawable.ui_cz_tz);
		
		ui_cz_plus = ImagesUtil.createImage(R.drawable.ui_cz_plus);
		
		elementImages = new Image[6];
		elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
		elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
		elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
		elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
		elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
		elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);

		menuText = new AnimiModules();
		menuText.img = ui_cy_ys;
		// Six 62x30 cells in two columns, stepped 61 px across and 29 px down. Cell 2k is the left
		// column of row k and cell 2k+1 the right column.
		menuText.setModule(new short[][] { { 0, 0, 62, 30 },
				{ 61, 0, 62, 30 }, { 0, 29, 62, 30 }, { 61, 29, 62, 30 },
				{ 0, 58, 62, 30 }, { 61, 58, 62, 30 } });

		// 返回、排行榜
		btnLayout = new ButtonLayout(null, btnLayout_drawLayoutItem);
		btnLayout.setIEventCallback(this);
		// The close button is placed 80 px left of the draw rect's right edge. Item ids follow the
		// order of addItem: 0 close, 1 reward list, 2 ranking, 3 help, 4 buy times, 5 refresh, 6
		// challenge. These ids are the switch cases in the draw callback and in eventCallback.
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// 返回按钮
		btnLayout.addItem(btnLayout.getDrawRect().w - 80, 0, 80, 80);
		// x,y,width,height
		// 查看奖励
		btnLayout.addItem(564, 408, 105, 50);

		// 挑战排行榜
		btnLayout.addItem(673, 408, 105, 50);

		// 帮助
		btnLayout.addItem(460, 408, 77, 63);

		// 购买次数
		btnLayout.addItem(120, 416, 85, 29);
		// 立即刷新
		btnLayout.addItem(345, 416, 85, 29);
		// 挑战
		btnLayout.addItem(665, 275, 105, 50);

		petSelect = new ButtonLayout(null, drawLayoutPetItem);
		petSelect.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		petSelect.setIEventCallback(this);
		for (int i = 0; i < MAX_PET_NUM; i++) {
			// Slot i sits at x = 28 + 173*i, which gives 28, 201 and 374. The slot id is used
			// directly as the index into PetBattleOppoList.
			petSelect.addItem(i * 173 + 28, 285, 172, 50); 
		}

		currentPageIndex = 0;
		currentPage = new TabChange(null, drawLayoutPageItem);
		currentPage.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		currentPage.setIEventCallback(this);
		// Tabs stack downward 65 px apart from y 85. The page count is read only once, so later
		// changes to petBankPageCount do not add or remove tabs.
		for (int i = 0; i < petHandler.petBankPageCount; i++) {
			currentPage.addItem(18, i * 65 + 85, 73, 65);
		}
		// 设置当前页 0为0页，以此类推
		currentPage.setSelectedID(currentPageIndex);

		// Box resources for the panels in drawBg; destroy releases them.
		boxes = new Boxes();
		boxes.loadBoxImg28();
		boxes.loadBoxPop();
		boxes.loadBoxPop2();
		boxes.loadBoxImg21();
		boxes.loadBoxImg27();
		boxes.loadBoxImg28();

		activityBg = new ActivityBg();

		init();
		cleanAni();

	}
	
	/**
	 * Field initializers run before the constructor body, so this callback already exists when the
	 * constructor passes it to ButtonLayout. Most images here are two-state strips: focus selects
	 * the lower half by offsetting the source y by half the height.
	 */
	private IAbsoluteLayoutItem btnLayout_drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w,
				int h, boolean focus) {
			switch (id) {
			case 0:
				// The close image holds its two states side by side, so focus picks the right half
				// instead of the lower half.
				HighGraphics.drawImage(g, imgBtnClose, x + w, y,
						(focus ? imgBtnClose.getWidth() / 2 : 0), 0,
						imgBtnClose.getWidth() / 2, imgBtnClose.getHeight(),
						8);
				break;

			case 1:
				HighGraphics.drawImage(g, (focus ? ui_cy_ana : ui_cy_an), x + w
						/ 2, y + h / 2, 3);
				HighGraphics.drawImage(g, ui_bw_pm, x + w / 2, y + h / 2, 0,
						(focus ? ui_bw_pm.getHeight() / 2 : 0), ui_bw_pm
								.getWidth(), ui_bw_pm.getHeight() / 2,
						3);
				break;
			case 2:
				HighGraphics.drawImage(g, (focus ? ui_cy_ana : ui_cy_an), x + w
						/ 2, y + h / 2, 3);
				HighGraphics.drawImage(g, ui_cz_jl, x + w / 2, y + h / 2, 0,
						(focus ? ui_cz_jl.getHeight() / 2 : 0), ui_cz_jl
								.getWidth(), ui_cz_jl.getHeight() / 2,
						3);
				break;
			case 3:
				HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0,
						(focus ? btn_s_2t_y.getHeight() / 2 : 0), btn_s_2t_y
								.getWidth(), btn_s_2t_y.getHeight() / 2,
						3);
				HighGraphics.drawImage(g, ms_help, x + w / 2, y + h / 2, 0,
						(focus ? ms_help.getHeight() / 2 : 0), ms_help
								.getWidth(), ms_help.getHeight() / 2,
						3);
				break;
			case 4:
				HighGraphics.drawImage(g, ui_cw_hdcw, x + w / 2, y + h / 2, 0,
						(focus ? ui_cw_hdcw.getHeight() / 2 : 0), ui_cw_hdcw
								.getWidth(), ui_cw_hdcw.getHeight() / 2,
						3);
				// The label drops 2 px when the button is focused, on top of switching to its
				// focused half.
				HighGraphics
						.drawImage(g, ui_cz_gmcs, x + w / 2, (focus ? y + h
								/ 2 + 2 : y + h / 2), 0,
								(focus ? ui_cz_gmcs.getHeight() / 2 : 0),
								ui_cz_gmcs.getWidth(), ui_cz_gmcs.getHeight()
										/ 2, 3);
				break;
			case 5:
				HighGraphics.drawImage(g, ui_cw_hdcw, x + w / 2, y + h / 2, 0,
						(focus ? ui_cw_hdcw.getHeight() / 2 : 0), ui_cw_hdcw
								.getWidth(), ui_cw_hdcw.getHeight() / 2,
						3);
				
				// While the refresh countdown runs, the button shows ui_cz_ljsx; at zero it shows
				// ui_cz_sx. This matches case 5 of eventCallback, which sends the refresh directly
				// only when remainTime is 0.
				if (remainTime > 0) {
					HighGraphics.drawImage(g, ui_cz_ljsx, x + w / 2,
							(focus ? y + h / 2 + 2 : y + h / 2),
							0,
							(focus ? ui_cz_ljsx.getHeight() / 2 : 0),
							ui_cz_ljsx.getWidth(), ui_cz_ljsx.getHeight()
									/ 2, 3);
				}else {
					HighGraphics
							.drawImage(g, ui_cz_sx, x + w / 2, (focus ? y + h
									/ 2 + 2 : y + h / 2), 0,
									(focus ? ui_cz_sx.getHeight() / 2 : 0),
									ui_cz_sx.getWidth(), ui_cz_sx.getHeight()/2,
									3);
				}
				break;
			case 6:
				HighGraphics.drawImage(g, (focus ? ui_cy_ana : ui_cy_an), x + w
						/ 2, y + h / 2, 3);
				HighGraphics.drawImage(g, ui_cz_cz, x + w / 2, y + h / 2, 0,
						(focus ? ui_cz_cz.getHeight() / 2 : 0), ui_cz_cz
								.getWidth(), ui_cz_cz.getHeight() / 2,
						3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called for each of the three slots. The frame is drawn for every slot, but opponent content
	 * appears only for ids inside the current list size, so a short list leaves trailing slots as
	 * bare frames.
	 */
	private IAbsoluteLayoutItem drawLayoutPetItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w,
				int h, boolean focus) {
				
				// The frame is drawn 205 px above the slot's top, because the slot's button rect
				// covers only the challenge strip at the bottom of the card.
				HighGraphics.drawImage(g, ui_cz_dk, x - 10, y - 205,
						20);
			
			if(id < petHandler.PetBattleOppoList.size()){
				// The array is created with MAX_PET_NUM slots at the first draw that has an opponent.
				// cleanAni() only empties the slots and keeps that length.
				if (battlePetAni == null) {
					// This is the only place the array is created, so doing() can build animations
					// only after one draw has seen an opponent.
					battlePetAni = new AnimiPlayer[MAX_PET_NUM];
				}
				PetBattleOpponent PetOppo = null;
				// instanceof is false for a null element, so this also skips null entries in the
				// list.
				if (petHandler.PetBattleOppoList.get(id) instanceof PetBattleOpponent) {
					PetOppo = petHandler.PetBattleOppoList.get(id);					
				}
				if (PetOppo != null) {
					// The animation exists only after doing() has built it from downloaded
					// resources. nextFrame is called once per draw, so playback speed follows the
					// draw rate.
					if(battlePetAni != null && battlePetAni[id] != null){
						battlePetAni[id].draw(g, ui_cw_cwdikuang.getWidth()/2+x +35, ui_cw_cwdikuang.getHeight()/2+y - 145);
						battlePetAni[id].nextFrame();	
					}
					
					HighGraphics.drawImage(g, fightStrength, x + w / 2, y + h / 2 - 56, 0, 0,
							fightStrength.getWidth(), fightStrength.getHeight()/2,
							3);
					
					int plusX = x + w/2 + 47;
					int plusY = y + h/2 -200;
					HighGraphics.drawImage(g, ui_cw_sx, plusX , plusY , 3);
						// PkPoint picks a 20 px row of the ui_cz_plus strip and a number style.
						// For example, 2 uses row y 0 with style 13; 4 or 6 uses row y 20 with
						// style 14; 8 uses row y 40 with style 15. Any other value uses row y 60
						// with style 30 and shifted offsets.
						switch (PetOppo.PkPoint) {
						case 2:
							HighGraphics.drawImage(g, ui_cz_plus, plusX-10, plusY+2, 0, 0,17, 20, 3);
							Numbers.draw(g, (byte) 13, PetOppo.PkPoint, plusX+1, plusY-11, 17);
							break;
						case 4:
						case 6:
							HighGraphics.drawImage(g, ui_cz_plus, plusX-10, plusY+2, 0, 20,17, 20, 3);
							Numbers.draw(g, (byte) 14, PetOppo.PkPoint, plusX+1, plusY-11, 17);
							break;
						case 8:
							HighGraphics.drawImage(g, ui_cz_plus, plusX-10, plusY+2, 0, 40,17, 20, 3);
							Numbers.draw(g, (byte) 15, PetOppo.PkPoint, plusX+1, plusY-11, 17);
							break;
						default:
							HighGraphics.drawImage(g, ui_cz_plus, plusX-15, plusY-1, 0, 60,17, 20, 3);
							Numbers.draw(g, (byte) 30, PetOppo.PkPoint, plusX+1, plusY-9, 17);
							break;
						}
						
					
					//----角色名称
					g.setFont(SimpleUtil.SSMALL_FONT);
					UIUtil.drawTraceString(g, PetOppo.roleName, 1, x + w / 2, y + h / 2 - 82, 0xffff00, 0x000000, 1);
					//----战斗力
					Numbers.draw(g, (byte) 32, PetOppo.fight, x + w / 2 , y + h/2 -40, 17);
					//----PVP、接口
					HighGraphics.drawImage(g, btn_s_3t_y, x + w / 2, y + h / 2, 0,
							(focus ? btn_s_3t_y.getHeight() / 2 : 0), btn_s_3t_y
									.getWidth(), btn_s_3t_y.getHeight() / 2,
							3);
					
					// Both branches take the source size from ui_cy_sh's dimensions. The TW branch
					// crops 2 px less height; otherwise they are the same.
					if (Region.isTW()) {
						HighGraphics.drawImage(g, ui_cz_tz, x + w / 2 + 8,
								(focus ? y + h / 2 + 6 : y + h / 2 + 4), 0,
								(focus ? ui_cy_sh.getHeight() / 2 : 0), ui_cy_sh
										.getWidth(),
								ui_cy_sh.getHeight() / 2 - 2,
								3);
					}else {
						HighGraphics.drawImage(g, ui_cz_tz, x + w / 2 + 8,
								(focus ? y + h / 2 + 6 : y + h / 2 + 4), 0,
								(focus ? ui_cy_sh.getHeight() / 2 : 0), ui_cy_sh
										.getWidth(),
								ui_cy_sh.getHeight() / 2,
								3);
					}
					
				}
			}
		}
	};

	/**
	 * The highlight appears only on the focused tab. Labels exist only for ids 0 to 2, because
	 * menuText holds six cells, two per tab, so a fourth or later page tab shows no text.
	 */
	private IAbsoluteLayoutItem drawLayoutPageItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w,
				int h, boolean focus) {
			if (focus) {
				HighGraphics.drawImageRotate(g, btn_bg2_09, x, y, w, h, 0, 0,
						2);
			}
			if (id < 3) {
				// Focus picks the odd cell: tab 1 draws cell 2 normally and cell 3 when focused.
				menuText.drawModule(g, x + 5, y + 15, (focus ? id * 2 + 1 : id
						* (byte) 2));
			}

		}
	};

	public byte currentStatus;

	/**
	 * Two-digit strings rebuilt by every doing() call from remainTime and shown by
	 * drawLeftChallenge as hour:minute:second.
	 */
	private String hour = "";
	private String minute = "";
	private String second = "";
	/**
	 * A value of 0 means the countdown clock has not started; the first doing() call only records
	 * the current time.
	 */
	public long startTime;
	/**
	 * Static, so its value survives this screen and is shared by all instances. It is decremented
	 * in doing(). Zero lets the refresh button send its request at once; above zero the button
	 * first asks for confirmation at a cost of freshenCoin.
	 */
	public static int remainTime;// 剩余秒
	/**
	 * Painted first so every later element layers on top; all panels use fixed coordinates.
	 */
	private void drawBg(Graphics g) {
		activityBg.draw(g);
		
		HighGraphics.drawImage(g, ui_cz_bt, 22, 20);			
		boxes.draw(g, (byte) 42, 6, 65, 542, 412);	
		
		boxes.draw(g, (byte) 46, 14, 71, 524, 396);
		
		boxes.draw(g, (byte) 52, 14, 334, 230, 132);
		boxes.draw(g, (byte) 52, 239, 334, 230, 132);
		boxes.draw(g, (byte) 42, 546, 65, 251, 416);//宠物label
		
		boxes.draw(g, (byte) 46, 554, 71, 233, 400);//宠物
		
		boxes.draw(g, (byte) 52, 556, 78, 229, 125);//星宿宠
		boxes.draw(g, (byte) 52, 556, 196, 229, 145);//宠物信息
		boxes.draw(g, (byte) 52, 556, 334, 229, 135);//挑战宠物
		
	}
	

	
	private void drawLeftChallenge(Graphics g, int x, int y) {
		HighGraphics.drawImage(g, ui_cz_syt, x, y + 18, 3);

		// Recomputed on every draw as free plus paid challenges left, so it always reflects the
		// handler's latest counts.
		leftChallengeTime = petHandler.leftFreeTimes		
				+ petHandler.leftPaidTimes;				
		HighGraphics.drawImage(g, ui_cz_sy, x + 90, y + 18, 3);		
		Numbers.draw(g, (byte) 32, leftChallengeTime, x + 100, y + 11, 17);
		HighGraphics.drawImage(g, ui_cz_lqs, x + 227, y + 18, 3);

		g.setFont(SimpleUtil.SSMALL_FONT);
		
		HighGraphics.drawImage(g, award_line, x + 270, y + 17, 2);	
		// The countdown text is shown only once the opponent list has entries.
		if(petHandler.PetBattleOppoList != null && petHandler.PetBattleOppoList.size() > 0){
			UIUtil.drawTraceString(g, (hour + ":" + minute + ":" + second), 1, x + 320, y + 8, 0x000000, 0xffffff, 1);
		}
	}

	private void drawRank(Graphics g, int x, int y) {
		g.setFont(SimpleUtil.SMALL_FONT);
		// 绘制我的积分
		HighGraphics.drawImage(g, ui_cz_jf, x , y + 22, 3);		
		Numbers.draw(g, (byte) 32, petHandler.point, x + 60, y + 15, 17);
		// 绘制我的排名
		HighGraphics.drawImage(g, ui_cz_pm, x , y + 50, 0, 0, 65, 19, 3);
		Numbers.draw(g, (byte) 32, petHandler.rank, x + 60, y + 45, 17);
	}

	private void drawStarPet(Graphics g, int x, int y) {
		// Nothing is drawn until the handler has a petName. The two icons are drawn only once
		// their image objects report a loaded image.
		if (petHandler.petName != null) {
			// A star pet gets the ui_cw_light frame, any other pet the plain ui_cw_cwdikuang
			// frame, at the same spot.
			if (petHandler.isStarPet) {
				HighGraphics.drawImage(g, ui_cw_light, x - 50, y + 30,
						3);
			} else {
				HighGraphics.drawImage(g, ui_cw_cwdikuang, x - 50, y + 30,
						3);
			}
			if (petHandler.smallIconImage != null && petHandler.smallIconImage.getImg() != null) {
				HighGraphics.drawImage(g, petHandler.smallIconImage.getImg(),
						x - 49, y + 27,
						3);
			}
			g.setFont(SimpleUtil.SSMALL_FONT);
			// 绘制星宿
			HighGraphics
					.drawImage(g, ui_cz_xc, x + 35, y + 2,
							3);
			UIUtil.drawTraceString(g, petHandler.petName, 1, x + 5, y + 15,
					0xffff00, 0x000000, 20);
			// 绘制属性
			HighGraphics.drawImage(g, ui_cz_zs, x + 35, y + 10 + 36,
					3);
			UIUtil.drawTraceString(g, petHandler.property, 1, x + 5, y + 57,
					0xffff00, 0x000000, 20);
			// 绘制战力
			HighGraphics.drawImage(g, ui_cz_zl, x + 35, y + 120,
					3);
			Numbers.draw(g, (byte) 32, petHandler.petBattleSetFight, x + 7, y + 140, 20);
			// 绘制按钮框
			HighGraphics
					.drawImage(g, ui_cw_cwdikuang, x - 55, y + 160,
							3);
			
			if (petHandler.toFightPetImage != null && petHandler.toFightPetImage.getImg() != null) {
				HighGraphics
						.drawImage(g, petHandler.toFightPetImage.getImg(), x - 55, y + 160,
								3);
				}
		}
	}

	/**
	 * Four HeroData values in a 2x2 grid: gold and ticket on the left, gifts and honor on the
	 * right, 25 px apart vertically.
	 */
	private void drawWealth(Graphics g) {
		HighGraphics.drawImage(g, goldBg, 453, 22);
		ImagesUtil.drawWealth(g, 452, 30, 487, 30, (byte) 1, HeroData
				.getInstance().gold);
		HighGraphics.drawImage(g, goldBg, 453, 47);
		ImagesUtil.drawWealth(g, 452, 56, 487, 56, (byte) 0, HeroData
				.getInstance().ticket);
		HighGraphics.drawImage(g, goldBg, 600, 22);
		ImagesUtil.drawWealth(g, 598, 30, 633, 30, (byte) 2, HeroData
				.getInstance().gifts);
		HighGraphics.drawImage(g, goldBg, 600, 47);
		ImagesUtil.drawWealth(g, 598, 56, 633, 56, (byte) 3, HeroData
				.getInstance().honor);
	}

	/**
	 * Counts the slots whose animation has been built. doing() stops scanning once it equals
	 * MAX_PET_NUM, and cleanAni resets it to 0.
	 */
	private int downloadedCount;

	private AnimiPlayer[] battlePetAni;

	/**
	 * Empties every slot but keeps the array and its length, so doing() rebuilds the animations
	 * for whatever list the handler now holds. Before the array exists it returns at once, and the
	 * counter is still 0 then.
	 */
	public void cleanAni() {
		if (battlePetAni != null) {
			for (int i = 0; i < battlePetAni.length; i++) {
				battlePetAni[i] = null;
			}
			downloadedCount = 0;
		}
	}

	/**
	 * Selection overlay. While it is non-null, it alone receives pointer input, is ticked in
	 * doing() and is drawn over everything else. The challenge button creates it, and so does a
	 * slot tap when BigPetIcon is empty.
	 */
	private PetBattleSelect petBattleSelect;

	int leftChallengeTime;
	
	/**
	 * Callers must only use this while the overlay is open; with petBattleSelect null the first
	 * line throws NullPointerException.
	 */
	public void closePetBattleSelectView(){
		petBattleSelect.destroy();
		petBattleSelect = null;
	}

	/**
	 * Every image field is nulled after recycle, so draw or the layout callbacks would fail after
	 * this call; it has to be the last call on the instance.
	 */
	public void destroy() {
		boxes.destroyBoxImg28();
		boxes.destroyBoxPop();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg27();
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg21();

		imgBtnClose.recycle();
		imgBtnClose = null;
		goldBg.recycle();
		goldBg = null;
		ui_cw_cwdikuang.recycle();
		ui_cw_cwdikuang = null;
		ui_cw_light.recycle();
		ui_cw_light = null;
		btn_bg2_09.recycle();
		btn_bg2_09 = null;
		// Assumes all six element images were loaded; a null entry would throw here.
		for (int i = 0; i < elementImages.length; i++) {
			elementImages[i].recycle();
			elementImages[i] = null;
		}
		
		ui_cw_xx.recycle();
		ui_cw_xx = null;
		ui_cw_sx.recycle();
		ui_cw_sx = null;
		ui_cz_bt.recycle();
		ui_cz_bt = null;

		ui_cy_dk.recycle();
		ui_cy_dk = null;
		ui_cy_cy.recycle();
		ui_cy_cy = null;
		ui_cy_cr.recycle();
		ui_cy_cr = null;
		ui_cy_cra.recycle();
		ui_cy_cra = null;
		ui_cy_jh.recycle();
		ui_cy_jh = null;
		ui_cy_jha.recycle();
		ui_cy_jha = null;
		ui_cy_qc.recycle();
		ui_cy_qc = null;
		ui_cy_qca.recycle();
		ui_cy_qca = null;
		chat_bg11.recycle();
		chat_bg11 = null;
		ui_cy_an.recycle();
		ui_cy_an = null;
		ui_cy_ana.recycle();
		ui_cy_ana = null;
		ui_cy_sh.recycle();
		ui_cy_sh = null;
		ui_cy_dh.recycle();
		ui_cy_dh = null;
		ui_cy_ys.recycle();
		ui_cy_ys = null;
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;
		btn_s_3t_y.recycle();
		btn_s_3t_y = null;
		fightStrength.recycle();
		fightStrength = null;

		as_bg.recycle();
		as_bg = null;

		ui_zz_zxk.recycle();
		ui_zz_zxk = null;

		ui_cw_hdcw.recycle();
		ui_cw_hdcw = null;
		award_line.recycle();
		award_line = null;
		ms_help.recycle();
		ms_help = null;
		ui_cz_gmcs.recycle();
		ui_cz_gmcs = null;
		ui_cz_ljsx.recycle();
		ui_cz_ljsx = null;
		ui_cz_sx.recycle();
		ui_cz_sx = null;
		ui_cz_xc.recycle();
		ui_cz_xc = null;
		ui_cz_zs.recycle();
		ui_cz_zs = null;
		ui_cz_pm.recycle();
		ui_cz_pm = null;
		ui_cz_jf.recycle();
		ui_cz_jf = null;
		ui_cz_dk.recycle();
		ui_cz_dk = null;
		ui_cz_cz.recycle();
		ui_cz_cz = null;
		ui_cz_jl.recycle();
		ui_cz_jl = null;
		ui_bw_pm.recycle();
		ui_bw_pm = null;
		ui_cz_lqs.recycle();
		ui_cz_lqs = null;
		ui_cz_syt.recycle();
		ui_cz_syt = null;
		ui_cz_zl.recycle();
		ui_cz_zl = null;
		ui_cz_sy.recycle();
		ui_cz_sy = null;
		ui_cz_tz.recycle();
		ui_cz_tz = null;
		ui_cz_plus.recycle();
		ui_cz_plus = null;


		cleanAni();
		petSelect.removeALl();
		currentPage.removeALl();
	}

	/**
	 * Order per frame: tick the overlay, advance the countdown, rebuild the time strings, handle
	 * the refresh flag, build any ready animations, then handle the help and PvP flags, and
	 * finally tick the tabs.
	 */
	public void doing() {
		if(petBattleSelect != null){
			petBattleSelect.doing();	
		}
		
		// Once started, a second is removed only after at least 1000 ms since the last tick, and
		// startTime then moves to the current time. The next decrement therefore needs another
		// full second from that point.
		if(startTime == 0){
			startTime = System.currentTimeMillis();
		}else {
			if (remainTime > 0 && System.currentTimeMillis() - startTime >= 1000) {
				startTime = System.currentTimeMillis();
				remainTime--;
			}
		}
		// For example, remainTime 3725 gives second "05" (3725 % 60), minute "02" (3725 / 60 = 62,
		// and 62 % 60 = 2) and hour "01". Hours are not wrapped, so 100 hours prints "100", and 0
		// prints "00" in all three fields.
		second = ((remainTime%60) > 0 ? ((remainTime%60) < 10 ? "0"+(remainTime%60) : "" + remainTime%60) : "00");
		minute = (remainTime/60) > 0 ? ((remainTime/60%60) < 10 ? "0"+remainTime/60%60 : "" + remainTime/60%60) : "00";
		hour = (remainTime/3600) >0 ?  ((remainTime/3600)<10 ? "0" + remainTime/3600 : "" +(remainTime/3600)) : "00";
	
		
		// The flag is consumed once. Clearing the animations makes the loop below rebuild them for
		// the new opponent list.
		if (petHandler.petRefreshEnable) {
			petHandler.petRefreshEnable = false;
			cleanAni();
		}

		// Slots beyond the list size are never counted. With fewer than three opponents the count
		// never reaches MAX_PET_NUM, so this scan runs on every frame.
		if (downloadedCount != MAX_PET_NUM) {
			for (int i = 0; i < MAX_PET_NUM; i++) {
				PetBattleOpponent PetOppo = null;
				if (petHandler.PetBattleOppoList != null && petHandler.PetBattleOppoList.size() > i) {					
					if (petHandler.PetBattleOppoList.get(i) instanceof PetBattleOpponent) {
						PetOppo = petHandler.PetBattleOppoList.get(i);
					}
					if (PetOppo != null && battlePetAni != null) {
						// Both the animation data and its image must have finished downloading.
						// The check that the slot is still null stops the same slot from being
						// built or counted twice.
						if (PetOppo.petIconAni != null
								&& PetOppo.petIconAni.isDownloaded()
								&& PetOppo.petIcon != null
								&& PetOppo.petIcon.isDownloaded()
								&& battlePetAni[i] == null) {
							battlePetAni[i] = new AnimiPlayer(
									PetOppo.petIconAni.getAnimi());
							battlePetAni[i].setImage(PetOppo.petIcon.getImg());
							downloadedCount++;						
						}
					}
				}
			}
		}

		if (petHandler.petBattleHelpEnable) {
			petHandler.petBattleHelpEnable = false;
			// The flag is consumed once. The help string is split on newlines and shown as lines
			// inside a tip popup.
			currentActivity.show(new TipActivity(new petHelp(petHandler.petBattleHelpStr.split("\n")), this));
		}
		if (petHandler.petbattleEanble) {
			petHandler.petbattleEanble = false;
			
			PetBattlePvpWait wait = new PetBattlePvpWait();
			// The PvP wait view is shown through the PetView singleton rather than
			// currentActivity.
			PetView.getInstance().show(wait);
		}
		
		currentPage.doing();
	}

	/**
	 * The panels come first and the overlay last, so the overlay covers the slots. The font is set
	 * back to SMALL_FONT when drawing ends.
	 */
	public void draw(Graphics g) {
		drawBg(g);// 底
		
		drawWealth(g);// 财产信息
		
		drawLeftChallenge(g, 75,364);// 剩余挑战次数
		
		drawStarPet(g,  658, 108);// 绘制灵宠
		
		drawRank(g, 610,343);// 绘制挑战排行榜	
		
		btnLayout.draw(g);
		
		petSelect.draw(g);
		if(petBattleSelect != null){
			petBattleSelect.draw(g);
		}
		
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * elementType must be between 0 and 5; it indexes elementImages directly.
	 */
	public void drawElement(Graphics g, byte elementType, int x, int y) {
		HighGraphics.drawImage(g, elementImages[elementType], x, y,
				3);
	}

	@Override
	public void eventCallback(EventResult evt, Object from) {
		// Only event 0 is handled. The branches dispatch on which layout or popup raised it.
		if (evt.event == 0) {
			if (from == btnLayout) {
				switch (evt.value) {
				case 0:
					// The back button does nothing while the selection overlay is open.
					if(petBattleSelect == null){
						petView.closePetBattlePrepare();//返回灵宠房
					}
					break;
				case 1:
					// 奖励列表				
					currentActivity.show(new TipActivity(
							new PetRankRewardList(currentActivity,(byte) 0), this));
									
					break;
				case 2:
					// 挑战排行榜
					currentActivity.show(new TipActivity(
							new PetRankRewardList(currentActivity,(byte) 1), this));
					// Clears the button's pressed index after opening the ranking popup.
					btnLayout.setPressIndex(-1);
					break;
				case 3:	
					//帮助
					petHandler.reqPetBattleHlep();
					break;
				case 4:
					// The purchase box opens only when purchases remain and no challenges are
					// left. Example: canbuytims 5, todayPaidTimes 2, counts 0 gives a box with
					// maximum 3. With no purchases left, the overflow message shows and break
					// current4 skips the next check. With challenges left, the coin_left message
					// shows instead.
					current4:
					if(petHandler.canbuytims - petHandler.todayPaidTimes > 0
							&&(petHandler.leftFreeTimes + petHandler.leftPaidTimes) <= 0){
					BuyRacingBox buyTimesBox = new BuyRacingBox(currentActivity);
					buyTimesBox.setStateEntry((byte)1);
					buyTimesBox.setMaxValue(petHandler.canbuytims - petHandler.todayPaidTimes);
					Debug.i("canbuytims is "+petHandler.canbuytims);
					Debug.i("leftPaidTimes is "+petHandler.leftPaidTimes);
					currentActivity.show(new TipActivity(buyTimesBox, this));
					}else {
						if(petHandler.canbuytims - petHandler.todayPaidTimes <= 0){
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.pet_overflow)));
							break current4;
						}
						if(petHandler.leftFreeTimes + petHandler.leftPaidTimes > 0){
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.pet_coin_left)));
						}
					}
					break;
				case 5:
					//刷新
					if (remainTime == 0) {
						petHandler.reqPetBattleRefreash((byte) 0);
					}else {	
						String mbTxt = Strings.format(R.string.pet_refreash_coin, petHandler.freshenCoin);	
						// The box is kept in mb so that its reply, which arrives with from == mb,
						// reaches the last branch below.
						mb = new MessageBox();
						mb.init(mbTxt, (byte) 1, 0xf6ff);													
						currentActivity.show(new TipActivity(mb, this));
						
					}
					break;
				case 6:
					petBattleSelect = new PetBattleSelect(currentActivity);
					break;
				default:
					break;
				}

			}else if(from == petSelect){
				// A null or empty BigPetIcon turns a slot tap into opening the selection overlay.
				// Otherwise the slot id is sent as the PvP opponent index.
				if (petHandler.BigPetIcon == null || petHandler.BigPetIcon.equals("")) {
					petBattleSelect = new PetBattleSelect(currentActivity);	
				}else {
					petHandler.reqPetBattlePvp((byte) (evt.value));					
				}
			}else if(from == currentPage){
			}else if(from == mb){
				// Confirming the paid refresh compares the hero's ticket with freshenCoin. If
				// there are enough, request 1 is sent and the box destroyed; if not, the pay
				// failure view opens and the box is left as it is.
				if (HeroData.getInstance().ticket >= ConnPool
						.getPetHandler().freshenCoin) {
					petHandler.reqPetBattleRefreash((byte) 1);
					mb.destroy();
				} else {
					PayFailureView.show(currentActivity);
				}
			}
		}

	}

	public void init() {		
		// Clears PetBattleListEnable before sending the prepare request; the constructor calls
		// this method.
		petHandler.PetBattleListEnable = false;
		petHandler.reqPetBattlePrepare();

	}

	

	public void pointerDragged(int x, int y) {
		// While the overlay is open it takes drags alone; otherwise all three layouts get the same
		// coordinates.
		if(petBattleSelect != null){
			petBattleSelect.pointerDragged(x, y);
		}else {
			btnLayout.pointerDragged(x, y);
			petSelect.pointerDragged(x, y);
			currentPage.pointerDragged(x, y);
		}
	}

	

	public void pointerPressed(int x, int y) {
		// Presses follow the same routing as drags: the overlay first and alone, otherwise all
		// three layouts.
		if(petBattleSelect != null){
			petBattleSelect.pointerPressed(x, y);
		}else {
			btnLayout.pointerPressed(x, y);
			petSelect.pointerPressed(x, y);
			currentPage.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		// Releases follow the same routing; a release here can raise an event back into
		// eventCallback.
		if(petBattleSelect != null){
			petBattleSelect.pointerReleased(x, y);
		}else {
			btnLayout.pointerReleased(x, y);
			petSelect.pointerReleased(x, y);
			currentPage.pointerReleased(x, y);
		}
	}

}
