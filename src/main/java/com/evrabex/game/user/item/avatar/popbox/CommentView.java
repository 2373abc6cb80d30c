/*
 * Shows the comments left on a role in a popup, two comments per list row, with an input box and
 * send button only when the role is not the hero's own. The constructor asks the shared
 * AvatarHandler for the comment records, and doing() polls one-shot flags on that handler to react
 * to each reply. Sending takes two round trips: the send button asks for the cost, a confirmation
 * box shows it, and confirming sends the text. After a comment succeeds, the input is cleared and
 * the records are requested again, which resizes the list.
 */
package com.evrabex.game.user.item.avatar.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.CommentVo;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AvatarHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CommentView extends PopBox implements IAbsoluteLayoutItem,
		IEventCallback, IListDrawLine{
	private AvatarHandler avatarHandler;
	private int rId;// 角色Id

	private Image imgInputBg;// 输入框背景
	private Image imgRoleAvatarBg;// 角色小头像背景
	private Image imgAvatarLineBg;// 内容每一条的背景
	private Image imgBoxTitleBg;// 标题背景
	private Image imgBoxTitle;// 标题
	private Image imgBtn2tbg;// 背景
	private Image imgBtn2tWave;// 流水光
	private Image imgBtnTexts;// 按钮文字
	private Image imgBtnClose;// 关闭按钮

	private EditTextShow commentEditText;// 输入框
	private RectList rectList;// 内容列表
	private ButtonLayout btnLayout;// 按钮 发送协议 关闭窗口

	private ArrayList<CommentVo> commentVos;
	private MessageBox mb;// 二级确认提示框

	/** 每行要显示的宽度---两个为一组 **/
	private int minWidth = 340;

	public CommentView(int roleId) {
		this.rId = roleId;
		avatarHandler = ConnPool.getAvatarHandler();
		// Resets the handler's comment paging to page 1 before the record request made at the end
		// of the constructor.
		avatarHandler.commentPage.setCurrentPage(1);

		imgInputBg = ImagesUtil.createImage(R.drawable.chat_bg14);
		imgRoleAvatarBg = ImagesUtil.createImage(R.drawable.role_avatar_bg);
		imgAvatarLineBg = ImagesUtil.createImage(R.drawable.avatar_line_bg);
		imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
		imgBoxTitle = ImagesUtil.createImage(R.drawable.avatar_comment_title);
		imgBtn2tbg = ImagesUtil.createImage(R.drawable.btn_bg_2t_2);
		imgBtn2tWave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		imgBtnTexts = ImagesUtil.createImage(R.drawable.info_btn_texts);
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);

		boxes.loadBoxPop2();
		boxes.loadBoxQ8();
		boxes.loadBoxImg26();
		rectW = 642;
		// The own role has no input row, so the box is 45 px shorter; centring on (400, 240) gives
		// rectX = 400 - 321 = 79 and rectY = 75 (own) or 240 - 187 = 53 (other).
		rectH = isSelf() ? 330 : 375;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;

		commentEditText = new EditTextShow("", new Rectangle(rectX + 87, rectY
				+ 308, 350, 35), 16, false);
		commentEditText.setBackGroundColor(0x0);
		commentEditText.setTextColor(0xffffffff);
		commentEditText.setTextSize(SimpleUtil.SMALL_FONT);
		commentEditText.setHintStr(Strings.getString(R.string.chat_tip8),
				0xff578fc2);
		commentEditText.setSingleLine();

		rectList = new RectList(rectX + 20, rectY + 53, 568, 240, 0, 60, true);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		// Item indexes matter: 0 is send and 1 is close, matching the cases in eventCallback and
		// drawLayoutItem; positions are relative to the draw rect set above.
		btnLayout.addItem(490, 306, 82, 42, !isSelf());// 发送
		btnLayout.addItem(rectW - 60, 0, 60, 60);// 关闭按钮

		// Holds a reference to the handler's record list rather than a copy, so drawLine reads
		// whatever the handler has put into that list.
		commentVos = avatarHandler.commentRecordDatas;
		avatarHandler.reqCommentRecord(rId);

		if (!isSelf())
			commentEditText.setVisible(true);
		// 不绘制阴影
		setNoShadow(true);
	}

	@Override
	public void destroy() {
		super.destroy();
		rectList.destroy();
		commentEditText.destroy();

		imgInputBg.recycle();
		imgInputBg = null;
		imgRoleAvatarBg.recycle();
		imgRoleAvatarBg = null;
		imgAvatarLineBg.recycle();
		imgAvatarLineBg = null;
		imgBoxTitleBg.recycle();
		imgBoxTitleBg = null;
		imgBoxTitle.recycle();
		imgBoxTitle = null;
		imgBtn2tbg.recycle();
		imgBtn2tbg = null;
		imgBtn2tWave.recycle();
		imgBtn2tWave = null;
		imgBtnTexts.recycle();
		imgBtnTexts = null;
		imgBtnClose.recycle();
		imgBtnClose = null;
	}

	@Override
	public void doing() {
		super.doing();
		rectList.doing();
		// Each flag is cleared as soon as it is seen so each server reply is handled once; the row
		// count is size / 2 rounded up, e.g. 5 comments give 2 + 1 = 3 rows.
		if (avatarHandler.commentRecordEnable) {
			avatarHandler.commentRecordEnable = false;
			// 计算List条目数
			int tempSize = commentVos.size();
			int resCount = tempSize / 2;
			if (tempSize % 2 != 0)
				resCount += 1;
			rectList.resumeCount(resCount);
		}
		if (avatarHandler.commentCostEnable) {
			avatarHandler.commentCostEnable = false;
			// Option 0 means a cost reply to confirm: a cost of 0 uses a plain prompt, any other
			// cost is formatted into the text; any other option only shows a tip message.
			if (avatarHandler.commentCostOption == 0) {
				mb = new MessageBox();
				if (avatarHandler.commentCostValue == 0) {
					mb.initQuery(Strings.getString(R.string.avatar_tip3));
				} else {
					mb.initQuery(Strings.format(R.string.avatar_tip4,
							avatarHandler.commentCostValue));
				}
				// Confirming this box reaches eventCallback with obj == mb, which sends the
				// comment.
				activity.show(new TipActivity(mb, this));
			} else {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings
								.getString(R.string.avatar_tip6)));
			}
		}
		if (avatarHandler.commentEnable) {
			avatarHandler.commentEnable = false;
			// Only a successful comment (option 0) clears the input and reloads the records, which
			// then raises commentRecordEnable and resizes the list.
			if (avatarHandler.commentOption == 0) {
				commentEditText.setInputStr("");
				avatarHandler.reqCommentRecord(rId);
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		rectList.draw(g);
		btnLayout.draw(g);
		if (!isSelf())
			commentEditText.draw(g);
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		// The inner frame height follows the same own-role rule as rectH (280 versus 323).
		boxes.draw(g, (byte) 1, rectX + 11, rectY + 34,
				618, isSelf() ? 280 : 323);
		boxes.draw(g, (byte) 51, rectX + 24, rectY + 48, 595,
				253);
		HighGraphics.drawImage(g, imgBoxTitleBg, rectX + rectW / 2, rectY + 22,
				Graphics.HCENTER | Graphics.VCENTER);
		HighGraphics.drawImage(g, imgBoxTitle, rectX + rectW / 2, rectY + 22,
				Graphics.HCENTER | Graphics.VCENTER);

		// The input background is drawn only for other roles, at the same rectangle as
		// commentEditText.
		if (!isSelf())
			ImagesUtil.drawFillImage(g, imgInputBg, rectX + 87, rectY + 308,
					350, 35, 0, 4, 18, 35, 32, 4, 18, 35);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isHighLight) {
		// For the send button the highlight picks the wave strip's source row (y 0 or h), and the
		// label is the 25 px strip at y 50 of the text sheet; the close button switches source x
		// between 10 and 45.
		if (index == 0) {
			HighGraphics.drawImage(g, imgBtn2tbg, x + w / 2, y + h / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtn2tWave, x + w / 2, y + h / 2, 0,
					isHighLight ? 0 : h, w, h, Graphics.HCENTER
							| Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtnTexts, x + w / 2, y + h / 2, 0,
					50, imgBtnTexts.getWidth(), 25, Graphics.HCENTER
							| Graphics.VCENTER);
		} else if (index == 1) {
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y,
					isHighLight ? 45 : 10, 11, 35, 32, Graphics.RIGHT | Graphics.TOP);
		}
	}

	@Override
	public void drawLine(Graphics g, int i, int x, int y, boolean isHighLight) {
		// List row i shows comments 2i on the left and 2i + 1 on the right, e.g. row 2 shows
		// comments 4 and 5.
		drawCharmSendRecord(g, 2 * i, x, y, rectList.getRectArea().w, 60, true);
		drawCharmSendRecord(g, 2 * i + 1, x, y, rectList.getRectArea().w, 60,
				false);
	}

	private void drawCharmSendRecord(Graphics g, int i, int x, int y, int w,
			int h, boolean isLeft) {
		// With an odd count the right slot of the last row fails this check and stays empty.
		if (i < commentVos.size()) {
			Image imgLine = imgAvatarLineBg;
			int tempX = 0;
			int tempY = 0;
			// Right entries mirror the left ones from the far edge and sit h / 2 = 30 px lower, so
			// each row's two comments are staggered.
			tempX = isLeft ? x + 65 : x + w - 65 - minWidth;
			tempY = y + 15 - imgLine.getHeight() / 2;
			ImagesUtil.drawAvatarLineBg(g, imgLine, tempX, tempY
					+ (isLeft ? 0 : h / 2), minWidth);
			// 背景
			HighGraphics.drawImage(g, imgRoleAvatarBg, isLeft ? x + 38 : x + w
					- 38, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);

			CommentVo tempVo = commentVos.get(i);
			tempVo.mSmallAvatar.draw(g, isLeft ? x + 38 : x + w - 38, y + h / 2,
					true);
			// The measured width lets right-hand text end at x + w - 73, next to its avatar.
			int strLen = SimpleUtil.getStringLength(tempVo.mt.getPartText(0),
					SimpleUtil.SSMALL_FONT);
			// 裁减
			HighGraphics.clipGame(g);
			// Text uses the smaller font and then restores SMALL_FONT for later drawing.
			g.setFont(SimpleUtil.SSMALL_FONT);
			tempVo.mt.draw(g, isLeft ? x + 73 : x + w - 73 - strLen, y + 7
					+ (isLeft ? 0 : h / 2), 15, 0xffffff);
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Children get the press before PopBox, and the result comes from PopBox alone.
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

	/**
	 * Decides input visibility, box height and frame size throughout the view.
	 */
	private boolean isSelf() {
		return rId == HeroData.getInstance().id;
	}

	// 发送请求 -- 带文本信息字符串
	private void reqComment() {
		String str = commentEditText.getInputStr();
		if (str.trim().equals("")) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.avatar_tip5)));
		} else {
			avatarHandler.reqComment(str, rId);
		}
	}

	private void reqCommentCost() {
		String str = commentEditText.getInputStr();
		if (str.trim().equals("")) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.avatar_tip5)));
		} else {
			avatarHandler.reqCommentCost(rId);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// Event 0 comes from the button layout (value 0 send, 1 close) or from the confirmation
		// box.
		if (result.event == 0) {
			if (obj == btnLayout) {
				switch (result.value) {
				case 0:
					// 点击发送按钮，先请求费用
					reqCommentCost();
					break;
				case 1:
					// 点击关闭按钮
					closeBox();
					break;
				}
			} else if (obj == mb) {
				// 点击二级确认
				reqComment();
				// The box is dropped after use; the next cost reply builds a new one.
				mb.destroy();
				mb = null;
			}
		}
	}

	@Override
	public void resume() {
		super.resume();
		commentEditText.resume();
	}

}
