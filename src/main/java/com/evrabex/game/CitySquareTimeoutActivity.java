/*
 * Timeout screen shown over the city square: on cancel it tears down the game session and returns
 * to the welcome controller, and while shown it paints the screen beneath it before painting
 * itself.
 */
package com.evrabex.game;

import com.evrabex.MainController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.TimeoutActivity;

import javax.microedition.lcdui.Graphics;

public class CitySquareTimeoutActivity extends TimeoutActivity {

    /**
     * The city square's current view is destroyed before GameController, so it is cleaned while
     * GameController still holds it. After that, the welcome controller is resumed.
     */
    @Override
    protected void doCancel() {
        // 回到游戏登录界面
        CitySquare.getInstance().getCurrent().destroy();
        GameController.getInstance().destroy();
        MainController.getInstance().resume(WelcomeController.getInstance());

    }

    @Override
    public void doing() {
        super.doing();
    }

    @Override
    protected void gotoCitySquare() {
        // Returning to the city square only clears the child views stacked on it; the square
        // itself is kept.
        CitySquare.getInstance().cleanChild();
    }

    @Override
    public void paint(Graphics g) {
        // The parent is painted first so that this timeout layer is drawn on top of it; when there
        // is no parent only the layer is drawn.
        if (parent != null) {
            parent.paint(g);
        }
        super.paint(g);
    }

}
