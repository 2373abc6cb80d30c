/*
 * Reads a binary UI layout of size, image modules and image, rect and tile widgets. The images are
 * not in the stream, and module images stay null until initImages binds them by imgindex. draw
 * walks the widgets with an offset: image and tile widgets paint themselves, an IDrawImageWidget
 * can take over image widgets, and rect widgets go by key to the IDrawUIEditor.
 */
package com.evrabex.window.uieditor;

import com.evrabex.adapter.Adapters;
import com.evrabex.tool.SimpleUtil;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UIEditor {
    public  short            width;
    public  short            height;
    private Image[]          imgs;
    private byte             imgCount;
    public  ImageModule[]    modules;
    public  short            moduleCount;
    public  ArrayList<Widget> widgets;
    public  short            widgetCount;

    private IDrawImageWidget drawImageWidget;

    private IDrawUIEditor drawUI;

    public UIEditor(int resId, IDrawUIEditor drawUI) {
        this(SimpleUtil.openRawResource(resId), drawUI);
    }

    public UIEditor(String name, IDrawUIEditor drawUI) {
        this(Adapters.getInstance().getResourceAsStream(name + ".ui"), drawUI);
    }

    /**
     * Any parse exception is swallowed, which leaves whatever fields were set so far and gives no
     * error signal. dis is nulled after a clean close so that finally does not close it again.
     */
    public UIEditor(InputStream is, IDrawUIEditor drawUI) {
        this.drawUI = drawUI;
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(is);
            init(dis);
            dis.close();
            dis = null;
        } catch (Exception e) {
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private void init(DataInputStream is) throws Exception {
        width = is.readShort();
        height = is.readShort();

        // imgCount is a signed byte, so a count over 127 reads as negative and the array
        // allocation throws, which ends the parse.
        imgCount = is.readByte();
        imgs = new Image[imgCount];

        moduleCount = is.readShort();
        modules = new ImageModule[moduleCount];
        ImageModule module;
        for (int i = 0; i < moduleCount; i++) {
            modules[i] = new ImageModule();
            module = modules[i];
            module.imgindex = is.readByte();
            module.clipX = is.readShort();
            module.clipY = is.readShort();
            module.clipW = is.readShort();
            module.clipH = is.readShort();
        }

        widgetCount = is.readShort();
        widgets = new ArrayList<Widget>();
        // A type byte other than 0, 1 or 2 consumes only the type and key and adds nothing, so
        // widgets can end up shorter than widgetCount.
        for (int i = 0; i < widgetCount; i++) {
            // widget type: 0 image, 1 rect, 2 tile
            byte type = is.readByte();
            short key = is.readShort();
            if (type == 0) {
                ImageWidget widget = new ImageWidget();
                widget.key = key;
                widget.x = is.readShort();
                widget.y = is.readShort();
                // Scale is stored in tenths: a byte of 15 gives 1.5f, and the signed byte caps it
                // at 12.7.
                widget.scale = is.readByte() / 10f;
                widget.angle = is.readShort();
                short index = is.readShort();
                // The index must fall within the module table already read; otherwise an
                // out-of-bounds exception ends the parse.
                widget.module = modules[index];
                widget.rotate = is.readShort();
                widgets.add(widget);

            } else if (type == 1) {
                RectWidget widget = new RectWidget();
                widget.key = key;
                widget.x = is.readShort();
                widget.y = is.readShort();
                widget.w = is.readShort();
                widget.h = is.readShort();
                widgets.add(widget);
            } else if (type == 2) {
                TileWidget widget = new TileWidget();
                widget.key = key;
                widget.x = is.readShort();
                widget.y = is.readShort();
                short index = is.readShort();
                widget.module = modules[index];
                widget.rotate = is.readShort();
                widget.tileXSize = is.readShort();
                widget.tileYSize = is.readShort();
                widgets.add(widget);
            }
        }
    }

    public void draw(Graphics g) {
        draw(g, 0, 0);
    }

    /**
     * Widgets are painted in list order, so later ones cover earlier ones, and each position is
     * shifted by (x, y).
     */
    public void draw(Graphics g, int x, int y) {
        Widget tmpW;
        for (int i = 0; i < widgets.size(); i++) {
            tmpW = widgets.get(i);
            if (tmpW instanceof ImageWidget) {
                ImageWidget tmpIW = (ImageWidget) tmpW;
                int dx = x + tmpIW.x, dy = y + tmpIW.y;
                // Without a callback, the widget draws its module's full clip with its own scale
                // and rotate code.
                if (drawImageWidget == null) {
                    ImageModule module = tmpIW.module;
                    tmpIW.draw(g, dx, dy, tmpIW.scale, module.clipX, module.clipY, module.clipW, module.clipH, tmpIW.rotate);
                } else {
                    drawImageWidget.drawImageWidget(g, tmpIW, dx, dy);
                }
            } else if (tmpW instanceof TileWidget) {
                TileWidget tmpTW = (TileWidget) tmpW;
                ImageModule module = tmpTW.module;
                int dx = x + tmpTW.x, dy = y + tmpTW.y;
                tmpTW.draw(g, module.img, dx, dy, module.clipX, module.clipY, module.clipW, module.clipH, tmpTW.rotate, null);
            } else if (null != drawUI) {
                RectWidget tmpUIW = (RectWidget) tmpW;
                int dx = x + tmpUIW.x, dy = y + tmpUIW.y;
                drawUI.drawUIEditor(g, tmpUIW.key, dx, dy, tmpUIW.w, tmpUIW.h);
            }
        }
    }

    /**
     * Returns the first image widget with this key and skips widgets of other types that share it;
     * returns null if there is none.
     */
    public ImageWidget getImageWidget(int key) {
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).key == key) {
                if (widgets.get(i) instanceof ImageWidget) {
                    return (ImageWidget) widgets.get(i);
                }
            }
        }
        return null;
    }

    public RectWidget getRectWidget(int key) {
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).key == key) {
                if (widgets.get(i) instanceof RectWidget) {
                    return (RectWidget) widgets.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Each module takes imgs[imgindex], so the array must cover every index the modules use; until
     * this runs, the modules have no image.
     */
    public void initImages(Image[] imgs) {
        this.imgs = imgs;
        for (int i = 0; i < moduleCount; i++) {
            modules[i].img = imgs[modules[i].imgindex];
        }
    }

    /**
     * The loop runs to imgCount read from the stream rather than to the array length. It clears
     * imgs but leaves the modules holding their image references.
     */
    public void recycle() {
        for (int i = 0; i < imgCount; i++) {
            if (imgs != null && imgs[i] != null) {
                imgs[i].recycle();
            }
        }
        imgs = null;
    }

    /**
     * Removes only the first widget with this key, of any type, and does not lower widgetCount.
     */
    public boolean removeWidget(int key) {
        boolean result = false;
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).key == key) {
                widgets.remove(i);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Passing null restores the default image-widget drawing.
     */
    public void setDrawImageWidget(IDrawImageWidget idiw) {
        this.drawImageWidget = idiw;
    }
}
