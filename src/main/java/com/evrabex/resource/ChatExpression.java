/*
 * Manages the chat expression animations. loadChatImages() builds one image and player for each
 * code from 50 to 65, plus the voice and VIP images, and reads the slash-prefixed text tokens.
 * doing() advances every player once per tick, and draw() picks a player by its code.
 * strChangeExp() rewrites tokens in chat text into image tags that carry the same code. All state
 * is static and shared, so loadChatImages() must come before the other calls, and
 * destroyChatExPression() recycles the images.
 */
package com.evrabex.resource;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChatExpression {
	public static final byte CHANNEL_SYSTEM = 70; // 系统Channel
	public static final byte EXP_COUNT = 16; // 表情数
	/**
	 * The codes 50 to 65 run in the same order as the expression strings, and getSelectStr()
	 * relies on code = 50 + index.
	 */
	public static final byte TYPE_ANGRY = 50;// 表情类型
	public static final byte TYPE_BYE = 51; // 表情类型
	public static final byte TYPE_COOL = 52; // 表情类型
	public static final byte TYPE_CRAZY = 53; // 表情类型
	public static final byte TYPE_CRY = 54;// 表情类型
	public static final byte TYPE_DROOL = 55; // 表情类型
	public static final byte TYPE_GRIMACE = 56; // 表情类型
	public static final byte TYPE_KISS = 57; // 表情类型
	public static final byte TYPE_LAUGH = 58; // 表情类型
	public static final byte TYPE_LOVELY = 59;// 表情类型
	public static final byte TYPE_POOR = 60;// 表情类型
	public static final byte TYPE_RAZZ = 61;// 表情类型
	public static final byte TYPE_SCARE = 62; // 表情类型
	public static final byte TYPE_SCORN = 63; // 表情类型
	public static final byte TYPE_SORRY = 64; // 表情类型
	public static final byte TYPE_VOMIT = 65; // 表情类型
	private static AnimiPlayer angryAni;
	private static AnimiPlayer byeAni;
	private static AnimiPlayer coolAni;
	private static AnimiPlayer crazyAni;
	private static AnimiPlayer cryAni;
	private static AnimiPlayer droolAni;
	private static AnimiPlayer grimaceAni;
	private static Image imgAngry;
	private static Image imgBye;
	private static Image imgCool;
	private static Image imgCrazy;
	private static Image imgCry;
	private static Image imgDrool;
	private static Image imgGrimace;
	private static Image imgKiss;
	private static Image imgLaugh;
	private static Image imgLovely;
	private static Image imgPoor;
	private static Image imgScare;
	private static Image imgScorn;
	private static Image imgSorry;
	private static Image imgVomit;
	private static Image imgrazz;
	private static AnimiPlayer kissAni;
	private static AnimiPlayer laughAni;
	private static AnimiPlayer lovelyAni;
	private static AnimiPlayer poorAni;
	private static AnimiPlayer razzAni;
	private static AnimiPlayer scareAni;
	private static AnimiPlayer scornAni;
	private static AnimiPlayer sorryAni;
	private static AnimiPlayer vomitAni;

	public static Image ui_ea_dj;
	public static Image ui_ea_djnu;

	public static Image vipImage;

	public static AnimiPlayer voiceYuxxPlay;

	public static Image voiceImage;

	public static Image voiceStaticImage;

	public static Image voiceIsReaded;

	/**
	 * Holds the chat tokens filled by loadChatImages(), each with a leading slash. It stays null
	 * until that call, so getExpStr() and strChangeExp() need it to have run first.
	 */
	public static String[] expressionStr;

	/**
	 * imgAngry doubles as the loaded flag: while it is null nothing is freed, so a call before
	 * loading, or a second call, does nothing. The love-level numbers loaded alongside the images
	 * are released here too.
	 */
	public static void destroyChatExPression() {
		if (imgAngry != null) {
			imgAngry.recycle();
			imgAngry = null;
			vipImage.recycle();
			vipImage = null;
			ui_ea_djnu.recycle();
			ui_ea_djnu = null;
			ui_ea_dj.recycle();
			ui_ea_dj = null;
			imgBye.recycle();
			imgBye = null;
			imgCool.recycle();
			imgCool = null;
			imgCrazy.recycle();
			imgCrazy = null;
			imgCry.recycle();
			imgCry = null;
			imgDrool.recycle();
			imgDrool = null;
			imgGrimace.recycle();
			imgGrimace = null;
			imgKiss.recycle();
			imgKiss = null;
			imgLaugh.recycle();
			imgLaugh = null;
			imgLovely.recycle();
			imgLovely = null;
			imgPoor.recycle();
			imgPoor = null;
			imgrazz.recycle();
			imgrazz = null;
			imgScare.recycle();
			imgScare = null;
			imgScorn.recycle();
			imgScorn = null;
			imgSorry.recycle();
			imgSorry = null;
			imgVomit.recycle();
			imgVomit = null;
			voiceImage.recycle();
			voiceImage = null;
			voiceStaticImage.recycle();
			voiceStaticImage = null;
			voiceIsReaded.recycle();
			voiceIsReaded = null;
			Numbers.destroyLoveLevelNumber();
		}
	}

	/**
	 * Advances every expression player by one tick, so each stays animated whichever one is on
	 * screen. The players exist only after loadChatImages().
	 */
	public static void doing() {
		angryAni.nextFrame(true);
		byeAni.nextFrame(true);
		coolAni.nextFrame(true);
		crazyAni.nextFrame(true);
		cryAni.nextFrame(true);
		droolAni.nextFrame(true);
		grimaceAni.nextFrame(true);
		kissAni.nextFrame(true);
		laughAni.nextFrame(true);
		lovelyAni.nextFrame(true);
		poorAni.nextFrame(true);
		razzAni.nextFrame(true);
		scareAni.nextFrame(true);
		scornAni.nextFrame(true);
		sorryAni.nextFrame(true);
		vomitAni.nextFrame(true);
		voiceYuxxPlay.nextFrame();
	}

	public static void draw(Graphics g, int x, int y, byte expression) {
		// The fixed offset moves the anchor; a call with (100, 40) draws at (106, 52).
		x += 6;
		y += 12;
		AnimiPlayer ani = null;
		switch (expression) {
			case TYPE_ANGRY:
				ani = angryAni;
				break;
			case TYPE_BYE:
				ani = byeAni;
				break;
			case TYPE_COOL:
				ani = coolAni;
				break;
			case TYPE_CRAZY:
				ani = crazyAni;
				break;
			case TYPE_CRY:
				ani = cryAni;
				break;
			case TYPE_DROOL:
				ani = droolAni;
				break;
			case TYPE_GRIMACE:
				ani = grimaceAni;
				break;
			case TYPE_KISS:
				ani = kissAni;
				break;
			case TYPE_LAUGH:
				ani = laughAni;
				break;
			case TYPE_LOVELY:
				ani = lovelyAni;
				break;
			case TYPE_POOR:
				ani = poorAni;
				break;
			case TYPE_RAZZ:
				ani = razzAni;
				break;
			case TYPE_SCARE:
				ani = scareAni;
				break;
			case TYPE_SCORN:
				ani = scornAni;
				break;
			case TYPE_SORRY:
				ani = sorryAni;
				break;
			case TYPE_VOMIT:
				ani = vomitAni;
				break;
		}
		// A code outside 50 to 65 leaves ani null, so nothing is drawn.
		if (ani != null) {
			ani.draw(g, x, y);
		}
	}

	/**
	 * Uses the same mapping and offset as the draw above, but passes the paint on to the player.
	 */
	public static void draw(Graphics g, int x, int y, byte expression, Paint paint) {
		x += 6;
		y += 12;
		AnimiPlayer ani = null;
		switch (expression) {
			case TYPE_ANGRY:
				ani = angryAni;
				break;
			case TYPE_BYE:
				ani = byeAni;
				break;
			case TYPE_COOL:
				ani = coolAni;
				break;
			case TYPE_CRAZY:
				ani = crazyAni;
				break;
			case TYPE_CRY:
				ani = cryAni;
				break;
			case TYPE_DROOL:
				ani = droolAni;
				break;
			case TYPE_GRIMACE:
				ani = grimaceAni;
				break;
			case TYPE_KISS:
				ani = kissAni;
				break;
			case TYPE_LAUGH:
				ani = laughAni;
				break;
			case TYPE_LOVELY:
				ani = lovelyAni;
				break;
			case TYPE_POOR:
				ani = poorAni;
				break;
			case TYPE_RAZZ:
				ani = razzAni;
				break;
			case TYPE_SCARE:
				ani = scareAni;
				break;
			case TYPE_SCORN:
				ani = scornAni;
				break;
			case TYPE_SORRY:
				ani = sorryAni;
				break;
			case TYPE_VOMIT:
				ani = vomitAni;
				break;
		}
		if (ani != null) {
			ani.draw(g, x, y, paint);
		}
	}

	public static String getExpStr(int level) {
		// Valid indexes are 0 to 15, the same count as EXP_COUNT; 16 or -1 return an empty string.
		if (level > -1 && level < 16) {
			return expressionStr[level];
		}
		return "";
	}

	public static String getSelectStr(int index) {
		// Adding 15 + 35 turns index i into code 50 + i. Index 0 gives "  <IMG=50|000>" for
		// TYPE_ANGRY, and index 15 gives 65 for TYPE_VOMIT. The two leading spaces are part of the
		// returned text.
		return "  <IMG=" + (index + 15 + 35) + "|000>";
	}

	/**
	 * 加载聊天使用的图片：系统表情图片、语音图片和VIP标志等
	 */
	public static void loadChatImages() {
		// imgAngry is the first image made and the flag that destroyChatExPression() checks, so
		// repeated calls do nothing until the images are destroyed.
		if (imgAngry == null) {
			Numbers.loadImgLoveLevelNumber();
			vipImage = ImagesUtil.createImage(R.drawable.chat_vip1_9);
			ui_ea_djnu = ImagesUtil.createImage(R.drawable.ui_ea_djnu);
			ui_ea_dj = ImagesUtil.createImage(R.drawable.ui_ea_dj);
			imgAngry = ImagesUtil.createImage("expression", "chat_angry");
			// Each expression's frames are read from /expression and get intersertEnable and a
			// duration of 2. The voice player below uses a duration of 3 without that flag.
			AnimiInfo ai = new AnimiInfo("/expression/chat_angry");
			ai.intersertEnable = true;
			angryAni = new AnimiPlayer(ai);
			angryAni.setImage(imgAngry);
			angryAni.setDuration(2);
			voiceImage = ImagesUtil.createImage("battle", "ui_yy_yuxx");
			voiceStaticImage = ImagesUtil.createImage("battle", "ui_yy_yuxx_static");
			voiceIsReaded = ImagesUtil.createImage(R.drawable.ui_yy_yuyinr);
			AnimiInfo info = new AnimiInfo("/battle/ui_yy_yuxx");
			voiceYuxxPlay = new AnimiPlayer(info);
			voiceYuxxPlay.setImage(voiceImage);
			voiceYuxxPlay.setDuration(3);

			imgBye = ImagesUtil.createImage("expression", "chat_bye");
			AnimiInfo byeinfo = new AnimiInfo("/expression/chat_bye");
			byeinfo.intersertEnable = true;
			byeAni = new AnimiPlayer(byeinfo);
			byeAni.setImage(imgBye);
			byeAni.setDuration(2);

			imgCool = ImagesUtil.createImage("expression", "chat_cool");
			AnimiInfo coolinfo = new AnimiInfo("/expression/chat_cool");
			coolinfo.intersertEnable = true;
			coolAni = new AnimiPlayer(coolinfo);
			coolAni.setImage(imgCool);
			coolAni.setDuration(2);

			imgCrazy = ImagesUtil.createImage("expression", "chat_crazy");
			AnimiInfo crazyinfo = new AnimiInfo("/expression/chat_crazy");
			crazyinfo.intersertEnable = true;
			crazyAni = new AnimiPlayer(crazyinfo);
			crazyAni.setImage(imgCrazy);
			crazyAni.setDuration(2);

			imgCry = ImagesUtil.createImage("expression", "chat_cry");
			AnimiInfo cryinfo = new AnimiInfo("/expression/chat_cry");
			cryinfo.intersertEnable = true;
			cryAni = new AnimiPlayer(cryinfo);
			cryAni.setImage(imgCry);
			cryAni.setDuration(2);

			imgDrool = ImagesUtil.createImage("expression", "chat_drool");
			AnimiInfo droolinfo = new AnimiInfo("/expression/chat_drool");
			droolinfo.intersertEnable = true;
			droolAni = new AnimiPlayer(droolinfo);
			droolAni.setImage(imgDrool);
			droolAni.setDuration(2);

			imgGrimace = ImagesUtil.createImage("expression", "chat_grimace");
			AnimiInfo grimaceinfo = new AnimiInfo("/expression/chat_grimace");
			grimaceinfo.intersertEnable = true;
			grimaceAni = new AnimiPlayer(grimaceinfo);
			grimaceAni.setImage(imgGrimace);
			grimaceAni.setDuration(2);

			imgKiss = ImagesUtil.createImage("expression", "chat_kiss");
			AnimiInfo kissinfo = new AnimiInfo("/expression/chat_kiss");
			kissinfo.intersertEnable = true;
			kissAni = new AnimiPlayer(kissinfo);
			kissAni.setImage(imgKiss);
			kissAni.setDuration(2);

			imgLaugh = ImagesUtil.createImage("expression", "chat_laugh");
			AnimiInfo laughinfo = new AnimiInfo("/expression/chat_laugh");
			laughinfo.intersertEnable = true;
			laughAni = new AnimiPlayer(laughinfo);
			laughAni.setImage(imgLaugh);
			laughAni.setDuration(2);

			imgLovely = ImagesUtil.createImage("expression", "chat_lovely");
			AnimiInfo lovelyinfo = new AnimiInfo("/expression/chat_lovely");
			lovelyinfo.intersertEnable = true;
			lovelyAni = new AnimiPlayer(lovelyinfo);
			lovelyAni.setImage(imgLovely);
			lovelyAni.setDuration(2);

			imgPoor = ImagesUtil.createImage("expression", "chat_poor");
			AnimiInfo poorinfo = new AnimiInfo("/expression/chat_poor");
			poorinfo.intersertEnable = true;
			poorAni = new AnimiPlayer(poorinfo);
			poorAni.setImage(imgPoor);
			poorAni.setDuration(2);

			imgrazz = ImagesUtil.createImage("expression", "chat_razz");
			AnimiInfo razzinfo = new AnimiInfo("/expression/chat_razz");
			razzinfo.intersertEnable = true;
			razzAni = new AnimiPlayer(razzinfo);
			razzAni.setImage(imgrazz);
			razzAni.setDuration(2);

			imgScare = ImagesUtil.createImage("expression", "chat_scare");
			AnimiInfo scareinfo = new AnimiInfo("/expression/chat_scare");
			scareinfo.intersertEnable = true;
			scareAni = new AnimiPlayer(scareinfo);
			scareAni.setImage(imgScare);
			scareAni.setDuration(2);

			imgScorn = ImagesUtil.createImage("expression", "chat_scorn");
			AnimiInfo scorninfo = new AnimiInfo("/expression/chat_scorn");
			scorninfo.intersertEnable = true;
			scornAni = new AnimiPlayer(scorninfo);
			scornAni.setImage(imgScorn);
			scornAni.setDuration(2);

			imgSorry = ImagesUtil.createImage("expression", "chat_sorry");
			AnimiInfo sorryinfo = new AnimiInfo("/expression/chat_sorry");
			sorryinfo.intersertEnable = true;
			sorryAni = new AnimiPlayer(sorryinfo);
			sorryAni.setImage(imgSorry);
			sorryAni.setDuration(2);

			imgVomit = ImagesUtil.createImage("expression", "chat_vomit");
			AnimiInfo vomitinfo = new AnimiInfo("/expression/chat_vomit");
			vomitinfo.intersertEnable = true;
			vomitAni = new AnimiPlayer(vomitinfo);
			vomitAni.setImage(imgVomit);
			vomitAni.setDuration(2);
			// The array order must follow the TYPE codes, because a token's index picks its code.
			// The slash prepended here means only text written with a leading slash matches.
			expressionStr = Strings.getStringArray(R.array.window_expressions);
			for (int i = 0; i < expressionStr.length; i++) {
				expressionStr[i] = "/" + expressionStr[i];
			}
		}
	}

	/**
	 * Each token found in str is replaced everywhere by its tag; if the token at index 3 occurs,
	 * every occurrence becomes the tag for code 53. replaceAll reads the token as a regular
	 * expression, so metacharacters in a token change what matches.
	 */
	public static String strChangeExp(String str) {
		for (int i = 0; i < expressionStr.length; i++) {
			if (str.indexOf(expressionStr[i]) != -1) {
				String selectStr = getSelectStr(i);
				str = str.replaceAll(expressionStr[i], selectStr);
			}
		}
		return str;
	}

}
