/*
 * Panel for setting a new bag password. On top of MainUI's buttons it draws two labelled input
 * frames, each holding an edit field, and sends both entries to the item handler when button 1 is
 * pressed. The fields become visible on the first doing() call through the editBoxVisible hook,
 * and they are resumed and destroyed along with the panel.
 */
package com.evrabex.game.user.item.protect;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.androidUI.AccountTextFilter;
import com.evrabex.window.control.MessageItem;

import javax.microedition.lcdui.Graphics;

public class SetProtectPasswordUI extends MainUI {

    /**
     * Field initialisers run after MainUI's constructor, so uiBounds is read here as well; this
     * field sits 70,98 from the panel corner and is 210x30.
     */
    private EditTextShow passwordEdit = new EditTextShow("", new Rectangle(uiBounds.x + 70, uiBounds.y + 98, 210, 30), 11, false);
    private EditTextShow rePasswordEdit;

    public SetProtectPasswordUI(Activity activity) {
        super(activity);
        passwordEdit.setHintStr(Strings.getString(R.string.bag_protect_tip21), 0xFF2791DB);
        passwordEdit.addTextChangedListener(new AccountTextFilter());
        passwordEdit.setBackGroundColor(0);
        passwordEdit.setTextColor(0xFFFFFFFF);
        passwordEdit.setTextSize(SimpleUtil.SMALL_FONT);
        // Same setup as the first field, placed 79 pixels lower.
        rePasswordEdit = new EditTextShow("", new Rectangle(uiBounds.x + 70, uiBounds.y + 177, 210, 30), 11, false);
        rePasswordEdit.setHintStr(Strings.getString(R.string.bag_protect_tip22), 0xFF2791DB);
        rePasswordEdit.addTextChangedListener(new AccountTextFilter());
        rePasswordEdit.setBackGroundColor(0);
        rePasswordEdit.setTextColor(0xFFFFFFFF);
        rePasswordEdit.setTextSize(SimpleUtil.SMALL_FONT);
    }

    private void reqSetPassword(String pass, String rePass) {
        // If either entry is shorter than six characters, only a message is shown and nothing is
        // sent; a five-character entry such as "abc12" stops here.
        if (pass.length() < 6 || rePass.length() < 6) {
            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.bag_protect_tip16)));
        } else {
            ConnPool.getItemHandler().reqSetBagPassword(pass, rePass);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        passwordEdit.destroy();
        rePasswordEdit.destroy();
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        // Layout traced from the panel corner: first label at y 63, frame at 95 behind the field
        // at 98, second label at 141, frame at 174 behind the field at 177, last label at 222;
        // labels and frames start at x 58 and fields at x 70.
        int px = uiBounds.x + 58;
        int py = uiBounds.y + 63;
        HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip3), px, py, 0x44EBFF);
        py += 32;
        ImagesUtil.drawFillImage(g, imgCdFrame02, px, py, 236, 36, 0, 0, 14, 36, 15, 0, 14, 36);
        passwordEdit.draw(g);
        py += 46;
        HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip4), px, py, 0x44EBFF);
        py += 33;
        ImagesUtil.drawFillImage(g, imgCdFrame02, px, py, 236, 36, 0, 0, 14, 36, 15, 0, 14, 36);
        rePasswordEdit.draw(g);
        HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip5), px, py + 48, 0x44EBFF);
    }

    @Override
    public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean onKey) {
        // The base draws the button backgrounds first, then item 1 gets its label from btnModules
        // centred on top.
        super.drawLayoutItem(g, id, x, y, w, h, onKey);
        switch (id) {
            case 1:
                btnModules.drawModule(g, x + w / 2, y + h / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                break;

            default:
                break;
        }
    }

    @Override
    protected void editBoxVisible() {
        super.editBoxVisible();
        // Runs once from MainUI.doing(), so both fields appear together on the first frame step.
        passwordEdit.setVisible(true);
        rePasswordEdit.setVisible(true);
    }

    @Override
    public void eventCallback(EventResult event, Object source) {
        // The base still handles item 0 and opens the help box; this override adds item 1, which
        // submits both entries.
        super.eventCallback(event, source);
        if (event.event == 0) {
            if (source == btnLayout) {
                switch (event.value) {
                    case 1:
                        reqSetPassword(passwordEdit.getInputStr(), rePasswordEdit.getInputStr());
                        break;
                }
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
    }

    @Override
    public void resume() {
        // Resumes the base first, then both edit fields.
        super.resume();
        passwordEdit.resume();
        rePasswordEdit.resume();
    }
}
