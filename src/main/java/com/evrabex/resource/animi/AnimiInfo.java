/*
 * Loads a binary animation made of modules, frames and actions, and draws a frame by cutting
 * module rectangles out of a caller-supplied image array. Each constructor turns its source (a key
 * with ".ani", a byte array, a raw resource ID or a stream) into a DataInputStream and calls init.
 * A read error is printed and swallowed, which leaves the fields partly filled. A caller maps an
 * action and a frame number to a frame index with getFrameIndex, then passes that index to
 * drawFrame. drawFrame places each module of the frame at its offset through drawModule.
 */
package com.evrabex.resource.animi;

import android.graphics.Paint;
import android.graphics.Region;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.tool.SimpleUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimiInfo extends BaseAnimiInfo {
	/**
	 * Each entry is an index into the imgs array passed to drawModule.
	 */
	private byte[] moduleFileID; // size=moduleCount, val=ImageID
	private short[][] moduleRect; // size=(moduleCount, 4), node=(x,y,w,h)

	private short[][] frameModuleID; // size=(frameCount, [2 byte]), node=idx of moduleRect
	private short[][] frameModuleX; // size=(frameCount, [2 byte])
	private short[][] frameModuleY; // size=(frameCount, [2 byte])
	/**
	 * Holds a transform code per module, passed to drawRegion. Codes 4 to 7 swap the drawn width
	 * and height, and codes above 7 draw nothing.
	 */
	private short[][] frameModuleRotate;
    private short moduleCount;
    private short actionCount;
    
	private short frameCount;
	private short[][] actionFrameID; // size=(actionCount, [2 byte]), node=idx of frameModuleID  

	/**
	 * When true, drawModule intersects its module clip with the current clip instead of replacing
	 * it, so an outer clip still limits the drawing.
	 */
	public boolean intersertEnable;
	
	public AnimiInfo(String key) {
        // The key gets the ".ani" suffix and is opened through the Adapters resource loader.
        this(Adapters.getInstance().getResourceAsStream(key + ".ani"));
	}
	
    public AnimiInfo(byte[] buf) {
	    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
	    try {
	        init(dis);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (dis != null) {
	            try {
	                // Closing the DataInputStream also closes the wrapped stream.
	                dis.close();
	            } catch (Exception e2) {
	            }
	        }
	    }
    }
    
    public AnimiInfo(int resID) {
        this(SimpleUtil.openRawResource(resID));
    }

    /**
     * The stream passed in is read to the end of the animation data and then closed, so the caller
     * cannot reuse it.
     */
    public AnimiInfo(InputStream is) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(is);
            init(dis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e2) {
                }
            }
        }
    }
    
    /**
     * Values are read big-endian in a fixed order: an image count byte, then a module count and 9
     * bytes per module (image byte plus x, y, w, h), then frames, each a module count followed by
     * four shorts per module, then actions, each a frame count followed by that many frame
     * indices. A negative count throws, and the constructor catches it.
     */
    private void init(DataInputStream dis) throws Exception {
        imgNum = dis.readByte();
        moduleCount = dis.readShort();
        moduleFileID = new byte[moduleCount];
        moduleRect = new short[moduleCount][4];
        for (int i = 0; i < moduleCount; i++) {
            moduleFileID[i] = dis.readByte();
            moduleRect[i][0] = dis.readShort();
            moduleRect[i][1] = dis.readShort();
            moduleRect[i][2] = dis.readShort();
            moduleRect[i][3] = dis.readShort();
        }
        frameCount = dis.readShort();
        frameModuleID = new short[frameCount][];
        frameModuleX = new short[frameCount][];
        frameModuleY = new short[frameCount][];
        frameModuleRotate = new short[frameCount][];
        for (int i = 0; i < frameCount; i++) {
            short count = dis.readShort();
            frameModuleID[i] = new short[count];
            frameModuleX[i] = new short[count];
            frameModuleY[i] = new short[count];
            frameModuleRotate[i] = new short[count];
            for (int m = 0; m < count; m++) {
                frameModuleID[i][m] = dis.readShort();
                frameModuleX[i][m] = dis.readShort();
                frameModuleY[i][m] = dis.readShort();
                frameModuleRotate[i][m] = dis.readShort();
            }
        }
        actionCount = dis.readShort();
        actionFrameID = new short[actionCount][];
        for (int i = 0; i < actionCount; i++) {
            short num = dis.readShort();
            actionFrameID[i] = new short[num];
            for (int m = 0; m < num; m++) {
                actionFrameID[i][m] = dis.readShort();
            }
        }
    }

    @Override
    public void drawFrame(Graphics g, int frameIndex, int x, int y, Image[] imgs, Paint p) {
		// This local holds the number of modules in this frame and hides the field of the same
		// name.
		int moduleCount = frameModuleID[frameIndex].length;
		for (int i = 0; i < moduleCount; i++) {
			short dx = frameModuleX[frameIndex][i];
			short dy = frameModuleY[frameIndex][i];
			short rotate = frameModuleRotate[frameIndex][i];
			// Modules are drawn in stored order, so later modules paint over earlier ones.
			drawModule(g, frameModuleID[frameIndex][i], x + dx, y + dy, rotate, imgs, p);
		}
    }

    @Override
    protected void drawModule(Graphics g, int moduleIndex, int x, int y,
            int rotate, Image[] imgs, Paint p) {
        Image img = imgs[moduleFileID[moduleIndex]];
        // A missing image skips the module silently.
        if (img == null) {
            return;
        }
        short[] rect = moduleRect[moduleIndex];
        short rx = rect[0];
        short ry = rect[1];
        short rw = rect[2];
        short rh = rect[3];
        switch (rotate) {
        case 0:
            if (!intersertEnable) {
                // The clip is exactly the module's size at the target spot.
                g.setClip(x, y, rw, rh);
            } else {
                g.setClip(x, y, rw, rh, Region.Op.INTERSECT);
            }
            // The whole image is shifted so that the module's source corner lands at (x, y), and
            // the clip hides the rest. For example, rx=32, ry=16 drawn at (100, 50) puts the image
            // at (68, 34).
            g.drawImage(img, x - rx, y - ry, Graphics.LEFT|Graphics.TOP, p);
            break;
        case 1:
        case 2:
        case 3:
            if (!intersertEnable) {
                g.setClip(x, y, rw, rh);
            } else {
                g.setClip(x, y, rw, rh, Region.Op.INTERSECT);
            }
            g.drawRegion(img, rx, ry, rw, rh, rotate, x, y,
                    Graphics.LEFT|Graphics.TOP, p);
            break;
        case 4:
        case 5:
        case 6:
        case 7:
            // 宽高互换
            if (!intersertEnable) {
                // For transforms 4 to 7 the result is rh wide and rw tall, so the clip swaps them
                // to match.
                g.setClip(x, y, rh, rw);
            } else {
                g.setClip(x, y, rh, rw, Region.Op.INTERSECT);
            }
            g.drawRegion(img, rx, ry, rw, rh, rotate, x, y,
                    Graphics.LEFT|Graphics.TOP, p);
            break;
        }
    }
    
    @Override
    public int getFrameCount(int actionIndex) {
		// There is no bounds check, so a bad actionIndex throws.
		return actionFrameID[actionIndex].length;
    }
    @Override
    public int getFrameIndex(int actionIndex, int frameNumber) {
		// This check only logs. The array access below still throws for out-of-range input, after
		// the message has been written.
		if (actionIndex < 0 || frameNumber < 0 ||
				actionIndex >= actionFrameID.length ||
				frameNumber >= actionFrameID[actionIndex].length) {
			Debug.e("AnimiInfo.getFrameIndex: " +
					"action = " + actionIndex +
					", frame = " + frameNumber, 
					", key = ", key);
		}
        return actionFrameID[actionIndex][frameNumber];
    }
}
