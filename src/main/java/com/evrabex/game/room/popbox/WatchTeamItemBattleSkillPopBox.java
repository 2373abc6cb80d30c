/*
 * Shows the team's item battle skills in two scrolling grids, selected on top and unselected
 * below, plus a close button. Each grid takes its cell count from the room handler's team list
 * when the box is built. Each cell looks up its entry by skillId in the handler's full skill list
 * and lets the found object draw itself. Pointer input goes to both grids and the button layout,
 * and the close button destroys the box.
 */
package com.evrabex.game.room.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.data.room.BaseItemBattleSkillPO;
import com.evrabex.data.room.ItemBattleSkillPO;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 显示队伍已选和未选的道具技能
 * 
 */
public class WatchTeamItemBattleSkillPopBox extends InfoBox {
    /**
     * All three images are created with the object and recycled in destroy.
     */
    private Image          bgImage        = ImagesUtil.createImage(R.drawable.ui_djz_dydj);
    private Image          imgItemBg      = ImagesUtil.createImage(R.drawable.item_selected_bg);
    private Image          closeImage     = ImagesUtil.createImage(R.drawable.box_close_2);

    private ScrollGrid     selectSkillGrides;
    private ScrollGrid     unSelectSkillGrides;                                                   // 未被选中的道具

    private RoomHandler    roomHandler;

    public WatchTeamItemBattleSkillPopBox() {
        super();
        rectW = bgImage.getWidth();
        rectH = bgImage.getHeight();
        rectX = 400 - bgImage.getWidth() / 2;
        rectY = 240 - bgImage.getHeight() / 2;
        // Both grids use the same 266 by 142 area; the unselected grid sits 195 px lower.
        selectSkillGrides = new ScrollGrid(rectX + 32, rectY + 74, 266, 142, 0, 68, 4, true);
        unSelectSkillGrides = new ScrollGrid(rectX + 32, rectY + 269, 266, 142, 0, 68, 4, true);
        selectSkillGrides.setGridDraw(new TeamSelectItemBattleSkillGrid());
        selectSkillGrides.setEventCallback(this);
        roomHandler = ConnPool.getRoomHandler();
        // Counts are taken once here, and a null list leaves that grid at its default count.
        // Because drawGrid reads the list by index, it must keep at least this many entries while
        // the box is open.
        if (roomHandler.teamSelectSkillList != null) {
            selectSkillGrides.resumeCount(roomHandler.teamSelectSkillList.size());
        }
        unSelectSkillGrides.setGridDraw(new TeamUnSelectItemBattleSkillGrid());
        unSelectSkillGrides.setEventCallback(this);
        if (roomHandler.teamUnSelectSkillList != null) {
            unSelectSkillGrides.resumeCount(roomHandler.teamUnSelectSkillList.size());
        }
        // This is the only button, at the top-right corner and half as wide as the close image, so
        // it is index 0 in eventCallback.
        btnLayout.addItem(rectX + rectW - closeImage.getWidth() / 2, rectY, closeImage.getWidth() / 2, closeImage.getHeight());
        roomHandler = ConnPool.getRoomHandler();
    }
    /**
     * 
     * @param po selected grid po
     */
    private ItemBattleSkillPO getItemBattleSkill(BaseItemBattleSkillPO po){
        ItemBattleSkillPO tPo;
        // Linear search by skillId over the full list. It returns null when nothing matches, so
        // every team entry's skillId is expected to exist in itemBattleSkillList.
        for(int i=0,len=roomHandler.itemBattleSkillList.size();i<len;i++){
            tPo = roomHandler.itemBattleSkillList.get(i);
            if(po.skillId==tPo.skillId){
                return tPo;
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        super.destroy();
        bgImage.recycle();
        bgImage = null;
        imgItemBg.recycle();
        imgItemBg = null;
        closeImage.recycle();
        closeImage = null;
        selectSkillGrides.destroy();
        unSelectSkillGrides.destroy();
    }

    @Override
    public void doing() {
        super.doing();
        selectSkillGrides.doing();
        unSelectSkillGrides.doing();
    }

    @Override
    public void draw(Graphics g) {
        HighGraphics.drawImage(g, bgImage, rectX, rectY);
        selectSkillGrides.draw(g);
        unSelectSkillGrides.draw(g);
        btnLayout.draw(g);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean flag) {
        super.drawLayoutItem(g, index, x, y, w, h, flag);
        // Draws a 35 by 32 region of the close image to the right of the button area, taken from x
        // 45 when flag is set and from x 10 otherwise.
        HighGraphics.drawImage(g, closeImage, x + w + 2, y, flag ? 45 : 10, 11, 35, 32, 24);
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        super.eventCallback(result, obj);
        // Grid events also arrive here, since both grids call back into this box, but only index 0
        // of btnLayout is acted on.
        if (result.event == 0 && obj == btnLayout) {
            switch (result.value) {
            case 0:// close
                destroy();
                break;
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Every pointer event goes to both grids and the button layout, with no hit test at this
        // level.
        selectSkillGrides.pointerDragged(x, y);
        unSelectSkillGrides.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        selectSkillGrides.pointerPressed(x, y);
        unSelectSkillGrides.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        // The press result comes from the base class, not from the grids.
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        selectSkillGrides.pointerReleased(x, y);
        unSelectSkillGrides.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }
    
    private class TeamSelectItemBattleSkillGrid implements IGridDraw {

        @Override
        public void drawGrid(Graphics g, boolean focus, int index, int x, int y) {
            int tx = x + 33;
            int ty = y + 35;
            ItemBattleSkillPO po=getItemBattleSkill(roomHandler.teamSelectSkillList.get(index));
            // The item background sheet has two 82 by 82 frames side by side: x 0 when idle, x 82
            // when focused.
            HighGraphics.drawImage(g, imgItemBg, tx, ty, focus?82:0, 0, 82, 82, 3);
            po.drawTeamPo(g, tx, ty);
        }

        @Override
        public void drawGridBackground(Graphics g, boolean focus, int index, int x, int y) {

        }
    }

    private class TeamUnSelectItemBattleSkillGrid implements IGridDraw {

        @Override
        public void drawGrid(Graphics g, boolean focus, int index, int x, int y) {
            int tx = x + 33;
            int ty = y + 35;

            // Same lookup and drawing as the selected grid, but reading the unselected list.
            ItemBattleSkillPO po=getItemBattleSkill(roomHandler.teamUnSelectSkillList.get(index));
            HighGraphics.drawImage(g, imgItemBg, tx, ty, focus?82:0, 0, 82, 82, 3);
            po.drawTeamPo(g, tx, ty);
        }

        @Override
        public void drawGridBackground(Graphics g, boolean focus, int index, int x, int y) {

        }
    }
}
