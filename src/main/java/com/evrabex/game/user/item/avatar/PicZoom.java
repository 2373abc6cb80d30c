/*
 * Holds a bitmap being cropped to a 168x210 rectangle centred on the screen. The image is drawn at
 * offset (cx,cy) and scaled by scale. A single-point drag (pressPoint, then movePoint) pans it. A
 * two-point gesture (pressTwoPoint, then moveTwoPoint) zooms in steps of 1.1 or 0.9 between
 * min_scale and max_scale. After every pan or zoom, calcBorder pushes the image back so it covers
 * the clip rectangle, and getClipPic cuts that rectangle out of a scaled copy.
 */
package com.evrabex.game.user.item.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.Log;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;

public class PicZoom {

	private Bitmap bit; // 原始图片
	private float pw; // 原始图片宽度
	private float ph; // 原始图片高度
	private float cw; // 当前图片宽度
	private float ch; // 当前图片高度
	private float cx; // 默认图片位移x, y坐标
	private float cy;
	private Rect clipRect; // 剪切裁框

	private float scale; // 默认伸缩系数
	private float min_scale; // 最小伸缩系数
	private float max_scale; // 最大伸缩系数
	private Paint paint;

	private static final float ZOOM_FACTOR = 1.1f; // 放大因子
	private static final float NARROW_FACTOR = 0.9f; // 缩小因子

	private static float PIC_WIDTH = 168.0f; // 图片宽度
	private static float PIC_HEIGHT = 210.0f; // 图片高度

	private Point oldPoint; // 触屏单点移动图像位置记录
	private Point newPoint;

	private float newDis; // 触屏双点移动距离记录
	private float oldDis;

	private class Point {
		float x,y;
		public Point(float x,float y) {
			this.x=x;
			this.y=y;
		}
	}
	
	public PicZoom(Bitmap bit) {
		this.bit = bit;
		
		pw = bit.getWidth();
		ph = bit.getHeight();

		cw = pw;
		ch = ph;

		// Starts the unscaled image centred on SCREEN_H/2 horizontally and SCREEN_W/2 vertically,
		// lifted by convertWH(50); calcRect below then corrects it against the clip rectangle.
		cx = Adapters.SCREEN_H / 2 - pw / 2;// 偏移量
		cy = Adapters.SCREEN_W / 2 - ph / 2 - Adapters.convertWH(50);

		scale = 1.0f; // 默认没有缩放

		float w = PIC_WIDTH / cw; // 根据原始图片宽度算初始缩放比率
		float h = PIC_HEIGHT / ch; // 根据原始图片高度算初始缩放比率

		// The larger ratio makes the image cover the box in both directions; a 336x300 bitmap
		// gives 0.5 and 0.7, so min_scale is 0.7 (about 235x210).
		min_scale = w > h ? w : h; // 选择适当的最小缩放比率
		max_scale = 2.0f; // 最大缩放比率

		// A small bitmap can need more than 2x to cover the box, so max_scale is raised and the
		// range never inverts.
		if (min_scale > max_scale) {
			max_scale = min_scale;
		}

		int x = (int) (Adapters.SCREEN_H / 2 - PIC_WIDTH / 2); // 剪切区域           
		int y = (int) (Adapters.SCREEN_W / 2 - PIC_HEIGHT / 2);

		clipRect = new Rect(x, y, x + (int) PIC_WIDTH, y + (int) PIC_HEIGHT);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
		paint.setStyle(Style.STROKE);
		// Clamps the starting scale of 1.0 into range, so an image smaller than the box is
		// enlarged at once.
		calcRect(); // 校正
	}

	private void calcBorder() {

		// 保证画面超出剪切裁区域
		if (cx + cw < clipRect.right) {
			cx = clipRect.right - cw;
		} else if (cx > clipRect.left) {
			cx = clipRect.left;
		}

		// 保证画面超出剪切裁区域  
		if (cy + ch < clipRect.bottom) {
			cy = clipRect.bottom - ch;
		} else if (cy > clipRect.top) {
			cy = clipRect.top;
		}
	}

	private float calcDis(float x1,float y1,float x2,float y2)
	{
		return (float) Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
	}

	private void calcRect() {
		if (scale < min_scale) { // 缩小时
			scale = min_scale;
		} else if (scale > max_scale) { // 放大时
			scale = max_scale;
		}

		// Half the size change shifts the offset so the image centre stays fixed; going from 200
		// to 220 wide moves cx by -10.
		float rectX = (cw - (pw * scale)) / 2;
		float rectY = (ch - (ph * scale)) / 2;

		cx = cx + rectX;
		cy = cy + rectY;

		cw = (pw * scale);
		ch = (ph * scale);
		calcBorder();
	}

	// 是否能缩放
	private boolean isCanZoom(boolean isBig) {
		if (isBig) {
			// Tests the current scale, not the stepped one, so one step may pass the limit;
			// calcRect then clamps it back.
			if (scale >= max_scale) {// 达到最大缩放
				return false;
			}
			return true;
		} else {
			if (scale <= min_scale) {// 达到最小缩放
				return false;
			}
		}
		return true;
	}

	private Point midPoint (float x1,float y1,float x2,float y2) {
		return new Point((x1+x2)/2,(y1+y2)/2);
	}

	private void moveXY(float x, float y) {
		cx += x;
		cy += y;
		calcBorder();
	}

	/**
	 * 清空
	 */
	public void clean() {
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
		Debug.i("PicZoom  bit clean");

	}

	public void draw(Canvas canvas) {		
		canvas.drawColor(Color.BLACK);

		canvas.save();
		canvas.translate(this.cx, cy);
		// Scaling about the origin after translating puts the image's top-left at (cx,cy),
		// matching the cw/ch sizes used by calcBorder.
		canvas.scale(scale, scale, 0, 0); // 平移和伸缩
		canvas.drawBitmap(bit, 0, 0, null); // 填充底图
		canvas.restore();
				
		paint.setColor(Color.BLUE);
		canvas.drawRect(clipRect, paint);
	}

	/**
	 * 获取剪切后图片
	 * 
	 * @return 剪切后图片
	 */
	public Bitmap getClipPic() {
		Matrix matrix=new Matrix();
		matrix.setScale(scale,scale);		
		// The scaled copy matches the on-screen size, so screen offsets from the clip box are
		// pixel offsets in it. createBitmap may return the source itself, hence the identity check
		// before recycling.
		Bitmap scaled=Bitmap.createBitmap(bit,0,0,(int) pw,(int) ph,matrix,false);
		
		Debug.i("width="+scaled.getWidth()+"  height="+scaled.getHeight());		
		
		// For example, cx = -30 with clipRect.left = 100 cuts from x = 130 of the scaled copy.
		Bitmap clipped=Bitmap.createBitmap(scaled,(int) (clipRect.left-cx),(int) (clipRect.top-cy),(int) PIC_WIDTH, (int) PIC_HEIGHT);
		
		Debug.i("PicZoom  bit config="+clipped.getConfig());
		Debug.i("PicZoom  bit Density="+clipped.getDensity());
							
		if(scaled!=bit)
			scaled.recycle();
		return clipped;
	}

	/**
	 * 移动图片
	 * 
	 * @param x x坐标
	 * @param y y坐标
	 */
	public void movePoint(float x,float y)
	{
		newPoint=new Point(x,y);
		// Moves of 10 px or less are ignored and oldPoint stays put, so a slow drag builds up
		// until it passes the threshold.
		if (calcDis(oldPoint.x, oldPoint.y, newPoint.x, newPoint.y) > 10f) {
			// 移动超过阈值则移动
			moveXY(newPoint.x-oldPoint.x, newPoint.y-oldPoint.y);
			oldPoint.x = x;
			oldPoint.y = y; // 记录下坐标
		}
	}

	public void moveTwoPoint(float x1,float y1,float x2,float y2)
	{
		newPoint=midPoint(x1,y1,x2,y2);
		newDis=calcDis(x1,y1,x2,y2);
		// 这里处理双手的缩放事件
		if (newDis - oldDis > 20) { // 防止误操作
			zoom(true);
			oldDis = newDis; // 赋值给前一次
		} else if (oldDis - newDis > 20) {
			zoom(false);
			oldDis = newDis; // 赋值给前一次
		}
	}


	/**
	 * 移动开始
	 * 
	 * @param x x坐标
	 * @param y y坐标
	 */
	public void pressPoint(float x,float y){
		oldPoint = new Point(x,y);
	}

	public void pressTwoPoint(float x1,float y1,float x2,float y2)
	{
		//移动
		oldPoint=midPoint(x1, y1, x2, y2);
		//缩放
		oldDis = calcDis(x1,y1,x2,y2);
	}

	/**
	 * 移动结束
	 * 
	 * @param x x坐标
	 * @param y y坐标
	 */
	public void releaseTwoPoint(float x,float y)
	{
		// Re-anchors the drag on the finger that stays down, so the next movePoint measures from
		// here.
		oldPoint=new Point(x,y);
	}

	public void zoom(boolean bool){
		if(isCanZoom(bool))
		{
			if (bool) {
				scale = scale * ZOOM_FACTOR;
			} else {
				scale = scale * NARROW_FACTOR;
			}
			Log.e("", "PicZoom  scale="+scale+"  isBig="+bool);
			calcRect();
		};
	}

}
