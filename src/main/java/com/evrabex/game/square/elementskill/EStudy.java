/*
 * Pop-up panel for one element number. It lists that element's skill levels, offers a learn-or-buy
 * button and an upgrade button, and draws a curReiki/totalReiki bar. init() clears the shared
 * skill list and requests detail info. Replies arrive as flags on the shared ElementHandler and
 * ItemHandler, and doing() polls and clears them each frame. showLevel is the 1-based level in
 * focus: it drives the list highlight and decides which SkillData the buttons act on. An EUpShift
 * sub-panel, created on demand, shows the countdown held in remainTime.
 */
package com.evrabex.game.square.elementskill;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.elementskill.SkillData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ElementHandler;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EStudy extends Activity implements IEventCallback, IAbsoluteLayoutItem {

    /**
     * Element number from ESkill's grid, 1 to 6 there. It is sent with both the detail request and
     * the open request.
     */
    private byte num;
    private int tempX, tempY;
    private Image as_back_btn;

    private EStudyList eStudyList;
    private ButtonLayout btnLayout;
    private MessageBox buyBox;
    private EUpShift eUpShift;

    /**
     * Countdown in milliseconds, stepped down by doing(). beginTime is the clock reading that the
     * next step is measured from.
     */
    private long remainTime;
    private long beginTime;

    private ElementHandler elementHandler;
    private ItemHandler itemHandler;

    private int showLevel;

    public EStudy(byte num, int tempX, int tempY) {
        this.num = num;
        this.tempX =  tempX;
        this.tempY =  tempY;
        as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
        eStudyList = new EStudyList(num, this.tempX + 100,   this.tempY + 5);
        eStudyList.setIEventCallback(this);
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        elementHandler = ConnPool.getElementHandler();
        itemHandler = ConnPool.getItemHandler();
    }

    private SkillData getSkillData(int level) {
        // Levels are 1-based: level n reads index n - 1, and a level below 1 or past the end of
        // the list gives null. Example: with three entries, level 3 reads index 2 and level 4
        // gives null.
        return elementHandler.skillDatas.size() > 0 && level >= 1 && level - 1 < elementHandler.skillDatas.size() ? elementHandler.skillDatas.get(level - 1) : null;
    }

    @Override
    public void destroy() {
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        if (eUpShift != null) {
            eUpShift.destroy();
        }
        eStudyList.destroy();
        btnLayout.removeALl();
    }

    @Override
    public void doing() {
        eStudyList.doing();
        // This runs every frame, so the list highlight always follows showLevel, whatever row the
        // list set by itself.
        eStudyList.setPressIndex(showLevel - 1);
        if (elementHandler.detailInfoEnable) {
            elementHandler.detailInfoEnable = false;
            // The handler's value is multiplied by 60 * 1000, so 5 becomes 300000 ms, and the
            // countdown restarts from now.
            remainTime = elementHandler.remainTime * 60 * 1000;
            beginTime = System.currentTimeMillis();
            eStudyList.getRectList().resumeCount(elementHandler.eCount);
            if (elementHandler.curLevel == 0) {
                showLevel = 1;
            } else {
                showLevel = elementHandler.curLevel;
            }
        }
        if (itemHandler.buyItemEnable) {
            itemHandler.buyItemEnable = false;
            // Option 0 marks the focused level's book as owned, which switches its button to the
            // learn label.
            if (itemHandler.buyItemOption == 0) {
                getSkillData(showLevel).haveBook = 1;
            }
        }
        if (elementHandler.openEnable) {
            elementHandler.openEnable = false;
            // On option 0 the focus moves to the next level, capped at eCount, and the bar total
            // is taken from that level. The handler's message is queued whatever the option.
            if (elementHandler.openOption == 0) {
                if (showLevel < elementHandler.eCount) {
                    showLevel++;
                }
                elementHandler.totalReiki = elementHandler.skillDatas.get(showLevel - 1).totalReiki;
            }
            MessageManager.getInstance().addMessageItem(new MessageItem(elementHandler.openStr));
        }
        if (eUpShift != null) {
            eUpShift.doing();
            eUpShift.setRemainTime(remainTime);
        }
        // At most one second is taken off per frame. beginTime moves by exactly 1000 rather than
        // to now, so time lost between frames is caught up on later frames without drift. Example:
        // beginTime 0 with the clock at 2500 gives a step on each of two frames and leaves
        // beginTime at 2000.
        if (remainTime > 0 && System.currentTimeMillis() - beginTime > 1000) {
            remainTime -= 1000;
            beginTime += 1000;
        }
    }

    @Override
    public void drawLayoutItem(Graphics g, int position, int x, int y, int w, int h, boolean isPressed) {
        switch (position) {
            case 0:
                // A level with no data gets no button, and eventCallback ignores taps on it in the
                // same way.
                if (getSkillData(showLevel) != null) {
                    HighGraphics.drawRect(g, x, y, w, h, isPressed ? 0x00ff00 : 0xff0000);
                    // bookId 0 is handled like an owned book: both show square_btn2 and open the
                    // skill directly. A nonzero bookId without the book shows square_btn3 and
                    // leads to the buy box.
                    if (getSkillData(showLevel).bookId == 0) {
                        HighGraphics.drawString(g, Strings.getString(R.string.square_btn2), x + w / 2, y + (h - 26) / 2, 1, 0x00ff00);
                    } else {
                        if (getSkillData(showLevel).haveBook == 1) {
                            HighGraphics.drawString(g, Strings.getString(R.string.square_btn2), x + w / 2, y + (h - 26) / 2, 1, 0x00ff00);
                        } else {
                            HighGraphics.drawString(g, Strings.getString(R.string.square_btn3), x + w / 2, y + (h - 26) / 2, 1, 0x00ff00);
                        }
                    }
                }
                break;
            case 1:
                HighGraphics.drawRect(g, x, y, w, h, isPressed ? 0x00ff00 : 0xff0000);
                HighGraphics.drawString(g, Strings.getString(R.string.square_btn4), x + w / 2, y + (h - 26) / 2, 1, 0x00ff00);
                break;
            default:
            	break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == eStudyList) {
            if (result.event == 0) {
                // value is the list's 0-based row plus one, so it is already a 1-based level.
                showLevel = result.value;
            }
        } else if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:// 学习（购买）
                        if (getSkillData(showLevel) != null) {
                            if (getSkillData(showLevel).bookId == 0) {
                                // The open flag is cleared before each request so that doing()
                                // only reacts to the reply to this request.
                                elementHandler.openEnable = false;
                                elementHandler.openNewSkill(num);
                            } else {
                                if (getSkillData(showLevel).haveBook == 1) {
                                    elementHandler.openEnable = false;
                                    elementHandler.openNewSkill(num);
                                } else {
                                    // The prompt carries the price plus the book's quality and
                                    // name in PROPS markup. Its result is handled in the sender ==
                                    // buyBox branch below.
                                    buyBox = new MessageBox();
                                    buyBox.init(Strings.format(R.string.square_tip12, //
                                            Integer.valueOf(getSkillData(showLevel).money), //
                                            "<PROPS=" + (int) getSkillData(showLevel).bookQuality + "|0|0|[" //
                                                    + getSkillData(showLevel).bookName + "]"), //
                                            (byte) 1, //
                                            0xf6ff);
                                    show(new TipActivity(buyBox, this));
                                }
                            }
                        }
                        break;
                    case 1:// 升v
                        if (eUpShift == null) {
                            eUpShift = new EUpShift(tempX, tempY + 250, this);
                            eUpShift.setIEventCallback(this);
                        }
                        break;
                    default:
                    	break;
                }
            }
        } else if (sender == buyBox) {
            if (result.event == 0) {
                // Only event 0 buys the book of the focused level. Any event destroys the box and
                // drops the reference.
                itemHandler.buyItemEnable = false;
                itemHandler.reqBuyItem(elementHandler.skillDatas.get(showLevel - 1).bookId, (byte) 1, (byte) 0);
            }
            buyBox.destroy();
            buyBox = null;
        } else if (sender == eUpShift) {
            if (result.event == 0) {
                // Event 0 restarts the countdown at 24 hours (86400000 ms). Any other event closes
                // the upgrade panel.
                remainTime = 24 * 60 * 60 * 1000;
                beginTime = System.currentTimeMillis();
            } else {
                eUpShift.destroy();
                eUpShift = null;
            }
        }
    }

    @Override
    public void init() {
        // After this clear, getSkillData returns null until the list is filled again.
        elementHandler.skillDatas.clear();
        elementHandler.detailInfoEnable = false;
        elementHandler.reqDetailInfo(num);
        // Button 0 sits at tempY + 10 and button 1 at tempY + 60, matching the positions that
        // drawLayoutItem and eventCallback handle.
        btnLayout.addItem(0 + tempX + 10, tempY + 10, 80, 40);
        btnLayout.addItem(0 + tempX + 10, tempY + 60, 80, 40);
    }

    @Override
    public void paint(Graphics g) {
        parent.paint(g);
        HighGraphics.fillRect(g,  tempX,  tempY, 430, 300, 0xffffff);
        eStudyList.draw(g);
        btnLayout.draw(g);
        HighGraphics.drawRect(g, tempX + 100, tempY + 240, 230, 20, 0x000000);
        // Skipping a zero total avoids dividing by zero. The fill is clamped at the total and
        // scaled to 226 px inside the 2 px border: 50 of 200 gives 56 px, and 300 of 200 gives the
        // full 226.
        if (elementHandler.totalReiki != 0) {
            HighGraphics.fillRect(g, tempX + 100 + 2, tempY + 240 + 2, //
                    (elementHandler.curReiki > elementHandler.totalReiki ? //
                            elementHandler.totalReiki : elementHandler.curReiki)  * 226 / elementHandler.totalReiki, //
                    16, 0x00ff00);
            HighGraphics.drawString(g, elementHandler.curReiki + "/" + elementHandler.totalReiki, tempX + 100 + 2, tempY + 240 + 2, 0xff0000);
        }
        if (eUpShift != null) {
            eUpShift.draw(g);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        eStudyList.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
        if (eUpShift != null) {
            eUpShift.pointerDragged(x, y);
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
        eStudyList.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        if (eUpShift != null) {
            eUpShift.pointerPressed(x, y);
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        eStudyList.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
        if (eUpShift != null) {
            eUpShift.pointerReleased(x, y);
        }
        // Any release outside the 430 by 300 panel closes it, after the children have handled the
        // event.
        if (!Rectangle.isIn(x, y, tempX, tempY, 430, 300)) {
            destroy();
        }
    }
}
