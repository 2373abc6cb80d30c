/*
 * Extends the item info popup with store buttons. The constructor loads three button images,
 * drawBtn paints them, and destroy recycles and nulls them after the parent has cleaned up. A
 * recharge button gets a VIP-level caption above its own framed graphic. Send and buy buttons
 * reuse the parent's button drawing and then overlay a text sprite, picked by flag and by whether
 * the English region is active.
 */
package com.evrabex.game.user.store.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.ItemInfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopItemInfoBox extends ItemInfoBox {
    /**
     * Negative flags identify the three store buttons; a flag of 0 means no button, and drawBtn
     * draws nothing for it.
     */
    public static final byte FLAG_SEND = -1;
    public static final byte FLAG_BUY = -2;
    public static final byte FLAG_RECHARGE = -3;

    protected Image imgBuyBtnTextIcos;// 购买按钮图片
    protected Image btn_3t_y;// 充值按钮背景图片
    protected Image ui_sc_ljcz_h;// 充值按钮图片

    public ShopItemInfoBox(StoreItemVo vo, IEventCallback callback) {
        super(vo);
        imgBuyBtnTextIcos = ImagesUtil.createImage(R.drawable.btn_icos_01);
        btn_3t_y = ImagesUtil.createImage(R.drawable.btn_3t_y);
        ui_sc_ljcz_h = ImagesUtil.createImage(R.drawable.ui_sc_ljcz_h);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The images are released only here, so drawing must not run after destroy because the
        // image fields are then null.
        imgBuyBtnTextIcos.recycle();
        imgBuyBtnTextIcos = null;
        btn_3t_y.recycle();
        btn_3t_y = null;
        ui_sc_ljcz_h.recycle();
        ui_sc_ljcz_h = null;
    }

    @Override
    protected void drawBtn(Graphics g, int btnFlag, int btnX, int btnY, int btnW, int btnH, boolean focus, boolean focusOld,
                           boolean curTabFocus) {
        // The recharge branch never calls super.drawBtn, so its whole look comes from btn_3t_y and
        // ui_sc_ljcz_h. Focus picks the lower sprite row by shifting the source y by one frame
        // height (41 and 22).
        if (btnFlag == FLAG_RECHARGE) {
            g.setFont(SimpleUtil.SSMALL_FONT);
            // The caption is the VIP-level label followed by the item's required VIP level,
            // centred 42 pixels above the button centre.
            UIUtil.drawTraceString(
                    g,
                    Strings.getString(R.string.vip_shopLevel)
                            + (itemValue.getItemBase().getItemVipLevel()), 0x00000, btnX + btnW / 2,
                    btnY + btnH / 2 - 42, 0xffc52f, 0x0, 1);
            // Switches back to the default small font so later drawing is not left in the smaller
            // caption font.
            g.setFont(SimpleUtil.SMALL_FONT);
            HighGraphics.drawImage(g, btn_3t_y, btnX + btnW / 2, btnY + btnH / 2,
                    0, focus ? 41 : 0, 98, 41, 3);
            HighGraphics.drawImage(g, ui_sc_ljcz_h, btnX + btnW / 2, btnY + btnH / 2,
                    0, focus ? 22 : 0, 84, 22, 3);
        } else if (btnFlag != 0) {
            super.drawBtn(g, btnFlag, btnX, btnY, btnW, btnH, focus, focusOld, curTabFocus);
            int imgX = 0;
            // imgX is the sprite column: buy uses 0 and send uses 50. Any other non-zero flag
            // keeps 0 and so shows the buy text.
            switch (btnFlag) {
                case FLAG_SEND:// 赠送
                    imgX = 50 * 1;
                    break;
                case FLAG_BUY:// 购买
                    imgX = 50 * 0;
                    break;
            }
            // The English sheet has other frame sizes (43 or 48 wide, 27 high), and its send text
            // starts at x 42 rather than 50, so here imgX only chooses the branch.
            if (Region.isEn()) {
                if (imgX == 0) {
                    HighGraphics.drawImage(g, imgBuyBtnTextIcos, btnX + btnW / 2, btnY + btnH
                            / 2, imgX, focus ? 27 : 0, 43, 27, 3);
                } else {
                    HighGraphics.drawImage(g, imgBuyBtnTextIcos, btnX + btnW / 2, btnY + btnH
                            / 2, 42, focus ? 27 : 0, 48, 27, 3);
                }
            } else {
                HighGraphics.drawImage(g, imgBuyBtnTextIcos, btnX + btnW / 2, btnY + btnH
                                / 2, imgX, focus ? 23 : 0, 50,
                        23, 3);
            }
        }
    }

}
