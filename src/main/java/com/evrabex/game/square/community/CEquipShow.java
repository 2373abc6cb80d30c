/*
 * Draws a role's detail panel: a background, a scaled role figure, equipment slots, and a text
 * layout of name, experience bar, guild name and three labelled stats. The constructor loads the
 * images, builds the RoleShow and EquipShow from roleData and fills the AbsoluteLayout, whose
 * items layoutItem draws by index. Each frame, doing, draw and pointer input are forwarded to the
 * children. A tap on an equipment slot reaches eventCallback, which opens an item detail popup,
 * and destroy releases the images and children.
 */
package com.evrabex.game.square.community;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.show.EquipShow;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CEquipShow extends Control implements IEventCallback {
	private ItemInfoBox itemInfoBox;
	private Image role_exp_bars;
	private Image role_icos;
	private Image role_show_bg2;
	private Image role_state_icos;
	private Image bantouming;
	private AbsoluteLayout layout;
	private EquipShow equipShow;
	private RoleShow roleShow;
	private Rectangle rect;
	private RDetData roleData;

	private Activity activity;

	/**
	 * Draws one layout item, chosen by its index, which is its position in the order init adds
	 * items: 0 is the name, 1 the experience bar, 6, 8 and 10 label images, and 7, 9 and 11 values
	 * over a shared strip. Indexes 2 to 5 fall to default and draw nothing. The font is set back
	 * to SMALL_FONT at the end so later drawing is unaffected.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isFocus) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (index) {
			case 0:
				if (roleData != null) {
					g.setFont(SimpleUtil.SMALL_FONT);
					HighGraphics.drawString(g, roleData.name, x + w / 2, y,
							1, 0xffff00);
				}
				break;

			case 1:
				HighGraphics.drawImage(g, role_exp_bars, x, y, 0, 12, 121, 13);
				// The totalExp check avoids division by zero. Example: currExp 50 of totalExp 200
				// fills 50*119/200 = 29 pixels and shows 25%, and integer division rounds down.
				if (roleData != null && roleData.totalExp != 0) {
					HighGraphics.drawImage(g, role_exp_bars, x, y + 2, 0, 0,
							roleData.currExp * 119 / roleData.totalExp, 8);
					UIUtil.drawTraceString(g, roleData.currExp * 100
							/ roleData.totalExp + "%", 0, w / 2 + x + 16, y - 2,
							0xffffff, 0, 1);
				}
				break;

			case 6:
				// English regions take the label from a different source rectangle of role_icos.
				if (Region.isEn()) {
					HighGraphics.drawImage(g, role_icos, x, y, 88, 55, 48, 21);
				} else {
					HighGraphics.drawImage(g, role_icos, x, y, 99, 55, 53, 18);
				}
				break;

			case 7:
				HighGraphics.drawImage(g, role_icos, x, y - 2, 3, 34, 99, 19);
				if (roleData != null) {
					HighGraphics.drawString(g, roleData.hornorStr, x + w / 2, y,
							1, 0xffffff);
				}
				break;

			case 8:
				if (Region.isEn()) {
					HighGraphics.drawImage(g, role_icos, x, y, 87, 75, 48, 17);
				} else {
					HighGraphics.drawImage(g, role_icos, x, y, 99, 74, 53, 18);
				}
				break;

			case 9:
				HighGraphics.drawImage(g, role_icos, x, y - 2, 3, 34, 99, 19);
				if (roleData != null) {
					HighGraphics.drawString(g, "" + roleData.fighting, x + w
							/ 2, y, 1, 0xffffff);
				}
				break;

			case 10:
				if (Region.isEn()) {
					HighGraphics
							.drawImage(g, role_icos, x + 2, y, 90, 95, 44, 18);
				} else {
					HighGraphics.drawImage(g, role_icos, x, y, 99, 94, 53, 18);
				}
				break;

			case 11:
				HighGraphics.drawImage(g, role_icos, x, y - 2, 3, 34, 99, 19);
				if (roleData != null) {
					HighGraphics.drawString(g, roleData.winCount + "%", x + w
							/ 2, y, 1,
							0xffffff);
				}
				break;

			default:
				break;
			}

			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	public CEquipShow(Rectangle rect, RDetData roleData, Activity activity) {
		this.rect = rect;
		this.roleData = roleData;
		this.activity = activity;
		role_exp_bars = ImagesUtil.createImage(R.drawable.role_exp_bars);
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		role_show_bg2 = ImagesUtil.createImage(R.drawable.role_show_bg2);
		role_state_icos = ImagesUtil.createImage(R.drawable.role_state_icos);
		bantouming = ImagesUtil.createImage(R.drawable.bantouming);
		if (roleData != null) {
			roleShow = new RoleShow(roleData.gender, roleData.equipData,
					roleData.level);
		}

		// With no roleData, an empty 12-slot ItemsArray still creates equipShow, so doing, draw,
		// destroy and the pointer methods can call it without null checks.
		if (this.roleData != null) {
			equipShow = new EquipShow(rect.x + 20, rect.y + 50, roleData.items);
		} else {
			ItemsArray array = new ItemsArray((short) 12, true);
			equipShow = new EquipShow(rect.x + 20, rect.y + 50, array);
		}
		
		equipShow.setEventCallback(this);

		layout = new AbsoluteLayout(null, layoutItem);
		// The layout covers the whole screen, and init gives the items absolute positions offset
		// from rect.
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);

		init();
	}

	/**
	 * The order of addItem calls sets the index passed to layoutItem, so inserting an item shifts
	 * the index of every later one and changes what is drawn there.
	 */
	private void init() {
		layout.addItem(rect.x + 130, rect.y + 37, 85, SimpleUtil.SMALL_FONT_HEIGHT);// 名字
		layout.addItem(rect.x + 115, rect.y + 60, 98, 16);// 经验条
		layout.addItem(rect.x + 84, rect.y + 135, 10, 10);
		layout.addItem(rect.x + 100, rect.y + 179, 10, 10);
		layout.addItem(rect.x + 100, rect.y + 207, 10, 10);
		layout.addItem(rect.x + 125, rect.y + 207, 24, 24);

		layout.addItem(rect.x + 97, rect.y + 240, 36, 33);
		layout.addItem(rect.x + 153, rect.y + 242, 100, 33);

		layout.addItem(rect.x + 97, rect.y + 260, 36, 33);
		layout.addItem(rect.x + 153, rect.y + 262, 100, 33);

		layout.addItem(rect.x + 97, rect.y + 280, 36, 33);
		layout.addItem(rect.x + 153, rect.y + 282, 100, 33);
	}

	@Override
	public void destroy() {
		// role_exp_bars guards all five images and equipShow, so a second destroy call skips
		// recycling images that were already released.
		if (role_exp_bars != null) {
			role_exp_bars.recycle();
			role_exp_bars = null;

			role_icos.recycle();
			role_icos = null;

			role_show_bg2.recycle();
			role_show_bg2 = null;

			role_state_icos.recycle();
			role_state_icos = null;

			bantouming.recycle();
			bantouming = null;
			equipShow.destroy();
		}

		if (roleShow != null) {
			roleShow.destroy();
			roleShow = null;
		}
	}

	@Override
	public void doing() {
		if (roleShow != null) {
			roleShow.doing();
		}
		equipShow.doing();
	}

	@Override
	public void draw(Graphics g) {
		// Both images use the same point and anchor, and bantouming is drawn first so
		// role_show_bg2 lies over it.
		HighGraphics.drawImage(g, bantouming, rect.x + 171, rect.y + 155,
				3);
		HighGraphics.drawImage(g, role_show_bg2, rect.x + 171, rect.y + 155,
				3);
		layout.draw(g);
		equipShow.draw(g);
		if (roleShow != null) {
			g.setImageAntiAlias();
			final Canvas cas = g.getCanvas();
			// save and restore limit the 0.7 scale to the role figure. Scaling about (rect.x +
			// 171, rect.y + 130), the point the role is drawn at, shrinks it to 70% without moving
			// it.
			cas.save();
			cas.scale(0.7f, 0.7f, rect.x + 171, rect.y + 130);

			roleShow.draw(g, rect.x + 171, rect.y + 130);

			cas.restore();
		}
		if (roleData != null) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, roleData.sociatyName, rect.x + 171,
					rect.y + 75, 1, 0xffffff);
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		if (obj == equipShow) {
			// eventResult.value is the tapped slot index. An empty slot returns null and opens
			// nothing; otherwise the item is shown in an ItemInfoBox inside a TipActivity.
			if (equipShow.getItemsArray().getByIndex(eventResult.value) != null) {
				itemInfoBox = new ItemInfoBox(equipShow.getItemsArray()
						.getByIndex(eventResult.value), this);

				itemInfoBox.init((byte) 0);
				activity.show(new TipActivity(itemInfoBox, this));
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		equipShow.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		equipShow.pointerPressed(x, y);
		// The press goes to equipShow first, but the return value comes only from Control.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		equipShow.pointerReleased(x, y);
	}
}
