/*
 * Runs the smithy screen where gems are inlaid into, or removed from, the holes of one piece of
 * equipment, and where its two leveled seal holes are punched or upgraded. The equipment sits in
 * slot 0 of smithyItems, and its hole list drives both the six hole cells and the punch buttons.
 * callback routes each UI event by which control sent it, and then starts a request through
 * itemHandler with a waiting overlay shown. doing() runs every tick: it reads the handler's result
 * flags, clears them, and reloads the equipment so the screen matches the server. scale records
 * the state: negative when no equipment is loaded, 1 once it is.
 */
package com.evrabex.game.user.smithy.fuction.inlay;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.InlayData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.user.smithy.euqip.InlayEquipList;
import com.evrabex.game.user.smithy.fuction.SmithyFunction;
import com.evrabex.game.user.smithy.popbox.GamInfoBox;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//镶嵌
public class InlayFunction extends SmithyFunction {

	/**
	 * Sprite for the seal-hole experience bar. Its top 16 rows are the empty bar and the next 16
	 * rows the fill, both 86 px wide.
	 */
	private Image imgSealExp;
	private Image imgSmithyPunch;
	/**
	 * Created only by punchHole. The buy confirmation in doing() and answer 4 in callback read its
	 * getBuyCount, so both assume a punch dialog has already been opened.
	 */
	private PunchActivity punchActivity;
	/**
	 * Set to -1 with no equipment and to 1 once equipment is loaded. Hole cells draw only when it
	 * is above 0, and punch buttons only when it is at least 1. draw() adds 0.1 per frame while it
	 * is in [0,1).
	 */
	private float scale;
	/**
	 * Hole that the next inlay, removal or punch request acts on. It is set in callback or
	 * addEquipItem before any of those requests are sent.
	 */
	private InlayData.HoleData selectHole;
	
	/**
	 * Type codes for reqRemoveEquip. callback sends TYPE_INLAY for the gem box's answer 101 and
	 * TYPE_REMOVE for answer 102.
	 */
	public static final byte TYPE_REMOVE = 0;//拆除
	public static final byte TYPE_INLAY	 = 1;//镶嵌
	public static final byte TYPE_PUNCH	 = 2;//打孔

	private GamInfoBox gamBox;
	/**
	 * Row chosen in selectBox. It is kept across the "inlay this?" confirmation so that answer 1
	 * can look up the gem's key.
	 */
	private int selectIndex;

	/**
	 * Gold cost requested in the constructor and copied here by doing() when the handler reports
	 * it, then shown by drawGold.
	 */
	private int goldUse;
	
	/**
	 * itemBtns cells 1 to 6 show entries 0 to 5. Entries 0-3 are picked by their open flag, and
	 * entries 4-5 are seal holes picked by level.
	 */
	private InlayData.HoleData[] holeDatas;

	public InlayFunction(Smithy smithy) {
		super(smithy);
		// Seven entries, one per itemBtns rectangle, so a cell index reads the same index here.
		// Only entry 0, the equipment, is ever filled by this class.
		smithyItems = new ItemsArray((short) 7, true);
		imgSealExp = ImagesUtil.createImage(R.drawable.inlay_exp);
		imgSmithyPunch = ImagesUtil.createImage(R.drawable.punch_btn_bg);
		smithyEquipList = new InlayEquipList(smithy);
		smithyEquipList.setEventCallback(this);
		// The first, larger rectangle is the equipment cell (index 0). The next six are hole cells
		// 1-6.
		itemBtns.addItem(160, 183, 100, 97);
		itemBtns.addItem(43, 209, 60, 60);
		itemBtns.addItem(90, 129, 60, 60);
		itemBtns.addItem(267, 129, 60, 60);
		itemBtns.addItem(317, 209, 60, 60);
		itemBtns.addItem(105, 317, 60, 60);
		itemBtns.addItem(252, 317, 60, 60);
		itemBtns.setIAbsoluteLayoutItem(btnItem);
		// 帮助
		btnLayout.addItem(31, 93, 65, 32);
		// 打孔
		btnLayout.addItem(32, 329, 70, 34);
		// 打孔
		btnLayout.addItem(316, 329, 70, 34);
		// An empty InlayData gives placeholder holes, so drawing and resumePunchBtn have data
		// before any equipment is chosen.
		holeDatas = new InlayData().getHoleDatas();
		scale = -1f;
		// The reply arrives later through inlayGoldEnable in doing().
		itemHandler.reqInlayUse();
		msgTips = Strings.getStringArray(R.array.smithy_inlay_msg);
	}
	
	//拖入事件
	protected void addEquipItem(ItemValue iv) {
		// A dropped item of list type 1 replaces the equipment and loads its holes. Any other item
		// is treated as a gem, and its quality decides which hole it targets.
		if (iv != null) {
			// 装备
			if (smithyEquipList.getTypeByItemValue(iv) == 1) {
				smithyItems.replaceByIndex(0, iv);
				holeDatas = iv.getItemBase().getInlayData().getHoleDatas();
				equipListAdded(0, iv);
				scale = 1;
				resumePunchBtn();
			}else{
				//材料
				selectHole = getInlayHole(holeDatas, iv.getItemBase().getQuality());
				// Null means no hole fits; getInlayHole has already posted the reason as a
				// message.
				if (selectHole != null) {
					reqInlayEquip(iv.getKey(), selectHole);
				}
			}
		}
	}
	
	//获得空的一个孔穴位置
	private InlayData.HoleData getInlayHole(InlayData.HoleData[] holeDatas, int quality){
		// Returns the first open, empty hole among entries 0-3, whatever the quality. Failing
		// that, a seal hole (4 or 5) qualifies when it is empty and its level is at least the gem
		// quality. If neither qualifies, it returns null and shows msgTips[0] when a seal hole is
		// empty but too low, or msgTips[1] when both are full.
		if (holeDatas != null) {
			for (int i = 0; i < 4; i++) {
				if (holeDatas[i].open && holeDatas[i].iv == null) {
					return holeDatas[i];
				}
			}
			// When both seal holes qualify, the lower level wins, and on a tie the lower curExp
			// wins, else 4. Example: quality 3, hole 4 at level 5, hole 5 at level 4, so hole 5 is
			// returned.
			if (holeDatas[4].level >= quality && holeDatas[4].iv == null) {
				if (holeDatas[5].level >= quality && holeDatas[5].iv == null) {
					if (holeDatas[5].level < holeDatas[4].level) {
						return holeDatas[5];
					}else{
						if (holeDatas[5].level == holeDatas[4].level) {
							if (holeDatas[5].curExp < holeDatas[4].curExp) {
								return holeDatas[5];
							}else{
								return holeDatas[4];
							}
						}
						return holeDatas[4];
					}
				}
				return holeDatas[4];
			}else{
				if (holeDatas[5].level >= quality && holeDatas[5].iv == null) {
					return holeDatas[5];
				}else{
					if (holeDatas[4].iv == null || holeDatas[5].iv == null) {
						MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[0]));
					}else{
						MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[1]));
					}
				}
			}
		}else{
			MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[1]));
		}
		return null;
	}

	/**
	 * Cell painter for itemBtns. Cell 0 shows the equipment with its name below it, and any other
	 * cell draws hole index-1.
	 */
	public IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		public void drawLayoutItem(Graphics g, int index, int dx, int dy, int w, int h, boolean down) {
			if(index == 0){
				// 武器框
				HighGraphics.drawImage(g, imgItemBg, w/2 + dx, h/2 + dy, Graphics.HCENTER | Graphics.VCENTER);
				//物品
				ItemValue iv = smithyItems.getByIndex(0);
				if (iv != null) {
					iv.draw(g, w/2 + dx, h/2 + dy, true);
					//名字
					HighGraphics.drawString(g, iv.getItemBase().getName(),
							dx + w/2, dy + h-4, Graphics.HCENTER | Graphics.TOP, 0xffffff);
					//等级
					g.setTextBold(true);
					byte lv = iv.getItemBase().getStrengthLevel();
					if (lv > 0) {
						// Centre plus half the name's width plus 3 places the orange "+lv" just
						// after the centred name.
						HighGraphics.drawString(g, "+" + lv, 
								w/2+(dx+SimpleUtil.getStringLength(iv.getItemBase().getName(), SimpleUtil.SMALL_FONT)/2+3), 
								dy + h-4, 0xfd4f12);
					}
					g.setTextBold(false);
				}
			}else{
				if (scale > 0) {
					//空
					drawHole(g, index, dx, dy, w, h, down, holeDatas[index-1]);
				}
			}
		}
	};
	
	/**
	 * With no equipment, guide 8 points at a fixed spot. Otherwise guide 3 points at the top
	 * centre of the first empty usable hole: seal holes need a level above 0, others need to be
	 * open. The break keeps it to one arrow.
	 */
	protected void drawGuide(Graphics g) {
		if (smithyItems.getByIndex(0) == null) {
			activity.drawGuide(g, 8,
					478, 120);
		}else {
			if (holeDatas != null) {
				for (int i = 0; i < holeDatas.length; i++) {
					if (holeDatas[i].isSealHole) {
						if (holeDatas[i].level > 0
								&& holeDatas[i].iv == null) {
							activity.drawGuide(g, 3,
									itemBtns.getRectangle(i+1).x
											+ itemBtns.getRectangle(i+1).w / 2,
									itemBtns.getRectangle(i+1).y);
							break;
						}
					}else {
						if (holeDatas[i].open
								&& holeDatas[i].iv == null) {
							activity.drawGuide(g, 3,
									itemBtns.getRectangle(i+1).x
											+ itemBtns.getRectangle(i+1).w / 2,
									itemBtns.getRectangle(i+1).y);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws from an 82x82 frame sprite, taking column 82 when the cell is pressed and using gray
	 * paint for a closed hole. The text under the hole sits on a stretchable strip.
	 */
	public void drawHole(Graphics g, int index, int dx, int dy, int w, int h, boolean selected, InlayData.HoleData hd){
		String[] strs = Strings.getStringArray(R.array.smithy_inlay_tips);
		g.setFont(SimpleUtil.SSMALL_FONT);
		g.setTextBold(true);
		HighGraphics.drawImage(g, imgItemSelectedBg, w/2 + dx, h/2 + dy, selected? 82 : 0, 0, 82, 82, 
				Graphics.HCENTER | Graphics.VCENTER, hd.open? null : UIUtil.getGrayPaint());
		if (hd.iv == null) {
			// English labels wrap at 48 px and each line is lifted by (len-2i)*8. With two lines,
			// they are drawn at -16 and 0 from the centre.
			if (Region.isEn()) {
				MultiText mt = MultiText.parse(hd.isSealHole? 
						Strings.getString(R.string.smithy_hole_seal) : 
							Strings.getString(R.string.smithy_hole_strength), 
						SimpleUtil.SSMALL_FONT, 48);
				int len = mt.getLineCount();
				for (int i = 0; i < len; i++) {
					HighGraphics.drawString(g, mt.getPartText(i), dx + w/2, dy + h/2 - (len-i*2 )*8,
							Graphics.HCENTER, hd.open? 0x7EB8 : 0xcccccc);
				}
			}else {
				HighGraphics.drawString(g, hd.isSealHole? Strings.getString(R.string.smithy_hole_seal) : Strings.getString(R.string.smithy_hole_strength), 
						dx + w/2, dy + h/2 -10, Graphics.HCENTER, hd.open? 0x7EB8 : 0xcccccc);
			}
		}
		g.setTextBold(false);
		// A seal hole shows strs[0] or the gem's proStr below it, and above it either "Lv Max" or
		// a level bar with curExp/nextExp and "Lv".
		if (hd.isSealHole) {
			//xxx经验条
			int lx = dx - 13;
			int ly = dy - 18;
			int tlen = SimpleUtil.getStringLength(strs[0], SimpleUtil.SSMALL_FONT) +5;
			ImagesUtil.drawFillImage(g, imgSmithyLine2, dx + w/2 - tlen/2, dy + h + 1, tlen, 18, 0, 0, 
					15, 18, 15, 0, 15, 18);
			if (hd.iv != null) {
				hd.iv.draw(g, w/2 + dx, h/2 + dy, true);
				HighGraphics.drawString(g, hd.proStr, dx + w/2, 
						dy + h + 3, Graphics.HCENTER, 
						0xffcc00);
			}else {
				HighGraphics.drawString(g, strs[0], dx + w/2, 
						dy + h + 2, Graphics.HCENTER, 0x92f5fe);
			}
			if (hd.open) {
				if (hd.isMaxLevel()) {
					int labelW = SimpleUtil.getStringLength("Lv Max", SimpleUtil.SSMALL_FONT) + 10;
					ImagesUtil.drawFillImage(g, imgSmithyLine2, dx + w/2 - labelW/2, ly -1, labelW, 18, 0, 0, 
							15, 18, 15, 0, 15, 18);
					HighGraphics.drawString(g, "Lv Max", lx+13 +30, ly, Graphics.HCENTER, 0x92f5fe);
				}else{
					HighGraphics.drawImage(g, imgSealExp, lx, ly, 0, 0, 86, 16);
					HighGraphics.drawImage(g, imgSealExp, lx, ly + 8, 0, 16, 
							(int) (SimpleUtil.getPercentage(hd.curExp, hd.nextExp) * 86), 16, Graphics.VCENTER);
					HighGraphics.drawString(g, hd.curExp + "/" + hd.nextExp, lx+13 +30, ly, Graphics.HCENTER, 0xffffff);
					UIUtil.drawTraceString(g, "Lv" + hd.level, 0, lx-2, ly, 0x74e100, 0x3d3b, 8);
				}
			}
		} else {
			//+xx孔
			int labelW = SimpleUtil.getStringLength(String.format(strs[1], "+12"), SimpleUtil.SSMALL_FONT) + 5;
			// The strip width is measured from a sample "+12" label, so it does not change with
			// each hole's unlock level.
			ImagesUtil.drawFillImage(g, imgSmithyLine2, dx + w/2 - labelW/2, dy + h + 1, labelW, 18, 0, 0, 
					15, 18, 15, 0, 15, 18);
			// A closed hole shows the strengthen level that opens it, an open empty hole shows
			// strs[2], and a filled hole shows the gem and its property text.
			if (!hd.open) {
				HighGraphics.drawString(g, String.format(strs[1],"+" + hd.unlockLevel), dx + w/2, 
						dy + h + 2, Graphics.HCENTER, 0x92f5fe);
			}else if (hd.iv == null) {
				HighGraphics.drawString(g, strs[2], dx + w/2, 
						dy + h + 3, Graphics.HCENTER, 0x92f5fe);
			}else{
				//物品
				HighGraphics.clipGame(g);
				hd.iv.draw(g, w/2 + dx, h/2 + dy, true);
				HighGraphics.drawString(g, hd.proStr, dx + w/2, 
						dy + h + 3, Graphics.HCENTER, 
						0xffcc00);
			}
		}
		// Restores the small font, since this method switched to the smaller one.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * Called after a successful server reply. It takes the fresh copy of the equipment from the
	 * list and rereads its holes, so slot 0 must not be empty.
	 */
	private void initSmithyItems(){
		smithyEquipList.resume();
		smithyItems.replaceByIndex(0, smithyEquipList.resumeItemValue(smithyItems.getByIndex(0)));
		holeDatas = smithyItems.getByIndex(0).getItemBase().getInlayData().getHoleDatas();
		resumePunchBtn();
	}
	
	//安装到身上的装备
	public void init(){
		// Reloads the equipment from the equipment list. If the list no longer has it, the slot is
		// cleared through removeItem.
		ItemValue iv = smithyItems.getByIndex(0);
		if (iv != null) {
			iv = smithyEquipList.resumeItemValue(iv);
			if (iv == null) {
				removeItem(0);
			}else{
				smithyItems.replaceByIndex(0, iv);
				equipListAdded(0, iv);
			}
		}
	}
	
	/**
	 * Layers are drawn back to front: title, equipment list, buttons, hole cells, gold, guide
	 * arrow, dragged item, and the player over cell 0 last.
	 */
	public void draw(Graphics g) {
		drawContent(g);
		smithyEquipList.draw(g);
		btnLayout.draw(g);
		// While scale climbs from 0 to 1, the cells are drawn inside a canvas save/restore and
		// scale gains 0.1 each frame, so it takes about ten frames.
		if (scale >= 0 && scale < 1.0f) {
			Rectangle rec2 = itemBtns.getRectangle(2);
			Rectangle rec5 = itemBtns.getRectangle(5);
			int sy = rec2.y;
			int sh = (rec5.y - rec2.y + rec5.h)/2;
			rec2 = itemBtns.getRectangle(1);
			rec5 = itemBtns.getRectangle(4);
			int sx = rec2.x;
			int sw = (rec5.x - rec2.x + rec5.h)/2;
			Canvas cs = g.getCanvas();
			cs.save();
			itemBtns.draw(g);
			cs.restore();
			scale += 0.1;
		}else {
			itemBtns.draw(g);
			// Negative scale means no equipment, so the prompt msgTips[2] is drawn in place of the
			// hole cells.
			if (scale < 0) {
				HighGraphics.drawString(g, msgTips[2], 232, 
						164, Graphics.HCENTER | Graphics.TOP,
						0xffffff);
			}
		}
		drawGold(g, 304, 86, goldUse);
		drawGuide(g);
		drawDragItem(g, dragPoint.x, dragPoint.y);
		//玩家
		Rectangle rec = itemBtns.getRectangle(0);
		drawPlayer(g, rec.x + rec.w/2, rec.y + rec.h/2);
	}
	
	/**
	 * Punch buttons 1 and 2 belong to seal holes 4 and 5, and each is hidden once its hole reaches
	 * max level.
	 */
	private void resumePunchBtn(){
		if (holeDatas != null) {
			btnLayout.setItemVisible(1, !holeDatas[4].isMaxLevel());
			btnLayout.setItemVisible(2, !holeDatas[5].isMaxLevel());
		}
	}

	public void drawContent(Graphics g) {
		HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 0, 0, 98, 26,
				Graphics.HCENTER);
	}

	/**
	 * btnLayout painter. Index 0 is help, and indexes 1 and 2 are the punch buttons, drawn only
	 * once scale reaches 1. The pressed state moves to the lower half of each sprite.
	 */
	public void drawLayoutItem(Graphics g, int index, int dx, int dy, int w,
			int h, boolean down) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, imgBtnSmithyBg1, w / 2 + dx, h / 2 + dy,
					Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtns2ty, dx + w / 2, dy + h / 2, 0,
					down ? (imgBtns2ty.getHeight() / 2) : 0,
					imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			smithyBtnModules.drawModule(g, dx + w / 2, dy + h / 2,
					down ? 9 : 8,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1:
			if (scale >= 1.0f) {
				HighGraphics.drawImage(g, imgBtnSmithyBuy, dx + w/2, dy + h/2,
						0, down ? h : 0, w, h, Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, imgSmithyIcons, dx + 16, dy + h/2,
						0, 0, 30, 30, Graphics.HCENTER | Graphics.VCENTER);
				if (Region.isEn()) {
					HighGraphics.drawImage(g, imgSmithyTexts, dx + 45, dy + h/2,
							7, down ? 27 : 3, 43, 24, Graphics.HCENTER | Graphics.VCENTER);
				}else {
					HighGraphics.drawImage(g, imgSmithyTexts, dx + 45, dy + h/2,
							0, 0, 39, 22, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			break;
		case 2:
			if (scale >= 1.0f) {
				HighGraphics.drawImage(g, imgBtnSmithyBuy, dx + w/2, dy + h/2,
						0, down ? h : 0, w, h, Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, imgSmithyIcons, dx + 16, dy + h/2,
						0, 0, 30, 30, Graphics.HCENTER | Graphics.VCENTER);
				if (Region.isEn()) {
					HighGraphics.drawImage(g, imgSmithyTexts, dx + 45, dy + h/2,
							7, down ? 27 : 3, 43, 24, Graphics.HCENTER | Graphics.VCENTER);
				}else {
					HighGraphics.drawImage(g, imgSmithyTexts, dx + 45, dy + h/2,
							0, 0, 39, 22, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs equipment in slot 0. The opened PunchActivity answers through callback with data equal
	 * to punchActivity.
	 */
	private void punchHole(){
		if (smithyItems.getByIndex(0) != null) {
			punchActivity = new PunchActivity(this);
			activity.show(punchActivity);
		}else {
			MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[3]));
		}
	}
	
	/**
	 * Event 0 is a selection, sent on by whichever control produced it. Event 2 from selectBox
	 * closes it and switches to the store.
	 */
	protected void callback(EventResult result, Object data) {
		super.callback(result, data);
		if (result.event == 0) {
			if (result.value > -1) {
				if (data == itemBtns) {
					ItemValue iv = smithyItems.getByIndex(result.value);
					// Tapping cell 0 with equipment in it takes the equipment off. If the cell is
					// empty, the list is filtered to equipment (type 1).
					if (result.value == 0) {
						// 拖取下来的
						if (iv != null) {
							selectedItemIndex = result.value;
							removeItem(0);
							cleanItemBox();
						} else {
							// 待选物品
							smithyEquipList
									.setMaySelectType((byte) 1);
						}
					} else {
						// 宝石孔
						if (smithyItems.getByIndex(0) != null) {
							// Cell values 1-6 map to hole entries 0-5. An unopened hole gives
							// msgTips[5] only for cells 1-4.
							InlayData.HoleData hd = holeDatas[result.value - 1];
							if (hd.open) {
								selectHole = hd;
								// Cells 5 and 6 are the seal holes. A level below 1 means the hole
								// is not punched yet, so a prompt asks to punch it, and answer 2
								// leads to punchHole.
								if (result.value > 4 && hd.level < 1) {
									//选中空孔穴后没有打孔，提示打孔
									mb = new MessageBox();
									mb.init(msgTips[4],
											63231,
											(byte) 2,
											(byte) 3);
									activity.show(new TipActivity(mb, this));
								}else {
									// A filled hole offers the gem box. An empty hole filters the
									// list to type 2 plus 5 for a normal hole, or 2 plus the level
									// for a seal hole, so a seal hole at level 3 gives type 5.
									if (hd.iv != null) {
										//选中有宝石的孔穴，提示拆除
										gamBox = new GamInfoBox(hd.iv);
										activity.show(new TipActivity(gamBox, this));
									}else{
										//选中空的孔穴，提示镶嵌
										smithyEquipList.setMaySelectType((byte) (2 + 
												(!hd.isSealHole? 5 : hd.level)));
									}
								}
							} else if (result.value < 5) {
								//孔暂未开启
								MessageManager.getInstance()
										.addMessageItem(
												new MessageItem(msgTips[5]));
							}
						}
					}
				} else if (data == btnLayout) {
					if (result.value == 0) {
						helpBox = new MessageBox();
						helpBoxDraw = new HelpBox((byte) 2);
						helpBox.init(helpBoxDraw);
						helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
						activity.show(new TipActivity(helpBox, this));
					} else if (result.value == 1) {
						//打第一个孔
						selectHole = holeDatas[4];
						punchHole();
					}else if (result.value == 2) {
						selectHole = holeDatas[5];
						punchHole();
					}
				} else if (data == gamBox) {
					// The gem box is destroyed after either answer.
					if (result.value == 101) {
						//升级镶嵌
						reqRemoveEquip(selectHole, TYPE_INLAY);
					}else if (result.value == 102){
						//普通拆除
						reqRemoveEquip(selectHole, TYPE_REMOVE);
					}
					gamBox.destroy();
				} else if (data == selectBox) {
					// The selectBox row is kept in selectIndex, and the confirmation is shown over
					// the selectBox activity.
					if (result.value > -1) {
						//确定要镶嵌吗？
						selectIndex = result.value;
						mb = new MessageBox();
						mb.init(String.format(
												Strings.getString(R.string.smithy_query_inlay),
												selectBox.getItems().getByIndex(result.value).getItemBase().getName()),
								63231, (byte) 1,
								(byte) 1);
						selectBox.getActivity().show(new TipActivity(mb, this));
					}
				} else if (data == smithyEquipList) {
					addEquipItem(smithyEquipList.getItemArray().getByIndex(
							result.value));
				}else if (data == mb) {
					// mb carries three different prompts. Answer 1 inlays the chosen gem, answer 2
					// opens punching, and answer 4 upgrades the seal with the count from
					// punchActivity.
					mb.destroy();
					mb = null;
					// Needs selectBox to still be set, since the gem key is read from the row
					// stored in selectIndex.
					if (result.value == 1) {
						//镶嵌
						reqInlayEquip(selectBox.getItems().getByIndex(selectIndex).getKey(),
								selectHole);
						selectBox.destroy();
						selectBox = null;
						
					}else if (result.value == 2) {
						//打孔
						punchHole();
					}else if (result.value == 4) {
						//提升打孔等级
						reqUpgradeSeal(selectHole, (short) punchActivity.getBuyCount());
					}
				}else if (data == punchActivity) {
					// The value reported by the punch dialog is used as the upgrade count.
					reqUpgradeSeal(selectHole, (short) result.value);
				} else if (data == itemBox) {
					// Answer 56 from the item box removes the item at selectedItemIndex.
					if (result.value == 56) {
						//拆除
						removeItem(selectedItemIndex);
						itemBox.destroy();
						itemBox = null;
					}
				}
			}
		} else if (result.event == 2) {
			if (data == selectBox) {
				selectBox.destroy();
				activity.clean();
				activity.replace(new StoreView());
			}
		}

	}
	
	/**
	 * Loads the equipment already chosen in EquipList, if any, and sets scale to 1 so the holes
	 * show at once.
	 */
	protected void initEquipList() {
		super.initEquipList();
		if (EquipList.getSelItems()[0] != null) {
			scale = 1.0f;
			smithyItems.append(EquipList.getSelItems()[0]);
			holeDatas = smithyItems.getByIndex(0).getItemBase().getInlayData().getHoleDatas();
			resumePunchBtn();
		}
	}

	//删除
	protected void removeItem(int index) {
		// Puts back the placeholder holes and sets scale to -1, so the hole cells hide and the
		// prompt returns.
		smithyItems.remove(index);
		holeDatas = new InlayData().getHoleDatas();
		resumePunchBtn();
		scale = -1;
		equipListDel(index);
	}

	/**
	 * Each result flag is cleared before it is handled, so every reply is acted on once.
	 * WaitingShow.cancel closes the overlay opened by the matching request.
	 */
	public void doing() {
		super.doing();
		if (itemHandler.equipPunchEnable) { // 打孔
			itemHandler.equipPunchEnable = false;
			WaitingShow.cancel();
			Debug.i("打孔InlayItemMove.result=" + itemHandler.equipPunchError + "   option="
					+ itemHandler.equipPunchOption);
			// Punch and removal treat option 0 as success.
			if (itemHandler.equipPunchOption == 0) {
				initSmithyItems();
			}
		}
		if (itemHandler.equipInlayEnable) { // 镶嵌
			itemHandler.equipInlayEnable = false;
			WaitingShow.cancel();
			Debug.i("镶嵌InlayItemMove.result=" + itemHandler.equipInlayError + "   option="
					+ itemHandler.equipInlayOption);
			// Inlay treats option 1 as success. Either way the sound plays, the list filter is
			// cleared and the guide step is marked done.
			if (itemHandler.equipInlayOption == 1) {
				initSmithyItems();
				SoundManager.getInstance().playEffect(R.raw.sfx_203);
				flag = 1;
			} else {
				SoundManager.getInstance().playEffect(R.raw.sfx_204);
				flag = 2;
			}
			smithyEquipList.cleanSelectType();
			activity.setGuideFinish(1);
		}
		if (itemHandler.equipRemoveEnable) { // 拆除
			itemHandler.equipRemoveEnable = false;
			WaitingShow.cancel();
			Debug.i("拆除InlayItemMove.result=" + itemHandler.equipRemoveError + "  option="
					+ itemHandler.equipRemoveOption);
			if (itemHandler.equipRemoveOption == 0) {
				SoundManager.getInstance().playEffect(R.raw.sfx_203);
				initSmithyItems();
			} else {
				SoundManager.getInstance().playEffect(R.raw.sfx_204);
			}
		}
		if (itemHandler.inlayGoldEnable) {
			itemHandler.inlayGoldEnable = false;
			// Only the gold cost is updated; nothing else reacts to this reply.
			goldUse = itemHandler.inlayGoldUse;

		}
		// After a successful buy, a confirmation shows the bought count. Its answer 4 then sends
		// reqUpgradeSeal.
		if(ConnPool.getItemHandler().buyItemEnable){
			ConnPool.getItemHandler().buyItemEnable = false;
			WaitingShow.cancel();
			if (ConnPool.getItemHandler().buyItemOption == 0) {
				mb = new MessageBox();
				mb.init(String.format(Strings.getString(R.string.smithy_punch_hole), punchActivity.getBuyCount()),
						63231,	(byte) 4, (byte) 1);
				activity.show(new TipActivity(mb, this));
			}
		}
	}

	/**
	 * 镶嵌
	 * 
	 * @param key
	 *            物品Key
	 */
	public void reqInlayEquip(short key, InlayData.HoleData selectHole) {
		// Sends the equipment, the gem key and the target hole. The reply is handled in doing()
		// through equipInlayEnable.
		if (isCanInlay()) {
			itemHandler.reqEquipInlay(smithyItems.getByIndex(0),
					key, selectHole);
			WaitingShow.show();
		}
	}

	/**
	 * True only when equipment is loaded. Otherwise it posts msgTips[3] and returns false.
	 */
	public boolean isCanInlay() {
		boolean can = false;
		if (smithyItems.getByIndex(0) != null) {
			can = true;
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(msgTips[3]));
		}
		return can;
	}

	/**
	 * 拆除
	 * 
	 * @param type
	 *            0普通拆除；1升级镶嵌
	 */
	public void reqRemoveEquip(InlayData.HoleData selectHole, byte type) {
		// Does nothing when slot 0 is empty. The reply comes back through equipRemoveEnable.
		if (smithyItems.getByIndex(0) != null) {
			itemHandler.reqEquipRemove(smithyItems.getByIndex(0),
					selectHole, type);
			WaitingShow.show();
		}
	}

	/**
	 * 打孔
	 */
	public void reqUpgradeSeal(InlayData.HoleData selectHole, short count) {
		// Sends only the hole's index, so selectHole must be set. The reply comes back through
		// equipPunchEnable.
		if (smithyItems.getByIndex(0) != null) {
			itemHandler.reqEquipPunch(smithyItems.getByIndex(0),
					count, selectHole.index);
			WaitingShow.show();
		}
	}

	/**
	 * Frees the two images this class loaded, after the base class cleanup.
	 */
	public void clean() {
		super.clean();
		imgSealExp.recycle();
		imgSealExp = null;
		imgSmithyPunch.recycle();
		imgSmithyPunch = null;
	}

}
