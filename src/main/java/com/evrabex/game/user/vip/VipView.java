/*
 * Shows a pop-up box, laid out by a UI editor file, for browsing VIP levels page by page and
 * opening the pay screen. The constructor loads the images and layout rectangles and requests VIP
 * data; draw paints the layout, the OpenVipSelf content, the buttons and the neighbouring level
 * numbers. The paging arrows and horizontal swipes move the static OpenVipSelf.vipLevel between 1
 * and VipData.MAX_VIP_LEVEL and request data for the new level. Editor callbacks paint the
 * player's own VIP level and experience from VipData, so the browsed page and the real level are
 * kept apart. destroy releases the images once.
 */
package com.evrabex.game.user.vip;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.VipData;
import com.evrabex.game.user.vip.content.OpenVipSelf;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class VipView extends InfoBox implements IDrawUIEditor, IDrawImageWidget {

	protected byte flag;
	/**开通VIP*/
	public static final byte FLAG_OPEN_VIP = 0;
	/**VIP介绍*/
	public static final byte FLAG_VIP_INTRO = 1;
	
	private Image imgVipBtnText = ImagesUtil.createImage(R.drawable.vip_btn_text);

	/**
	 * Scratch value reused by draw, first for the level left of the browsed one and then for the
	 * level right of it.
	 */
	protected int vipLevel;
	/**用于记录滑动事件*/
	protected int[] xyz = new int[3];
	private Image imgBgTop = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
	private Image imgVipText = ImagesUtil.createImage(R.drawable.vip_texts);
	private Image imgVipReText = ImagesUtil.createImage(R.drawable.vip_re_texts);//新打开VIP的文本
	private Image imgBg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
	private Image imgBg3 = ImagesUtil.createImage(R.drawable.s_bg15);
	private Image imgTitleBg = ImagesUtil.createImage(R.drawable.mp_bg);
	private Image imgLineBg = ImagesUtil.createImage(R.drawable.upgrade_text_bg);
	private Image imgExpBg = ImagesUtil.createImage(R.drawable.vip_icos);
	private Image imgVipBtnBg = ImagesUtil.createImage(R.drawable.vip_re_btn_bg);
	private Image btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
	private Image btn_pink = ImagesUtil.createImage(R.drawable.btn_pink);
	private Image firpay_btnfont = ImagesUtil.createImage(R.drawable.firpay_btnfont);
	private Image imgVipBtn = ImagesUtil.createImage(R.drawable.vip_re_btn);
	private Image imgVipNum = ImagesUtil.createImage(R.drawable.vip_re_num);
	private Image as_back_btn = ImagesUtil.createImage(R.drawable.box_close);
	private Image ui_vip_tm = ImagesUtil.createImage(R.drawable.ui_vip_tm);
	private Image ui_vip_ck = ImagesUtil.createImage(R.drawable.ui_vip_ck);
	private Image ui_vip_vip = ImagesUtil.createImage(R.drawable.ui_vip_vip);
	private Image ui_vip_jiantou = ImagesUtil.createImage(R.drawable.ui_vip_jiantou);
	private Image ui_vip_vipnumber = ImagesUtil.createImage(R.drawable.ui_vip_vipnumber);
	
	/**
	 * Editor layout loaded from "/ui/vip"; it calls back into this view through drawUIEditor and
	 * drawImageWidget.
	 */
	protected UIEditor ue = new UIEditor("/ui/vip", this);
	
	protected Rectangle rect_vip_level_left;
	protected Rectangle rect_vip_level_right;
	protected Rectangle rect_ck_left;
	protected Rectangle rect_ck_right;
	protected Rectangle rect_vip_left;
	protected Rectangle rect_vip_right;
	private OpenVipSelf openVipSelf;
	
	public VipView(){
		ue.setDrawImageWidget(this);
		ue.initImages(new Image[]{imgBgTop, imgVipReText, imgBg2, imgLineBg, imgExpBg, imgVipBtnBg, imgVipText, ui_vip_tm, imgTitleBg});
		// Widget ids give where the previous and next level digits, labels and icons go, relative
		// to rectX and rectY.
		rect_vip_level_left = ue.getRectWidget(22).getRectangle();
		rect_vip_level_right = ue.getRectWidget(23).getRectangle();
		rect_ck_left = ue.getRectWidget(3).getRectangle();
		rect_ck_right = ue.getRectWidget(8).getRectangle();
		rect_vip_left = ue.getRectWidget(13).getRectangle();
		rect_vip_right = ue.getRectWidget(12).getRectangle();
		// The box frame images loaded here are drawn by drawUIEditor (frames 49 and 52) and freed
		// again in destroy.
		boxes.loadBoxImg24();
		boxes.loadBoxImg27();
		init(FLAG_OPEN_VIP);
		// VIP data is requested only after the layout and the starting flag are set up, and
		// openVipSelf is created last, after all of that.
		ConnPool.getItemHandler().reqVipData();
		openVipSelf = new OpenVipSelf(this);
	}
	
	public static void init(){
	}

	@Override
	public void destroy() {
		// Every release sits behind the imgBgTop check, and that field is cleared inside the
		// block, so a second destroy call does nothing.
		super.destroy();
		if(imgBgTop!=null){
			imgBgTop.recycle();
			imgBgTop = null;
			imgVipText.recycle();
			imgVipText = null;
			imgVipReText.recycle();
			imgVipReText = null;
			imgBg2.recycle();
			imgBg2 = null;
			imgBg3.recycle();
			imgBg3 = null;
			imgTitleBg.recycle();
			imgTitleBg = null;
			imgLineBg.recycle();
			imgLineBg = null;
			imgExpBg.recycle();
			imgExpBg = null;
			imgVipBtnBg.recycle();
			imgVipBtnBg = null;
			btn_wave.recycle();
			btn_wave = null;
			btn_pink.recycle();
			btn_pink = null;
			firpay_btnfont.recycle();
			firpay_btnfont = null;
			imgVipBtn.recycle();
			imgVipBtn = null;
			imgVipNum.recycle();
			imgVipNum = null;
			imgVipBtnText.recycle();
			imgVipBtnText = null;
			as_back_btn.recycle();
			as_back_btn = null;
			boxes.destroyBoxImg24();
			boxes.destroyBoxImg27();
			openVipSelf.destroy();
			ui_vip_tm.recycle();
			ui_vip_tm=null;
			ui_vip_ck.recycle();
			ui_vip_vip.recycle();
			ui_vip_jiantou.recycle();
			ui_vip_ck=null;
			ui_vip_vip=null;
			ui_vip_jiantou=null;
			ui_vip_vipnumber.recycle();
			ui_vip_vipnumber=null;
			
		}
	}

	@Override
	public void doing() {
		openVipSelf.doing();
	}

	@Override
	protected void initBtn() {
		// The order of the addItem calls sets the indexes that drawLayoutItem and eventCallback
		// use: 0 pay, 1 close, 2 previous, 3 next.
		Rectangle rect = ue.getRectWidget(16).getRectangle();
		btnLayout.addItem(rect);
		// The close image holds two frames side by side, so the hit box is half its width;
		// drawLayoutItem picks the right half when focused.
		btnLayout.addItem(rectW - as_back_btn.getWidth()/2+15, 12, as_back_btn.getWidth()/2, as_back_btn.getHeight());
		// The arrow image stacks two frames, so each arrow uses half its height: the top half for
		// the left arrow, the bottom half for the right one.
		btnLayout.addItem(35,215,ui_vip_jiantou.getWidth(),ui_vip_jiantou.getHeight()/2);
		btnLayout.addItem(510,215,ui_vip_jiantou.getWidth(),ui_vip_jiantou.getHeight()/2);
	}

	@Override
	protected void initRect() {
		// Centres a 582×407 box on an 800×480 screen: rectX = 400 − 291 = 109, rectY = 240 − 203 =
		// 37.
		rectW = 582;
		rectH = 407;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
	}

	@Override
	public void draw(Graphics g) {
		ue.draw(g, rectX, rectY);
		// The clip is reset to the full screen so the content and buttons drawn next are not cut
		// to the last editor widget.
		g.setClip(0, 0, 800, 480);
		openVipSelf.draw(g);
		btnLayout.draw(g);
		// Clamps the browsed level to at least 1, so the left neighbour is never below 0.
		if(OpenVipSelf.vipLevel < 1){
			OpenVipSelf.vipLevel = 1;
		}
		//左侧显示上一级
		vipLevel = OpenVipSelf.vipLevel-1;
		// The digit strip holds 11×17 frames: value d sits at x = (d − 1) × 11 and 0 sits at x =
		// 99. A left level of 0 draws nothing, and level 5 reads from x = 44.
		if(vipLevel < 10 && vipLevel >= 0){
			if(vipLevel != 0){
				HighGraphics.drawFillImage(g,ui_vip_vipnumber, rectX + rect_vip_level_left.x, rectY + rect_vip_level_left.y, rect_vip_level_left.w/2, rect_vip_level_left.h, (vipLevel-1)*11, 0, 11, 17, Graphics.TOP | Graphics.LEFT);
				HighGraphics.drawImage(g, ui_vip_vip, rectX + rect_vip_left.x, rectY + rect_vip_left.y, Graphics.TOP | Graphics.LEFT);
				HighGraphics.drawImage(g, ui_vip_ck, rectX + rect_ck_left.x, rectY + rect_ck_left.y, Graphics.TOP | Graphics.LEFT);
			}
		}else if(vipLevel>=10){
			// For two-digit levels the two entries of SimpleUtil.num2Array are drawn as separate
			// frames, the second 11 px to the right. A zero second entry uses the frame at x = 99.
			HighGraphics.drawFillImage(g, ui_vip_vipnumber, rectX + rect_vip_level_left.x, rectY + rect_vip_level_left.y, rect_vip_level_left.w/2, rect_vip_level_left.h, (SimpleUtil.num2Array(vipLevel)[0]-1)*11, 0, 11, 17, Graphics.TOP | Graphics.LEFT);
			if(SimpleUtil.num2Array(vipLevel)[1]==0){
				HighGraphics.drawFillImage(g, ui_vip_vipnumber, rectX + rect_vip_level_left.x + 11, rectY + rect_vip_level_left.y, rect_vip_level_left.w/2, rect_vip_level_left.h, 99, 0, 11, 17, Graphics.TOP | Graphics.LEFT);
			}else{
				HighGraphics.drawFillImage(g, ui_vip_vipnumber, rectX + rect_vip_level_left.x + 11, rectY + rect_vip_level_left.y, rect_vip_level_left.w/2, rect_vip_level_left.h, (SimpleUtil.num2Array(vipLevel)[1]-1)*11, 0, 11, 17, Graphics.TOP | Graphics.LEFT);
			}
			HighGraphics.drawImage(g, ui_vip_vip, rectX + rect_vip_left.x, rectY + rect_vip_left.y, Graphics.TOP | Graphics.LEFT);
			HighGraphics.drawImage(g, ui_vip_ck, rectX + rect_ck_left.x, rectY + rect_ck_left.y, Graphics.TOP | Graphics.LEFT);
		}
		//右侧显示下一级
		vipLevel = OpenVipSelf.vipLevel+1;
		// The right neighbour is drawn only if it is not above VipData.MAX_VIP_LEVEL, so on the
		// top page the right side stays empty.
		if(vipLevel < 10){
			if(vipLevel <= VipData.MAX_VIP_LEVEL){
				HighGraphics.drawFillImage(g,ui_vip_vipnumber, rectX + rect_vip_level_right.x, rectY + rect_vip_level_right.y, rect_vip_level_right.w/2, rect_vip_level_right.h, (vipLevel-1)*11, 0, 11, 17, Graphics.TOP | Graphics.LEFT);
				HighGraphics.drawImage(g, ui_vip_vip, rectX + rect_vip_right.x, rectY + rect_vip_right.y, Graphics.TOP | Graphics.LEFT);
				HighGraphics.drawImage(g, ui_vip_ck, rectX + rect_ck_right.x, rectY + rect_ck_right.y, Graphics.TOP | Graphics.LEFT);
			}
		}else if(vipLevel <= VipData.MAX_VIP_LEVEL){
			HighGraphics.drawFillImage(g, ui_vip_vipnumber, rectX + rect_vip_level_right.x, rectY + rect_vip_level_right.y, rect_vip_level_right.w/2, rect_vip_level_right.h, (SimpleUtil.num2Array(vipLevel)[0]-1)*11, 0, 11, 17, Graphics.TOP | Graphics.LEFT);
			if(SimpleUtil.num2Array(vipLevel)[1]==0){
				HighGraphics.drawFillImage(g, ui_vip_vipnumber, rectX + rect_vip_level_right.x + 11, rectY + rect_vip_level_right.y, rect_vip_level_right.w/2, rect_vip_level_right.h, 99, 0, 11, 17, Graphics.TOP | Graphics.LEFT);
			}else{
				HighGraphics.drawFillImage(g, ui_vip_vipnumber, rectX + rect_vip_level_right.x + 11, rectY + rect_vip_level_right.y, rect_vip_level_right.w/2, rect_vip_level_right.h, (SimpleUtil.num2Array(vipLevel)[1]-1)*11, 0, 11, 17, Graphics.TOP | Graphics.LEFT);
			}
			HighGraphics.drawImage(g, ui_vip_vip, rectX + rect_vip_right.x, rectY + rect_vip_right.y, Graphics.TOP | Graphics.LEFT);
			HighGraphics.drawImage(g, ui_vip_ck, rectX + rect_ck_right.x, rectY + rect_ck_right.y, Graphics.TOP | Graphics.LEFT);
			
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short keyId, int drawX, int drawY,
			short drawW, short drawH) {
		switch (keyId) {
		case 2:
			// Frame 49 is drawn inset 4 px on each side; frame 52 for key 21 below is inset 2 px.
			boxes.draw(g, (byte) 49, drawX + 4, drawY, drawW - 8, drawH);
			break;
		case 18:
			// Keys 18 and 19 show the cost and number of the next level, so both stay blank at the
			// maximum level. The small font is restored after the text.
			if(VipData.getInstance().vipLevel < VipData.MAX_VIP_LEVEL){
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, VipData.getInstance().coinUpdate+"", drawX + drawW / 2, drawY + drawH
						/ 2 - 8, 1, 0x00f6ff);
				g.setFont(SimpleUtil.SMALL_FONT);
			}
			break;
		case 21:
			boxes.draw(g, (byte) 52, drawX + 2, drawY, drawW - 4, drawH);
			break;
		case 19:
			if(VipData.getInstance().vipLevel < VipData.MAX_VIP_LEVEL){
				int  count = VipData.getInstance().vipLevel+1;
				// Frames in imgVipNum are 18×21 and start at x = 0, so level n is read from x = n
				// × 18. For example, level 3 reads from x = 54.
				HighGraphics.drawImage(g, imgVipNum, drawX + drawW / 2, drawY + drawH / 2,
						count * 18, 0, 18, 21, HighGraphics.HCENTER
								| HighGraphics.VCENTER);
			}
			break;
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean focus) {
		switch (index) {
		case 0:
			// The pink button image holds two frames side by side; focus picks the right half.
			HighGraphics.drawImage(g, btn_pink, x + w / 2, y + h / 2,
					focus ? btn_pink.getWidth() / 2 : 0, 0,
					btn_pink.getWidth() / 2, btn_pink.getHeight(),
					HighGraphics.HCENTER | HighGraphics.VCENTER);
			// The source rectangles in the label strip differ by region. The focused label sits 30
			// px lower in the English strip and 29 px lower otherwise.
			if(Region.isEn()){
				HighGraphics.drawImage(g, firpay_btnfont, x + w / 2, y + h / 2,
						111, focus ? 30 : 0, 112, 26,
						HighGraphics.HCENTER | HighGraphics.VCENTER);
			}else{
				HighGraphics.drawImage(g, firpay_btnfont, x + w / 2, y + h / 2,
						104, focus ?  29: 0, 104, 29,
						HighGraphics.HCENTER | HighGraphics.VCENTER);
			}
			break;
		case 1:
			HighGraphics.drawImage(g, as_back_btn, x, y, focus ? w : 0, 0, w, h);
			break;
		case 2:
			// Each arrow is drawn only when paging that way is possible, using the same bounds
			// that eventCallback and prePage/nextPage check.
			if(OpenVipSelf.vipLevel>1){
				g.setClip(0, 0, 800, 480);
				HighGraphics.drawImage(g, ui_vip_jiantou, x, y, 0, 0, w, h);
			}
			break;
		case 3:
			if(OpenVipSelf.vipLevel<VipData.MAX_VIP_LEVEL){
				g.setClip(0, 0, 800, 480);
				HighGraphics.drawImage(g, ui_vip_jiantou, x, y, 0, h, w, h);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void drawImageWidget(Graphics g, ImageWidget imageWidget, int x, int y){
		ImageModule imgModule = imageWidget.module;
		if(imageWidget.key==10){
			// The bar width is clipW scaled by current/next experience. For example, 30/120 gives
			// 0.25, so a 200 px module draws 50 px.
			float factor = 1.0f*VipData.getInstance().vipCurExp/VipData.getInstance().vipNextExp;
			imageWidget.draw(g, x, y, imageWidget.scale, imgModule.clipX, imgModule.clipY, (int)(factor*imgModule.clipW), imgModule.clipH, imageWidget.rotate);
			g.setTextBold(true);
			UIUtil.drawTraceString(g, "Lv"+(int)VipData.getInstance().vipLevel, 0, x-15, y, 0xfdd367, 0x573e2a, 8);
			if(VipData.getInstance().vipLevel<VipData.MAX_VIP_LEVEL){
				// The next level label is placed just past the full bar width, and only below the
				// maximum level.
				UIUtil.drawTraceString(g, "Lv"+(VipData.getInstance().vipLevel+1), 0, imageWidget.module.clipW+x+15, y, 0xfdd367, 0x573e2a);
			}
			UIUtil.drawTraceString(g, VipData.getInstance().vipCurExp+"/"+VipData.getInstance().vipNextExp, 0, x+imgModule.clipW/2, y+imgModule.clipH/2-11, 0xffffff, 0x600001, 1);
			g.setTextBold(false);
		}else if(imageWidget.key==6||imageWidget.key==4){
			// Widgets 6 and 4 are hidden once the player is at the maximum level.
			if(VipData.getInstance().vipLevel<VipData.MAX_VIP_LEVEL){
				imageWidget.draw(g, x, y, imageWidget.scale, imgModule.clipX, imgModule.clipY, imgModule.clipW, imgModule.clipH, imageWidget.rotate);
			}
		}else{
			imageWidget.draw(g, x, y, imageWidget.scale, imgModule.clipX, imgModule.clipY, imgModule.clipW, imgModule.clipH, imageWidget.rotate);
			if(imageWidget.key == 20){
				// Widget 20 also gets the hero's own VIP badge, centred on it.
				ImagesUtil.drawVipLevel(g, x + imgModule.clipW/2, y + imgModule.clipH/2, HeroData.getInstance().vipLevel, HeroData.getInstance().isVip);
			}
		}
	}
	
	public boolean isVip(){
		return VipData.getInstance().isVip;
	}
	
	@Override
	public void eventCallback(EventResult event, Object obj) {
		// Only click events (event 0) from this box's button layout are handled; the value is the
		// layout index set in initBtn.
		if(obj == this.btnLayout){
			if(event.event == 0){
				switch (event.value) {
				case 0:
					// The parent activity is read before closeBox; the pay screen is then shown on
					// that parent.
					Activity parent = activity.getParent();
					closeBox();
					FactoryChannel.showPay(parent);
					break;
				case 1:
					closeBox();
					break;
				case 2:
					if(OpenVipSelf.vipLevel>1){
						prePage();
					}
					break;
				case 3:
					if(OpenVipSelf.vipLevel<VipData.MAX_VIP_LEVEL){
						nextPage();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Moves the browsed page up by one, never past VipData.MAX_VIP_LEVEL, and requests that
	 * level's data from the role handler.
	 */
	protected void nextPage(){
		if(OpenVipSelf.vipLevel<VipData.MAX_VIP_LEVEL){
			OpenVipSelf.vipLevel++;
			ConnPool.getRoleHandler().reqVipLevelData(OpenVipSelf.vipLevel);
		}
	}
	
	/**
	 * Moves the browsed page down by one, never below 1, and requests that level's data.
	 */
	protected void prePage(){
		if(OpenVipSelf.vipLevel>1){
			OpenVipSelf.vipLevel--;
			ConnPool.getRoleHandler().reqVipLevelData(OpenVipSelf.vipLevel);
		}
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		boolean hit = super.pointerPressed(x, y);
		openVipSelf.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		// Only a press inside the 426×127 area at (214,193) starts a swipe. A press elsewhere
		// leaves xyz[0] at 0.
		if(Rectangle.isIn(x, y, 214, 193, 426, 127)){
			xyz[0] = x;
			xyz[1] = y;
		}
		return hit;
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		openVipSelf.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		// Dragging marks a swipe only if a start x was recorded. A start at exactly x = 0 counts
		// as no start.
		if(xyz[0] != 0){
			xyz[2] = 1;
		}
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		openVipSelf.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		// A swipe needs more than 30 px of horizontal travel. A press at 300 released at 250 gives
		// −50 and calls nextPage, while a move to the right calls prePage.
		if( x - xyz[0] > 30 && xyz[2] == 1) {
			prePage();
		}else if(x - xyz[0] < -30 && xyz[2] == 1){
			nextPage();
		}
		// The state is cleared on every release, so each swipe needs a new press.
		xyz[0]=0;
		xyz[1]=0;
		xyz[2]=0;
	}

}
