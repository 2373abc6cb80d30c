/*
 * Loads and draws ".ani2" animations, laid out like the ".ani" format but with each frame module
 * also carrying x and y scale and a rotation angle. The constructors all feed a DataInputStream to
 * init, and they print and swallow read errors. drawFrame wraps each module in a Canvas save,
 * rotate, scale and restore about the module's centre. drawModule then clips and draws the module
 * rectangle. Unlike AnimiInfo, drawModule always replaces the clip.
 */
package com.evrabex.resource.animi;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.tool.SimpleUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimiInfo2 extends BaseAnimiInfo {
	private byte[] moduleFileID; // size=moduleCount, val=ImageID
	private short[][] moduleRect; // size=(moduleCount, 4), node=(x,y,w,h)
    private short moduleCount;
    private short actionCount;
    
	private short frameCount;
	private short[][] frameModuleID; // size=(frameCount, [2 byte]), node=idx of moduleRect
	private short[][] frameModuleX; // size=(frameCount, [2 byte])
	private short[][] frameModuleY; // size=(frameCount, [2 byte])
	private short[][] frameModuleRotate;
	/**
	 * The scale fields hold float factors decoded from stored tenths.
	 */
	private float[][] frameModuleScaleX;
	private float[][] frameModuleScaleY;
	/**
	 * Holds the rotation in degrees, as passed to Canvas.rotate.
	 */
	private short[][] frameModuleAngle;
	
	private short[][] actionFrameID; // size=(actionCount, [2 byte]), node=idx of frameModuleID  

	public AnimiInfo2(String key) {
        // The key gets the ".ani2" suffix and is opened through the Adapters resource loader.
        this(Adapters.getInstance().getResourceAsStream(key + ".ani2"));
	}
	
    public AnimiInfo2(byte[] buf) {
	    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
	    try {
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
    
    public AnimiInfo2(int resID) {
        this(SimpleUtil.openRawResource(resID));
    }

    public AnimiInfo2(InputStream is) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(is);
            init(dis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the DataInputStream also closes the stream passed in.
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e2) {
                }
            }
        }
    }
    
    /**
     * The order matches the AnimiInfo reader, except that each frame module carries seven shorts:
     * module index, x, y, transform, x scale, y scale and angle.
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
        frameModuleScaleX = new float[frameCount][];
        frameModuleScaleY = new float[frameCount][];
        frameModuleAngle = new short[frameCount][];
        for (int i = 0; i < frameCount; i++) {
            short count = dis.readShort();
            frameModuleID[i] = new short[count];
            frameModuleX[i] = new short[count];
            frameModuleY[i] = new short[count];
            frameModuleRotate[i] = new short[count];
            frameModuleScaleX[i] = new float[count];
            frameModuleScaleY[i] = new float[count];
            frameModuleAngle[i] = new short[count];

            for (int m = 0; m < count; m++) {
                frameModuleID[i][m] = dis.readShort();
                frameModuleX[i][m] = dis.readShort();
                frameModuleY[i][m] = dis.readShort();
                frameModuleRotate[i][m] = dis.readShort();
                // 缩放以十分之一为单位存储
                frameModuleScaleX[i][m] = dis.readShort() / 10f;
                frameModuleScaleY[i][m] = dis.readShort() / 10f;
                frameModuleAngle[i][m] = dis.readShort();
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
    public void drawFrame(Graphics g, int frameIndex, int x, int y, Image[] imgs,Paint p) {
        Canvas canvas = g.getCanvas();
    	int moduleCount = frameModuleID[frameIndex].length;
		for (int i = 0; i < moduleCount; i++) {
			short dx = frameModuleX[frameIndex][i];
			short dy = frameModuleY[frameIndex][i];
			short rotate = frameModuleRotate[frameIndex][i];	
			int moduleIndex = frameModuleID[frameIndex][i];
			
			// 以模块中心为旋转和缩放的基点
			int cx = 0;
			int cy = 0;
			// Transforms 4 to 7 swap the drawn width and height, so the centre uses half the
			// height along x. For example, a 40×20 module at (100, 50) with transform 5 gets its
			// centre at (110, 70). Integer division rounds down.
			switch (rotate) {
			case 0:
			case 1:
			case 2:
			case 3:
				cx = x + dx + moduleRect[moduleIndex][2] / 2;
				cy = y + dy + moduleRect[moduleIndex][3] / 2;
				break;
			default:
				cx = x + dx + moduleRect[moduleIndex][3] / 2;
				cy = y + dy + moduleRect[moduleIndex][2] / 2;
				break;
			}
			canvas.save();
			// Rotation is set before scaling, so the module is scaled about its centre first and
			// then rotated about the same point.
			canvas.rotate(frameModuleAngle[frameIndex][i],cx, cy);
			canvas.scale(frameModuleScaleX[frameIndex][i], frameModuleScaleY[frameIndex][i],cx, cy);	
			drawModule(g, moduleIndex, x + dx, y + dy , rotate, imgs,p);
			// Restoring after each module keeps transforms from piling up across modules or
			// leaking to later drawing.
			canvas.restore();
		}
    }

    @Override
    protected void drawModule(Graphics g, int moduleIndex, int x, int y,
            int rotate, Image[] imgs,Paint p) {
        Image img = imgs[moduleFileID[moduleIndex]];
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
            // The clip always replaces the current clip here, with no intersect option.
            g.setClip(x, y, rw, rh);
            // The image is offset so the module's source corner lands at (x, y), and the clip
            // hides everything outside the module.
            g.drawImage(img, x - rx, y - ry, Graphics.LEFT|Graphics.TOP, p);
            break;
        case 1:
        case 2:
        case 3:
            g.setClip(x, y, rw, rh);
            g.drawRegion(img, rx, ry, rw, rh, rotate, x, y,
                    Graphics.LEFT|Graphics.TOP, p);
            break;
        case 4:
        case 5:
        case 6:
        case 7:
            // 宽高互换
            g.setClip(x, y, rh, rw);
            g.drawRegion(img, rx, ry, rw, rh, rotate, x, y,
                    Graphics.LEFT|Graphics.TOP, p);
            break;
        }
    }
    
    @Override
    public int getFrameCount(int actionIndex) {
		return actionFrameID[actionIndex].length;
    }

    @Override
    public int getFrameIndex(int actionIndex, int frameNumber) {
		// This check only logs. The array access below still throws for bad indices.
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
