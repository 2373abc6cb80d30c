/*
 * Plays one action of a BaseAnimiInfo animation. It keeps the current action, frame and tick
 * count, and turns each (action, frame) pair into a frame index through animiInfo. It then passes
 * that index and the shared image list to animiInfo.drawFrame. Callers step the animation with
 * nextFrame, which moves to the next frame after duration ticks, and use isLastFrame to see when a
 * non-looping action is about to end. The rotating draws wrap drawing in Canvas save, rotate and
 * restore so that the rotation does not carry into later drawing.
 */
package com.evrabex.resource.animi;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.adapter.Debug;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimiPlayer
{
	private BaseAnimiInfo animiInfo;
	private int currentAction;
	private int currentFrame;

	private int duration;
	private int durationTick;
	/**
	 * Image slots for the animation, sized by animiInfo.getImgNum(). The array is handed to
	 * drawFrame as is, so any slot a frame uses must be filled through setImage before that frame
	 * is drawn.
	 */
	private Image[] imgList;

	public AnimiPlayer(BaseAnimiInfo animiInfo, Image img)
	{
		this.animiInfo = animiInfo;
		imgList = new Image[animiInfo.getImgNum()];
		if (img != null)
		{
			imgList[0] = img;
		}
	}

	public AnimiPlayer(BaseAnimiInfo animiInfo)
	{
		this(animiInfo, null);
	}

	public void draw(Graphics g, int x, int y)
	{
		draw(g, x, y, false, null);
	}

	public void draw(Graphics g, int x, int y, int action, int frameNo)
	{
		draw(g, x, y, action, frameNo, null);
	}

	/**
	 * Draws the given action and frame without changing currentAction or currentFrame, and never
	 * flips.
	 */
	public void draw(Graphics g, int x, int y, int action, int frameNo, Paint p)
	{
		int frameIndex = animiInfo.getFrameIndex(action, frameNo);
		animiInfo.drawFrame(g, frameIndex, x, y, false, imgList, p);
	}

	public void draw(Graphics g, int x, int y, Paint p)
	{
		draw(g, x, y, false, p);
	}

	public void draw(Graphics g, int x, int y, boolean isTurnFrame)
	{
		int frameIndex = animiInfo.getFrameIndex(currentAction, currentFrame);
		animiInfo.drawFrame(g, frameIndex, x, y, isTurnFrame, imgList, null);
	}

	public void draw(Graphics g, int x, int y, boolean isTurnFrame, int rotate)
	{
		draw(g, x, y, isTurnFrame, rotate, null);
	}

	/**
	 * Rotates by rotate degrees about (x, y), because Canvas.rotate takes degrees. The restore
	 * call undoes the rotation once the frame is drawn.
	 */
	public void draw(Graphics g, int x, int y, boolean isTurnFrame, int rotate, Paint p)
	{
		Canvas cs = g.getCanvas();
		cs.save();
		cs.rotate(rotate, x, y);
		draw(g, x, y, isTurnFrame, p);
		cs.restore();
	}

	public void draw(Graphics g, int x, int y, boolean isTurnFrame, Paint p)
	{
		int frameIndex = animiInfo.getFrameIndex(currentAction, currentFrame);
		animiInfo.drawFrame(g, frameIndex, x, y, isTurnFrame, imgList, p);
	}

	public void drawFrame(Graphics g, int action, int frame, int x, int y, boolean isTurnFrame, int rotate, Paint p)
	{
		int frameIndex = getFrameIndex(action, frame);
		drawFrame(g, frameIndex, x, y, isTurnFrame, rotate, p);
	}

	public void drawFrame(Graphics g, int frameIndex, int x, int y, boolean isTurnFrame, int rotate, Paint p)
	{
		Canvas cs = g.getCanvas();
		cs.save();
		cs.rotate(rotate, x, y);
		animiInfo.drawFrame(g, frameIndex, x, y, isTurnFrame, imgList, p);
		cs.restore();
	}

	/**
	 * The copy shares this imgList array and keeps duration, but starts at action 0, frame 0 and
	 * tick 0. Several players can therefore animate one loaded image set on their own, while a
	 * setImage on either one changes both.
	 */
	public AnimiPlayer getCopy()
	{
		AnimiPlayer temp = new AnimiPlayer(animiInfo);
		temp.imgList = this.imgList;
		temp.duration = this.duration;
		return temp;
	}

	public int getCurrentAction()
	{
		return currentAction;
	}

	public int getCurrentFrame()
	{
		return currentFrame;
	}

	public int getCurrentFrameCount()
	{
		return animiInfo.getFrameCount(currentAction);
	}

	public int getDuration()
	{
		return duration;
	}

	public int getDurationTick()
	{
		return durationTick;
	}

	public int getFrameIndex()
	{
		return animiInfo.getFrameIndex(currentAction, currentFrame);
	}

	public int getFrameIndex(int action, int frame)
	{
		return animiInfo.getFrameIndex(action, frame);
	}

	public Image[] getImgList()
	{
		return imgList;
	}

	/**
	 * True when one more tick would reach the duration on the last frame of the action. For
	 * example, with duration 3 and 4 frames, this is frame 3 with durationTick 2.
	 */
	public boolean isLastFrame()
	{
		if (durationTick + 1 >= duration && currentFrame + 1 >= getCurrentFrameCount())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void nextFrame()
	{
		nextFrame(true);
	}

	/**
	 * Each call adds one tick, and after duration ticks the player moves to the next frame. With
	 * isCycle the frame wraps to 0. Without it the player holds the last frame with durationTick
	 * at duration, so isLastFrame stays true. A duration of 0 or 1 advances one frame per call.
	 */
	public void nextFrame(boolean isCycle)
	{
		durationTick++;
		if (durationTick >= duration)
		{
			if (isCycle)
			{
				currentFrame = (++currentFrame) % getCurrentFrameCount();
				durationTick = 0;
			}
			else
			{
				if (currentFrame + 1 < getCurrentFrameCount())
				{
					currentFrame++;
					durationTick = 0;
				}
				else
				{
					if (durationTick >= duration)
					{
						// Puts durationTick back to duration - 1 so it stops growing. With
						// duration 3 it stays at 2, and isLastFrame keeps returning true on every
						// further call.
						durationTick--;
					}
				}
			}
		}
	}

	/**
	 * Frame numbers belong to a single action, so switching action restarts at frame 0 with a
	 * fresh tick count.
	 */
	public void setCurrentAction(int currentAction)
	{
		this.currentAction = currentAction;
		currentFrame = 0;
		durationTick = 0;
	}

	public void setCurrentFrame(int currentFrame)
	{
		this.currentFrame = currentFrame;
		durationTick = 0;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	/**
	 * index must be below getImgNum(). A non-null image without a bitmap is still stored; it is
	 * only logged.
	 */
	public void setImage(int index, Image img)
	{
		imgList[index] = img;
		if (img != null)
		{
			if (img.getBitmap() == null)
			{
				Debug.e("AnimiPlayer.setImage: error....");
			}
		}
	}

	public void setImage(Image img)
	{
		setImage(0, img);
	}
}
