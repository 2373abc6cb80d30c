/*
 * Shows a tip message box about performance. When the box reports event 1, it frees this
 * activity's resources and hands over to Splash.showNext with the cleanres flag given at
 * construction.
 */
package com.evrabex.welcome;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.Strings;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

public class PerformanceTip extends ResActivity implements IEventCallback {
  private MessageBox mb;
  private boolean cleanres;

  public PerformanceTip(boolean cleanres) {
    this.cleanres = cleanres;
    mb = new MessageBox();
    mb.initTip(Strings.getString(R.string.string_performance));
    mb.setIEventCallback(this);
  }

  public void doing() {

  }

  protected void drawPercent(Graphics g, int x, int y) {

  }

  public void eventCallback(EventResult result, Object obj) {
    // Only event 1 moves on; any other event leaves the tip on screen.
    if (result.event == 1) {
      destroyRes();
      Splash.showNext(this, cleanres);
    }
  }

  public void init() {

  }

  public void paint(Graphics g) {
    // The background is painted first so the message box draws over it.
    drawBackground(g);
    mb.draw(g);
  }

  public void pointerDragged(int x, int y) {
    mb.pointerDragged(x, y);
  }

  public void pointerPressed(int x, int y) {
    mb.pointerPressed(x, y);
  }

  public void pointerReleased(int x, int y) {
    mb.pointerReleased(x, y);
  }

}
