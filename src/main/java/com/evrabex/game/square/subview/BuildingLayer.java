/*
 * Draws the scrolling front layer of a city square and routes touches on it: buildings,
 * decorations, animated entrances and the roles walking there. The owner sets the horizontal
 * scroll through setMapOffX, and every picture and hit box sits at a fixed map x minus that
 * offset. Each frame, doing() consumes flags left by RoleHandler and GiftBag, sorts and places the
 * roles, and advances timers and animations; draw() then paints back to front. A touch goes first
 * to the selected or topmost role, and only otherwise is it matched against building rectangles,
 * whose byte ids serve both as SLimitLevel keys and as the value reported to the registered
 * callback.
 */
package com.evrabex.game.square.subview;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.SquareRole;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.subview.base.Ambassador;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.TopShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.PicColorMatrixAni;
import com.evrabex.tool.ResSetting;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BuildingLayer extends Control implements IEventCallback {

	/**
	 * Building id currently under the pointer, or -1 for none. It drives the pressed highlight in
	 * draw() and is cleared after a release that reaches the end of pointerReleased.
	 */
	private byte pressIndex = -1;
	/**
	 * Building id taken at press time. A release opens a building only while pressIndex still
	 * equals it, so a drag that moved onto another building or off every building opens nothing.
	 */
	private byte currIndex = -1;
	/**
	 * Owner view, used to record the map position and to show the role-detail and chat dialogs.
	 */
	private CitySquareView activity;
	private Image highladder_bg;
	private Image auction_bg;
	private Image shop_bg;
	private Image smithy_bg;

	private Image arena_bg;

	private Image herohall_bg;
	private Image blacktemple_bg;
	private Image blackstone;
	private Image auction_hl;
	private Image highladder_hl;
	private Image shop_hl;
	private Image smithy_hl;

	private Image blacktemple_hl;
	private Image herohall_hl;

	private Image arena_hl;
	
	private Image wedding_bg;
	private Image wedding_hl;
	private Image wedding_text;
	private Image wedding_text_gray;

	private Image wenquan_bg;
	private Image wenquan_hl;
	private Image institute_hl;
	private Image institute_bg;
	private Image ui_cz_yjs;
	private Image spring_wqx;
	private Image s_text7;
	private Image sq_text;

	private Image town_front_plant_a;
	private Image town_front_plant_b;
	private Image town_front_rail;
	private Image town_front_grass_b;
	private Image town_front_grass_c;
	private Image town_front_plant_c;
	private Image institute_way;
	
	public Image ui_cz_nan;
	public Image ui_cz_nv;
	public Image ui_cz_pq;
	public Image tx_cz_fuben;
	public Image spring_frame;
	
	/**
	 * Static players, so every new layer replaces the ones a previous instance created; doing()
	 * checks them for null before stepping them.
	 */
	public static AnimiPlayer fbAnimi;
	public static AnimiPlayer springAnimi;

	

	/**
	 * Horizontal scroll in pixels; screen x = map x - mapOffX. For example, a building at map x
	 * 1331 with offset 300 is drawn at 1031.
	 */
	private int mapOffX;
	/**
	 * Countdown read by canFlicker(); it is restarted at 20 when GiftBag.openShow is seen.
	 */
	private int openTick;
	/**
	 * Time in milliseconds of the last openTick decrement or restart.
	 */
	private long openTime;

	/**
	 * Direction flag for the bouncing value btY, which doing() moves one step per frame between
	 * -11 and 21.
	 */
	private boolean up;
	private int btY;

	private RoleHandler roleHandler;
	/**
	 * Pointer x at the last press; pointerReleased compares against it to tell a tap from a
	 * horizontal drag.
	 */
	private int startX;
	/**
	 * Roles shown on the square. doing() keeps them in ascending map y, which is both the draw
	 * order and the order getMaxyRole relies on.
	 */
	private ArrayList<SquareRole> roles;
	/**
	 * Role that currently owns touch input and whose menu result comes back through eventCallback;
	 * it is drawn after the others.
	 */
	public SquareRole selectRole;

	private FrontLayer frontBg;

	/**
	 * Label sprites cut from sq_text. The English table has 9 regions, the other has 18, so the
	 * module indices passed to drawModule differ per layout.
	 */
	private AnimiModules menuText;

	private Ambassador ambassador;

	/**
	 * Supplies the paint that draw() uses for buildings whose SLimitLevel.checkOpen test fails.
	 */
	private PicColorMatrixAni upgradeBtnAni;

	/**
	 * Loads every image this layer draws; destroy() recycles them, so the layer cannot be drawn
	 * again after destroy().
	 */
	public BuildingLayer(CitySquareView activity) {
		this.activity = activity;
		highladder_bg = ImagesUtil.createImage(R.drawable.highladder_bg);
		auction_bg = ImagesUtil.createImage(R.drawable.auction_bg);
		shop_bg = ImagesUtil.createImage(R.drawable.lshop_bg);
		smithy_bg = ImagesUtil.createImage(R.drawable.smithy_bg);

		arena_bg = ImagesUtil.createImage(R.drawable.arena_bg);

		herohall_bg = ImagesUtil.createImage(R.drawable.herohall_bg);
		blacktemple_bg = ImagesUtil.createImage(R.drawable.blacktemple_bg);
		blackstone = ImagesUtil.createImage(R.drawable.blackstone);

		auction_hl = ImagesUtil.createImage(R.drawable.auction_hl);
		highladder_hl = ImagesUtil.createImage(R.drawable.highladder_hl);
		shop_hl = ImagesUtil.createImage(R.drawable.shop_hl);
		smithy_hl = ImagesUtil.createImage(R.drawable.smithy_hl);

		blacktemple_hl = ImagesUtil.createImage(R.drawable.blacktemple_hl);
		herohall_hl = ImagesUtil.createImage(R.drawable.herohall_hl);

		arena_hl = ImagesUtil.createImage(R.drawable.arena_hl);

		wedding_bg = ImagesUtil.createImage(R.drawable.wedding_bg);
		wedding_hl = ImagesUtil.createImage(R.drawable.wedding_hl);
		wedding_text = ImagesUtil.createImage(R.drawable.wedding_text);
		wedding_text_gray = ImagesUtil.createImage(R.drawable.wedding_text_gray);

		wenquan_bg = ImagesUtil.createImage(R.drawable.wenquan_front_bg);
		wenquan_hl = ImagesUtil.createImage(R.drawable.wenquan_hl);

		institute_hl = ImagesUtil.createImage(R.drawable.institute_hl);
		institute_bg = ImagesUtil.createImage(R.drawable.institute_bg);
		ui_cz_yjs = ImagesUtil.createImage(R.drawable.ui_cz_yjs);
		spring_wqx = ImagesUtil.createImage(R.drawable.spring_wqx);
		s_text7 = ImagesUtil.createImage(R.drawable.s_text7);
		sq_text = ImagesUtil.createImage(R.drawable.sq_text);

		town_front_plant_a = ImagesUtil.createImage(R.drawable.town_front_plant_a);
		town_front_plant_b = ImagesUtil.createImage(R.drawable.town_front_plant_b);
		town_front_rail = ImagesUtil.createImage(R.drawable.town_front_rail);
		town_front_grass_b = ImagesUtil.createImage(R.drawable.town_front_grass_b);
		town_front_grass_c = ImagesUtil.createImage(R.drawable.town_front_grass_c);
		town_front_plant_c = ImagesUtil.createImage(R.drawable.town_front_plant_c);
		institute_way = ImagesUtil.createImage(R.drawable.institute_way);

		ui_cz_nan = ImagesUtil.createImage(R.drawable.ui_cz_nan);
		ui_cz_nv = ImagesUtil.createImage(R.drawable.ui_cz_nv);
		ui_cz_pq = ImagesUtil.createImage(R.drawable.ui_cz_pq);
		// These two sheets are loaded by folder and name rather than by resource id, and each
		// backs one of the static animation players below.
		tx_cz_fuben = ImagesUtil.createImage("citysquare", "tx_cz_fuben");
		spring_frame = ImagesUtil.createImage("citysquare", "spring_frame");
		
		// The entrance animation gets a duration of 3; the spring animation keeps the player
		// default.
		fbAnimi = new AnimiPlayer(new AnimiInfo("/citysquare/tx_cz_fuben"));
		fbAnimi.setImage(tx_cz_fuben);
		fbAnimi.setDuration(3);
		
		springAnimi = new AnimiPlayer(new AnimiInfo("/citysquare/spring_frame"));
		springAnimi.setImage(spring_frame);
		
		
		

		roleHandler = ConnPool.getRoleHandler();
		roles = new ArrayList<SquareRole>();
		frontBg = new FrontLayer();

		menuText = new AnimiModules();
		menuText.img = sq_text;
		// Only the module table changes with the region; the draw calls in draw() then pick
		// matching indices, such as 8 versus 16 for the same building label.
		if (Region.isEn()) {
			menuText.setModule(new short[][] { { 0, 0, 93, 46 }, { 0, 46, 103, 51 }, { 0, 97, 80, 49 }, { 0, 146, 112, 23 }, { 0, 181, 51, 23 }, { 0, 215, 80, 23 }, { 0, 247, 124, 43 }, { 0, 293, 59, 17 }, { 0, 316, 112, 24 } });
		} else {
			// Entries are paired by row, one at x 0 and one at x 96 with the same y and size.
			menuText.setModule(new short[][] { { 0, 1, 66, 24 }, { 96, 1, 66, 24 }, { 0, 36, 66, 24 }, { 96, 36, 66, 24 }, { 0, 70, 66, 24 }, { 96, 70, 66, 24 }, { 0, 104, 66, 24 }, { 96, 104, 66, 24 }, { 0, 138, 52, 24 }, { 96, 138, 52, 24 }, { 0, 172, 86, 24 }, { 96, 172, 86, 24 }, { 0, 205, 66, 24 }, { 96, 205, 66, 24 }, { 0, 239, 66, 24 }, { 96, 239, 66, 24 }, { 0, 274, 66, 24 }, { 96, 274, 66, 24 } });
		}

		ambassador = new Ambassador();

		// Started once here; draw() reads getPaint() from it every frame for the dimmed, locked
		// buildings.
		upgradeBtnAni = new PicColorMatrixAni(new int[][] { { 0, -45 } });
		upgradeBtnAni.start();
		upgradeBtnAni.initPaint(0);
	}

	private boolean canFlicker() {
		// Flicker clock: doing() starts openTick at 20 and lowers it by one about every 500 ms.
		// This is true on 20, 18, ... 2, so the highlight toggles each half second for roughly 10
		// s. It is false once the count reaches 0.
		return openTick != 0 && openTick % 2 == 0;
	}

	/**
	 * Returns the selected role when getSelectRole() has one, possibly promoting a pressed role.
	 * Otherwise it collects every role whose rectangle holds the point and returns the last one.
	 * After doing() sorted the list, that is the match with the largest map y, the one painted on
	 * top. For example, overlapping roles at map y 200 and 240 both contain the point, and the one
	 * at 240 is returned; no match gives null.
	 */
	private SquareRole getMaxyRole(int x, int y) {
		if (getSelectRole() != null) {
			return getSelectRole();
		} else {
			ArrayList<SquareRole> rs = new ArrayList<SquareRole>();
			for (SquareRole r : roles) {
				if (Rectangle.isIn(x, y, r.getRect())) {
					rs.add(r);
				}
			}
			if (rs.size() > 0) {
				SquareRole r = rs.get(rs.size() - 1);
				rs.clear();
				rs = null;
				return r;
			}
		}
		return null;
	}

	/**
	 * Bubble sort by ascending map y, swapping by remove and re-insert. It swaps only on strictly
	 * greater values, so roles with equal y keep their relative order. Trace with y values [300,
	 * 100, 200]: pass i=2 gives [100, 300, 200] and then [100, 200, 300]; pass i=1 makes no
	 * change.
	 */
	private void sort() {
		for (int i = roles.size() - 1; i >= 1; i--) {
			for (int j = 0; j < i; j++) {
				SquareRole r1 = roles.get(j);
				SquareRole r2 = roles.get(j + 1);
				if (r1.getMapY() > r2.getMapY()) {
					roles.remove(j);
					roles.add(j + 1, r1);
				}
			}
		}
	}

	/**
	 * All images are nulled together, so the null test on the first one turns a second call into a
	 * no-op; sub-layers and roles are also released only inside that guard.
	 */
	@Override
	public void destroy() {
		if (highladder_bg != null) {
			highladder_bg.recycle();
			highladder_bg = null;
			auction_bg.recycle();
			auction_bg = null;
			shop_bg.recycle();
			shop_bg = null;
			smithy_bg.recycle();
			smithy_bg = null;

			arena_bg.recycle();
			arena_bg = null;

			herohall_bg.recycle();
			herohall_bg = null;
			blacktemple_bg.recycle();
			blacktemple_bg = null;
			blackstone.recycle();
			blackstone = null;

			auction_hl.recycle();
			auction_hl = null;
			highladder_hl.recycle();
			highladder_hl = null;
			shop_hl.recycle();
			shop_hl = null;
			smithy_hl.recycle();
			smithy_hl = null;

			blacktemple_hl.recycle();
			blacktemple_hl = null;
			herohall_hl.recycle();
			herohall_hl = null;

			arena_hl.recycle();
			arena_hl = null;
			
			wedding_bg.recycle();
			wedding_bg = null;
			wedding_hl.recycle();
			wedding_hl = null;
			wedding_text.recycle();
			wedding_text = null;
			wedding_text_gray.recycle();
			wedding_text_gray = null;

			institute_hl.recycle();
			institute_hl = null;
			wenquan_hl.recycle();
			wenquan_hl = null;
			institute_bg.recycle();
			institute_bg = null;
			institute_way.recycle();
			institute_way = null;
			ui_cz_yjs.recycle();
			ui_cz_yjs = null;
			s_text7.recycle();
			s_text7 = null;
			sq_text.recycle();
			sq_text = null;

			town_front_plant_a.recycle();
			town_front_plant_a = null;
			town_front_plant_b.recycle();
			town_front_plant_b = null;
			town_front_rail.recycle();
			town_front_rail = null;
			town_front_grass_b.recycle();
			town_front_grass_b = null;
			town_front_grass_c.recycle();
			town_front_grass_c = null;
			town_front_plant_c.recycle();
			town_front_plant_c = null;
			
			ui_cz_nan.recycle();
			ui_cz_nan = null;
			ui_cz_nv.recycle();
			ui_cz_nv = null;
			ui_cz_pq.recycle();
			ui_cz_pq = null;
			
			tx_cz_fuben.recycle();
			tx_cz_fuben = null;
			spring_frame.recycle();
			spring_frame = null;
			
			spring_wqx.recycle();
			spring_wqx = null;
			wenquan_bg.recycle();
			wenquan_bg = null;

			// Roles are destroyed before the list is emptied, so none stays referenced after
			// teardown.
			ambassador.destroy();
			frontBg.destroy();
			for (SquareRole r : roles) {
				r.destroy();
			}
			roles.clear();
		}
	}

	@Override
	public void doing() {
		// The make-friends response flag is simply consumed here; no message is shown for it.
		if (ConnPool.getRoleHandler().makeFriendsEnable) {
			ConnPool.getRoleHandler().makeFriendsEnable = false;
		}
		// Handles a friend-detail response once by clearing its flag first. Option 0 with data
		// records the map x and opens the role detail in a tip dialog that calls back to this
		// layer; option 1 shows the server error text.
		if (roleHandler.friendsDetailEnable) {
			roleHandler.friendsDetailEnable = false;
			if (roleHandler.friendsDetailOption == 0) {
				if (roleHandler.rDetData != null) {
					activity.recordMapX();
					activity.show(new TipActivity(new CRoleEActivity(200, 54, roleHandler.rDetData), this));
				}
			} else if (roleHandler.friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsDetailError));
			}
		}

		// Sorting before positioning keeps draw order and touch picking consistent with the
		// current y values.
		sort();
		for (SquareRole r : roles) {
			// The rename flag is consumed by the first role whose id equals the hero's, and that
			// role takes the hero's current name; other roles never read the flag.
			if (roleHandler.CitySquareRenameEnable && r.id == HeroData.getInstance().id) {
				roleHandler.CitySquareRenameEnable = false;
				if (!HeroData.getInstance().name.equals(r.name)) {
					r.name = HeroData.getInstance().name;
				}
			}
			// Only x scrolls; y is used as is. For example, map x 900 with offset 300 becomes
			// screen x 600.
			r.setScreenX(r.getMapX() - mapOffX);
			r.setScreenY(r.getMapY());
			r.doing();
		}

		// Lowers the countdown by one when more than 500 ms have passed, so 20 ticks last about 10
		// s.
		if (openTick > 0 && System.currentTimeMillis() - openTime > 500) {
			openTime = System.currentTimeMillis();
			openTick--;
		}
		// Restarting after the decrement means a fresh openShow always begins the flicker at
		// exactly 20.
		if (GiftBag.openShow) {
			GiftBag.openShow = false;
			openTime = System.currentTimeMillis();
			openTick = 20;
		}

		// With up set, btY climbs until it reaches 21, then falls until it reaches -11, and the
		// direction flips at each end.
		if (up) {
			btY++;
			if (btY > 20) {
				up = false;
			}
		} else {
			btY--;
			if (btY < -10) {
				up = true;
			}
		}
		
		ambassador.doing();
		
		if(fbAnimi != null){
			fbAnimi.nextFrame(true);
		}
		if(springAnimi != null){
			springAnimi.nextFrame(true);
		}

	}

	/**
	 * Paint order gives depth: back layer, buildings and plants, ambassador, roles, entrance,
	 * selected role, then the front figures on top.
	 */
	@Override
	public void draw(Graphics g) {

		frontBg.draw(g, -mapOffX);
		
		// 学院出口的路
		HighGraphics.drawImage(g, institute_way, 1270 - mapOffX, 271);

		// 学院
		if (SLimitLevel.getInstance().checkOpen((byte) 33)) {
			// && binds tighter than ||, so the highlight shows while pressed, or while
			// SLimitLevel.checkEqual holds and the flicker clock is on an even tick. The highlight
			// is drawn about 20 px up and left of its building image.
			if (pressIndex == 33 || SLimitLevel.getInstance().checkEqual((byte) 33) && canFlicker()) {
				HighGraphics.drawImage(g, institute_hl, 1311 - mapOffX, 74);
			}
			HighGraphics.drawImage(g, institute_bg, 1331 - mapOffX, 94);
			HighGraphics.drawImage(g, ui_cz_yjs, 1331 - mapOffX + 50, 170);
		} else {
			// Locked buildings are drawn through upgradeBtnAni's paint and their label through the
			// gray paint, and they never get a highlight.
			HighGraphics.drawImage(g, institute_bg, 1331 - mapOffX, 94, 4, upgradeBtnAni.getPaint());
			HighGraphics.drawImage(g, ui_cz_yjs, 1331 - mapOffX + 50, 170, 0, 0, 68, 32, UIUtil.getGrayPaint());
		}
		
		// 树木
		HighGraphics.drawImage(g, town_front_plant_c, 380 - mapOffX, 220);
		HighGraphics.drawImage(g, town_front_plant_b, 400 - mapOffX, 250);
		HighGraphics.drawImage(g, town_front_plant_c, 778 - mapOffX, 237);
		HighGraphics.drawImage(g, town_front_plant_c, 890 - mapOffX, 237);
		HighGraphics.drawImage(g, town_front_plant_c, 1418 - mapOffX, 242);

		// 武道堂
		if (SLimitLevel.getInstance().checkOpen((byte) 19)) {
			if (pressIndex == 19 || SLimitLevel.getInstance().checkEqual((byte) 19) && canFlicker()) {
				HighGraphics.drawImage(g, herohall_hl, 540 - mapOffX, 56);
			}
			HighGraphics.drawImage(g, herohall_bg, 560 - mapOffX, 76);
			if (Region.isEn()) {
				menuText.drawModule(g, 620 - mapOffX, 180, 8, 3);
			} else {
				menuText.drawModule(g, 573 - mapOffX, 180, 16);
			}
		} else {
			HighGraphics.drawImage(g, herohall_bg, 560 - mapOffX, 76, 20, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				menuText.drawModule(g, 620 - mapOffX, 180, 8, 3, upgradeBtnAni.getPaint());
			} else {
				menuText.drawModule(g, 573 - mapOffX, 180, 16, 20, upgradeBtnAni.getPaint());
			}
		}

		if (SLimitLevel.getInstance().checkOpen((byte) 15)) {
			if (pressIndex == 15 || SLimitLevel.getInstance().checkEqual((byte) 15) && canFlicker()) {
				HighGraphics.drawImage(g, highladder_hl, 948 - mapOffX, 15);
			}
			HighGraphics.drawImage(g, highladder_bg, 968 - mapOffX, 35);
			if (Region.isEn()) {
				HighGraphics.drawImage(g, s_text7, 1041 - mapOffX, 170, 3);
			} else {
				HighGraphics.drawImage(g, s_text7, 1016 - mapOffX, 170);
			}
		} else {
			HighGraphics.drawImage(g, highladder_bg, 968 - mapOffX, 35, 20, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				HighGraphics.drawImage(g, s_text7, 1041 - mapOffX, 170, 3, upgradeBtnAni.getPaint());
			} else {
				HighGraphics.drawImage(g, s_text7, 1020 - mapOffX, 170, 4, upgradeBtnAni.getPaint());
			}
		}

			// Same open, highlight or dimmed pattern as the other buildings, keyed by id 17.
			if (SLimitLevel.getInstance().checkOpen((byte) 17)) {
				if (pressIndex == 17 || SLimitLevel.getInstance().checkEqual((byte) 17) && canFlicker()) {
					HighGraphics.drawImage(g, auction_hl, 151 - mapOffX, 90);
				}
				HighGraphics.drawImage(g, auction_bg, 171 - mapOffX, 110);
				if (Region.isEn()) {
					menuText.drawModule(g, 250 - mapOffX, 212, 2, 3);
				} else {
					menuText.drawModule(g, 210 - mapOffX, 212, 4);
				}
			} else {
				HighGraphics.drawImage(g, auction_bg, 171 - mapOffX, 110, 20, upgradeBtnAni.getPaint());
				if (Region.isEn()) {
					menuText.drawModule(g, 250 - mapOffX, 212, 2, 3, upgradeBtnAni.getPaint());
				} else {
					menuText.drawModule(g, 210 - mapOffX, 212, 4, 20, upgradeBtnAni.getPaint());
				}
			}
		
		if (SLimitLevel.getInstance().checkOpen((byte) 27)) {
			if (pressIndex == 27 || SLimitLevel.getInstance().checkEqual((byte) 27) && canFlicker()) {
				HighGraphics.drawImage(g, wedding_hl, 0 - mapOffX, 58);
			}
			HighGraphics.drawImage(g, wedding_bg, 0 - mapOffX, 74);
			HighGraphics.drawImage(g, wedding_text, 24 - mapOffX, 184);
		} else {
			HighGraphics.drawImage(g, wedding_bg, 0 - mapOffX, 74, 20, upgradeBtnAni.getPaint());
			HighGraphics.drawImage(g, wedding_text, 24 - mapOffX, 184, 20, upgradeBtnAni.getPaint());
		}

		if (SLimitLevel.getInstance().checkOpen((byte) 1)) {
			if (pressIndex == 1 || SLimitLevel.getInstance().checkEqual((byte) 1) && canFlicker()) {
				HighGraphics.drawImage(g, shop_hl, 302 - mapOffX, 67);
			}
			HighGraphics.drawImage(g, shop_bg, 321 - mapOffX, 88);
			if (Region.isEn()) {
				menuText.drawModule(g, 465 - mapOffX, 206, 4, 3);
			} else {
				menuText.drawModule(g, 435 - mapOffX, 206, 8);
			}
		} else {
			HighGraphics.drawImage(g, shop_bg, 321 - mapOffX, 88, 20, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				menuText.drawModule(g, 435 - mapOffX, 206, 4, 3, upgradeBtnAni.getPaint());
			} else {
				menuText.drawModule(g, 435 - mapOffX, 206, 8, 20, upgradeBtnAni.getPaint());
			}
		}

		if (SLimitLevel.getInstance().checkOpen((byte) 8)) {
			if (pressIndex == 8 || SLimitLevel.getInstance().checkEqual((byte) 8) && canFlicker()) {
				HighGraphics.drawImage(g, arena_hl, 700 - mapOffX, 74);
			}
			HighGraphics.drawImage(g, arena_bg, 720 - mapOffX, 94);
			if (Region.isEn()) {
				menuText.drawModule(g, 818 - mapOffX, 202, 7, 3);
			} else {
				menuText.drawModule(g, 788 - mapOffX, 202, 14);
			}
		} else {
			HighGraphics.drawImage(g, arena_bg, 720 - mapOffX, 94, 20, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				menuText.drawModule(g, 818 - mapOffX, 202, 7, 3, upgradeBtnAni.getPaint());
			} else {
				menuText.drawModule(g, 788 - mapOffX, 202, 14, 20, upgradeBtnAni.getPaint());
			}
		}

		if (SLimitLevel.getInstance().checkOpen((byte) 13)) {
			if (pressIndex == 13 || SLimitLevel.getInstance().checkEqual((byte) 13) && canFlicker()) {
				HighGraphics.drawImage(g, smithy_hl, 1081 - mapOffX, 106);
			}
			HighGraphics.drawImage(g, smithy_bg, 1101 - mapOffX, 126);
			if (Region.isEn()) {
				menuText.drawModule(g, 1205 - mapOffX, 230, 1, 3);
			} else {
				menuText.drawModule(g, 1170 - mapOffX, 230, 2);
			}
		} else {
			HighGraphics.drawImage(g, smithy_bg, 1101 - mapOffX, 126, 4, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				menuText.drawModule(g, 1205 - mapOffX, 230, 1, 3, upgradeBtnAni.getPaint());
			} else {
				menuText.drawModule(g, 1170 - mapOffX, 230, 2, 20, upgradeBtnAni.getPaint());
			}
		}
		
		// Open spring: highlight, front image, animated frames, then the left half of spring_wqx.
		// Locked: only the right half, starting at source x width/2. For a 200 px wide sheet that
		// is source x 0 or 100 with width 100.
		if (SLimitLevel.getInstance().checkOpen((byte) 34)) {
			if (pressIndex == 34 || SLimitLevel.getInstance().checkEqual((byte) 34) && canFlicker()) {
				HighGraphics.drawImage(g, wenquan_hl, 758 - mapOffX, 348);
			}
			HighGraphics.drawImage(g, wenquan_bg, 781 - mapOffX, 365);
			springAnimi.draw(g, 918 - mapOffX, 391);
			HighGraphics.drawImage(g, spring_wqx, 925 - mapOffX, 370, 0, 0, spring_wqx.getWidth()/2, spring_wqx.getHeight());
		} else {
			HighGraphics.drawImage(g, spring_wqx, 925 - mapOffX, 370, spring_wqx.getWidth()/2, 0, spring_wqx.getWidth()/2, spring_wqx.getHeight());
		}

		// Guide step 4 is centered horizontally on the smithy image; step 3 below uses the
		// entrance image in the same way.
		if (FristGuide.getInstance().isShow(4)) {
			FristGuide.getInstance().draw(g, 1080 - mapOffX + smithy_bg.getWidth() / 2, 130);
		}
		
		
		HighGraphics.drawImage(g, town_front_plant_a, 0 - mapOffX, 247);
		
		// Scales by 0.7 around the plant's own drawing point so it shrinks in place. restore()
		// keeps the scale from reaching anything drawn later.
		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.scale(0.7F, 0.7F, 654 - mapOffX, 260);
		HighGraphics.drawImage(g, town_front_plant_b, 654 - mapOffX, 260);
		canvas.restore();

		HighGraphics.drawImage(g, town_front_plant_b, 1396 - mapOffX, 280);
		HighGraphics.drawImage(g, town_front_rail, 633 - mapOffX, 272);

		HighGraphics.drawImage(g, town_front_grass_b, 1086 - mapOffX, 302);
		HighGraphics.drawImage(g, town_front_grass_c, 1255 - mapOffX, 314);
		HighGraphics.drawImage(g, town_front_rail, 1315 - mapOffX, 300);
		
		ambassador.draw(g, 1500 - mapOffX);

		// Performance setting 3 skips every role; the touch handlers also skip role picking under
		// it. The selected role is left out here and drawn later, above the entrance.
		if (ResSetting.getInstance().getPerformance() != 3) {
			for (SquareRole r : roles) {
				if (r != selectRole) {
					r.draw(g);
				}

			}
		}
		
		
		// 副本入口
		if (SLimitLevel.getInstance().checkOpen((byte) 10)) {
			if (pressIndex == 10 || SLimitLevel.getInstance().checkEqual((byte) 10) && canFlicker()) {
				HighGraphics.drawImage(g, blacktemple_hl, 539 - mapOffX, 370);
			}
			HighGraphics.drawImage(g, blacktemple_bg, 559 - mapOffX, 390);
			// The entrance animation is drawn only while id 10 is open; the locked branch shows
			// the static image alone.
			fbAnimi.draw(g, 660 - mapOffX, 390);
			if (Region.isEn()) {
				menuText.drawModule(g, 615 - mapOffX, 330, 5);
			} else {
				menuText.drawModule(g, 615 - mapOffX, 330, 10);
			}
		} else {
			HighGraphics.drawImage(g, blacktemple_bg, 559 - mapOffX, 390, 20, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				menuText.drawModule(g, 615 - mapOffX, 330, 5, 1, upgradeBtnAni.getPaint());
			} else {
				menuText.drawModule(g, 615 - mapOffX, 330, 10, 20, upgradeBtnAni.getPaint());
			}
		}
		
		if (FristGuide.getInstance().isShow(3)) {
			FristGuide.getInstance().draw(g, 559 - mapOffX + blacktemple_bg.getWidth() / 2, 345);
		}

		// Drawn after the entrance and the guide so the role whose menu is active stays in front
		// of them.
		if (ResSetting.getInstance().getPerformance() != 3 && selectRole != null) {
			selectRole.draw(g);
		}
		
		// Front figures are drawn last so they cover roles that walk behind them.
		HighGraphics.drawImage(g, ui_cz_pq, 268 - mapOffX, 392);
		HighGraphics.drawImage(g, ui_cz_pq, 1036 - mapOffX, 400);
		HighGraphics.drawImage(g, ui_cz_nan, 324 - mapOffX, 345);
		HighGraphics.drawImage(g, ui_cz_nv, 1073 - mapOffX, 354);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == selectRole) {
			int id = selectRole.id;
			String name = selectRole.name;

			selectRole = null;

			if (result.event == 0) {
				switch (result.value) {
				case 0:
					// Clearing the flag before the request keeps doing() from acting on an older
					// response.
					roleHandler.friendsDetailEnable = false;
					roleHandler.reqFriendsDetail(id);
					break;
				case 1:
					activity.show(new ChatRoom(name));


					break;
				case 2:
					ConnPool.getRoleHandler().makeFriendsEnable = false;
					ConnPool.getRoleHandler().reqMakeFriends(id);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Returns the live list, not a copy; roles added through it are sorted, positioned and drawn
	 * from the next frame.
	 */
	public ArrayList<SquareRole> getRoles() {
		return roles;
	}

	/**
	 * When nothing is selected, promotes the first role whose isPressed is set and registers this
	 * layer as its callback. It returns null when no role is pressed, and a selected role stays
	 * selected until eventCallback or a drag release clears it.
	 */
	public SquareRole getSelectRole() {
		if (selectRole == null) {
			for (SquareRole r : roles) {
				if (r.isPressed) {
					selectRole = r;
					selectRole.setEventCallback(this);
					return selectRole;
				}
			}
		}
		return selectRole;

	}

	@Override
	public void pointerDragged(int x, int y) {
		if (selectRole == null || !selectRole.pointerDragged(x, y)) {
			if (ResSetting.getInstance().getPerformance() == 3 || getMaxyRole(x, y) == null || !getMaxyRole(x, y).pointerDragged(x, y)) {
				if (TopShow.isSelectRacingBag) {
					return;
				}
				// The first rectangle that contains the point wins, so overlaps are settled by
				// this order. At offset 0, the point (550, 200) lies in both the shop and hall
				// boxes and yields 1. Leaving every box sets -1, which turns off the highlight and
				// keeps the release from matching currIndex.
				if (Rectangle.isIn(x, y, 546 - mapOffX, 318, 192, 176)) { // 副本入口
					pressIndex = 10;
				} else if (Rectangle.isIn(x, y, 695 - mapOffX, 52, 311, 282)) { // 竞技场
					pressIndex = 8;
				} else if (Rectangle.isIn(x, y, 340 - mapOffX, 62, 227, 278)) { // 商店
					pressIndex = 1;
				} else if (Rectangle.isIn(x, y, 1060 - mapOffX, 110, 266, 237)) { // 锻造
					pressIndex = 13;
				} else if (Rectangle.isIn(x, y, 1311 - mapOffX, 74, 167, 194)) { // 学院
					pressIndex = 33;
				} else if (Rectangle.isIn(x, y, 132 - mapOffX, 108, 213, 218)) { // 拍卖
					pressIndex = 17;
				} else if (Rectangle.isIn(x, y, 0 - mapOffX, 108, 213, 218)) { // 婚礼
					pressIndex = 27;
				} else if (Rectangle.isIn(x, y, 536 - mapOffX, 104, 179, 204)) { // 武道堂
					pressIndex = 19;
				} else if (Rectangle.isIn(x, y, 968 - mapOffX, 16, 174, 298)) { // 天梯
					pressIndex = 15;
				} else if (Rectangle.isIn(x, y, 1380 - mapOffX, 258, 60, 100)) { // 出口
					pressIndex = 5;
				}else if (Rectangle.isIn(x, y, 600 - mapOffX, 318, 311, 282)) { // 温泉
					pressIndex = 34;
				} else {
					pressIndex = -1;
				}
			}
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		this.startX = x;
		if (selectRole != null && selectRole.pointerPressed(x, y)) {
			return true;
		} else if (ResSetting.getInstance().getPerformance() != 3 && getMaxyRole(x, y) != null && getMaxyRole(x, y).pointerPressed(x, y)) {
			return true;
		} else if (TopShow.isSelectRacingBag) {
			return true;
		} else {
			if (Rectangle.isIn(x, y, 546 - mapOffX, 318, 192, 176)) {
				pressIndex = 10;
			} else if (Rectangle.isIn(x, y, 695 - mapOffX, 52, 311, 282)) {
				pressIndex = 8;
			} else if (Rectangle.isIn(x, y, 340 - mapOffX, 62, 227, 278)) {
				pressIndex = 1;
			} else if (Rectangle.isIn(x, y, 1060 - mapOffX, 110, 266, 237)) {
				pressIndex = 13;
			} else if (Rectangle.isIn(x, y, 1311 - mapOffX, 74, 167, 194)) {
				pressIndex = 33;
			} else if (Rectangle.isIn(x, y, 132 - mapOffX, 108, 213, 218)) {
				pressIndex = 17;
			} else if (Rectangle.isIn(x, y, 0 - mapOffX, 108, 213, 218)) {
				pressIndex = 27;
			} else if (Rectangle.isIn(x, y, 536 - mapOffX, 104, 179, 204)) {
				pressIndex = 19;
			} else if (Rectangle.isIn(x, y, 968 - mapOffX, 16, 174, 298)) {
				pressIndex = 15;
			} else if (Rectangle.isIn(x, y, 1380 - mapOffX, 258, 60, 100)) {
				pressIndex = 5;
			}else if (Rectangle.isIn(x, y, 600 - mapOffX, 318, 311, 282)) {
				pressIndex = 34;
			}
			currIndex = pressIndex;
			return super.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		// A release counts as a tap only when x moved less than 20 px from the press. For example,
		// press at 100 and release at 118 is a tap, while release at 125 is a drag that clears the
		// selection and every role's state.
		if (Math.abs(x - startX) < 20) {
			if (selectRole != null && selectRole.pointerReleased(x, y)) {
				return;
			} else if (ResSetting.getInstance().getPerformance() != 3 && getMaxyRole(x, y) != null && getMaxyRole(x, y).pointerReleased(x, y)) {
				return;
			} else if (TopShow.isSelectRacingBag) {
				return;
			} else {

				// Each building branch needs the point inside its box and the pressed id unchanged
				// since the press. An open building reports EventResult(0, id) to the callback; a
				// locked one shows a tip formatted with its required level from SLimitLevel.
				if (Rectangle.isIn(x, y, 546 - mapOffX, 318, 192, 176) && pressIndex == currIndex) { // 副本入口

					if (SLimitLevel.getInstance().checkOpen((byte) 10) && eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 10), this);
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte) 10))));
					}

				} else if (Rectangle.isIn(x, y, 695 - mapOffX, 52, 311, 282) && pressIndex == currIndex) { // 竞技场

					// This branch has no else, so a locked arena shows no tip.
					if (SLimitLevel.getInstance().checkOpen((byte) 8) && eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 8), this);
					}

				} else if (Rectangle.isIn(x, y, 340 - mapOffX, 62, 227, 278) && pressIndex == currIndex) { // 商店

					if (SLimitLevel.getInstance().checkOpen((byte) 1) && eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 1), this);
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte) 1))));
					}
					
				} else if (Rectangle.isIn(x, y, 1060 - mapOffX, 110, 266, 237) && pressIndex == currIndex) { // 锻造

					if (SLimitLevel.getInstance().checkOpen((byte) 13) && eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 13), this);
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte) 13))));
					}
					
				} else if (Rectangle.isIn(x, y, 1311 - mapOffX, 74, 167, 194) && pressIndex == currIndex) { // 学院

					if (SLimitLevel.getInstance().checkOpen((byte) 33) && eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 33), this);
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte) 33))));
					}
					
				} else if (Rectangle.isIn(x, y, 132 - mapOffX, 108, 213, 218) && pressIndex == currIndex) { // 拍卖

					if (SLimitLevel.getInstance().checkOpen((byte) 17) && eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 17), this);
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte) 17))));
					}
					
				} else if (Rectangle.isIn(x, y, 0 - mapOffX, 108, 213, 218) && pressIndex == currIndex) { // 婚礼

				if (SLimitLevel.getInstance().checkOpen((byte) 27)){
					eventCallback.eventCallback(new EventResult(0, 27), this);
				} else {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte) 27))));
				}
					
					
				} else if (Rectangle.isIn(x, y, 536 - mapOffX, 104, 179, 204) && pressIndex == currIndex) { // 武道堂

					if (SLimitLevel.getInstance().checkOpen((byte) 19) && eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 19), this);
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte) 19))));
					}
					
				} else if (Rectangle.isIn(x, y, 968 - mapOffX, 16, 174, 298) && pressIndex == currIndex) { // 天梯

					if (SLimitLevel.getInstance().checkOpen((byte) 15) && eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 15), this);
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte) 15))));
					}
					
				} else if (Rectangle.isIn(x, y, 1470 - mapOffX, 258, 60, 100) && pressIndex == currIndex) { // 出口
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 5), this);
					}
				}else if (Rectangle.isIn(x, y, 600 - mapOffX, 318, 500, 300) && pressIndex == currIndex) { // 温泉
					if (SLimitLevel.getInstance().checkOpen((byte) 34) && eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 34), this);
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte) 34))));
					}
				}
				
			}
		} else {
			if (selectRole != null) {
				selectRole.clear();
				selectRole = null;
				for (SquareRole r : roles) {
					r.clear();
				}
			}
		}

		// Runs only when none of the early returns above was taken, so a release consumed by a
		// role or by the racing bag leaves both indices set.
		pressIndex = -1;
		currIndex = -1;
	}

	/**
	 * Clears both indices so no highlight or pending building tap survives.
	 */
	public void resume() {
		pressIndex = -1;
		currIndex = -1;
	}

	/**
	 * Lets the owner set the index directly; a later release then opens a building only if
	 * pressIndex equals this value.
	 */
	public void setCurIndex(byte currIndex) {
		this.currIndex = currIndex;
	}

	/**
	 * eventCallback is inherited from Control. It receives EventResult(0, id), where id is the
	 * building id used in the touch handlers.
	 */
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * Read by doing(), draw() and all three touch handlers, so it should be set before each of
	 * them to keep pictures and hit boxes aligned.
	 */
	public void setMapOffX(int mapOffX) {
		this.mapOffX = mapOffX;
	}

}
