/*
 * Draws fixed labels and decorations selected by byte id from four static images. loadImage and
 * destroyImage load and release all four together, keyed on mp_text. draw does nothing until they
 * are loaded.
 */
package com.evrabex.game.square.podium;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MpImg {

    /**
     * TIME through SECRET must stay consecutive, because draw uses id - TIME as a band index into
     * mp_text.
     */
    public static final byte TIME = 72;
    public static final byte GET = 73;
    public static final byte CONTENT = 74;
    public static final byte SECRET = 75;
    public static final byte LINE = 76;
    public static final byte INPUT = 77;
    public static final byte CDKEY = 78;
    public static final byte END = 88;


    private static Image mp_text, mp_bg5, p_input, p_text1;

    public static void destroyImage() {
        if (mp_text != null) {
            mp_text.recycle();
            mp_text = null;
            mp_bg5.recycle();
            mp_bg5 = null;
            p_input.recycle();
            p_input = null;
            p_text1.recycle();
            p_text1 = null;
        }
    }

    public static void draw(Graphics g, int x, int y, byte id) {
        // A null mp_bg5 means loadImage has not run, so nothing is drawn.
        if (mp_bg5 == null)
            return;
        if (id == LINE) {
            // LINE is drawn 4 px below the given y.
            HighGraphics.drawImage(g, mp_bg5, x, y + 4);
        } else {
            switch (id) {
                case CDKEY:
                    HighGraphics.drawImage(g, p_text1, x, y);
                    break;
                case INPUT:
                    HighGraphics.drawImage(g, p_input, x, y);
                    break;
                case CONTENT:
                    // mp_text is split into four equal horizontal bands indexed by id - TIME: TIME
                    // 0, GET 1, CONTENT 2, SECRET 3. The multiplication runs before the division,
                    // so for a height of 100, SECRET reads 25 rows from source y 75. Ids outside
                    // this switch, such as END, draw nothing.
                    HighGraphics.drawImage(g, mp_text, x, y, 0, mp_text.getHeight() * (id - TIME) / 4, mp_text.getWidth(), mp_text.getHeight() / 4);
                    break;
                case GET:
                    HighGraphics.drawImage(g, mp_text, x, y, 0, mp_text.getHeight() * (id - TIME) / 4, mp_text.getWidth(), mp_text.getHeight() / 4);
                    break;
                case SECRET:
                    HighGraphics.drawImage(g, mp_text, x, y, 0, mp_text.getHeight() * (id - TIME) / 4, mp_text.getWidth(), mp_text.getHeight() / 4);
                    break;
                case TIME:
                    HighGraphics.drawImage(g, mp_text, x, y, 0, mp_text.getHeight() * (id - TIME) / 4, mp_text.getWidth(), mp_text.getHeight() / 4);
                    break;
            }
        }
    }

    public static void loadImage() {
        if (mp_text == null) {
            mp_text = ImagesUtil.createImage(R.drawable.mp_text);
            mp_bg5 = ImagesUtil.createImage(R.drawable.mp_bg5);
            p_input = ImagesUtil.createImage(R.drawable.p_input);
            p_text1 = ImagesUtil.createImage(R.drawable.p_text1);
        }
    }
}
