/*
 * Shows a popup for buying a number of racing entries or pet-battle attempts, with a native
 * Android quantity field over the canvas. stateEntry chooses the branch. When it equals
 * statePetRank, the pet handler's coin price and reqBuyBattleTimes are used; otherwise the racing
 * handler's GoldValue and reqBuyRacing are used. The constructor loads images, builds btnLayout
 * (close, buy, four quantity buttons) and layout (quantity panel, cost line), then attaches the
 * field. Each draw clamps the typed text into count, and buying compares the hero's ticket balance
 * with the unit price times count before asking for confirmation and sending the request.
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
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.PayFailureView;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABappstar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class BuyRacingBox extends PopBox implements IEventCallback, IAbsoluteLayoutItem {

    private Activity currentActivity;

    private ButtonLayout btnLayout;
    private ButtonLayout layout;

    private byte stateEntry;

    /**
     * Compared with stateEntry to select the pet-battle branch. stateEntry starts at 0, so an
     * unset entry takes the racing branch.
     */
    private static byte statePetRank = 1;
    private String title;
    private int value;

    private Image imgBtnClose;
    private Image imgui_pw_gmcs;

    private Image imgBtnBg2;
    private Image imgBuyBtnTextIcos;
    private Image imgBuyTextIcos;

    private Image imgStoreCartIcos;
    private Image imgBtnBg05;

    private View inputView;
    private EditText countText;
    private boolean isInputed;
    private boolean isInputAdd;

    private int maxValue = 99;// 最大数量
    private int minValue = 1; // 最小数量
    protected int count;

    private Image imgBuyLineBg;
    private Image imgBuyItemBg;

    protected MessageBox mb;

    public BuyRacingBox(Activity activity) {
        this.currentActivity = activity;
        rectW = 368;
        rectH = 265;
        // The box is centred at (400, 265) in the 800×480 design space: rectX = 400 - 184 = 216
        // and rectY = 265 - 132 = 133.
        rectX = 400 - rectW / 2;
        rectY = 265 - rectH / 2;
        imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
        imgBtnBg2 = ImagesUtil.createImage(R.drawable.btn_2t_y);
        imgui_pw_gmcs = ImagesUtil.createImage(R.drawable.ui_pw_gmcs);
        imgBuyLineBg = ImagesUtil.createImage(R.drawable.input_bg_buy);
        imgBuyItemBg = ImagesUtil.createImage(R.drawable.item_buy_bg);
        imgBuyTextIcos = ImagesUtil.createImage(R.drawable.count_text_icos);
        imgBuyBtnTextIcos = ImagesUtil.createImage(R.drawable.btn_icos_01);

        imgStoreCartIcos = ImagesUtil.createImage(R.drawable.count_btn_ico);
        imgBtnBg05 = ImagesUtil.createImage(R.drawable.btn_bg2_05);

        boxes.loadBoxImg21();
        boxes.loadBoxImg22();
        boxes.loadListBg();
        boxes.loadBoxQ5();
        boxes.loadBoxPop2();
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        // The close button's hit area is half the image width, pinned to the box's top-right
        // corner.
        btnLayout.addItem(rectX + rectW - imgBtnClose.getWidth() / 2, rectY, imgBtnClose.getWidth() / 2,
                imgBtnClose.getHeight());
        // The buy image holds two states stacked vertically, so its hit height is half the image.
        btnLayout.addItem(rectX + rectW / 2 - imgBtnBg2.getWidth() / 2, rectY + 200, imgBtnBg2.getWidth(),
                imgBtnBg2.getHeight() / 2);
        // The four quantity buttons are spaced 70 apart on one row. Their indices 2 to 5 are the
        // ones drawLayoutItem and eventCallback handle.
        btnLayout.addItem(rectX + 45, rectY + 115, 66, 27);
        btnLayout.addItem(rectX + 115, rectY + 115, 66, 27);
        btnLayout.addItem(rectX + 185, rectY + 115, 66, 27);
        btnLayout.addItem(rectX + 255, rectY + 115, 66, 27);

        layout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
            @Override
            public void drawLayoutItem(Graphics g, int i, int x, int y, int width, int height, boolean focus) {
                switch (i) {
                case 0:
                    boxes.draw(g, (byte) 10, x, y, width, height);
                    HighGraphics.drawImage(g, imgBuyTextIcos, x + 45, y + 15, 0, 0, 84, 21);
                    HighGraphics.drawImage(g, imgBuyLineBg, x + 125, y + 15 - 3);
                    // The count is drawn on the canvas as well, under the native field.
                    HighGraphics.drawString(g, count + "", x + 130, y + 15, 0xFFFFFF);
                    break;
                case 1:
                {
                    HighGraphics.drawImage(g, imgBuyTextIcos, x, y + 1, 0, 21, 84, 21);
                    // px measures the price string so the suffix text starts just after it. For
                    // example, a coin price of 20 with count 3 draws "60" at x + 89, then the
                    // suffix at x + 89 plus the width of "60".
                    int px = 0;
                    if (statePetRank == stateEntry) {
                        HighGraphics.drawString(g, (ConnPool.getPetHandler().coin * count) + "", x + 89, y,
                                0x9B761D);
                        px += 89 + SimpleUtil.getStringLength(ConnPool.getPetHandler().coin * count + "",
                                SimpleUtil.SMALL_FONT);
                    } else {
                        HighGraphics.drawString(g, (ConnPool.getRacingHandler().racingInfoPo.GoldValue * count)
                                + "", x + 89, y, 0x9B761D);
                        px += 89 + SimpleUtil.getStringLength(ConnPool.getRacingHandler().racingInfoPo.GoldValue
                                * count + "", SimpleUtil.SMALL_FONT);
                    }
                    HighGraphics.drawString(g, Strings.getString(R.string.Rcing_5), px + x, y, 0x9B761D);
                    break;
                }
                }
            }
        });
        layout.setDrawRect(0, 0, 800, 480);
        // Item 0 is the quantity panel, and item 1, placed 100 below its top, is the total-cost
        // line.
        layout.addItem(rectX + 20, rectY + 55, 327, 100);
        layout.addItem(rectX + 51, rectY + 60 + 100, 280, 22);

        count = 1;
        addInput();
    }

    /**
     * Null or empty text becomes 1, which leaves the length-zero branch unreachable. Values below
     * minValue become 0 for racing, but the final check lifts them to minValue for pet rank. So
     * "0" gives count 0 when racing and 1 for pets, and "500" gives maxValue.
     */
    private void calcInput(String text) {
        if (null == text || "".equals(text)) {
            text = "1";
        }
        if (text.length() > 10) {
            text = text.substring(0, 10);
        } else if (text.length() == 0) {
            text = "0";
        }
        long num = Long.parseLong(text);
        if (num > maxValue) {
            count = maxValue;
            inputNumber();
        } else if (num < minValue) {
            count = 0;
            inputNumber();
        } else {
            count = (int) num;
        }

        if (stateEntry == statePetRank && num < minValue) {
            count = minValue;
            inputNumber();
        }
    }

    private void inputNumber() {
        // The flag is checked inside the block. Callers that have already set isInputed make this
        // call write nothing.
        J2ABappstar.getInstance().invokeAndWait(new Runnable() {
            @Override
            public void run() {
                if (!isInputed) {
                    isInputed = true;
                    countText.setText(count + "");
                    isInputed = false;
                }
            }
        });
    }

    protected void addInput() {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            @Override
            public void run() {
                if (!isInputAdd) {
                    FrameLayout frameLayout = MainCanvas.getInstance().getFrameLayout();
                    inputView = LayoutInflater.from(MIDlet.getActivity().getApplicationContext()).inflate(
                            R.layout.count_input, null);
                    countText = (EditText) inputView.findViewById(R.id.count);
                    countText.setText(count + "");
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) countText.getLayoutParams();
                    params.leftMargin = Adapters.convertX(rectX + 145);
                    // Same field size as the item dialog, but placed at y offset 67 to sit over
                    // this box's panel.
                    params.topMargin = Adapters.convertY(rectY + 67);
                    params.width = Adapters.convertWH(170);
                    params.height = Adapters.convertWH(27);
                    frameLayout.addView(inputView);
                    isInputAdd = true;
                }
            }
        });
    }

    /**
     * An equal balance passes. For example, a ticket balance of 100 against a price of 25 with
     * count 4 is not below 100, so the check returns true.
     */
    protected boolean checkEnoughMoney() {
        if (statePetRank == stateEntry) {
            if (HeroData.getInstance().ticket < ConnPool.getPetHandler().coin * count) {
                return false;
            }
        } else {
            if (HeroData.getInstance().ticket < ConnPool.getRacingHandler().racingInfoPo.GoldValue * count) {
                return false;
            }
        }
        return true;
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
        // Every image is recycled without a null check, so each must still be loaded as it was
        // after the constructor. The boxes assets are released to match the constructor's loads.
        super.destroy();
        imgBtnClose.recycle();
        imgBtnClose = null;
        imgui_pw_gmcs.recycle();
        imgui_pw_gmcs = null;
        imgBuyLineBg.recycle();
        imgBuyLineBg = null;
        imgBuyItemBg.recycle();
        imgBuyItemBg = null;
        imgBuyBtnTextIcos.recycle();
        imgBuyBtnTextIcos = null;
        imgBuyTextIcos.recycle();
        imgBuyTextIcos = null;
        imgStoreCartIcos.recycle();
        imgStoreCartIcos = null;
        imgBtnBg05.recycle();
        imgBtnBg05 = null;
        imgBtnBg2.recycle();
        imgBtnBg2 = null;
        boxes.destroyBoxPop2();
        boxes.destroyBoxImg21();
        boxes.destroyBoxImg22();
        boxes.destroyListBg();
        boxes.destroyBoxQ5();
        btnLayout.removeALl();
        cleanInput();
    }

    @Override
    public void doing() {
        super.doing();
    }

    @Override
    public void draw(Graphics g) {
        if (visible) {
            super.draw(g);
            HighGraphics.drawImage(g, imgui_pw_gmcs, rectX + rectW / 2 - imgui_pw_gmcs.getWidth() / 2, rectY + 10);
            // Clamping happens before the layouts are drawn, so the cost line and the panel use
            // the count from this frame.
            calcInput(countText.getText().toString());
            layout.draw(g);
            btnLayout.draw(g);
        }
    }

    @Override
    protected void drawBackground(Graphics g) {
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
    }

    @Override
    public void drawLayoutItem(Graphics g, int i, int x, int y, int width, int height, boolean focus) {
        switch (i) {
        case 0:
            // Focus moves the source x from 10 to 45 in the close sprite, and the image is
            // anchored right-top just past the hit area.
            HighGraphics.drawImage(g, imgBtnClose, x + width + 2, y, (focus ? 45 : 10), 11, 35, 32,
                    Graphics.RIGHT | Graphics.TOP);
            break;
        case 1:
            // Focus selects the lower half of the two-state button image.
            HighGraphics.drawImage(g, imgBtnBg2, width / 2 + x + 15, y + height / 2, 0, (focus ? imgBtnBg2.getHeight() / 2
                    : 0), imgBtnBg2.getWidth(), imgBtnBg2.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            HighGraphics.drawImage(g, imgBuyBtnTextIcos, width / 2 + x + 15, y + height / 2, 0, 0, 50, 23,
                    Graphics.HCENTER | Graphics.VCENTER);
            break;
        case 2:
        case 3:
        case 4:
        case 5:// 数字的加减
            // Focus shifts the background's source y by 27, and (i - 2) * 16 selects the icon row
            // for buttons 2 to 5.
            HighGraphics.drawImage(g, imgBtnBg05, x + width / 2, y + height / 2, 0, (focus ? 27 : 0), 57, height,
                    Graphics.HCENTER | Graphics.VCENTER);
            HighGraphics.drawImage(g, imgStoreCartIcos, x + width / 2, y + height / 2, 0, (i - 2) * 16, 44, 16,
                    Graphics.HCENTER | Graphics.VCENTER);
            break;
        }
    }

    @Override
    public void eventCallback(EventResult er, Object sender) {
        if (sender == btnLayout) {
            if (er.event == 0) {
                switch (er.value) {
                case 0:
                    closeBox();
                    break;
                case 1:
                    if (checkEnoughMoney()) // 是否有足够的钱
                    {
                        String bug;
                        if (statePetRank == stateEntry) {
                            // The confirmation shows the total cost and the count, using the same
                            // branch choice as checkEnoughMoney.
                            bug = Strings.format(R.string.Rcing_4, (ConnPool.getPetHandler().coin * count) + "", count + "");
                        } else {
                            bug = Strings.format(R.string.Rcing_4,
                                    (ConnPool.getRacingHandler().racingInfoPo.GoldValue * count) + "", count + "");
                        }
                        mb = new MessageBox();
                        mb.init(bug, (byte) 1, 0xf6ff);
                        activity.show(new TipActivity(mb, this));
                    } else {// 储蓄界面
                        PayFailureView.show(activity);
                    }
                    break;
                // Values 2 to 5 set the minimum, step down only while above minValue, step up only
                // while below maxValue, or set the maximum. setCount updates both count and the
                // field.
                case 2:
                    setCount(minValue);
                    isInputed = true;
                    inputNumber();
                    isInputed = false;
                    break;
                case 3:
                    if (count > minValue) {
                        int value = --count;
                        setCount(value);
                        isInputed = true;
                        inputNumber();
                        isInputed = false;
                    }
                    break;
                case 4:
                    if (count < maxValue) {
                        int value = ++count;
                        setCount(value);
                        isInputed = true;
                        inputNumber();
                        isInputed = false;
                    }
                    break;
                case 5:
                    setCount(maxValue);
                    isInputed = true;
                    inputNumber();
                    isInputed = false;
                    break;
                }
            }
        } else if (sender == mb) {
            // The confirmation box and this popup are closed whatever the answer. Only event 0
            // sends the request, with count as a short.
            mb.destroy();
            mb = null;
            closeBox();
            if (er.event == 0) {
                if (stateEntry == statePetRank) {
                    ConnPool.getPetHandler().reqBuyBattleTimes((short) count);
                } else {
                    ConnPool.getRacingHandler().reqBuyRacing((short) count);
                }
            }
        }
    }

    public int getCount() {
        return count;
    }

    public byte getStateEntry() {
        return stateEntry;
    }

    @Override
    public void pointerDragged(int x, int y) {
        if (visible) {
            btnLayout.pointerDragged(x, y);
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The press goes to the buttons only while visible, and the super result is returned
        // either way.
        if (visible)
            btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // The super handler runs before the buttons see the release.
        super.pointerReleased(x, y);
        if (visible) {
            btnLayout.pointerReleased(x, y);
        }
    }

    public void setCount(int number) {
        count = number;
        // The text is written only once addInput has created the field, but count is updated
        // either way.
        J2ABappstar.getInstance().invokeAndWait(new Runnable() {
            @Override
            public void run() {
                if (null != countText) {
                    countText.setText(count + "");
                }
            }
        });
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Must be set before drawing or buying, since it decides prices, the minimum clamp and which
     * request is sent.
     */
    public void setStateEntry(byte stateEntry) {
        this.stateEntry = stateEntry;
    }
}
