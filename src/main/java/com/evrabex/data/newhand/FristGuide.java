/*
 * Tracks first-use guides indexed by the GUIDE_ constants 0 to 8 (SIZE is 9) and a separate smithy
 * flag array, both taken from the ResSetting singleton when constructed. It also owns one HelpAni
 * arrow, created in load, to which doing and draw are forwarded. Either init or the constructor
 * sets the static instance, and destroy releases the arrow before clearing it.
 */
package com.evrabex.data.newhand;

import com.evrabex.tool.ResSetting;
import com.evrabex.window.control.specialdraw.HelpAni;

import javax.microedition.lcdui.Graphics;

public class FristGuide {

	public static final byte GUIDE_ARENA = 0;
	public static final byte GUIDE_BAG = 1;
	public static final byte GUIDE_SKILL = 2;
	public static final byte GUIDE_DUP = 3;
	public static final byte GUIDE_STRENGTH = 4;
	public static final byte GUIDE_SHOP = 5;
	public static final byte GUIDE_INLAY = 6;
	public static final byte GUIDE_MAIL = 7;
	public static final byte GUIDE_HLEADER = 8;
	
	public static final byte SIZE = 9;

	private HelpAni guideArrow;
	private boolean[][] guideRecord;

	private boolean[] simthyGuideRecord;

	private static FristGuide instance;

	private ResSetting guideRes;

	public static FristGuide getInstance() {
		return instance;
	}

	public static void init() {
		instance = new FristGuide();
	}

	/**
	 * Both records are read before their arrays are fetched, and instance is assigned here too, so
	 * constructing directly also replaces the singleton.
	 */
	public FristGuide() {
		instance = this;
		guideRes = ResSetting.getInstance();
		guideRes.readGuideRecord();
		guideRes.readSmithyGuideRecord();
		guideRecord = guideRes.getGuideRecord();
		simthyGuideRecord = guideRes.getSimthyGuideRecord();
		load();
	}

	public void clean() {
		guideArrow.destroy();
	}

	public void destroy() {
		clean();
		instance = null;
	}

	public void doing() {
		guideArrow.doing();
	}

	public void draw(Graphics g, int x, int y) {
		guideArrow.draw(g, x, y);
	}

	public boolean[] getSmithyGuide() {
		return simthyGuideRecord;
	}

	public boolean isShow(int index) {
		return false;
	}

	public void load() {
		guideArrow = new HelpAni();
	}

	// [index][0]: guide finished, [index][1]: guide currently shown
	public void setOk(int index) {
		// A guide moves to finished only from the shown, not-finished state, so calling this
		// before setShow changes nothing and skips writeGuideRecord.
		if (!guideRecord[index][0] && guideRecord[index][1]) {
			guideRecord[index][0] = true;
			guideRecord[index][1] = false;
			guideRes.writeGuideRecord();
		}
	}

	public void setShow(int index) {
		// A guide is marked shown at most once and never after it is finished, so repeat calls
		// write nothing.
		if (!guideRecord[index][1] && !guideRecord[index][0]) {
			guideRecord[index][1] = true;
			guideRes.writeGuideRecord();
		}
	}

	/**
	 * The array is handed back through the setter before writing.
	 */
	public void writeSmithyGuide() {
		guideRes.setSimthyGuideRecord(simthyGuideRecord);
		guideRes.writeSmithyGuideRecord();
	}

}
