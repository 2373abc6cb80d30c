/*
 * Lets the player choose a graphics quality on a full-screen AbsoluteLayout of four items: a
 * title, two quality tiles and a confirm button. The layout calls back into this class to paint
 * its background and items, and every touch event is passed on to it. Picking a tile only changes
 * perform, which sets the highlighted tile. Confirming saves perform through ResSetting and
 * replaces this activity with the main menu.
 */
package com.evrabex.welcome;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;

public class Performance extends Activity implements ILayoutBackground, IAbsoluteLayoutItem {
  /**
   * Chosen quality, equal to the layout index of its tile: 1 is high and 2 is common. It starts on
   * common.
   */
  private byte perform = 2;
  private AbsoluteLayout layout;

  public Performance() {
    layout = new AbsoluteLayout(this, this);
    layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
    // title, high quality, common quality, confirm button
    layout.addItem(0, 10, 800, 20);
    // Item indices follow the order of these addItem calls, so drawLayoutItem and pointerReleased
    // rely on this order.
    layout.addItem(0, 100, 400, 200);
    layout.addItem(400, 100, 400, 200);
    layout.addItem(0, 350, 800, 100);
  }

  public void doing() {
  }

  public void drawLayoutItem(Graphics g, int index, int xIn, int yIn, int width, int height, boolean focus) {
    switch (index) {
      case 0:
        UIUtil.drawTraceString(g, Strings.getString(R.string.login_quality_choose), 0, 400, yIn, 0xffffff, 0x666666, Graphics.HCENTER | Graphics.TOP);
        break;
      case 1:
        HighGraphics.fillRect(g, xIn, yIn, width, height, perform == 1 ? 0x666666 : 0x333333);
        // Taking half the font height off the item's vertical middle centers the TOP-anchored
        // text. For this tile, yIn 100 and height 200 give a text top of 200 minus half
        // LARGE_FONT_HEIGHT, which fits because paint sets LARGE_FONT first.
        HighGraphics.drawString(g, Strings.getString(R.string.login_quality_high), xIn + width / 2, height / 2 + yIn - SimpleUtil.LARGE_FONT_HEIGHT / 2, Graphics.HCENTER | Graphics.TOP,
            0xffffff);
        break;
      case 2:
        HighGraphics.fillRect(g, xIn, yIn, width, height, perform == 2 ? 0x666666 : 0x333333);
        HighGraphics.drawString(g, Strings.getString(R.string.login_quality_common), xIn + width / 2, height / 2 + yIn - SimpleUtil.LARGE_FONT_HEIGHT / 2, Graphics.HCENTER | Graphics.TOP,
            0xffffff);
        break;
      case 3:
        HighGraphics.fillRect(g, xIn, yIn, width, height, 0x333333);
        HighGraphics.drawString(g, Strings.getString(R.string.btn_sure), xIn + width / 2, height / 2 + yIn - SimpleUtil.LARGE_FONT_HEIGHT / 2, Graphics.HCENTER | Graphics.TOP,
            0xffffff);
        break;
    }
  }

  public void init() {
  }

  public void paint(Graphics g) {
    g.setFont(SimpleUtil.LARGE_FONT);
    layout.draw(g);
  }

  public void pointerDragged(int x, int y) {
    layout.pointerDragged(x, y);
  }

  public void pointerPressed(int x, int y) {
    layout.pointerPressed(x, y);
  }

  public void pointerReleased(int x, int y) {
    layout.pointerReleased(x, y);
    // The selection is read only after the layout has handled the release. Any other id, such as
    // the title's 0, changes nothing.
    int id = layout.getSelectedID();
    if (id == 1) {
      perform = 1;
    } else if (id == 2) {
      perform = 2;
    } else if (id == 3) {
      ResSetting.getInstance().setPerformance(perform);
      // The value is set first and then written, so the stored setting holds this choice.
      ResSetting.getInstance().writePerformance();
      replace(new MainMenu());
    }
  }

  public void drawBackground(Graphics g, int x, int y, int w, int h) {
    HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0);
  }

}
