/*
 * Draws a month sign-in calendar from the podium handler's sign-in data and lets a tap on a day
 * request that day's reward. The constructor loads images and creates one MpDayState per day of
 * curDays, laid out on a seven-column grid. It also sets times to the next day to sign.
 * pointerReleased hit-tests the same grid and sends the tapped day number to the handler.
 */
package com.evrabex.game.square.podium;

import com.dorvafen.platform.R;
import com.evrabex.common.Rectangle;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MpCalendar extends Control {

    private Image mp_calendar_bg;
    private Image ui_qd_yuef;

    private PodiumHandler podiumHandler;

    private ArrayList<MpDayState> mpDayStates;

    private Boxes boxes;

    /**
     * The day number starts at one past totalSignedCount, or at totalSignedCount once every day is
     * signed.
     */
    public byte times;// selected day number

    public MpCalendar(int month) {
        mp_calendar_bg = ImagesUtil.createImage(R.drawable.mp_calendar_bg);
        ui_qd_yuef = ImagesUtil.createImage(R.drawable.ui_qd_yuef);
        podiumHandler = ConnPool.getPodiumHandler();
        mpDayStates = new ArrayList<MpDayState>();
        boxes = new Boxes();
        boxes.loadBoxImg26();
        MpDayState.loadImage();
        // For example, 5 of 30 days signed gives 6, and 30 of 30 gives 30.
        if (podiumHandler.mpSignInDatas.totalSignedCount < podiumHandler.mpSignInDatas.curDays) {
            times = (byte) (podiumHandler.mpSignInDatas.totalSignedCount + 1);
        } else {
            times = (byte) podiumHandler.mpSignInDatas.totalSignedCount;
        }
        init();
    }

    private void init() {
        for (int i = 0; i < podiumHandler.mpSignInDatas.curDays; ++i) {
            // Day i+1 counts as signed when its number is at most totalSignedCount. It sits in
            // column i%7 at a 38-px pitch from x 117 and row i/7 at a 20-px pitch from y 173, so
            // day 9 (i = 8) lands at (155,193).
            mpDayStates.add(new MpDayState(i + 1, true, ((i + 1) <= podiumHandler.mpSignInDatas.totalSignedCount), 0));
            mpDayStates.get(mpDayStates.size() - 1).updateXY((i % 7) * 38 + 117, (i / 7) * 20 + 173);
        }
    }

    @Override
    public void destroy() {
        mp_calendar_bg.recycle();
        mp_calendar_bg = null;
        ui_qd_yuef.recycle();
        ui_qd_yuef = null;
        boxes.destroyBoxImg26();
        // MpDayState images are static, so this releases them for every MpDayState instance.
        MpDayState.destroyImage();
        mpDayStates.clear();
    }

    @Override
    public void doing() {
    }

    @Override
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 51, 92, 134, 316, 174);
        HighGraphics.drawImage(g, mp_calendar_bg, 103, 142);
        // Picks the 25-px band at row currMonth-1 of the month strip; month 3 reads from source y
        // 50.
        HighGraphics.drawFillImage(g, ui_qd_yuef, 215, 145, 61, 25, 0, (podiumHandler.mpSignInDatas.currMonth - 1) * 25, 61, 25);
        g.setFont(SimpleUtil.SSMALL_FONT);
        g.setFont(SimpleUtil.SMALL_FONT);
        for (MpDayState mpDayState : mpDayStates)
            mpDayState.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {

    }


    @Override
    public boolean pointerPressed(int x, int y) {
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        for (int i = 0; i < podiumHandler.mpSignInDatas.curDays; ++i) {
            // This hit area uses the same grid formula as init with a 27×18 cell, so the two must
            // change together; the first match wins.
            if (Rectangle.isIn(x, y, (i % 7) * 38 + 117, (i / 7) * 20 + 173, 27, 18)) {
                times = (byte) (i + 1);
                podiumHandler.reqSignTimesAward(times);
                break;
            }
        }
        super.pointerReleased(x, y);
    }

    /**
     * num is a zero-based list index, so day d is num d-1; only the signed flag changes.
     */
    public void updateState(int num) {
        mpDayStates.get(num).signed = true;
    }
}
