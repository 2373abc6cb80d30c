/*
 * Pops up a small box of action buttons for one SociatyDetailVo entry. The constructor picks the
 * action codes that the viewer's SelfPermission allows and adds one button per code in a vertical
 * column. btnItem draws each button from the code at its index, and draws codes 5 and 6 gray when
 * the target's permission value fails their checks. A tap is reported to the registered callback
 * with the action code rather than the button's position.
 */
package com.evrabex.game.sociaty.mainview.main;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SRMorOption extends Control implements IEventCallback {

	private Image btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
	private Image s_text92 = ImagesUtil.createImage(R.drawable.s_text92);

	/**
	 * Holds the action codes in button order; index i here is button i in btnLayout, so init()
	 * fills both together.
	 */
	private ArrayList<Byte> actionLists;

	private ButtonLayout btnLayout;

	private Rectangle rect;

	private AnimiModules menuTexts;

	private SociatyDetailVo detailVo;

	/**
	 * btn_wave holds two frames stacked vertically, and the selected frame is read from y offset
	 * h. Codes 4, 5 and 6 use label modules 0, 2 and 1.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
			switch (actionLists.get(index)) {
			case 4:
				HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h);
				menuTexts.drawModule(g, x + w / 2, y + h / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 5:
				// Code 5 is active only when the target's permission value is above the viewer's
				// and is not 2. For example, viewer 1 and target 3 is active, while target 2 is
				// gray.
				if (detailVo.permission > SelfPermission.getInstance().permission && detailVo.permission != 2) {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h);
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 2, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h, UIUtil.getGrayPaint());
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
				}
				break;
			case 6:
				// Code 6 uses the same comparison but excludes permission value 5 instead of 2.
				if (detailVo.permission > SelfPermission.getInstance().permission && detailVo.permission != 5) {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h);
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 1, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h, UIUtil.getGrayPaint());
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 1, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
				}
				break;
			}
		}
	};

	private Boxes boxes;

	public SRMorOption(SociatyDetailVo vo) {
		detailVo = vo;
		rect = new Rectangle(343, 265, 142, 163);
		actionLists = new ArrayList<Byte>();
		btnLayout = new ButtonLayout(null, btnItem);
		// The draw area spans the whole screen because the button positions from init() are
		// absolute screen coordinates.
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		menuTexts = new AnimiModules();
		menuTexts.img = s_text92;
		// The label strip is cut differently for the English region, but both module sets keep the
		// order that btnItem relies on.
		if (Region.isEn())
			menuTexts.setModule(new short[][] { { 0, 0, 74, 37 }, { 0, 36, 75, 39 }, { 0, 75, 75, 38 } });
		else
			menuTexts.setModule(new short[][] { { 0, 0, 91, 24 }, { 0, 24, 91, 24 }, { 0, 48, 91, 24 } });
		boxes = new Boxes();
		boxes.loadBoxPop2();
		init();
	}

	private void init() {
		// 可剔除
		if (SelfPermission.getInstance().canDo((byte) 3))
			actionLists.add((byte) 4);
		// 可提升、降级
		if (SelfPermission.getInstance().canDo((byte) 1)) {
			actionLists.add((byte) 5);
			actionLists.add((byte) 6);
		}
		for (int i = 0; i < actionLists.size(); i++) {
			// Buttons stack 50 px apart, starting 10 px inside rect, and the third starts at
			// rect.y + 110. The height is half of btn_wave because the image holds two frames.
			btnLayout.addItem(rect.x + 10, rect.y + 10 + i * 50, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		}
	}

	@Override
	public void destroy() {
		btn_wave.recycle();
		btn_wave = null;
		s_text92.recycle();
		s_text92 = null;
		btnLayout.removeALl();
		actionLists.clear();
		boxes.destroyBoxPop2();
	}

	@Override
	public void doing() {
	}

	@Override
	public void draw(Graphics g) {
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		btnLayout.draw(g);
	}

	@Override
	public void eventCallback(EventResult eventResult, Object sender) {
		// eventResult.value is the button index and is mapped to its action code before
		// forwarding. The code is sent whether or not btnItem drew the button gray.
		if (sender == btnLayout) {
			if (eventResult.event == 0) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, actionLists.get(eventResult.value).byteValue()), this);
				}
			}
		}
	}

	public Rectangle getRect() {
		return rect;
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}
