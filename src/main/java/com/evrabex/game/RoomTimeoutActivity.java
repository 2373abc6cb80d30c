/*
 * A timeout screen drawn over its parent: cancelling returns to the login view, and the
 * city-square path destroys the current controller and re-initialises the game flag to 0.
 */
package com.evrabex.game;

import com.evrabex.window.TimeoutActivity;

import javax.microedition.lcdui.Graphics;

public class RoomTimeoutActivity extends TimeoutActivity {

    @Override
    public void paint(Graphics g) {
        if (parent != null) {
            parent.paint(g);
        }
        super.paint(g);
    }

    protected void doCancel() {
        GameController.getInstance().returnLoginView();
    }

    protected void gotoCitySquare(){
        GameController.getInstance().getCurrentController().destroy();
        GameController.getInstance().initFlag((byte)0);
    }
}
