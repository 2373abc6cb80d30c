/*
 * Shows a popup ranking table. The constructor loads images, lays out a 530×350 box and asks the
 * shared avatar handler for ranking data. doing() later sees the handler's ready flag and sets the
 * RectList's row count to the size of rankingVos. The RectList calls the public drawLine for each
 * visible row, which paints the row bar and hands off to the private drawLine. drawBackground
 * reuses that private method with index -1 for the column header, and a press on the close button
 * reaches eventCallback, which closes the box.
 */
package com.evrabex.game.user.item.avatar.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.avatar.CharmRankingVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AvatarHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.control.specialdraw.IndicatorArrow;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 王者排名 <CharmRanking>
 * */
public class CharmRanking extends PopBox implements IListDrawLine, IEventCallback {
	// 第一列宽度(排名 ),第二列宽度(角色名字),
	// 第三列宽度(鲜花值),第四列宽度(板砖值),
	// 第五列宽度(王者魅力值),第六列宽度(排名变动)
	private int[] widths = { 77, 111, 73, 73, 73, 56 };

	/**
	 * Comes from ConnPool; the request, the row data (rankingVos) and the ready flag
	 * (rankingEnable) all go through this one handler.
	 */
	private AvatarHandler avatarHander;

	private Image imgBtnClose;
	private Image imgBoxTitleBg;
	private Image imgBoxTitle;
	private Image imgAvatarRankingTexts;
	private Image imgSex;
	private Image imgRankingNum;

	private IndicatorArrow mIndArrow;
	private BarDraw barDraw;
	private RectList rectList;
	private ButtonLayout btnLayout;

	/**
	 * The ranking request is sent after the list and button exist, and the list gets no row count
	 * here, so it stays without rows until doing() sees the response.
	 */
	public CharmRanking() {
		avatarHander = ConnPool.getAvatarHandler();

		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
		imgBoxTitle = ImagesUtil.createImage(R.drawable.c_text3);
		imgAvatarRankingTexts = ImagesUtil
				.createImage(R.drawable.avatar_ranking_text);
		imgSex = ImagesUtil.createImage(R.drawable.c_sex);
		imgRankingNum = ImagesUtil.createImage(R.drawable.avatar_ranking_num);

		mIndArrow = new IndicatorArrow();
		barDraw = new BarDraw();

		boxes.loadBoxPop2();
		boxes.loadBoxImg26();

		// Centers the box on the point (400,240): 400 - 530/2 gives rectX 135 and 240 - 350/2
		// gives rectY 65.
		rectW = 530;
		rectH = 350;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;

		// x = rectX+21 matches the header drawn in drawBackground, and the six column widths sum
		// to 463, just inside this 465-wide list.
		rectList = new RectList(rectX + 21, rectY + 79, 465, 228, 0, 38);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		btnLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
			public void drawLayoutItem(Graphics g, int index, int x, int y,
					int width, int height, boolean selected) {
				// The button image is read from source offset 45 when selected and 10 otherwise.
				HighGraphics.drawImage(g, imgBtnClose, x + width + 2, y,
						selected ? 45 : 10, 11, 35, 32, 24);
			}
		});
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		// This is the only item, so the close button is index 0; its 100×100 area starts rectW-100
		// = 430 along the draw rect.
		btnLayout.addItem(rectW - 100, 0, 100, 100);

		avatarHander.reqRanking(); // 请求排名数据
		super.setNoShadow(true);
	}

	/**
	 * Walks the columns left to right, adding each widths entry to lineX and drawing a vertical
	 * divider at every boundary after the first. Text is raised 8 pixels above the row middle,
	 * e.g. hSpace 34 puts it at lineY+9. Index -1 draws the header, and an index at or past the
	 * size of rankingVos draws nothing.
	 */
	private void drawLine(Graphics g, int index, int lineX, int lineY, int hSpace, // 行高
			boolean selected) {
		if (index == -1) {//绘制表头
			for (int i = 0; i < widths.length; i++) {
				if (i > 0) {
					barDraw.drawVerBar(g, lineX, lineY + hSpace / 2, 0);
				}
				// Column i reads its label from source offset i*23 of the header-text image, so
				// column 2 uses 46.
				HighGraphics.drawImage(g, imgAvatarRankingTexts, lineX
						+ widths[i] / 2, lineY + hSpace / 2, 0, i * 23, 61, 23,
						3);
				lineX += widths[i];
			}
		} else if (index < avatarHander.rankingVos.size()) {
			int textColor = selected ? 0xffffff : 0x211a56;
			g.setFont(SimpleUtil.SSMALL_FONT);

			CharmRankingVo rankVo = avatarHander.rankingVos.get(index);
			// Ranks 1 to 3 use an icon at source offset (ranking-1)*40, plus 20 when selected; a
			// selected rank 2 uses 60.
			if (rankVo.ranking < 4) { //前三名绘制排名图标
				HighGraphics.drawImage(g, imgRankingNum, lineX + widths[0] / 2,
						lineY + hSpace / 2, 0,
						(rankVo.ranking - 1) * 40 + (selected ? 20 : 0), 57,
						20, 3);
			} else {
				HighGraphics.drawString(g, "No." + rankVo.ranking, lineX
						+ widths[0] / 2, lineY + hSpace / 2 - 8, 1, textColor);
			}

			lineX += widths[0];
			barDraw.drawVerBar(g, lineX, lineY + hSpace / 2, 0);
			// Gender 0 uses source offset 0, and any other value uses 17.
			HighGraphics.drawImage(g, imgSex, lineX + 4, lineY + hSpace / 2,
					(rankVo.gender == 0 ? 0 : 17), 0, 17, 19, 2);
			HighGraphics.drawString(g, rankVo.name, lineX + 24, lineY + hSpace
					/ 2 - 8, textColor);

			lineX += widths[1];
			barDraw.drawVerBar(g, lineX, lineY + hSpace / 2, 0);
			HighGraphics.drawString(g, "" + rankVo.flower, lineX + widths[2]
					/ 2, lineY + hSpace / 2 - 8, 1, textColor);

			lineX += widths[2];
			barDraw.drawVerBar(g, lineX, lineY + hSpace / 2, 0);
			HighGraphics.drawString(g, "" + rankVo.banzhuan, lineX + widths[3]
					/ 2, lineY + hSpace / 2 - 8, 1, textColor);

			lineX += widths[3];
			barDraw.drawVerBar(g, lineX, lineY + hSpace / 2, 0);
			HighGraphics.drawString(g, "" + rankVo.charmValue, lineX
					+ widths[4] / 2, lineY + hSpace / 2 - 8, 1, textColor);

			lineX += widths[4];
			barDraw.drawVerBar(g, lineX, lineY + hSpace / 2, 0);
			mIndArrow.drawArrow(g, rankVo.charmChanging, lineX + widths[5] / 2,
					lineY + hSpace / 2, 3);

			// Puts back SMALL_FONT after the row's SSMALL_FONT text, so later drawing is not left
			// in the smaller font.
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		imgBtnClose.recycle();
		imgBtnClose = null;
		imgBoxTitleBg.recycle();
		imgBoxTitleBg = null;
		imgBoxTitle.recycle();
		imgBoxTitle = null;
		imgAvatarRankingTexts.recycle();
		imgAvatarRankingTexts = null;
		imgSex.recycle();
		imgSex = null;
		imgRankingNum.recycle();
		imgRankingNum = null;

		mIndArrow.destroy();
		barDraw.destroy();

		boxes.destroyBoxPop2();
		boxes.destroyBoxImg26();
		rectList.destroy();
	}

	public void doing() {
		super.doing();
		rectList.doing();

		if (avatarHander.rankingEnable) {
			// The flag is cleared before use, so resumeCount runs once per handler response rather
			// than every frame.
			avatarHander.rankingEnable = false;
			int size = avatarHander.rankingVos.size(); //数据条数
			rectList.resumeCount(size);
		}
	}

	public void draw(Graphics g) {
		super.draw(g);
		rectList.draw(g);
		btnLayout.draw(g);
	}

	protected void drawBackground(Graphics g) {
		super.drawBackground(g);

		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 51, rectX + 16, rectY + 48, 500, 268);
		barDraw.draw(g, rectX + 19, rectY + 50, 465 + 31, 3);

		// The header shares the row layout code, using index -1, a height of 30 and the selected
		// flag set to true.
		drawLine(g, -1, rectX + 21, rectY + 50, 30, true);
		HighGraphics.drawImage(g, imgBoxTitleBg, rectX + rectW / 2, rectY + 22,
				3);
		HighGraphics.drawImage(g, imgBoxTitle, rectX + rectW / 2, rectY + 22, 3);
	}

	public void drawLine(Graphics g, int index, int lineX, int lineY,
			boolean selected) {
		// The bar spans the list's full width with style 1 when selected and 0 otherwise; the row
		// content is then laid out with a height of 34.
		barDraw.draw(g, lineX, lineY, rectList.getRectArea().w, selected ? 1
				: 0);
		drawLine(g, index, lineX, lineY, 34, selected);
	}

	public void eventCallback(EventResult result, Object source) {
		// Only event 0 coming from the close button closes the box; events from the list are
		// ignored.
		if (result.event == 0) {
			if (source != rectList) {
				if (source == btnLayout) {
					closeBox();
				}
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);

		rectList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The list and the button see the press first; the value returned is PopBox's own result.
		rectList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);

		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);

		rectList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}
}
