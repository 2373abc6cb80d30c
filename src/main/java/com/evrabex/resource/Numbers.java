/*
 * Draws integers as runs of digit cells cut from sprite-strip images, one strip per TYPE_ code.
 * draw splits the absolute value into digits in the static nums buffer, moves x and y by the
 * anchor bits, may draw a plus or minus sign image, pads with leading zeros, then paints each
 * digit through drawSingle and returns the x just past the last digit. drawSingle chooses the
 * source rectangle from the type, while getWidth and getHeight give the per-type step and cell
 * height that both draw and drawSingle use. Each strip is a static field that stays null until its
 * load method runs, and destroy methods recycle and null it, so the matching loader must run
 * before that type is drawn. Because numCount and nums are static, a draw call must finish before
 * another one starts.
 */
package com.evrabex.resource;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.region.Region;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Numbers {

	/**
	 * Type codes passed as the type argument of draw, drawSingle, getWidth and getHeight; a second
	 * block of codes follows the image fields, and every code in both blocks must stay distinct
	 * because each switch matches by value.
	 */
	public static final byte TYPE_MATCH_COUNTDOWN = 3;
	public static final byte TYPE_UPGRADE = 11;
	public static final byte TYPE_SKILL_LEVEL_BLACK = 12;
	public static final byte TYPE_ROLE_LEVEL1 = 13;
	public static final byte TYPE_ROLE_LEVEL2 = 14;
	public static final byte TYPE_ROLE_LEVEL3 = 15;
	public static final byte TYPE_HALL_D = 16;
	public static final byte TYPE_HALL_H = 17;
	public static final byte TYPE_HALL_M = 18;
	public static final byte TYPE_HLEADER_1 = 19;
	public static final byte TYPE_SMITHY_STRENGTH_LEVEL = 20;
	public static final byte TYPE_ROLE_COIN = 21;
	public static final byte TYPE_ROLE_GOLD = 22;
	public static final byte TYPE_ROLE_GIFT = 23;
	public static final byte TYPE_ROLE_HONOR = 24;
	public static final byte TYPE_TASK_EXP = 25;
	public static final byte TYPE_ROLE_CONTRIBUTION = 26;
	public static final byte TYPE_ROLE_WINPOINT = 27;
	/**
	 * Selects the fourth row of the role level strip, at source y 66.
	 */
	public static final byte TYPE_ROLE_LEVEL4 = 30;
	public static final byte TYPE_EXP = 31;
	public static final byte TYPE_PET_ELEMENT_LEVEL = 32;
	public static final byte TYPE_SPRING_NUMBBER = 34;
	public static final byte TYPE_LOVE_NUMBBER = 35;

	/**
	 * Shared sprite strips; null means not loaded, and the guarded loaders test exactly that.
	 */
	private static Image imgCountdown, imgDamage, imgRoomWaitNumber;
	private static Image imgRoomMatchNumber, imgRoomNumber, imgEquipLevel;
	private static Image img_plus, img_minus, imgCure, imgAnger, imgWindLevel;
	private static Image imgSmithyStrengthLevel;
	private static Image imgUpgrade, imgSkillLevelBlack;
	private static Image imgRoleLevel, imgRoleWealth, imgTaskExp, imgExp;
	public static Image imgPetElementLevelNumber,imgRedPacketNumber,imgCommitHelloNum,imgCommitFriendNum;

	private static Image imgh_level_num_d, imgh_level_num_h, imgh_level_num_m,
			imgh_hleader_1;

	public static Image imgSpringNum;

	/**
	 * Strip for TYPE_LOVE_NUMBBER, set by loadImgLoveLevelNumber and released by
	 * destroyLoveLevelNumber.
	 */
	public static Image ui_ea_djnu;

	public static final byte TYPE_BOX_ROOM_ID = 0x5;
	public static final byte TYPE_ROOM_WAIT = 0x02;
	public static final byte TYPE_ROOM_LIST_ID = 0x04;
	public static final byte TYPE_CURE = 0x06;
	public static final byte TYPE_ANGER = 0x07;
	public static final byte TYPE_DAMAGE = 0x01;
	public static final byte TYPE_COUNTDOWN = 0x00;
	public static final byte TYPE_WIND = 0x0a;
	public static final byte TYPE_EQUIP_LEVEL = 0x09;
	public static final byte TYPE_RedPacket_Count = 0x1D;
	/**
	 * Drawn from imgCommitHelloNum in drawSingle.
	 */
	public static final byte TYPE_COMMIT_HELLOFRIEND_NUM = 0x21;

	/**
	 * Count of valid entries in nums for the current draw call; an int has at most 10 decimal
	 * digits, so the 15 slots of nums are enough.
	 */
	private static byte numCount = 0;
	// digits of the number being drawn, least significant first
	private static byte[] nums = new byte[15];

	/**
	 * Guarded by the null test, so repeated calls keep the single loaded image.
	 */
	public static void loadCommitHelloNum() {
		if(imgCommitHelloNum==null){
			imgCommitHelloNum = ImagesUtil
					.createImage(R.drawable.ui_num_sqxx);
		}
	}
	
	/**
	 * Loads the same drawable as loadCommitHelloNum into its own field, so each one can be
	 * released separately.
	 */
	public static void loadCommitFriendNum() {
		if(imgCommitFriendNum==null){
			imgCommitFriendNum = ImagesUtil
					.createImage(R.drawable.ui_num_sqxx);
		}
	}
	
	public static void loadRedPacketNumbers(){
		if(imgRedPacketNumber==null){
			// Uses the string overload of createImage, with a group name and an image name instead
			// of a resource id.
			imgRedPacketNumber=ImagesUtil.createImage("marry","ui_jh_num");
		}
	}
	
	public static void loadPetLevelNumbers(){
		if(imgPetElementLevelNumber==null){
			imgPetElementLevelNumber=ImagesUtil.createImage(R.drawable.ui_cw_ysnum);
		}
	}
	
	/**
	 * Recycling and then nulling lets the loader's null test load the image again later.
	 */
	public static void destoryCommitHelloNum(){
		if(imgCommitHelloNum!=null){
			imgCommitHelloNum.recycle();
			imgCommitHelloNum=null;
		}
	}
	
	public static void destoryCommitFriendNum(){
		if(imgCommitFriendNum!=null){
			imgCommitFriendNum.recycle();
			imgCommitFriendNum=null;
		}
	}
	
	/**
	 * Releases only the minus sign and the damage strip and keeps img_plus, which the cure and
	 * anger types still need.
	 */
	public static void destoryDamage(){
		if (img_minus != null) {
			img_minus.recycle();
			img_minus = null;
		}
		if (imgDamage != null) {
			imgDamage.recycle();
			imgDamage = null;
		}
	}
	
	public static void destoryPetLevelNumbers(){
		if(imgPetElementLevelNumber!=null){
			imgPetElementLevelNumber.recycle();
			imgPetElementLevelNumber=null;
		}
	}
	
	/**
	 * Loads with no null test; the only release of imgRoleWealth in this class is in destroyAll.
	 */
	public static void loadRoleWealth() {
		imgRoleWealth = ImagesUtil
				.createImage(R.drawable.wealth_icos);
	}

	public static void loadTaskExp() {
		imgTaskExp = ImagesUtil.createImage(R.drawable.task_exp_num);
	}

	public static void loadExp() {
		imgExp = ImagesUtil.createImage(R.drawable.ui_cw_smz);
	}

	public static void loadSmithyStrengthLevel() {
		imgSmithyStrengthLevel = ImagesUtil
				.createImage(R.drawable.smithy_strength_num);
	}

	public static void loadHallLeader1() {
		imgh_hleader_1 = ImagesUtil.createImage(R.drawable.imgh_hleader_1);
	}

	/**
	 * Loads only the m strip, which is also the third step of loadHallLevelNum.
	 */
	public static void loadHallM() {
		imgh_level_num_m = ImagesUtil.createImage(R.drawable.h_level_num_m);
	}

	/**
	 * Loads the three hall strips together, which destroyHallLevelNum depends on.
	 */
	public static void loadHallLevelNum() {
		imgh_level_num_d = ImagesUtil.createImage(R.drawable.h_level_num_d);
		imgh_level_num_h = ImagesUtil.createImage(R.drawable.h_level_num_h);
		imgh_level_num_m = ImagesUtil.createImage(R.drawable.h_level_num_m);
	}

	public static void loadImgCountdown() {
		if (imgCountdown == null) {
			imgCountdown = ImagesUtil.createImage(R.drawable.countdownnumber);
		}
	}

	/**
	 * Releases the battle images: the sign images and the damage, cure and anger strips.
	 */
	public static void destroyBattle() {
		if (img_plus != null) {
			img_plus.recycle();
			img_plus = null;
		}
		if (img_minus != null) {
			img_minus.recycle();
			img_minus = null;
		}
		if (imgDamage != null) {
			imgDamage.recycle();
			imgDamage = null;
		}
		if (imgCure != null) {
			imgCure.recycle();
			imgCure = null;
		}
		if (imgAnger != null) {
			imgAnger.recycle();
			imgAnger = null;
		}
	}

	/**
	 * Releases the countdown and wind strips, which destroyBattle leaves loaded.
	 */
	public static void destroyBattle2() {
		if (imgCountdown != null) {
			imgCountdown.recycle();
			imgCountdown = null;
		}
		if (imgWindLevel != null) {
			imgWindLevel.recycle();
			imgWindLevel = null;
		}
	}

	public static void destroyHLeader1() {
		if (imgh_hleader_1 != null) {
			imgh_hleader_1.recycle();
			imgh_hleader_1 = null;
		}
	}

	/**
	 * Only imgh_level_num_d is null-tested, and the h and m strips are recycled without a test, so
	 * this relies on loadHallLevelNum having loaded all three at once.
	 */
	public static void destroyHallLevelNum() {
		if (imgh_level_num_d != null) {
			imgh_level_num_d.recycle();
			imgh_level_num_d = null;
			imgh_level_num_h.recycle();
			imgh_level_num_h = null;
			imgh_level_num_m.recycle();
			imgh_level_num_m = null;
		}
	}

	public static void destroyLoveLevelNumber() {
		if (ui_ea_djnu != null) {
			ui_ea_djnu.recycle();
			ui_ea_djnu = null;
		}
	}

	/**
	 * Releases the three room strips set by the room loaders.
	 */
	public static void destroyRoom() {
		if (imgRoomWaitNumber != null) {
			imgRoomWaitNumber.recycle();
			imgRoomWaitNumber = null;
		}
		if (imgRoomMatchNumber != null) {
			imgRoomMatchNumber.recycle();
			imgRoomMatchNumber = null;
		}
		if (imgRoomNumber != null) {
			imgRoomNumber.recycle();
			imgRoomNumber = null;
		}
	}

	public static void destroySpringNumber() {
		if (imgSpringNum != null) {
			imgSpringNum.recycle();
			imgSpringNum = null;
		}
	}

	public static void destroyUpgrade() {
		if (imgUpgrade != null) {
			imgUpgrade.recycle();
			imgUpgrade = null;
		}
	}

	public static void loadImgRoleLevel() {
		if (imgRoleLevel == null) {
			imgRoleLevel = ImagesUtil.createImage(R.drawable.levelnumber);
		}
	}

	public static void loadImgEquipLevel() {
		imgEquipLevel = ImagesUtil.createImage(R.drawable.equip_level);
	}

	public static void loadImgWind() {
		if (imgWindLevel == null) {
			imgWindLevel = ImagesUtil.createImage(R.drawable.windnumber);
		}
	}

	/**
	 * Loads both images with no null test, replacing any earlier references.
	 */
	public static void loadImgDamage() {
		img_minus = ImagesUtil.createImage(R.drawable.img_minus);
		imgDamage = ImagesUtil.createImage(R.drawable.damagenumber);
	}

	public static void loadImgUpgrade() {
		if (imgUpgrade == null) {
			imgUpgrade = ImagesUtil.createImage(R.drawable.number_upgrade);
		}
	}

	public static void loadSkillLevelBlack() {
		if (imgSkillLevelBlack == null) {
			imgSkillLevelBlack = ImagesUtil.createImage(R.drawable.roomnumber2);
		}
	}

	public static void loadImgRoomWaitNumber() {
		imgRoomWaitNumber = ImagesUtil.createImage(R.drawable.room_wait_number);
	}

	public static void loadImgRoomMatchNumber() {
		imgRoomMatchNumber = ImagesUtil.createImage(R.drawable.roommatchnumber);
	}

	public static void loadImgRoomListId() {
		imgRoomNumber = ImagesUtil.createImage(R.drawable.roomnumber);
	}

	/**
	 * Cure and anger share img_plus, and each loader creates it only when it is absent, so calling
	 * both leaves a single plus image.
	 */
	public static void loadImgCure() {
		if (imgCure == null) {
			imgCure = ImagesUtil.createImage(R.drawable.curenumber);
		}
		if (img_plus == null) {
			img_plus = ImagesUtil.createImage(R.drawable.img_plus);
		}
	}

	public static void loadImgAnger() {
		if (imgAnger == null) {
			imgAnger = ImagesUtil.createImage(R.drawable.angernumber);
		}
		if (img_plus == null) {
			img_plus = ImagesUtil.createImage(R.drawable.img_plus);
		}
	}

	public static void loadImgLoveLevelNumber() {
		ui_ea_djnu = ImagesUtil.createImage(R.drawable.ui_ea_djnu);
	}

	public static void loadImgSpringNumber() {
		imgSpringNum = ImagesUtil.createImage(R.drawable.spring_number);
	}

	/**
	 * Anchor 20 is Graphics.TOP | Graphics.LEFT, so the number starts at x with its top at y.
	 */
	public static int draw(Graphics g, byte type, int num, int x, int y) {
		return draw(g, type, num, x, y, 20, 0,null);
	}

	public static int draw(Graphics g, byte type, int num, int x, int y,int anchor) {
		return draw(g, type, num, x, y, anchor, 0,null);
	}
	
	public static int draw(Graphics g, byte type, int num, int x, int y,
			int anchor,Paint paint) {
		return draw(g, type, num, x, y, anchor, 0,paint);
	}

	/**
	 * fillInZero is a minimum digit count that is reached with leading zeros, and the returned x
	 * is where a following item can be drawn.
	 */
	public static int draw(Graphics g, byte type, int num, int x, int y,
			int anchor, int fillInZero, Paint paint) {
		// The sign of num is dropped here; a sign appears only through the per-type plus or minus
		// image. For example, -305 stores 5, 0, 3 with numCount 3.
		int n = Math.abs(num);
		numCount = 0;
		// The do-while stores one digit even for 0, so zero draws as "0" and never as nothing.
		do {
			int lastNum = n % 10;
			nums[numCount] = (byte) (lastNum);
			n = n / 10;
			numCount++;
		} while (n != 0);

		// An unknown type gets width 0, so every one of its digits lands on the same x.
		int w = getWidth(type);
		int numW = w;
		// Bit 8 is RIGHT and bit 1 is HCENTER. Both use the larger of numCount and fillInZero, so
		// padding is counted; e.g. 3 digits of width 32 right-anchored move x left by 96, and
		// centered with width 17 by 3*17/2 = 25.
		if ((anchor & 8) != 0) {
			x -= (numCount > fillInZero ? numCount : fillInZero) * numW;
		} else if ((anchor & 1) != 0) {
			x -= (numCount > fillInZero ? numCount : fillInZero) * numW / 2;
		}

		// Bit 0x20 is BOTTOM and bit 2 is VCENTER, both measured with the type's cell height.
		if ((anchor & 0x20) != 0) {
			y -= getHeight(type);
		} else if ((anchor & 2) != 0) {
			y -= getHeight(type) / 2;
		}
		// sign is drawn left of the digits without shifting them
		switch (type) {
		case TYPE_ANGER:
		case TYPE_CURE:
			// The plus image is drawn without the paint argument, so paint effects do not apply to
			// it.
			HighGraphics.drawImage(g,img_plus, x - img_plus.getWidth(),
					y + 4);
			break;
		case TYPE_DAMAGE:
			HighGraphics.drawImage(g,img_minus, x - img_minus.getWidth(),
					y + 4, 0, 0, img_minus.getWidth(),
					img_minus.getHeight(),paint);
			break;

		default:
			break;
		}

		// Zeros fill the gap up to fillInZero; e.g. num 7 with fillInZero 2 draws "07".
		if (numCount < fillInZero) {
			for (int i = 0; i < fillInZero - numCount; i++) {
				drawSingle(g, type, 0, x, y,paint);
				x += w;
			}
		}
		// Runs from the most significant index down to 0, so the digits come out left to right.
		for (int i = numCount - 1; i >= 0; i--) {
			if(type==TYPE_RedPacket_Count){
				// Red packet digits are staggered: a digit at index i is drawn i*5 further right
				// and i*7 higher, so with 3 digits the first one drawn is shifted (+10, -14) and
				// the last one not at all. The returned x does not include these shifts.
				drawSingle(g, type, nums[i],x+i*5,y-i*7,paint);
				x += w;
			}else{
				drawSingle(g, type, nums[i], x, y,paint);
				x += w;
			}
		}

		return x;
	}

	public static void drawSingle(Graphics g, byte type, int num, int x, int y) {
		drawSingle(g, type, num, x, y, null);
	}

	/**
	 * num is the digit used to index a strip cell; types without a case in the switch draw
	 * nothing.
	 */
	public static void drawSingle(Graphics g, byte type, int num, int x, int y,
			Paint paint) {
		int w = getWidth(type);
		int h = getHeight(type);
		// Horizontal start of the digit cells in imgRoleWealth, which also sets the TYPE_EXP
		// position, and depends on the region.
		int offset=Region.isEn()?30:34;
		switch (type) {
		case TYPE_COUNTDOWN:
			// Source cells are 52 wide and drawn 5 pixels left, while draw advances by the 42 that
			// getWidth gives.
			HighGraphics.drawImage(g,imgCountdown, x - 5, y, num * 52, 0, 52, h,paint);
			break;
		case TYPE_DAMAGE:
			// Source cells are 40 wide while draw advances by 32; cure below works the same way.
			HighGraphics.drawImage(g,imgDamage, x, y, num * 40, 0, 40, h,paint);
			break;
		case TYPE_ROOM_WAIT:
			// This overload takes no paint, so the paint argument is ignored for this type.
			HighGraphics.drawImage(g,imgRoomWaitNumber, x, y, w * num, 0, w, h);
			break;
		case TYPE_MATCH_COUNTDOWN:
			HighGraphics.drawImage(g,imgRoomMatchNumber, x, y, num * w, 0, w, h,paint);
			break;
		case TYPE_ROOM_LIST_ID:
			HighGraphics.drawImage(g,imgRoomNumber, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_CURE:
			HighGraphics.drawImage(g,imgCure, x, y, num * 40, 0, 40, h,paint);
			break;
		case TYPE_ANGER:
			HighGraphics.drawImage(g,imgAnger, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_WIND:
			HighGraphics.drawImage(g,imgWindLevel, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_EQUIP_LEVEL:
			HighGraphics.drawImage(g,imgEquipLevel, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_UPGRADE:
			HighGraphics.drawImage(g,imgUpgrade, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_SKILL_LEVEL_BLACK:
			HighGraphics.drawImage(g,imgSkillLevelBlack, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_ROLE_LEVEL1:
			// The four role level types share one strip whose rows are 22 apart, equal to the cell
			// height; cells are 19 wide while draw steps by 15.
			HighGraphics.drawImage(g,imgRoleLevel, x, y, 19 * num, 0, 19, h,paint);
			break;
		case TYPE_ROLE_LEVEL2:
			HighGraphics.drawImage(g,imgRoleLevel, x, y, 19 * num, 22, 19, h,paint);
			break;
		case TYPE_ROLE_LEVEL3:
			HighGraphics.drawImage(g,imgRoleLevel, x, y, 19 * num, 44, 19, h,paint);
			break;
		case TYPE_ROLE_LEVEL4:
			HighGraphics.drawImage(g,imgRoleLevel, x, y, 19 * num, 66, 19, h,paint);
			break;
		case TYPE_HALL_D:
			HighGraphics.drawImage(g,imgh_level_num_d, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_HALL_H:
			HighGraphics.drawImage(g,imgh_level_num_h, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_HALL_M:
			HighGraphics.drawImage(g,imgh_level_num_m, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_HLEADER_1:
			HighGraphics.drawImage(g,imgh_hleader_1, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_SMITHY_STRENGTH_LEVEL:
			HighGraphics.drawImage(g,imgSmithyStrengthLevel, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_ROLE_COIN:
			// The wealth rows are 19 apart, one per currency, each 19 high, and cells are 14 wide
			// while draw steps by 10.
			HighGraphics.drawImage(g,imgRoleWealth, x, y, 14 * num + offset, 0,
					14, h,paint);
			break;
		case TYPE_ROLE_GOLD:
			HighGraphics.drawImage(g,imgRoleWealth, x, y, 14 * num + offset, 19,
					14, h,paint);
			break;
		case TYPE_ROLE_GIFT:
			HighGraphics.drawImage(g,imgRoleWealth, x, y, 14 * num + offset, 38,
					14, h,paint);
			break;
		case TYPE_ROLE_HONOR:
			HighGraphics.drawImage(g,imgRoleWealth, x, y, 14 * num + offset, 57,
					14, h,paint);
			break;
		case TYPE_ROLE_CONTRIBUTION:
			HighGraphics.drawImage(g,imgRoleWealth, x, y, 14 * num + offset, 76,
					14, h,paint);
			break;
		case TYPE_ROLE_WINPOINT:
			// Reads row 57, the same row as TYPE_ROLE_HONOR.
			HighGraphics.drawImage(g,imgRoleWealth, x, y, 14 * num + offset, 57,
					14, h,paint);
			break;
		case TYPE_RedPacket_Count:
			// The strip has two columns of five cells: digits 0 to 4 in column 0 at row num*h, and
			// 5 to 9 in column w; e.g. 7 reads from (17, 38).
			if(num<5){
				HighGraphics.drawImage(g,imgRedPacketNumber, x, y, 0,num*h, w, h, Graphics.TOP | Graphics.LEFT,paint);
			}else{
				HighGraphics.drawImage(g,imgRedPacketNumber, x, y, w,(num-5)*h, w, h, Graphics.TOP | Graphics.LEFT,paint);
			}
			break;
		case TYPE_EXP:
			// Reads the gold row of imgRoleWealth with the region offset, so loadRoleWealth must
			// have run, not loadExp.
			HighGraphics.drawImage(g,imgRoleWealth, x, y, 14 * num + offset, 19, 14,
					h, Graphics.TOP | Graphics.LEFT,paint);
			break;
		case TYPE_PET_ELEMENT_LEVEL:
			// Two rows of five: 0 to 4 in the top row, 5 to 9 in the row at y h; e.g. 7 reads from
			// (24, 15).
			HighGraphics.drawImage(g,imgPetElementLevelNumber, x, y,num<5?w*num:w*(num-5),num<5?0:h, w, h, Graphics.TOP | Graphics.LEFT,paint);
			break;
		case TYPE_COMMIT_HELLOFRIEND_NUM:
			HighGraphics.drawImage(g,imgCommitHelloNum, x, y, w * num, 0, w, h,Graphics.TOP | Graphics.LEFT,paint);
			break;
		case TYPE_TASK_EXP:
			// The digit cells start at source x 39 in the English region and 59 otherwise, with
			// source y 4 in both cases.
			if (Region.isEn()) {
				HighGraphics.drawImage(g,imgTaskExp, x, y, num * w + 39, 4, w, h,
						paint);
			} else {
				HighGraphics.drawImage(g,imgTaskExp, x, y, num * w + 59, 4, w, h,
						paint);
			}
			break;
		case TYPE_SPRING_NUMBBER:
			HighGraphics.drawImage(g,imgSpringNum, x, y, w * num, 0, w, h,paint);
			break;
		case TYPE_LOVE_NUMBBER:
			HighGraphics.drawImage(g,ui_ea_djnu, x, y, w * num, 0, w, h,paint);
			break;
		}

	}

	/**
	 * Per-digit advance in pixels used by draw for layout and by most drawSingle cases as the
	 * source cell width.
	 */
	public static int getWidth(int type) {
		// The starting value 20 is kept by the empty case for match countdown, smithy strength and
		// black skill level.
		int w = 20;
		switch (type) {
		case TYPE_COUNTDOWN:
			w = 42;
			break;
		case TYPE_DAMAGE:
			w = 32;
			break;
		case TYPE_ROOM_WAIT:
			w = 37;
			break;
		case TYPE_ROOM_LIST_ID:
			w = 23;
			break;
		case TYPE_BOX_ROOM_ID:
			w = 34;
			break;
		case TYPE_MATCH_COUNTDOWN:
		case TYPE_SMITHY_STRENGTH_LEVEL:
		case TYPE_SKILL_LEVEL_BLACK:
			break;
		case TYPE_CURE:
			w = 32;
			break;
		case TYPE_ANGER:
			w = 17;
			break;
		case TYPE_WIND:
			w = 15;
			break;
		case TYPE_EQUIP_LEVEL:
			w = 23;
			break;
		case TYPE_UPGRADE:
			w = 30;
			break;
		case TYPE_ROLE_LEVEL1:
		case TYPE_ROLE_LEVEL2:
		case TYPE_ROLE_LEVEL3:
		case TYPE_ROLE_LEVEL4:
			w = 15;
			break;
		case TYPE_HALL_D:
		case TYPE_HALL_H:
			w = 14;
			break;
		case TYPE_HALL_M:
			w = 17;
			break;
		case TYPE_HLEADER_1:
			w = 16;
			break;
		case TYPE_ROLE_COIN:
		case TYPE_ROLE_GOLD:
		case TYPE_ROLE_GIFT:
		case TYPE_ROLE_HONOR:
		case TYPE_ROLE_CONTRIBUTION:
		case TYPE_ROLE_WINPOINT:
		case TYPE_EXP:
			w = 10;
			break;
		case TYPE_TASK_EXP:
			w = 15;
			break;
		case TYPE_COMMIT_HELLOFRIEND_NUM:
			w=10;
			break;
		case TYPE_RedPacket_Count:
			w=17;
			break;
		case TYPE_SPRING_NUMBBER:
			w = 21;
			break;
		case TYPE_LOVE_NUMBBER:
			w = 10;
			break;
		case TYPE_PET_ELEMENT_LEVEL:
			w = 12;
			break;
		// Unlisted types return 0, so draw neither advances nor moves for the anchor.
		default:
			w = 0;
			break;
		}
		return w;
	}

	/**
	 * Cell height used for vertical anchoring and as the source height; with no default branch,
	 * unlisted types return 0.
	 */
	public static int getHeight(int type) {
		int h = 0;
		switch (type) {
		case TYPE_COUNTDOWN:
			h = 58;
			break;
		case TYPE_DAMAGE:
		case TYPE_CURE:
			h = 41;
			break;
		case TYPE_ROOM_WAIT:
			h = 47;
			break;
		case TYPE_MATCH_COUNTDOWN:
			h = 31;
			break;
		case TYPE_ROOM_LIST_ID:
			h = 26;
			break;
		case TYPE_BOX_ROOM_ID:
			h = 44;
			break;
		case TYPE_ANGER:
			h = 36;
			break;
		case TYPE_WIND:
			h = 23;
			break;
		case TYPE_EQUIP_LEVEL:
			h = 30;
			break;
		case TYPE_UPGRADE:
			h = 35;
			break;
		case TYPE_SKILL_LEVEL_BLACK:
			h = 24;
			break;
		case TYPE_ROLE_LEVEL1:
		case TYPE_ROLE_LEVEL2:
		case TYPE_ROLE_LEVEL3:
		case TYPE_ROLE_LEVEL4:
			h = 22;
			break;
		case TYPE_HALL_D:
		case TYPE_HALL_H:
			h = 24;
			break;
		case TYPE_HALL_M:
			h = 17;
			break;
		case TYPE_HLEADER_1:
			h = 22;
			break;
		case TYPE_SMITHY_STRENGTH_LEVEL:
			h = 22;
			break;
		case TYPE_ROLE_COIN:
		case TYPE_ROLE_GOLD:
		case TYPE_ROLE_GIFT:
		case TYPE_ROLE_HONOR:
		case TYPE_ROLE_CONTRIBUTION:
		case TYPE_ROLE_WINPOINT:
			h = 19;
			break;
		case TYPE_EXP:
			h = 19;
			break;
		case TYPE_SPRING_NUMBBER:
			h = 24;
			break;
		case TYPE_TASK_EXP:
			h = 20;
			break;
		case TYPE_COMMIT_HELLOFRIEND_NUM:
			h=14;
			break;
		case TYPE_RedPacket_Count:
			h=19;
			break;
		case TYPE_LOVE_NUMBBER:
			h = 14;
			break;
		case TYPE_PET_ELEMENT_LEVEL:
			h = 15;
		}
		return h;
	}

	/**
	 * An instance method even though every field it clears is static, so a caller needs a Numbers
	 * object. It does not touch ui_ea_djnu, which destroyLoveLevelNumber releases, or
	 * imgRedPacketNumber.
	 */
	public void destroyAll() {
		if (imgCountdown != null) {
			imgCountdown.recycle();
			imgCountdown = null;
		}
		if (imgDamage != null) {
			imgDamage.recycle();
			imgDamage = null;
		}
		
		if (imgRoomWaitNumber != null) {
			imgRoomWaitNumber.recycle();
			imgRoomWaitNumber = null;
		}

		if (imgRoomMatchNumber != null) {
			imgRoomMatchNumber.recycle();
			imgRoomMatchNumber = null;
		}

		if (imgRoomNumber != null) {
			imgRoomNumber.recycle();
			imgRoomNumber = null;
		}

		if (imgSpringNum != null) {
			imgSpringNum.recycle();
			imgSpringNum = null;
		}

		if (imgCure != null) {
			imgCure.recycle();
			imgCure = null;
		}
		if (imgAnger != null) {
			imgAnger.recycle();
			imgAnger = null;
		}

		if (img_plus != null) {
			img_plus.recycle();
			img_plus = null;
		}

		if (img_minus != null) {
			img_minus.recycle();
			img_minus = null;
		}

		if (imgEquipLevel != null) {
			imgEquipLevel.recycle();
			imgEquipLevel = null;
		}

		if (imgWindLevel != null) {
			imgWindLevel.recycle();
			imgWindLevel = null;
		}

		if (imgUpgrade != null) {
			imgUpgrade.recycle();
			imgUpgrade = null;
		}

		if (imgSkillLevelBlack != null) {
			imgSkillLevelBlack.recycle();
			imgSkillLevelBlack = null;
		}

		if (imgRoleLevel != null) {
			imgRoleLevel.recycle();
			imgRoleLevel = null;
		}

		if (imgh_level_num_d != null) {
			imgh_level_num_d.recycle();
			imgh_level_num_d = null;
		}

		if (imgh_level_num_h != null) {
			imgh_level_num_h.recycle();
			imgh_level_num_h = null;
		}

		if (imgh_level_num_m != null) {
			imgh_level_num_m.recycle();
			imgh_level_num_m = null;
		}

		if (imgh_hleader_1 != null) {
			imgh_hleader_1.recycle();
			imgh_hleader_1 = null;
		}

		if (imgSmithyStrengthLevel != null) {
			imgSmithyStrengthLevel.recycle();
			imgSmithyStrengthLevel = null;
		}

		if (imgRoleWealth != null) {
			imgRoleWealth.recycle();
			imgRoleWealth = null;
		}
		if (imgTaskExp != null) {
			imgTaskExp.recycle();
			imgTaskExp = null;
		}

		if(imgExp != null){
			imgExp.recycle();
			imgExp=null;
		}
		
		if(imgPetElementLevelNumber!=null){
			imgPetElementLevelNumber.recycle();
			imgPetElementLevelNumber=null;
		}
		
		if(imgCommitHelloNum!=null){
			imgCommitHelloNum.recycle();
			imgCommitHelloNum=null;
		}
		
		if(imgCommitFriendNum!=null){
			imgCommitFriendNum.recycle();
			imgCommitFriendNum=null;
		}
	}

}
