/*
 * Pops up details for one item battle skill and lets the player toggle its selection or go to the
 * shop. The constructor loads the images, centres the box on (400, 240), wraps the description and
 * lays out a select button, a shop button and the skill icon. draw paints the details and
 * drawLayoutItem the items. eventCallback sends the selection change to the room handler when the
 * count is above zero; otherwise it asks through a MessageBox whether to open the shop.
 */
package com.evrabex.game.room.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.data.room.ItemBattleSkillPO;
import com.evrabex.game.square.athletics.AthleticsShop;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemSkillSelectPopBox extends InfoBox {
    private Image bgImage;

    private MessageBox mb;

    private ItemBattleSkillPO po;
 
    private Image    zi1;
    private Image    ui_djz_djxz;
    private Image    ui_djz_djxz1;

    private MultiText destMultiText;

    public ItemSkillSelectPopBox(ItemBattleSkillPO po) {
        super();
        this.po = po;
        bgImage = ImagesUtil.createImage(R.drawable.ui_djz_djxqjm);
        zi1 = ImagesUtil.createImage(R.drawable.zi1);
        ui_djz_djxz=ImagesUtil.createImage(R.drawable.ui_djz_djxz);
        ui_djz_djxz1=ImagesUtil.createImage(R.drawable.ui_djz_djxz1);
        rectW = bgImage.getWidth();
        rectH = bgImage.getHeight();
        rectX = 400 - bgImage.getWidth() / 2;
        rectY = 240 - bgImage.getHeight() / 2;
        // The description wraps at 270 px, and draw places it at rectX + 108.
        destMultiText = MultiText.parse(po.desc, SimpleUtil.SMALL_FONT, 270);
        btnLayout.addItem(rectX + 59, rectY + 259, 77, 44);
        btnLayout.addItem(rectX + 186, rectY + 259, 110, 44);
        btnLayout.addItem(rectX + 36, rectY + 57, 64, 62);// 头像,点击无事件

    }

    @Override
    public void destroy() {
        super.destroy();
        // Every image is recycled and nulled, so the box must not be drawn after destroy.
        bgImage.recycle();
        bgImage = null;
        zi1.recycle();
        zi1 = null;
        ui_djz_djxz.recycle();
        ui_djz_djxz=null;
        ui_djz_djxz1.recycle();
        ui_djz_djxz1 = null;
    }

    @Override
    public void draw(Graphics g) {
        HighGraphics.drawImage(g, bgImage, rectX, rectY);
        btnLayout.draw(g);
        UIUtil.drawTraceString(g, po.skillName, 1, rectX + 108, rectY + 62, 0xffff00, 0, 20);
        g.setFont(SimpleUtil.SSMALL_FONT);
        destMultiText.draw(g, rectX + 108, rectY + 89, 18, 0xffffffff);
        // In the TW region the value column moves 28 px right and 8 px up; elsewhere both offsets
        // stay 0.
        int fakehc=0;
        if(Region.isTW()){
            fakehc=28;
        }else{
            fakehc=0;
        }
        int fakedc=0;
        if(Region.isTW()){
            fakedc=-8;
        }
        HighGraphics.drawString(g, "" + po.existTime, rectX + 132+fakehc, rectY + 144+fakedc, 0xffffffff);
        HighGraphics.drawString(g, "" + po.startRound, rectX + 132+fakehc, rectY + 171+fakedc, 0xffffffff);
        HighGraphics.drawString(g, po.mode, rectX + 132+fakehc, rectY + 198+fakedc, 0xffffffff);
        // A zero count is drawn red, which matches the gray select button and the buy prompt in
        // eventCallback.
        if(po.count == 0){
            HighGraphics.drawString(g, "" + po.count, rectX + 135+fakehc, rectY + 223+fakedc, 0xffff0000);
        }else{
            HighGraphics.drawString(g, "" + po.count, rectX + 135+fakehc, rectY + 223+fakedc, 0xffffffff);
        }
        g.setFont(SimpleUtil.MEDIUM_FONT);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
        super.drawLayoutItem(g, index, x, y, w, h, focus);
        switch (index) {
        case 0:
            // The button sheet holds two frames stacked vertically: the top half when idle, the
            // bottom half when focused. Gray paint is applied when the count is 0.
            HighGraphics.drawImage(g, ui_djz_djxz, x, y, 0, focus ?ui_djz_djxz.getHeight()/2: 0, ui_djz_djxz.getWidth(), ui_djz_djxz.getHeight()/2,po.count>0?null:UIUtil.getGrayPaint());
            // zi1 is a label sheet of two columns and three rows: focus picks the right column,
            // and the row picks the label. With a 90 px high sheet, rows start at 0, 30 and 60:
            // selected uses 60, unselected 30, and the shop button 0.
            if(po.selected){
                HighGraphics.drawImage(g, zi1, x, y + zi1.getHeight() / 6, focus ? zi1.getWidth() / 2 : 0,  zi1.getHeight()*2/3*1,
                        zi1.getWidth() / 2, zi1.getHeight() / 3);
            }else{
                HighGraphics.drawImage(g, zi1, x, y + zi1.getHeight() / 6, focus ? zi1.getWidth() / 2 : 0,  zi1.getHeight()/3*1,
                        zi1.getWidth() / 2, zi1.getHeight() / 3);
            }
            break;
        case 1:
            // The shop button uses the same two-frame layout but is never grayed.
            HighGraphics.drawImage(g, ui_djz_djxz1, x, y, 0  , focus ?ui_djz_djxz1.getHeight()/2: 0, ui_djz_djxz1.getWidth(), ui_djz_djxz1.getHeight()/2);
            HighGraphics.drawImage(g, zi1, x + 13, y + zi1.getHeight() / 6, focus ? zi1.getWidth() / 2 : 0,  zi1.getHeight()*0,
                    zi1.getWidth() / 2, zi1.getHeight() / 3);
            break;
        case 2:
            po.draw(g, x + 33, y + 33);
            break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        super.eventCallback(result, obj);
        if (obj == btnLayout) {
            // Only event 0 from btnLayout is handled; index 2, the icon, has no case.
            if (result.event == 0) {
                switch (result.value) {
                case 0:
                    // 使用 装备 ok 消耗品，使用
                    if (po.count > 0) {
                        // Sends 1 when po.selected is already true and 0 otherwise, then closes
                        // the box; po itself is not changed here.
                        int selected = 0;
                        if (po.selected) {
                            selected = 1;
                        }
                        ConnPool.getRoomHandler().reqChangeSelectItemBattleSkill(po.skillId, (byte) selected);
                        destroy();
                    } else {
                        // With a zero count, a query box is shown over this one, and its answer
                        // comes back through this method with obj == mb.
                        mb = new MessageBox();
                        mb.initQuery(Strings.format(R.string.battle_itembuy_confirm, po.skillName), SimpleUtil.MEDIUM_FONT);
                        activity.show(new TipActivity(mb, this));
                    }
                    break;
                case 1:
                    getActivity().show(new AthleticsShop());
                    break;
                }
            }
        }
        // The query box is destroyed whatever the answer, and only event 0 opens the shop.
        if (obj == mb) {
            mb.destroy();
            mb = null;
            if (result.event == 0) {
                getActivity().show(new AthleticsShop());
            }
        }
    }
}
