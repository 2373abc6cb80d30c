package com.evrabex.resource.animi;

import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frame data shared by players. Subclasses map (action, frame) to an overall frame index and draw
 * frames from an image array that the caller supplies.
 */
public abstract class BaseAnimiInfo
{
	/**
	 * The image count sizes the image array of AnimiPlayer.
	 */
	protected byte imgNum;
	/**
	 * The key stays an empty string until setKey is called.
	 */
	protected String key = "";

	protected BaseAnimiInfo()
	{
	}

	/**
	 * 动画内的某一帧， 以某一个锚点为中心，是否翻转
	 * @param g 画布
	 * @param action 动作号
	 * @param frame 帧号
	 * @param x 0 坐标
	 * @param y 0 坐标
	 * @param turnFrame 是否翻转
	 * @param imgList 参与贴图的 图片数组
	 */
	public void draw(Graphics g, int action, int frame, int x, int y, boolean turnFrame, Image[] imgList)
	{
		drawFrame(g, getFrameIndex(action, frame), x, y, turnFrame, imgList, null);
	}

	public void draw(Graphics g, int action, int frame, int x, int y, Image[] imgList)
	{
		drawFrame(g, getFrameIndex(action, frame), x, y, false, imgList, null);
	}

	/**
	 * Mirroring scales by -1 about x, so the frame flips across the vertical line through x. The
	 * restore call keeps the flip from reaching later draws.
	 */
	public void drawFrame(Graphics g, int frameIndex, int x, int y, boolean turnFrame, Image[] imgList, Paint p)
	{
		if (turnFrame)
		{
			Canvas cs = g.getCanvas();
			// 以 (x, y) 为中心水平翻转
			cs.save();
			cs.scale(-1, 1, x, y);
			drawFrame(g, frameIndex, x, y, imgList, p);
			cs.restore();
		}
		else
		{
			drawFrame(g, frameIndex, x, y, imgList, p);
		}
	}

	public void drawFrame(Graphics g, int frameIndex, int x, int y, Image[] imgList)
	{
		drawFrame(g, frameIndex, x, y, false, imgList, null);
	}

	public abstract void drawFrame(Graphics g, int frameIndex, int x, int y, Image[] imgList, Paint p);

	protected abstract void drawModule(Graphics g, int frameIndex, int moduleIndex, int x, int y, Image[] imgList, Paint p);

	/**
	 * 获得动画内某动作的帧数
	 * @param action 动作号
	 * @return 帧数
	 */
	public abstract int getFrameCount(int action);

	/**
	 * 获取动画中帧的总索引
	 * @param action	动作号
	 * @param frame		帧号
	 * @return 帧索引
	 */
	public abstract int getFrameIndex(int action, int frame);

	public byte getImgNum()
	{
		return imgNum;
	}

	/**
	 * 获得当前类的KEY
	 * @return
	 */
	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}
}
