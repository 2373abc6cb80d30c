/*
 * Shows the result screen of a pet PvP battle. The constructor loads images and builds a UI-editor
 * layout plus a button layout of eight hit areas, and paint draws the editor, a wait animation and
 * the buttons in that order. The editor calls drawUIEditor for custom widgets filled from the
 * PetBattleInfo, while the button layout calls layoutItem to draw each slot and eventCallback on
 * taps. Callers must supply the pet cards with setPetCardMap and the outcome with setWin before
 * the first paint. Pressing the confirm button runs destroy, which frees the loaded images and
 * clears the pet handler's battle record.
 */
package com.evrabex.game.user.pet.battletable.pvp;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetBattleInfo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.pet.PetRankingShow;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetBattleGameResult extends Activity implements IDrawUIEditor,
        IEventCallback {

    /**
     * Draws each button-layout slot. The index is the slot's position in the order the constructor
     * added rectangles, so 0 to 2 are attacking pets and 3 to 5 are defending pets.
     */
    private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y,
                int width, int height, boolean select) {
            switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                // The map must hold keys 0 to 5; a missing key gives null, and the next line then
                // throws.
                PetCard card = petCardMap.get(index);
                // A card without a PetExPo is an empty slot and draws nothing, not even the loss
                // overlay.
                if (card.getPetExPo() != null) {
                    if (card.getPetIconImage() != null) {
                        HighGraphics.drawImage(g, card.getPetIconImage(), x
                                + ui_cw_cwdikuang.getWidth() / 2, y
                                + ui_cw_cwdikuang.getHeight() / 2,
                                Graphics.VCENTER | Graphics.HCENTER);
                    }
                    // The overlay marks the losing side: on a win it covers the defenders (3 to
                    // 5), on a loss the attackers (0 to 2). For example, a lost battle marks slot
                    // 1 but not slot 4.
                    if (isWin && index > 2) {// 防守
                        HighGraphics.drawImage(g, ui_cz_shibc, x
                                + ui_cw_cwdikuang.getWidth() / 2, y
                                + ui_cw_cwdikuang.getHeight() / 2,
                                Graphics.VCENTER | Graphics.HCENTER);
                    } else if (!isWin && index <= 2) {// 进攻
                        HighGraphics.drawImage(g, ui_cz_shibc, x
                                + ui_cw_cwdikuang.getWidth() / 2, y
                                + ui_cw_cwdikuang.getHeight() / 2,
                                Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
            }
                break;
            case 6: {
                // Each button image stacks two states. The background's source offset is half the
                // image height when selected and zero otherwise, while the label on the next line
                // uses the opposite half.
                HighGraphics.drawImage(g, ui_cz_dky, x, y, 0,
                        select ? ui_cz_dky.getHeight() / 2 : 0,
                        width, ui_cz_dky.getHeight() / 2);
                HighGraphics.drawImage(g, ui_cz_df, x + 15, y + 4, 0,
                        select ? 0 : ui_cz_df.getHeight() / 2,
                        ui_cz_df.getWidth(), ui_cz_df.getHeight() / 2);
            }
                break;
            case 7: {
                // Same two-state drawing as slot 6, with the background shifted 10 pixels right
                // and the label 45 pixels right.
                HighGraphics.drawImage(g, ui_cz_dkb, x + 10, y, 0,
                        select ? ui_cz_dkb.getHeight() / 2 : 0,
                        width, ui_cz_dkb.getHeight() / 2);
                HighGraphics.drawImage(g, ui_cz_qd, x + 45, y + 4, 0,
                        select ? 0 : ui_cz_qd.getHeight() / 2,
                        ui_cz_qd.getWidth(), ui_cz_qd.getHeight() / 2);
            }
                break;
            }
        }
    };

    /**
     * Keyed by slot index 0 to 5; set from outside through setPetCardMap and destroyed together
     * with this activity.
     */
    private Map<Integer, PetCard> petCardMap;
    private PetBattleInfo battleInfo;
    private Image ui_cz_shib; // 失败
    private Image ui_cz_guang;
    private Image ui_cz_shibc;
    private Image ui_cz_df;
    private Image gameover_win; // win
    private Image ui_cz_qd; // 确定按钮
    private Image ui_cz_hd;
    private Image ui_cz_gdj;
    private Image ui_cw_cwdikuang; // 宠物边框
    private Image room_battle_vs; // vs
    private Image box_title_bg; // 背景条
    private Image role_icos; // 头像
    private Image ui_cz_mjf;
    private Image ui_cz_dky;
    private Image ui_cz_dkb;
    private Image smithy_right_bg2;
    private Image room_ico_1;
    private Image imgBoxImg27; // 背景图

    private Boxes boxes;
    private UIEditor ue;
    private ButtonLayout btnLayout;
    private BattleWaitAnim battleWaitAnim;

    private int atkFighting;
    private int defFighting;
    /**
     * Chooses both the banner in drawUIEditor and which side receives the loss overlay in
     * layoutItem.
     */
    private boolean isWin;

    public PetBattleGameResult(PetBattleInfo battleInfo) {
        this.battleInfo = battleInfo;
        ui_cw_cwdikuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
        ui_cz_shib = ImagesUtil.createImage(R.drawable.ui_cz_shib);
        ui_cz_guang = ImagesUtil.createImage(R.drawable.ui_cz_guang);
        ui_cz_shibc = ImagesUtil.createImage(R.drawable.ui_cz_shibc);
        ui_cz_df = ImagesUtil.createImage(R.drawable.ui_cz_df);
        gameover_win = ImagesUtil.createImage(R.drawable.gameover_win);
        ui_cz_qd = ImagesUtil.createImage(R.drawable.ui_cz_qd);
        ui_cz_hd = ImagesUtil.createImage(R.drawable.ui_cz_hd);
        ui_cz_gdj = ImagesUtil.createImage(R.drawable.ui_cz_gdj);
        room_battle_vs = ImagesUtil.createImage(R.drawable.room_battle_vs);
        box_title_bg = ImagesUtil.createImage(R.drawable.box_title_bg);
        role_icos = ImagesUtil.createImage(R.drawable.role_icos);
        ui_cz_mjf = ImagesUtil.createImage(R.drawable.ui_cz_mjf);
        ui_cz_dky = ImagesUtil.createImage(R.drawable.ui_cz_dky);
        ui_cz_dkb = ImagesUtil.createImage(R.drawable.ui_cz_dkb);
        smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
        room_ico_1 = ImagesUtil.createImage(R.drawable.room_ico_1);
        imgBoxImg27 = ImagesUtil.createImage(R.drawable.box_img_27);
        boxes = new Boxes();
        boxes.loadBoxImg22();
        boxes.loadBoxImg27();
        ue = new UIEditor("/ui/pet/pet_gameover_result", this);
        // These images stay owned by this activity, which recycles them in destroy.
        ue.initImages(new Image[] { ui_cz_hd, ui_cz_gdj, ui_cw_cwdikuang,
                room_battle_vs, box_title_bg, role_icos, ui_cz_mjf,
                ui_cz_guang, room_ico_1, smithy_right_bg2 });

        // Insertion order fixes each rectangle's index: widgets 13, 15, 14 become attacking slots
        // 0 to 2, widgets 16 to 18 become defending slots 3 to 5, and rects 27 and 28 become
        // buttons 6 and 7. Both drawLayoutItem and eventCallback switch on these indices.
        btnLayout = new ButtonLayout(null, layoutItem);
        btnLayout.addItem(ue.getImageWidget(13).getRectangle()); // 出战宠物1
        btnLayout.addItem(ue.getImageWidget(15).getRectangle()); // 出战宠物2
        btnLayout.addItem(ue.getImageWidget(14).getRectangle()); // 出战宠物3
        btnLayout.addItem(ue.getImageWidget(16).getRectangle()); // 守护宠物1
        btnLayout.addItem(ue.getImageWidget(17).getRectangle()); // 守护宠物2
        btnLayout.addItem(ue.getImageWidget(18).getRectangle()); // 守护宠物3
        btnLayout.addItem(ue.getRectWidget(27).getRectangle());
        btnLayout.addItem(ue.getRectWidget(28).getRectangle()); // 确定
        btnLayout.setIEventCallback(this);

        // The static load runs before the instance is created and initialised; doing advances the
        // animation and paint draws it.
        BattleWaitAnim.load();
        battleWaitAnim = new BattleWaitAnim();
        battleWaitAnim.init();

        // Number images used by the Numbers.draw calls in drawUIEditor.
        Numbers.loadHallLevelNum();
        Numbers.loadImgDamage();
    }

    @Override
    public void destroy() {
        // After this the editor and images are null, so the activity must not be painted or
        // receive input again.
        super.destroy();
        ui_cz_shib.recycle();
        ui_cz_shib = null;
        gameover_win.recycle();
        gameover_win = null;
        ui_cz_shibc.recycle();
        ui_cz_shibc = null;
        ui_cz_guang.recycle();
        ui_cz_guang = null;
        ui_cz_df.recycle();
        ui_cz_df = null;
        ui_cz_qd.recycle();
        ui_cz_qd = null;
        ui_cz_hd.recycle();
        ui_cz_hd = null;
        ui_cz_gdj.recycle();
        ui_cz_gdj = null;
        ui_cw_cwdikuang.recycle();
        ui_cw_cwdikuang = null;
        room_battle_vs.recycle();
        room_battle_vs = null;
        box_title_bg.recycle();
        box_title_bg = null;
        role_icos.recycle();
        role_icos = null;
        ui_cz_mjf.recycle();
        ui_cz_mjf = null;
        ui_cz_dky.recycle();
        ui_cz_dky = null;
        ui_cz_dkb.recycle();
        ui_cz_dkb = null;
        smithy_right_bg2.recycle();
        smithy_right_bg2 = null;
        room_ico_1.recycle();
        room_ico_1 = null;
        imgBoxImg27.recycle();
        imgBoxImg27 = null;
        boxes.destroyBoxImg22();
        boxes.destroyBoxImg27();
        btnLayout.removeALl();
        ue.recycle();
        ue = null;
        Numbers.destroyHallLevelNum();
        // Each card releases its own resources before the map is cleared; the map is null if
        // setPetCardMap was never called.
        if (petCardMap != null && petCardMap.size() > 0) {
            for (int index : petCardMap.keySet()) {
                petCardMap.get(index).destory();
            }
        }
        if (petCardMap != null) {
            petCardMap.clear();
        }
        // Clears the battle record held by the pet handler once the result screen closes.
        ConnPool.getPetHandler().petBattlePo = null;
    }

    @Override
    public void doing() {
        // Advances the wait animation once per frame; paint draws it at (400, 190).
        battleWaitAnim.doing();
    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
        // The id is the widget ID from the layout file; IDs without a case get no drawing from
        // this method.
        switch (id) {
        case 1: {
            boxes.draw(g, (byte) 52, x, y, w, h);
        }
            break;
        case 3: {
            boxes.draw(g, (byte) 47, x, y, w, h);
        }
            break;
        case 19: {
            // Player's own hero name in yellow (0xffff00); case 21 shows the defender's name in
            // the same colour.
            HighGraphics.drawString(g, HeroData.getInstance().name, x, y,
                    0xffff00);
        }
            break;
        case 20: {
            // Win image or failure banner, chosen by isWin.
            HighGraphics.drawImage(g, isWin ? gameover_win : ui_cz_shib, x, y);
        }
            break;
        case 21: {
            HighGraphics.drawString(g, battleInfo.getDefRoleName(), x, y,
                    0xffff00);
        }
            break;
        case 22: {
            // Win points are drawn 25 pixels right and 7 down from the widget origin, with a
            // trailing argument of 1 that the other number cases leave out.
            Numbers.draw(g, (byte) 32, battleInfo.getWinPoint(), x + 25,
                    y + 7, 1);
        }
            break;
        case 23: {
            // Cases 23 to 26 draw the attacker's fighting value, current points, defender's
            // fighting value and defender points, each 3 pixels below the widget top.
            Numbers.draw(g, (byte) 32, battleInfo.getAtkFighting(), x,
                    y + 3);
        }
            break;
        case 24: {
            Numbers.draw(g, (byte) 32, battleInfo.getCurrPoint(), x,
                    y + 3);
        }
            break;
        case 25: {
            Numbers.draw(g, (byte) 32, battleInfo.getDefFighting(), x,
                    y + 3);
        }
            break;
        case 26: {
            Numbers.draw(g, (byte) 32, battleInfo.getDefPoint(), x,
                    y + 3);
        }
            break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object source) {
        // Only events from the button layout with event code 0 are handled; value is the slot
        // index.
        if (source == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                case 6: {
                    // show the ranking of the first defending pet
                    for (int i = 0; i < 3; i++) {
                        // Defending cards sit at keys 3 to 5, so i + 3 walks them in order. The
                        // loop stops at the first non-empty slot, and if all three are empty no
                        // tip opens.
                        PetBattleInfo.PetExPo po = petCardMap.get(i + 3).getPetExPo();
                        if (po != null) {
                            this.show(new TipActivity(new PetRankingShow(200,
                                    44, battleInfo.getDefRoleID(), po.petId),
                                    null));
                            break;
                        }
                    }
                }
                    break;
                case 7: {// 确定
                    // Releases everything at once; nothing after this may touch the freed fields.
                    destroy();
                }
                    break;
                }
            }
        }
    }

    public int getAtkFighting() {
        return atkFighting;
    }

    public int getDefFighting() {
        return defFighting;
    }

    public Map<Integer, PetCard> getPetCardMap() {
        return petCardMap;
    }

    @Override
    public void init() {
    }

    public boolean isWin() {
        return isWin;
    }

    @Override
    public void paint(Graphics g) {
        // Clears the screen to black, then fills it with the tiled background image before the
        // rest is layered on top.
        HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0);
        HighGraphics.drawFillImage(g, imgBoxImg27, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 28, 21, 21,
                6);

        // The editor draws first and calls back into drawUIEditor. The wait animation and then the
        // buttons draw over it, so the slots and buttons stay on top.
        ue.draw(g);
        battleWaitAnim.draw(g, 400, 190);

        btnLayout.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // All pointer input goes to the button layout, which reports taps through eventCallback.
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    public void setAtkFighting(int atkFighting) {
        this.atkFighting = atkFighting;
    }

    public void setDefFighting(int defFighting) {
        this.defFighting = defFighting;
    }

    /**
     * Must be called before the screen is painted, with cards at keys 0 to 5.
     */
    public void setPetCardMap(Map<Integer, PetCard> petCardMap) {
        this.petCardMap = petCardMap;
    }

    /**
     * Set before painting; the flag is read on every frame by both drawUIEditor and layoutItem.
     */
    public void setWin(boolean isWin) {
        this.isWin = isWin;
    }

}
