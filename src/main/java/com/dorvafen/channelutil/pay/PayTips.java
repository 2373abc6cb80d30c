/*
 * Pop-up box showing a payment summary built from a pay-type name, an amount, an account and a
 * password. The constructor looks up the pay-type name by index in the pay_tips4 array, so the
 * index must lie within that array. init() formats the pay_tip22 string with these four values and
 * wraps it at rect.w - 20 = 380 px. It then builds a RectList with one row per wrapped line, which
 * calls drawLine back for each row, so draw() needs init() first.
 */
package com.dorvafen.channelutil.pay;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.BoxDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PayTips extends BoxDraw implements IListDrawLine {

	private Image line;
	private String payType;
	private int momey;
	private String account;
	private String password;
	private MultiText mt;
	private RectList rectList;
	
	public PayTips(int index,int momey,String account,String password) {
		super(null);
		rect.w = 400;
		rect.h = 100;
		this.payType = Strings.getStringArray(R.array.pay_tips4)[index];
		this.momey = momey;
		this.account = account;
		this.password = password;
	}
	
	@Override
	public void draw(Graphics g) {
		rectList.draw(g);
	}


	@Override
	protected void init() {
		line = ImagesUtil.createImage(R.drawable.role_w_line);
		mt = MultiText.parse(Strings.format(R.string.pay_tip22,payType,momey,account,password), SimpleUtil.SSMALL_FONT, rect.w - 20);
		rectList = new RectList(rect.x + 10, rect.y + 20, rect.w - 20, 100, mt.getLineCount(), SimpleUtil.SSMALL_FONT_HEIGHT);
		rectList.setListDrawLine(this);
	}
	
	
	public void drawLine(Graphics g, int x, int y, int w, boolean disabled) {
		g.setFont(SimpleUtil.SSMALL_FONT);
		mt.drawLine(g, x, y, w, 0xffffffff);
	}

	public String getAccount() {
		return account;
	}

	public int getMomey() {
		return momey;
	}

	public String getPassword() {
		return password;
	}

	public String getPayType() {
		return payType;
	}

	/**
	 * The setters only change the stored fields; the shown text is fixed when init() runs, so
	 * later changes do not reach the box.
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	public void setMomey(int momey) {
		this.momey = momey;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

}
