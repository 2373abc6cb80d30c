/*
 * Shows a pop-up panel after registration with the new account and password, a countdown and a
 * continue hint. Each doing() call advances the countdown and two zooms, which draw() applies by
 * scaling the canvas. The panel shrinks from four times its size to normal, then the credentials
 * grow from nothing to triple size and settle back. Once time runs out, or on any pointer release,
 * event 1 goes to the callback given to setEventCallback.
 */
package com.evrabex.welcome;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class RegisterSuccess extends Control {

  private String[] tips;
  private Boxes boxes;
  private MultiText mt1, mt2;
  /**
   * Seconds left, drawn with Numbers in draw().
   */
  private int remainTime;
  private int index;
  private long begintTime;
  private float scale;
  /**
   * Starts at 0, so the account and password are scaled to nothing until the panel zoom ends.
   */
  private float fontScale;
  private boolean scaleBegin, scaleEnable;

  private String account, pass;

  public RegisterSuccess(String account, String pass) {
    this.account = account;
    this.pass = pass;
    tips = Strings.getStringArray(R.array.login_reg_tips);
    Numbers.loadHallM();
    boxes = new Boxes();
    boxes.loadBoxPop();
    boxes.loadBoxImg21();
    mt1 = MultiText.parse(tips[0], SimpleUtil.SMALL_FONT, 189);
    // The second tip is formatted with an empty string in its placeholder.
    mt2 = MultiText.parse(String.format(tips[1], ""), SimpleUtil.SMALL_FONT, 189);
    remainTime = 15;
    begintTime = System.currentTimeMillis();
    scale = 4;
  }

  @Override
  public void destroy() {
    super.destroy();
    boxes.destroyBoxPop();
    // Frees the two box image sets loaded in the constructor.
    boxes.destroyBoxImg21();
  }

  @Override
  public void doing() {
    // count down once per second, then close
    if (remainTime > 0) {
      // A step happens on the first doing() call made more than 1000 ms after the last step, so
      // the countdown only moves while doing() is being called.
      if (System.currentTimeMillis() - begintTime > 1000) {
        remainTime--;
        begintTime = System.currentTimeMillis();
      }
    } else {
      // Once remainTime is 0, each later doing() call sends event 1 if a callback is set.
      if (eventCallback != null) {
        eventCallback.eventCallback(new EventResult(1), this);
      }
    }
    // panel shrinks to normal size, then the account text grows to 3x and shrinks back
    if (scale > 1) {
      // Going down from 4 in steps of 0.4, the panel reaches about 1.2 after seven calls and is
      // clamped to 1 on the eighth, which starts the text zoom.
      scale -= 0.4f;
      if (scale < 1) {
        scale = 1;
        scaleBegin = true;
      }
    }
    if (scaleBegin && !scaleEnable) {
      if (fontScale < 3) {
        // fontScale goes 0, 0.4 and so on up to 2.8, then 3.2 is clamped to 3 and scaleEnable is
        // set. After that the else branch takes off 0.4 per call until it reaches 1.
        fontScale += 0.4f;
        if (fontScale > 3) {
          fontScale = 3;
          scaleEnable = true;
        }
      }
    } else {
      if (fontScale > 1) {
        fontScale -= 0.4f;
        if (fontScale < 1) {
          fontScale = 1;
        }
      }
    }
  }

  @Override
  public void draw(Graphics g) {
    HighGraphics.clipGame(g);
    UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 127);
    Canvas canvas = g.getCanvas();
    canvas.save();
    // Scaling about (400, 240) zooms the whole panel around that point; the restore at the end
    // undoes it.
    canvas.scale(scale, scale, 400, 240);
    boxes.draw(g, (byte) 42, 290, 102, 220, 276);
    boxes.draw(g, (byte) 46, 300, 170, 200, 103);
    for (int i = 0; i < mt1.getLineCount(); i++) {
      UIUtil.drawTraceString(g, mt1.getPartText(i), -1, 310, i * SimpleUtil.SMALL_FONT_HEIGHT + 122, 0xffffff, 0x206098);
    }
    for (int i = 0; i < mt2.getLineCount(); i++) {
      UIUtil.drawTraceString(g, mt2.getPartText(i), -1, 310, i * SimpleUtil.SMALL_FONT_HEIGHT + 282, 0xffffff, 0x206098);
    }
    if (Region.isEn()) {
      Numbers.draw(g, (byte) 18, remainTime, 385, 286, 1);
    } else {
      Numbers.draw(g, (byte) 18, remainTime, 330, 286, 1);
    }
    g.setFont(SimpleUtil.SSMALL_FONT);

    if (Region.isEn()) {
      MultiText text = MultiText.parse(Strings.getString(R.string.press_enter_key_continue), SimpleUtil.SSMALL_FONT, 189);
      HighGraphics.clipGame(g);
      text.draw(g, 306, 336, SimpleUtil.SSMALL_FONT_HEIGHT, 0);
    } else {
      HighGraphics.drawString(g, Strings.getString(R.string.press_enter_key_continue), 400, 336, 1, 0);
    }
    g.setFont(SimpleUtil.SMALL_FONT);
    HighGraphics.drawString(g, Strings.getString(R.string.login_account) + "：", 310, 174, 0xffffff);
    HighGraphics.drawString(g, Strings.getString(R.string.login_pass) + "：", 310, 220, 0xffffff);
    g.setTextBold(true);
    Canvas cv = g.getCanvas();
    cv.save();
    // This scaling is nested inside the panel scale, so the text zoom adds to whatever panel zoom
    // is active.
    cv.scale(fontScale, fontScale, 400, 220);
    HighGraphics.drawString(g, "" + account, 400, 195, 1, 0xffffff);
    HighGraphics.drawString(g, "" + pass, 400, 244, 1, 0xffffff);
    cv.restore();
    g.setTextBold(false);
    canvas.restore();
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
    if (eventCallback != null) {
      eventCallback.eventCallback(new EventResult(1), this);
    }
  }

  public void setEventCallback(IEventCallback eventCallback) {
    this.eventCallback = eventCallback;
  }
}
