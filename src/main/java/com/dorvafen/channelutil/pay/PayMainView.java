/*
 * Runs an in-game payment screen: it draws a fixed background and a row of buttons, and once pay
 * data is available it opens a PayDorvaFen panel. The constructor loads the images and the button
 * layout, and init then adds buttons whose sizes come from those images and requests pay data when
 * none is cached. On each frame doing polls flags on the PayHandler and reacts to replies, for
 * example by starting the MktPayment activity when mo9Enable is set. The fields inputView,
 * payMessage, PayBoNa and mPayMo9 decide where input goes: while any of them is non-null, the list
 * rows are hidden and pointer input goes to the first non-null panel; otherwise it goes to
 * rectList. Child panels and message boxes report back through eventCallback, which moves through
 * the steps: pick an item, check account and password, confirm, then call reqPay.
 */
package com.dorvafen.channelutil.pay;

import android.content.Intent;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;

import com.mokredit.payment.MktPayment;
import com.mokredit.payment.MktPluginSetting;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PayHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PayMainView extends Activity implements IAbsoluteLayoutItem, IEventCallback, IListDrawLine {

	/**
	 * One-shot guard. When no fresh reply flag is set but payDatasMessage already holds data,
	 * doing rebuilds the panel only on the first frame of this instance instead of on every frame.
	 */
	private boolean flag = true;

	/**
	 * drawLine reassigns this to the handler list that matches payTypeIndex, so the empty list set
	 * here only lasts until the first row is drawn.
	 */
	public ArrayList<PayData> payDatas = new ArrayList<PayData>();

	public interface Param {
		int[][] arr = { { 67, 98, 551, 27 },
				{ 40, 530, 41 } };
	}

	/**
	 * Fetched once when the screen is built; it holds the per-carrier pay lists and the reply
	 * flags that doing checks each frame.
	 */
	private PayHandler payHandler = ConnPool.getPayHandler();
	protected MessageBox tips;
	private MessageBox boxSingle;
	private HeroData heroData = HeroData.getInstance();

	private PayInputView inputView;
	private PayTips payTip;
	private PaySingleTips singleTips;

	/*
	 * 0 代表移动 1 代表联通 2 代表电信
	 */

	private int payTypeIndex = 0;
	/**
	 * Selected row for each carrier list, kept separately so each list keeps its own highlight
	 * when payTypeIndex changes; eventCallback sets them and drawLine reads them.
	 */
	private int payMobleIndex;
	private int payUnicomIndex = 0;
	private int payTelecomIndex = 0;

	private RectList rectList;
	private ButtonLayout btnLayout;
	private ActivityBg activityBg;
	private Boxes boxes;

	protected MessageBox helpBox;
	private PayInsturctionView payInstru;

	private Image as_back_btn;
	private Image reg_bg;
	private Image pay_font;
	private Image pay_font_type;
	private Image pay_img_inter;
	private Image pay_font_momey;
	private Image pay_font_pay;
	private Image pay_frame;
	private Image pay_img_arrow;
	private Image pay_img_corner;
	private Image pay_alpha;
	private Image pay_instruction;
	private Image pay_inter_cover;
	private Image pay_money_choise;
	private Image pay_outframe;
	private Image dup_border_bg;
	private Image help_bg;
	private Image help_font;
	private Image bg_pay_frame;
	private Image v_line;
	private Image bg_select_frame;
	private Image pay_bank_jf;
	private Image pay_select_up;
	private Image pay_select_middle;
	private Image pay_select_down;
	private BarDraw lineDraw;

	/**
	 * Sets the starting pay type (1 for channel id 481, else 0), loads every image and box set,
	 * and gives the button layout this object as both item drawer and event callback. init reads
	 * as_back_btn and pay_img_inter, so it must run after this constructor.
	 */
	public PayMainView() {

		// The same null-guarded channel id 481 test appears in init, drawLayoutItem and
		// eventCallback, so the buttons that are added, drawn and handled stay in step.
		if (J2ABMIDletActivity.channel != null
				&& J2ABMIDletActivity.channel.getChannel_id() == 481) {
			payTypeIndex = 1;
		} else {
			payTypeIndex = 0;
		}

		payUnicomIndex = 0;
		payTelecomIndex = 0;

		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);

		reg_bg = ImagesUtil.createImage(R.drawable.reg_bg);
		pay_font = ImagesUtil.createImage(R.drawable.pay_font);
		pay_font_type = ImagesUtil.createImage(R.drawable.pay_font_type);
		pay_img_inter = ImagesUtil.createImage(R.drawable.pay_img_inter);
		pay_font_momey = ImagesUtil.createImage(R.drawable.pay_font_money);
		pay_font_pay = ImagesUtil.createImage(R.drawable.pay_font_pay);
		pay_frame = ImagesUtil.createImage(R.drawable.pay_frame);
		pay_img_arrow = ImagesUtil.createImage(R.drawable.pay_img_arrow);
		pay_img_corner = ImagesUtil.createImage(R.drawable.pay_img_corner);
		pay_alpha = ImagesUtil.createImage(R.drawable.pay_alpha);
		pay_instruction = ImagesUtil.createImage(R.drawable.pay_instruction);
		pay_inter_cover = ImagesUtil.createImage(R.drawable.pay_inter_cover);
		pay_money_choise = ImagesUtil.createImage(R.drawable.pay_money_choise);
		pay_outframe = ImagesUtil.createImage(R.drawable.pay_outframe);

		dup_border_bg = ImagesUtil.createImage(R.drawable.dup_border_bg);
		help_bg = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		help_font = ImagesUtil.createImage(R.drawable.ms_help);
		bg_pay_frame = ImagesUtil.createImage(R.drawable.bg_pay_frame);
		v_line = ImagesUtil.createImage(R.drawable.auction_icos);
		bg_select_frame = ImagesUtil.createImage(R.drawable.bg_select_frame);
		pay_bank_jf = ImagesUtil.createImage(R.drawable.pay_bank);

		pay_select_up = ImagesUtil.createImage(R.drawable.pay_select_up);
		pay_select_middle = ImagesUtil.createImage(R.drawable.pay_select_middle);
		pay_select_down = ImagesUtil.createImage(R.drawable.pay_select_down);

		boxes = new Boxes();
		boxes.loadBoxImg26();
		boxes.loadBoxPayImg();
		boxes.loadBoxPayBlue();
		boxes.loadBoxPayAlpha();
		lineDraw = new BarDraw();
		btnLayout = new ButtonLayout(null, this);
		// The layout covers the full 800x480 logical screen; every fixed coordinate in this class
		// assumes that size.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		activityBg = new ActivityBg();

	}

	@Override
	public void back() {
		destroy();
	}

	/**
	 * Destroys each open child panel and sets its field to null. Once all four are null, the
	 * pointer handlers send input to rectList again. It is called before a new panel is created so
	 * that only one is open at a time.
	 */
	public void destoryInputView() {
		if (inputView != null) {
			inputView.destroy();
			inputView = null;
		}

		if (payMessage != null) {
			payMessage.destroy();
			payMessage = null;
		}

		if (PayBoNa != null) {
			PayBoNa.destroy();
			PayBoNa = null;
		}

		if (mPayMo9 != null) {
			mPayMo9.destroy();
			mPayMo9 = null;
		}

	}

	@Override
	public void destroy() {

		// The parent teardown runs first, then the images are recycled and set to null. destroy
		// must be the last call on this screen, because paint and init use these fields without
		// null checks.
		super.destroy();

		as_back_btn.recycle();
		as_back_btn = null;
		pay_font.recycle();
		pay_font = null;
		pay_font_type.recycle();
		pay_font_type = null;
		pay_font_momey.recycle();
		pay_font_momey = null;
		pay_font_pay.recycle();
		pay_font_pay = null;
		pay_frame.recycle();
		pay_frame = null;
		pay_img_arrow.recycle();
		pay_img_arrow = null;
		pay_img_corner.recycle();
		pay_img_corner = null;
		pay_alpha.recycle();
		pay_alpha = null;
		pay_instruction.recycle();
		pay_instruction = null;
		pay_inter_cover.recycle();
		pay_inter_cover = null;
		pay_money_choise.recycle();
		pay_money_choise = null;
		pay_outframe.recycle();
		pay_outframe = null;

		dup_border_bg.recycle();
		dup_border_bg = null;
		help_bg.recycle();
		help_bg = null;
		help_font.recycle();
		help_font = null;
		bg_pay_frame.recycle();
		bg_pay_frame = null;
		v_line.recycle();
		v_line = null;
		bg_select_frame.recycle();
		bg_select_frame = null;

		btnLayout.removeALl();
		activityBg.destroy();
		reg_bg.recycle();
		reg_bg = null;
		boxes.destoryBoxPayImg();
		boxes.destroyBoxImg26();
		boxes.destroyBoxImgAs();
		boxes.destoryBoxPayBlue();
		boxes.destoryPayAlpha();
		boxes = null;

		// Unlike destoryInputView, these panels are destroyed but their fields are left non-null.
		if (inputView != null) {
			inputView.destroy();
		}

		if (PayBoNa != null) {
			PayBoNa.destroy();
		}

		if (mPayMo9 != null) {
			mPayMo9.destroy();

		}

		pay_select_up.recycle();
		pay_select_up = null;

		pay_select_middle.recycle();
		pay_select_middle = null;

		pay_select_down.recycle();
		pay_select_down = null;

		if (rectList != null) {
			rectList.destroy();
		}

		lineDraw.destroy();

	}

	@Override
	public void doing() {

		// A fresh reply takes priority: the waiting indicator is cancelled and the flag cleared so
		// the panel is rebuilt once per reply. Example: when the screen reopens with cached data,
		// init skips reqData and clears payInfoEnable, so the else branch fires once on the first
		// frame.
		if (payHandler.payInfoEnable) {

			WaitingShow.cancel();
			payHandler.payInfoEnable = false;
			updateData(payTypeIndex);
		} else if (payHandler.payDatasMessage.size() > 0) {
			if (flag) {
				flag = false;
				updateData(payTypeIndex);
			}
		}

		// The reply string mo9String is wrapped in MktPluginSetting and passed as the
		// "mokredit_android" extra to MktPayment. The flag is cleared first so the activity starts
		// only once, and this screen is destroyed before launching.
		if (ConnPool.getPayHandler().mo9Enable) {
			WaitingShow.cancel();
			ConnPool.getPayHandler().mo9Enable = false;
			destroy();
			Debug.d("ChannelMo9.doing: url = ", ConnPool.getPayHandler().mo9String);
			MktPluginSetting setting = new MktPluginSetting(ConnPool.getPayHandler().mo9String);
			Intent intent = new Intent();
			intent.setClass(J2ABMIDletActivity.DEFAULT_ACTIVITY, MktPayment.class);
			intent.putExtra("mokredit_android", setting);
			J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivity(intent);
		}

		// Passes the frame tick to the list and to every panel that exists, whether or not it
		// currently has input.
		if (rectList != null) {
			rectList.doing();
		}

		if (inputView != null) {
			inputView.doing();
		}

		if (payMessage != null) {
			payMessage.doing();
		}

		if (PayBoNa != null) {
			PayBoNa.doing();
		}

		if (mPayMo9 != null) {
			mPayMo9.doing();
		}

	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isSelect) {
		// as_back_btn holds two frames side by side, and init sizes the button to half the image
		// width. So w is one frame, and the selected state shifts the source x by w: a 120px-wide
		// image gives w 60 and draws source columns 60 to 120.
		if (index == 0) {
			HighGraphics.drawImage(g, as_back_btn, x, y, isSelect ? w : 0, 0, w, h);

		} else if (J2ABMIDletActivity.channel != null
				&& J2ABMIDletActivity.channel.getChannel_id() == 481) {
			// For channel id 481 only button 1 gets decoration, and only while payTypeIndex is 1,
			// which the constructor sets for that channel.
			switch (index) {
			case 1:
				if (payTypeIndex == index) {
					if (payTypeIndex == 1) {
						HighGraphics.drawImage(g, pay_select_up, x - 18, y - 11);
					} else {
						HighGraphics.drawImage(g, pay_select_middle, x - 18, y - 13);
					}
					HighGraphics.drawImage(g, pay_outframe, x - 3, y - 2, 0, 0, 195,
							54);
					HighGraphics.drawImage(g, pay_bank_jf, x, y);
				}
				break;
			default:
				break;
			}

		} else {

			switch (index) {
			case 1:
			case 2:
			case 3:
				// Both tests hold together only when index is 1 and payTypeIndex is 0, so buttons
				// 2 and 3 draw nothing here.
				if (payTypeIndex == index - 1 && payTypeIndex == 0) {
					HighGraphics.drawImage(g, pay_select_up, x - 18, y - 11);
					HighGraphics.drawImage(g, pay_bank_jf, x, y);
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void drawLine(Graphics g, int line, int x, int y, boolean isDrawAlone) {

		// List rows are hidden while any child panel is open. Otherwise the list and the
		// highlighted row are chosen by payTypeIndex; the local payMobleIndex shadows the field.
		// For any other type the previous payDatas is kept and row 0 is highlighted.
		if (inputView != null || payMessage != null || PayBoNa != null || mPayMo9 != null) {
			return;
		} else {

			// selected line of the current pay type
			int payMobleIndex;
			switch (payTypeIndex) {
			case 0:
				payDatas = payHandler.payDatasMobile;
				payMobleIndex = this.payMobleIndex;
				break;
			case 1:
				payDatas = payHandler.payDatasUnicom;
				payMobleIndex = payUnicomIndex;
				break;
			case 2:
				payDatas = payHandler.payDatasTelecom;
				payMobleIndex = payTelecomIndex;
				break;

			default:
				payMobleIndex = 0;
				break;
			}
			
			// line must be within the size of the chosen list, because get throws before the null
			// test can run.
			if (payDatas.get(line) != null) {
				if (payMobleIndex == line) {

					// pay_frame stacks two row states vertically: the bottom half marks the
					// selected row and the top half marks the others. With a 100px-high image, the
					// selected row draws source rows 50 to 100.
					HighGraphics.drawImage(g, pay_frame, x, y, 0, 0 + (pay_frame.getHeight() / 2), 
							pay_frame.getWidth(),	pay_frame.getHeight() / 2 );
				} else {
					HighGraphics.drawImage(g, pay_frame, x, y, 0, 0, 
							pay_frame.getWidth(), pay_frame.getHeight() / 2 );
				}
		
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, Strings.format(R.string.pay_tip8,
						payDatas.get(line).getPayType()), x + 30, y + 27, 0xffffffff);
				HighGraphics.drawString(g, Strings.format(R.string.pay_tip9,
						payDatas.get(line).getPayMomey()), x + 150, y + 27, 0xffffffff);
	
				
				g.setFont(SimpleUtil.SMALL_FONT);
				// The bonus line is drawn only when getBackMomey is positive, a few pixels below
				// the amount and in its own colour.
				if (payDatas.get(line).getBackMomey() > 0) {
					HighGraphics.drawString(
							g,
							Strings.format(R.string.pay_tip10, payDatas
									.get(line).getBackMomey()), x + 150,
							y + 33, 0xffa801);
				}

			}

		}

	}

	@Override
	public void eventCallback(EventResult result, Object sourceObject) {
		// Routes each event by its source object; sourceObject must not be null, since equals is
		// called on it.
		if (sourceObject.equals(btnLayout)) {
			if (result.event == 0) {
				if (J2ABMIDletActivity.channel != null
						&& J2ABMIDletActivity.channel.getChannel_id() == 481) {

					// For channel id 481, value 0 closes the screen and value 1 opens PayDorvaFen
					// with pay type 1. Values follow the order of addItem in init: 0 is the back
					// button and 1 is the first row.
					switch (result.value) {
					case 0:
						destoryInputView();
						destroy();
						break;
					case 1:
						destoryInputView();
						payTypeIndex = 1;
						PayBoNa = new PayDorvaFen();
						PayBoNa.setIEventCallback(this);
						break;

					default:
						break;
					}

				} else {
					// For other channels, init adds the back button (0), rows 1 to 5, then the
					// help button at 692,96, so value 6 opens the instruction box inside a
					// TipActivity.
					switch (result.value) {
					case 0:
						destoryInputView();
						destroy();
						break;
					case 1:
						destoryInputView();
						payTypeIndex = 0;
						PayBoNa = new PayDorvaFen();
						PayBoNa.setIEventCallback(this);
						break;
					case 6:
						helpBox = new MessageBox();
						payInstru = new PayInsturctionView();
						helpBox.init(payInstru);
						helpBox.setTitleIcon(R.drawable.pay_instruction);
						show(new TipActivity(helpBox, this));
						break;
					default:
						break;
					}
				}
			}
		} else if (sourceObject.equals(rectList)) {
			if (result.event == 0) {
				// 0 代表移动，1代表联通，2代表电信
				int index = rectList.getSelectedIndex();
				// -1 means no row is selected, so the event is ignored.
				if (index == -1) {
					return;
				}
				// Closes any open panel, stores the chosen row for the current carrier, and opens
				// PayInputView with that row's PayData; type 3 opens nothing.
				if (payTypeIndex != 3) {
					destoryInputView();
					switch (payTypeIndex) {
					case 0:
						payMobleIndex = rectList.getSelectedIndex();
						inputView = new PayInputView(payHandler.payDatasMobile.get(payMobleIndex));
						inputView.setIEventCallback(this);
						break;
					case 1:
						payUnicomIndex = rectList.getSelectedIndex();
						inputView = new PayInputView(payHandler.payDatasUnicom.get(payUnicomIndex));
						inputView.setIEventCallback(this);
						break;
					case 2:
						payTelecomIndex = rectList.getSelectedIndex();
						inputView = new PayInputView(payHandler.payDatasTelecom.get(payTelecomIndex));
						inputView.setIEventCallback(this);
						break;

					default:
						break;
					}

				}

			}
		} else if (sourceObject.equals(inputView)) {
			if (result.event == 0) {
				Debug.d("payMainView:" + payTypeIndex);
				Debug.d("payMainView:"
						+ inputView.getEditTextAccount().getInputStr());
				Debug.d("payMainView:"
						+ inputView.getEditTextPass().getInputStr());
				Debug.d("payMainView:" + result.value);
				// If either field is empty, the pay_tip13 notice is shown and nothing is sent.
				// Otherwise PayTips carries the type, the chosen value and both inputs into the
				// confirm box.
				if (inputView.getEditTextAccount().getInputStr().equals("")
						|| inputView.getEditTextPass().getInputStr()
								.equals("")) {
					boxSingle = new MessageBox();
					singleTips = new PaySingleTips(
							Strings.getString(R.string.pay_tip13));
					boxSingle.init(singleTips);
					show(new TipActivity(boxSingle, this));
					return;
				}
				tips = new MessageBox();
				payTip = new PayTips(payTypeIndex, result.value,
						inputView.getEditTextAccount().getInputStr(),
						inputView.getEditTextPass().getInputStr());
				tips.init(payTip);
				tips.init(payTip, (byte) 1);
				show(new TipActivity(tips, this));
			}
		} else if (sourceObject.equals(tips)) {
			if (result.event == 0) {
				
				if (J2ABMIDletActivity.channel != null
						&& !J2ABMIDletActivity.channel.isHas_pay()) {
					J2ABMIDletActivity.channel.getChannel_id();
				}
				// After confirmation the request goes out with the hero id, the pay type narrowed
				// to a byte, the details stored in payTip and the cooperate code, and the
				// pay_tip14 notice follows.
				payHandler.reqPay(heroData.id, (byte) payTypeIndex,
						payTip.getAccount(), payTip.getPassword(),
						payTip.getMomey(), Consts.getCooperate());
				if (result.event == 0) {
					boxSingle = new MessageBox();
					singleTips = new PaySingleTips(
							Strings.getString(R.string.pay_tip14));
					boxSingle.init(singleTips);
					show(new TipActivity(boxSingle, this));
				}

			}
		} else if (sourceObject == mPayMo9) {
			if (result.event == 0) {
				mo9Pay(result.value);
			}
		} else if (sourceObject == PayBoNa) {
			if (result.event == 0) {
				gfanPay(result.value);
			}
		} else if (sourceObject == PayBoNa) {
			if (result.event == 0) {
				gfanPay(result.value);
			}
		}

	}

	@Override
	public void init() {
		// The back button sits at the right edge, one frame wide (half the image width).
		btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0,
				as_back_btn.getWidth() / 2, as_back_btn.getHeight());

		if (J2ABMIDletActivity.channel != null
				&& J2ABMIDletActivity.channel.getChannel_id() == 481) {
			// Rows are a quarter of pay_img_inter's height and 10px apart. For example, a
			// 200px-high image gives 50px rows at y 135 and 195.
			for (int i = 0; i < 2; i++) {
				Rectangle rec = new Rectangle(83, 135
						+ i
						* (pay_img_inter.getHeight() / 4 + 10),
						pay_img_inter.getWidth(), pay_img_inter.getHeight() / 4);
				btnLayout.addItem(rec);
			}

		} else {

			for (int i = 0; i < 5; i++) {
				Rectangle rec = new Rectangle(83, 135
						+ i
						* (pay_img_inter.getHeight() / 4 + 10),
						pay_img_inter.getWidth(), pay_img_inter.getHeight() / 4);
				btnLayout.addItem(rec);
			}
			btnLayout.addItem(692, 96, 66, 35);
		}

		initStr();
		// The flag is cleared before any request so that doing reacts only to a new reply. The
		// request and the waiting indicator happen only when no pay data is cached; doing cancels
		// the indicator.
		payHandler.payInfoEnable = false;
		if (payHandler.payDatasMessage.size() == 0) {
			payHandler.reqData();
			WaitingShow.show();
		}
	}

	@Override
	public void paint(Graphics g) {
		activityBg.draw(g);
		HighGraphics.drawImage(g, pay_font, 11, 19);
		// Each save/restore pair limits the scaling to one image, so positions are given in scaled
		// space. reg_bg at (38,115) under 0.91 by 0.75 lands near (34.6, 86.25) on screen.
		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.scale(1f, 1.2f);
		HighGraphics.drawImage(g, dup_border_bg, (800 - dup_border_bg.getWidth()) / 2, 33);
		canvas.restore();
		canvas.save();
		canvas.scale(0.91f, 0.75f);
		HighGraphics.drawImage(g, reg_bg, 38, 115);
		canvas.restore();

		boxes.draw(g, (byte) 66, 291, 130, 388, 298);
		lineDraw.draw(g, 67, 98, 612, 3);
		HighGraphics.drawImage(g, bg_pay_frame, bg_pay_frame.getWidth() / 2 + 350,
				bg_pay_frame.getHeight() / 2 + 40, 3);
		HighGraphics.drawImage(g, pay_font_pay, bg_pay_frame.getWidth() / 2 + 350,
				bg_pay_frame.getHeight() / 2 + 40 + 6, 3);

		HighGraphics.drawImage(g, pay_font_type, 181, 100);
		HighGraphics.drawImage(g, pay_font_momey, 480, 100);
		HighGraphics.drawImage(g, v_line, 320, 100, 114, 69, 5, 23);
		boxes.draw(g, (byte) 67, 317, 140, 336, 258);

		// Panels are painted before btnLayout and rectList, so the buttons and list rows appear on
		// top of them.
		if (inputView != null) {
			inputView.draw(g);
		}

		if (payMessage != null) {
			payMessage.draw(g);
		}

		if (PayBoNa != null) {
			PayBoNa.draw(g);
		}

		if (mPayMo9 != null) {
			mPayMo9.draw(g);
		}

		btnLayout.draw(g);

		if (rectList != null) {
			rectList.draw(g);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		// The button layout always receives the event. Then either rectList gets it, or only the
		// first non-null panel in the order inputView, payMessage, PayBoNa, mPayMo9. The press and
		// release handlers route the same way.
		btnLayout.pointerDragged(x, y);

		if (inputView == null && payMessage == null && PayBoNa == null
				&& mPayMo9 == null) {
			if (rectList != null) {
				rectList.pointerDragged(x, y);
			}
		} else {
			if (inputView != null) {
				inputView.pointerDragged(x, y);
			} else if (payMessage != null) {
				payMessage.pointerDragged(x, y);
			} else if (PayBoNa != null) {
				PayBoNa.pointerDragged(x, y);
			} else if (mPayMo9 != null) {
				mPayMo9.pointerDragged(x, y);
			}

		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		if (inputView == null && payMessage == null && PayBoNa == null
				&& mPayMo9 == null) {
			if (rectList != null) {
				rectList.pointerPressed(x, y);
			}
		} else {

			if (inputView != null) {
				inputView.pointerPressed(x, y);
			} else if (payMessage != null) {
				payMessage.pointerPressed(x, y);
			} else if (PayBoNa != null) {
				PayBoNa.pointerPressed(x, y);
			} else if (mPayMo9 != null) {
				mPayMo9.pointerPressed(x, y);
			}

		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		if (inputView == null && payMessage == null && PayBoNa == null
				&& mPayMo9 == null) {
			if (rectList != null) {
				rectList.pointerReleased(x, y);
			}
		} else {
			if (inputView != null) {
				inputView.pointerReleased(x, y);
			} else if (payMessage != null) {
				payMessage.pointerReleased(x, y);
			} else if (PayBoNa != null) {
				PayBoNa.pointerReleased(x, y);
			} else if (mPayMo9 != null) {
				mPayMo9.pointerReleased(x, y);
			}

		}
	}

	@Override
	public void resume() {
		// Only these three panels are resumed; payMessage and rectList are not forwarded to.
		if (PayBoNa != null) {
			PayBoNa.resume();
		}

		if (inputView != null) {
			inputView.resume();
		}

		if (mPayMo9 != null) {
			mPayMo9.resume();
		}
	}

	public void send() {

	}

	/**
	 * Ignores index. A fresh PayDorvaFen replaces any previous one without destroying it.
	 */
	public void updateData(int index) {
		PayBoNa = new PayDorvaFen();
		PayBoNa.setIEventCallback(this);
	}

	/**
	 * These four panel fields control input routing and the hiding of list rows; destoryInputView
	 * sets all four back to null.
	 */
	private PayMessage payMessage;

	private PayDorvaFen PayBoNa;

	private PayMo9 mPayMo9;

	public void initStr() {

	}

	/*
	 * 华为支付接口
	 */
	private void hwPay(int wareId) {

		String countryCode = null;
		TelephonyManager tm = (TelephonyManager) J2ABMIDletActivity.DEFAULT_ACTIVITY
				.getSystemService(J2ABMIDletActivity.DEFAULT_ACTIVITY.TELEPHONY_SERVICE);
		countryCode = tm.getNetworkCountryIso();
		if (countryCode.equals(""))
			countryCode = J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources()
					.getConfiguration().locale.getCountry();

		ConnPool.getPayHandler().hwEnable = false;
		ConnPool.getPayHandler().reqPayHW(HeroData.getInstance().id, wareId, 4,
				countryCode);
		WaitingShow.show();
	}

	/*
	 * MO9.com支付接口
	 */
	private void mo9Pay(int wareId) {

		// Uses the network country ISO, falling back to the locale country when it is empty.
		// mo9Enable is cleared before reqPayMo9 so doing waits for the new reply, and the waiting
		// indicator stays up until doing cancels it.
		String countryCode = null;
		TelephonyManager tm = (TelephonyManager) J2ABMIDletActivity.DEFAULT_ACTIVITY
				.getSystemService(J2ABMIDletActivity.DEFAULT_ACTIVITY.TELEPHONY_SERVICE);
		countryCode = tm.getNetworkCountryIso();
		if (countryCode.equals(""))
			countryCode = J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources()
					.getConfiguration().locale.getCountry();

		ConnPool.getPayHandler().mo9Enable = false;
		ConnPool.getPayHandler().reqPayMo9(HeroData.getInstance().id, wareId, 2,
				countryCode);
		WaitingShow.show();
	}

	private void startSdkToPay(String result) {

		Intent intent = new Intent();
		intent.putExtra("tradNo", result);
		intent.putExtra("payType", 9);
		J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivityForResult(intent, 3);
	}

	private void gfanPay(int wareId) {

		String countryCode = null;
		TelephonyManager tm = (TelephonyManager) J2ABMIDletActivity.DEFAULT_ACTIVITY
				.getSystemService(J2ABMIDletActivity.DEFAULT_ACTIVITY.TELEPHONY_SERVICE);
		countryCode = tm.getNetworkCountryIso();
		if (countryCode.equals(""))
			countryCode = J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources()
					.getConfiguration().locale.getCountry();

	}
	public class DrawLine1 implements IListDrawLine{

		@Override
		public void drawLine(Graphics g, int line, int x, int y,
				boolean isDrawAlone) {
			
		}


	}
}
