/*
 * Shows one mail from the shared mail handler's mailData as a panel: two header rows, a scrollable
 * body text, a money line and send time, an optional grid of attached props, and two tappable
 * slots. Images load in the constructor. Per-frame doing and draw go to the child controls, and
 * touch events are passed to each child. Grid and button presses come back through eventCallback
 * and go to the owner as EventResult codes 0, 1 or 3, after which getSeleteData reads the pressed
 * prop. mailData is read live on every draw and event, not copied.
 */
package com.evrabex.game.square.mail;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.mail.PropData;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MInfo extends Control implements IEventCallback, IGridDraw {
	private Image m_bg5;
	private Image m_text4;
	private Image btn_2t_b;
	private Image m_text10;
	private Image m_text17;
	private Image item_bg;
	private Image icon_uj_dianquan;
	private Image icon_uj_jinbi;
	private Image icon_uj_lijin;

	private MailHandler mailHandler;

	/**
	 * Panel origin; every layout rect, text box and grid position is an offset from these two
	 * values.
	 */
	private int tempX = 461;
	private int tempY = 77;

	private AbsoluteLayout layout;

	private TextList mailContent;

	private ScrollGrid scrollGrid;
	/**
	 * Index into mailData.propDatas of the last pressed grid cell; clearProp resets it to -1.
	 */
	private int pressIndex;

	private ButtonLayout btnLayout;

	/**
	 * Display mode given by the owner. Values 0 and 1 show the first label strip with the sender's
	 * name; 2 shows the receiver's name and hides and disables the reply slot.
	 */
	private byte currState;
	
	private boolean showTips;
	private String tipStr="";
	
	public MInfo(byte state) {
		this.currState = state;
		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		m_bg5 = ImagesUtil.createImage(R.drawable.m_bg5);
		m_text4 = ImagesUtil.createImage(R.drawable.m_text4);
		m_text10 = ImagesUtil.createImage(R.drawable.m_text10);
		btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
		m_text17 = ImagesUtil.createImage(R.drawable.m_text17);
		icon_uj_dianquan = ImagesUtil.createImage(R.drawable.icon_uj_dianquan);
		icon_uj_jinbi = ImagesUtil.createImage(R.drawable.icon_uj_jinbi);
		icon_uj_lijin = ImagesUtil.createImage(R.drawable.icon_uj_lijin);

		mailHandler = ConnPool.getMailHandler();

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		layout = new AbsoluteLayout(null, layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		
		// A null mail or a non-zero senderId uses the full body box. senderId 0 moves the box down
		// 25 and shrinks it from 116 to 91, so both boxes end at tempY+210 (94+116 = 119+91).
		if(mailHandler.mailData==null||mailHandler.mailData.senderId!=0){
			mailContent = new TextList(mailHandler.mailData == null ? "" : mailHandler.mailData.content,
					new Rectangle(tempX + 22, tempY + 94, 254, 116),
					SimpleUtil.SMALL_FONT, false);
			mailContent.setTextColor(0x97fdff);
		}else{
			// system mail: leave room for the m_text17 header above the content
			mailContent = new TextList(mailHandler.mailData == null ? "" : mailHandler.mailData.content,
					new Rectangle(tempX + 22, tempY + 94+25, 254, 91),
					SimpleUtil.SMALL_FONT, false);
			mailContent.setTextColor(0x97fdff);
		}
		// The grid exists only when the mail carries props, with one 82-pixel cell per kind; every
		// later use checks it for null.
		if (mailHandler.mailData != null && mailHandler.mailData.propKinds != 0) {
			scrollGrid = new ScrollGrid(tempX + 14, tempY + 270, 256, 82,
					mailHandler.mailData.propKinds, 82, 1, true);
			scrollGrid.setGridDraw(this);
			scrollGrid.setEventCallback(this);
		}

		init();
	}

	/**
	 * Items are added in order, and each one's position is the index seen in the draw callbacks
	 * and btnLayout events: layout 0-1 header rows, 2 money line, 3 send time; btnLayout 0 reply
	 * button, 1 money slot.
	 */
	private void init() {

		// 因为是背景是2张图片组成,所以Layout需要特殊处理
		layout.addItem(tempX + 16, tempY + 23, m_bg5.getWidth(), m_bg5
				.getHeight() / 2);
		layout.addItem(tempX + 16, tempY + 57, m_bg5.getWidth(), m_bg5
				.getHeight() / 2);
		layout.addItem(tempX + 18, tempY + 235, 262, 25);
		// The time slot sits one small-font line above the money slot; layoutItem case 3 moves the
		// time back down by that line when there is no money line.
		layout.addItem(tempX + 18, tempY + 235-SimpleUtil.SMALL_FONT_HEIGHT, 262, 25);
		btnLayout.addItem(tempX + 200, tempY + 236-SimpleUtil.SSMALL_FONT_HEIGHT, btn_2t_b.getWidth(), btn_2t_b
				.getHeight() / 2);
		// Covers the same area as the prop grid; it draws something only when mailType is 4 and
		// showMoney is 0.
		btnLayout.addItem(tempX + 14, tempY + 270, 266, 82);

	}

	/**
	 * Empties the grid through resumeCount(0) and drops the selection; getSeleteData must not be
	 * called again until a new grid press sets pressIndex.
	 */
	public void clearProp() {
		if (scrollGrid != null) {
			scrollGrid.resumeCount(0);
		}
		pressIndex = -1;
	}

	@Override
	public void destroy() {
		// Frees every image and the body text; the control must not be drawn or ticked afterwards,
		// since those fields are then null or released.
		item_bg.recycle();
		item_bg = null;
		m_bg5.recycle();
		m_bg5 = null;
		m_text4.recycle();
		m_text4 = null;
		m_text10.recycle();
		m_text10 = null;
		btn_2t_b.recycle();
		btn_2t_b = null;
		m_text17.recycle();
		m_text17 = null;

		icon_uj_dianquan.recycle();
		icon_uj_dianquan = null;
		icon_uj_jinbi.recycle();
		icon_uj_jinbi = null;
		icon_uj_lijin.recycle();
		icon_uj_lijin = null;

		mailContent.destroy();
		btnLayout.removeALl();
		if (scrollGrid != null) {
			scrollGrid.destroy();
		}
	}

	@Override
	public void doing() {
		mailContent.doing();
		if (scrollGrid != null) {
			scrollGrid.doing();
		}
	}

	@Override
	public void draw(Graphics g) {
		// For senderId 0, draws the m_text17 header in the 25-pixel gap the constructor left above
		// the body.
		if(mailHandler.mailData!=null&&mailHandler.mailData.senderId==0){
			HighGraphics.drawImage(g, m_text17, tempX+22, tempY + 94);
		}
		
		layout.draw(g);
		
		mailContent.draw(g);

		if (null != scrollGrid ) {
			scrollGrid.draw(g);
		}
		if(showTips){
			// Tip text uses the smaller font, then SMALL_FONT is set again so later text keeps the
			// expected font.
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, tipStr, tempX, tempY + 278, 0x000000);
			g.setFont(SimpleUtil.SMALL_FONT);
		}

		// 按钮放到最后面
		btnLayout.draw(g);

	}

	@Override
	public void drawGrid(Graphics g, boolean showCursor, int index, int x, int y) {
		// The grid has propKinds cells, which can be more than propDatas holds; cells past the
		// list stay empty. The name is centred in the 82-pixel cell: for example 2 lines at font
		// height 20 give y + (82-40)/2 = y+21.
		if (index < mailHandler.mailData.propDatas.size()) {
			HighGraphics.clipGame(g);
			mailHandler.mailData.propDatas.get(index).di.draw(g, x + 41, y + 41, 3);
			HighGraphics.clipGame(g);
			mailHandler.mailData.propDatas.get(index).mtName.draw(g, x + 80, y
					+ (82 - mailHandler.mailData.propDatas.get(index).mtName
					.getLineCount()
					* SimpleUtil.SMALL_FONT_HEIGHT)
					/ 2, SimpleUtil.SMALL_FONT_HEIGHT, 0x97fdff);
			// The count suffix appears only for stacks of more than one.
			if (mailHandler.mailData.propDatas.get(index).itemCount > 1) {
				HighGraphics.drawString(g, "×"
						+ (int) mailHandler.mailData.propDatas.get(index).itemCount,
						x + 67, y + 65, 40, 0x97fdff);
			}
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean showCursor, int index,
			int x, int y) {
		if (mailHandler.mailData.propDatas.size() > 0) {
			// item_bg holds two 82x82 frames side by side; source x 82 is the frame under the
			// cursor, 0 the normal one.
			HighGraphics.drawImage(g, item_bg, x, y, showCursor ? 82 : 0, 0,
					82, 82);
		}
	}

	@Override
	public void eventCallback(EventResult data, Object obj) {
		// A grid press with a real index stores it and reports EventResult(0,0) so the owner can
		// then call getSeleteData.
		if (obj == scrollGrid) {
			if (data.event == 0) {
				if (data.value != -1&&mailHandler.mailData.propDatas.size()>0) {
					pressIndex = data.value;
					if (pressIndex != -1) {
						if (eventCallback != null) {
							eventCallback.eventCallback(new EventResult(
									0, 0), this);
						}
					}
				}
			}
		} else if (obj == btnLayout) {
			if (data.event == 0) {
				switch (data.value) {
				case 0:

					if (mailHandler.mailData != null) {

						// Reply (code 1) follows the same sender checks used when drawing button
						// 0, so a hidden button reports nothing.
						if (currState != 2
								&& null != mailHandler.mailData.senderName
								&& !mailHandler.mailData.senderName.equals("")
								&& mailHandler.mailData.senderId != 0) {
							if (eventCallback != null) {
								eventCallback.eventCallback(new EventResult(0,
										1), this);
							}
						}
					}
					break;

				case 1:
					// Code 3 is sent only when the money slot is drawn: mailType 4 with showMoney
					// 0.
					if (mailHandler.mailData != null
							&& mailHandler.mailData.showMoney == 0
							&& mailHandler.mailData.mailType == 4) {
						if (eventCallback != null) {
							eventCallback.eventCallback(new EventResult(0,
									3), this);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Valid only after a grid press has set pressIndex; -1 or an index past the list makes the get
	 * call throw.
	 */
	public PropData getSeleteData() {
		return mailHandler.mailData.propDatas.get(pressIndex);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		mailContent.pointerDragged(x, y);
		if (scrollGrid != null) {
			scrollGrid.pointerDragged(x, y);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Every child receives the press, whether or not another child handled it; the return
		// value comes from Control's own handling.
		btnLayout.pointerPressed(x, y);
		mailContent.pointerPressed(x, y);
		if (scrollGrid != null) {
			scrollGrid.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		mailContent.pointerReleased(x, y);
		if (scrollGrid != null) {
			scrollGrid.pointerReleased(x, y);
		}
	}

	/**
	 * Draws the two btnLayout slots; each draws nothing in the cases where its event would not
	 * fire.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean press) {
			switch (index) {
			case 0:
				if (mailHandler.mailData != null) {
					if (currState != 2
							&& !mailHandler.mailData.senderName.equals("")
							&& mailHandler.mailData.senderId != 0) {

						// btn_2t_b stacks the normal frame over the pressed one, so source y h
						// selects the pressed frame.
						HighGraphics.drawImage(g, btn_2t_b, x, y, 0, press ? h
								: 0, w, h);
						if(Region.isEn()){
							HighGraphics.drawImage(g, m_text10, x + w / 2, y + h
									/ 2, 0, press ? 45 : 73, 49, 27, 3);
						}else{
							// m_text10 is cut into quarter-height strips: pressed shows the strip
							// that starts at half height, normal the one at three quarters.
							HighGraphics
							.drawImage(g, m_text10, x + w / 2, y + h / 2, 0,
									press ? m_text10.getHeight() / 2
											: m_text10.getHeight() * 3 / 4,
									m_text10.getWidth(), m_text10.getHeight() / 4,
									3);
						}
					}
				}
				break;

			case 1:
				if (mailHandler.mailData != null
						&& mailHandler.mailData.showMoney == 0
						&& mailHandler.mailData.mailType == 4) {
					HighGraphics.drawImage(g, item_bg, x, y, press ? 82 : 0, 0,
							82, 82);

					Image image = null;
					// payType 0, 1 and 2 each pick a currency icon; any other value draws no icon.
					switch (mailHandler.mailData.payType) {
					case 0:
						image = icon_uj_dianquan;
						break;
					case 1:
						image = icon_uj_lijin;
						break;
					case 2:
						image = icon_uj_jinbi;
						break;
					}
					if (image != null) {
						HighGraphics.drawImage(g, image, x + 41, y + 41, 3);
					}
					// The money text is parsed once and reused from mtMoney; with a zero amount it
					// is never built, so no label appears.
					if (null == mtMoney&&mailHandler.mailData.money!=0) {
						mtMoney = MultiText.parse(Strings
								.getString(R.string.square_text3)
								+ ItemValue
										.getMoneyType(mailHandler.mailData.payType)
								+ mailHandler.mailData.money, SimpleUtil.SMALL_FONT, 90);
					}
					if (mtMoney != null) {
						HighGraphics.clipGame(g);
						mtMoney.draw(g, x + 80, y
								+ (h - mtMoney.getLineCount()
										* SimpleUtil.SMALL_FONT_HEIGHT) / 2,
								SimpleUtil.SMALL_FONT_HEIGHT, 0x97fdff);
					}

				}
				break;
			}
		}
	};
	
	private MultiText mtMoney;

	/**
	 * Draws the four layout items that send no events: two header rows, the money line and the
	 * send time.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean press) {
			switch (index) {
			case 0:
				// m_bg5 holds two frames stacked; unpressed rows draw the lower one.
				HighGraphics.drawImage(g, m_bg5, x, y, 0, press ? 0 : h, w, h);
				// m_text4 is split into three label strips, each height/3 tall. States 0 and 1 use
				// the top strip, state 2 the bottom, and the title row the middle. Outside the
				// English region the label shifts 10 pixels right.
				switch (currState) {
				default:
					break;

				case 0:
				case 1:
					
					if(Region.isEn()){
						HighGraphics.drawImage(g, m_text4, x, y + 4, 0,
								0, m_text4.getWidth(), m_text4.getHeight() / 3);
					}else{
						HighGraphics.drawImage(g, m_text4, x+10, y + 4, 0,
								0, m_text4.getWidth(), m_text4.getHeight() / 3);
					}
					
					break;
				case 2:
					if(Region.isEn()){
						HighGraphics.drawImage(g, m_text4, x, y + 4, 0,
								m_text4.getHeight() * 2 / 3,
								m_text4.getWidth(), m_text4.getHeight() / 3);
					}else{
						HighGraphics.drawImage(g, m_text4, x+10, y + 4, 0,
								m_text4.getHeight() * 2 / 3,
								m_text4.getWidth(), m_text4.getHeight() / 3);
					}
					
					break;
				}

				HighGraphics.drawString(g, mailHandler.mailData == null ? ""
						: (currState == 2 ? mailHandler.mailData.receiverName
								: mailHandler.mailData.senderName), x + 85, y
						+ 3, 0x97fdff);
				break;

			case 1:
				HighGraphics.drawImage(g, m_bg5, x, y, 0, press ? 0 : h, w, h);
				if(Region.isEn()){
					HighGraphics.drawImage(g, m_text4, x, y + 4, 0, m_text4
							.getHeight()
							/ 3, m_text4.getWidth(), m_text4.getHeight() / 3);
				}else{
					HighGraphics.drawImage(g, m_text4, x+10, y + 4, 0, m_text4
							.getHeight()
							/ 3, m_text4.getWidth(), m_text4.getHeight() / 3);
				}
				
				// The clip is 170 pixels wide and one small-font line high, so a long title is cut
				// off rather than drawn past its row.
				g.setClip(x + 85, y + 3, 85 * 2, SimpleUtil.SSMALL_FONT_HEIGHT);
				g.setColor(0x97fdff);
				g.drawString(mailHandler.mailData == null ? "" : mailHandler.mailData.title, x + 85, y + 3, 4);
				break;

			case 2:
				if (mailHandler.mailData != null
						&& mailHandler.mailData.mailType == 3) {
					// The money line appears only for mailType 3.
					g.setFont(SimpleUtil.SSMALL_FONT);
					HighGraphics.drawString(g, Strings
							.getString(R.string.square_text2)
							+ ItemValue
									.getMoneyType(mailHandler.mailData.payType)
							+ mailHandler.mailData.money, x, y, 0x97fdff);
					g.setFont(SimpleUtil.SMALL_FONT);
				}
				break;
			case 3:
				if (mailHandler.mailData != null) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					// With mailType 3 the time keeps its own slot above the money line; otherwise
					// it drops one line into the place the money line would use.
					if (mailHandler.mailData.mailType == 3) {
						HighGraphics.drawString(g, mailHandler.mailData.sendTime, x, y, 0x97fdff);
					} else {
						HighGraphics.drawString(g, mailHandler.mailData.sendTime, x, y
								+ SimpleUtil.SMALL_FONT_HEIGHT, 0x97fdff);
					}
					g.setFont(SimpleUtil.SMALL_FONT);
				}
				break;
			}
		}
	};

	public void setIEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}
	public void setTipShow(boolean isShow){
		showTips=isShow;
	}

}
