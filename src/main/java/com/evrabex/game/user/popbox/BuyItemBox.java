/*
 * Shows a store-item purchase dialog on top of PayBox, with a native Android quantity field laid
 * over the game canvas. Each draw re-reads the field's text, clamps it to minValue..maxValue into
 * count and writes any clamped value back. The four quantity buttons set count, and the pay button
 * hides the field and asks for confirmation. A confirmed answer sends either a gift request or a
 * buy request carrying count and the selected price's id. The isInputAdd flag pairs addInput with
 * cleanInput, so the field is attached to the frame layout at most once at a time.
 */
package com.evrabex.game.user.popbox;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Adapters;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.store.BuyItemVo;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.PayFailureView;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 道具购买框.
 */
public class BuyItemBox extends PayBox implements ILayoutBackground, IAbsoluteLayoutItem, IEventCallback {

    private View inputView;
    private EditText countText;

    /**
     * isInputed guards inputNumber against a nested call while a write is pending. isInputAdd
     * records whether inputView is currently attached to the frame layout.
     */
    private boolean isInputed;
    private boolean isInputAdd;

    private Image imgStoreCartIcos;
    private Image imgBtnBg05;

    private int maxValue = 99;// 最大数量
    private int minValue = 1; // 最小数量

    public BuyItemBox(StoreItemVo iv, IEventCallback eventCallback) {
        super(iv);
        // Both images are loaded together, and destroy recycles them under the same null check.
        if (null == imgStoreCartIcos) {
            imgStoreCartIcos = ImagesUtil.createImage(R.drawable.count_btn_ico);
            imgBtnBg05 = ImagesUtil.createImage(R.drawable.btn_bg2_05);
        }
        count = 1;
    }

    /**
     * Ten characters at most fit in a long, so parseLong cannot overflow here, and an empty field
     * counts as 1. For example, "150" with maxValue 99 gives count 99 and rewrites the field to
     * "99". "0" gives count 1.
     */
    private void calcInput(String text) {
        if (text.length() > 10) {
            text = text.substring(0, 10);
        } else if (text.length() == 0) {
            text = "1";
        }
        long num = Long.parseLong(text);
        if (num > maxValue) {
            count = maxValue;
            inputNumber();
        } else if (num < minValue) {
            count = minValue;
            inputNumber();
        } else {
            // The value is already within minValue..maxValue, so the int cast keeps it unchanged.
            count = (int) num;
        }
    }

    private void inputNumber() {
        if (!isInputed) {
            isInputed = true;
            // The flag is reset inside the block, after setText, so a call made while the text is
            // being written does nothing.
            MainMidlet.getInstance().invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    countText.setText(count + "");
                    isInputed = false;
                }
            });
        }
    }

    protected void addInput() {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            @Override
            public void run() {
                if (!isInputAdd) {
                    FrameLayout frameLayout = MainCanvas.getInstance().getFrameLayout();
                    // A new view is inflated on every attach, so its text starts from the current
                    // count.
                    inputView = LayoutInflater.from(MIDlet.getActivity().getApplicationContext()).inflate(R.layout.count_input, null);
                    countText = (EditText) inputView.findViewById(R.id.count);
                    countText.setText(count + "");
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) countText.getLayoutParams();
                    // Design offsets relative to the box (145, 177) and the size 170×27 are scaled
                    // to screen pixels by Adapters.
                    params.leftMargin = Adapters.convertX(rectX + 145);
                    params.topMargin = Adapters.convertY(rectY + 177);
                    params.width = Adapters.convertWH(170);
                    params.height = Adapters.convertWH(27);
                    frameLayout.addView(inputView);
                    isInputAdd = true;
                }
            }
        });
    }

    protected void cleanInput() {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            @Override
            public void run() {
                if (isInputAdd) {
                    MainCanvas.getInstance().getFrameLayout().removeView(inputView);
                    isInputAdd = false;
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // cleanInput comes after the image release, so the native field is detached even though
        // the box is gone.
        if (null != imgStoreCartIcos) {
            imgStoreCartIcos.recycle();
            imgStoreCartIcos = null;
            imgBtnBg05.recycle();
            imgBtnBg05 = null;
        }
        cleanInput();
    }

    @Override
    public void doing() {
        super.doing();
        // Polled on every tick so that typed text is picked up.
        EditTextChangeCheck.getInstance().checkChange();
    }

    @Override
    public void draw(Graphics g) {
        // countText must already exist, which initBtn ensures by calling addInput.
        calcInput(countText.getText().toString());// 输入检测
        super.draw(g);
    }

    @Override
    public void drawLayoutItem(Graphics g, int i, int x, int y, int width, int height, boolean focus) {
        // The quantity buttons are drawn from sprite strips: focus shifts the background's source
        // x by width, and (i - 3) * 16 picks the icon row.
        if (i > 2) {// 数字的加减
            HighGraphics.clipGame(g);
            HighGraphics.drawImage(g, imgBtnBg05, x + width / 2, y + height / 2, (focus ? width : 0), 0, 57, height, Graphics.HCENTER | Graphics.VCENTER);
            HighGraphics.drawImage(g, imgStoreCartIcos, x + width / 2, y + height / 2, 0, (i - 3) * 16, 44, 16, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            super.drawLayoutItem(g, i, x, y, width, height, focus);
        }
    }

    @Override
    public void eventCallback(EventResult er, Object sender) {
        if (sender == btnLayout) {
            if (er.event == 0) {
                switch (er.value) {
                case 0:
                    // The native field sits above the canvas, so it is removed before a
                    // confirmation or failure view is shown. It is re-added when payment fails or
                    // when the query answers.
                    cleanInput();
                    if (checkEnoughMoney()) {
                        // The query text shows total price (unit price at column 1 of the selected
                        // row times count, plus payStr), item name with count, and the gift target
                        // when gifting.
                        String md5 = String.format(Strings.getString(R.string.bug_query), iv.prices[selectID][1] * count
                                + iv.payStr, iv.getItemBase().getName() + count,
                                (isHandsel ? "赠送给" + roleSelect.selectName : ""));
                        mb = new MessageBox();
                        mb.initQuery(md5);
                        activity.show(new TipActivity(mb, this));
                    } else {
                        addInput();
                        PayFailureView.show(activity);
                    }
                    break;
                case 1:
                case 2:
                    super.eventCallback(er, sender);
                    break;
                // Values 3 to 6 are the quantity buttons: reset to 1, minus one (not below 1),
                // plus one (not above maxValue), and jump to maxValue.
                case 3:
                    count = 1;
                    inputNumber();
                    break;
                case 4:
                    if (count > 1)
                        count--;
                    inputNumber();
                    break;
                case 5:
                    if (count < maxValue)
                        count++;
                    inputNumber();
                    break;
                case 6:
                    count = maxValue;
                    inputNumber();
                    break;
                }
            }
        } else if (sender == mb) {
            addInput();
            if (er.event == 0) {
                mb.destroy();
                mb = null;
                // The row's column 0 is sent as the price id, and count and that id travel as
                // bytes in BuyItemVo.
                if (count > 0) {
                    if (isHandsel) {// 赠送
                        ConnPool.getItemHandler().handselItemEnable = false;
                        ConnPool.getItemHandler().reqHandselItem(roleSelect.selectId,
                                new BuyItemVo((byte) count, (byte) iv.prices[selectID][0], iv));
                    } else {// 正常购买
                        ConnPool.getItemHandler().buyItemEnable = false;
                        isBuying = true;
                        ConnPool.getItemHandler().reqBuyItem(new BuyItemVo((byte) count, (byte) iv.prices[selectID][0], iv));
                    }
                    WaitingShow.show();
                } else {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.bug_tip)));
                }
            }
        } else if (sender == tabLayout) {
            if (er.event == 0) {
                // A negative tab value leaves the previous price selection in place.
                if (er.value > -1)
                    selectID = (byte) er.value;
            }
        }
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void initBtn() {
        super.initBtn();
        for (int i = 0; i < 4; i++) {
            // The four 66-wide buttons are centred on the box. For rectW 368, i = 0..3 gives x
            // offsets 52, 118, 184 and 250, all on the row at rectY + 210.
            int tx = (rectW / 2) + ((i - 2) * 66);
            btnLayout.addItem(tx + rectX, rectY + 210, 66, 27);
        }
        addInput();
    }

    public boolean isBuying() {
        return isBuying;
    }

    @Override
    public void resume() {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // inputView must have been inflated by an earlier addInput.
                inputView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setCount(int number) {
        // The field is detached first, so the next addInput inflates a fresh one showing the new
        // count.
        cleanInput();
        count = number;
        if (null != countText) {
            countText.setText(count + "");
        }
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
