/*
 * Moves curP from startP to endP along a straight line, one step per doing() call, with travelled
 * distance v0*t + acc*t²/2. Construction or startFly() resets state and sets the shared starting
 * and WaitingShow flags. After curP reaches endP, the next doing() call runs over(), which clears
 * those flags and marks the move done.
 */
package com.evrabex.window.element;

import com.evrabex.adapter.Debug;
import com.evrabex.common.IDoing;
import com.evrabex.common.Point;
import com.evrabex.window.WaitingShow;

/**
 * 坐标移动操作
 */
public class FlyDoing implements IDoing {

	protected static FlyDoing instance;
	protected boolean over; // 是否完成
	public static boolean starting;

	protected int time; // 时间
	protected Point startP;
	protected Point endP;
	public Point curP;

	protected boolean hasSlope; // 是否有斜率

	protected int signX;
	protected int signY;
	protected double distance;
	private static final float ACC = 15;
	private float acc;// 加速度
	private float v0;// 初始速度
	protected float k; // 斜率
	protected boolean last;

	public static FlyDoing getInstance() {
		return instance;
	}

	public FlyDoing() {

	}

	public FlyDoing(Point startP, Point endP) {
		instance = this;
		this.startP = startP;
		this.endP = endP;
		curP = new Point(this.startP.x, this.startP.y);
		init();

	}

	private void init() {
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = true;
		FlyDoing.starting = true;
		over = false;
		last = false;
		acc = ACC;
		v0 = 20;
		signX = endP.x - startP.x > 0 ? 1 : -1;
		signY = endP.y - startP.y > 0 ? 1 : -1;
		distance = Math.hypot(startP.x - endP.x, startP.y - endP.y);
		if (endP.x != startP.x) {
			hasSlope = true;
			k = (endP.y - startP.y) * 1.0f / (endP.x - startP.x);
		} else {
			hasSlope = false; // 平行走
		}
		Debug.i("Flydoing: hasSlope=" + hasSlope + "  k=" + k + "  signX="
				+ signX + " signY" + signY);

		time = 0;
	}

	private void calcPosition() {
		// Example: with v0=20 and acc=15, time 2 gives 20*2 + 15*4/2 = 70 pixels from the start.
		float dis = v0 * time + acc * time * time / 2;
		curP = calcXY(dis);
		Debug.i("Flydoing: dis=" + dis + "; startP(" + startP.x + " , " + startP.y
				+ "); curP(" + curP.x + " , " + curP.y + "); endP(" + endP.x
				+ " , " + endP.y + ")  time=" + time);
	}

	private Point calcXY(float s) {
		Point p = new Point();
		// Splits distance s along a line of slope k: |dx| = s/sqrt(k²+1) and |dy| =
		// s/sqrt(1+1/k²); the signs then point the step toward the end point.
		if (hasSlope) {
			// 计算 x 的绝对值
			double px = Math.sqrt((s * s / (k * k + 1)));
			// 计算 y 的绝对值
			double py = 0;
			if (k == 0) {
				py = 0;
			} else {
				// 斜率为 0 时不能除以 k
				py = Math.sqrt((s * s / (1 + 1 / (k * k))));
			}
			px *= signX;
			py *= signY;// 加上符号
			px += startP.x;// 加上起点坐标
			py += startP.y;// 加上起点坐标

			p.x = (int) px;// 结束位置 x
			p.y = (int) py;// 结束位置 y
		} else {
			int signY = endP.y - startP.y > 0 ? 1 : -1;
			float y = signY * s;
			p.x = startP.x;
			p.y = (int) (y + startP.y);
		}

		// If either coordinate has passed the end point in its direction of travel, snap to the
		// end point so the move never overshoots.
		if ((endP.x - p.x) * signX < 0 || (endP.y - p.y) * signY < 0) {
			Debug.i("Flydoing:result(" + p.x + " , " + p.y + ")");
			p.x = endP.x;
			p.y = endP.y;
		}
		return p;
	}

	public void startFly() {
		init();

	}

	@Override
	public void doing() {
		if (!FlyDoing.starting) {
			return;
		}

		if (last) {
			over();
			return;
		}

		time++;
		calcPosition();
		// Keeping last for one call lets the final position be read before isDoingOver() turns
		// true.
		if (curP.x == endP.x && curP.y == endP.y)
			last = true;
	}

	@Override
	public boolean isDoingOver() {
		return over;
	}

	protected void over() {
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = false;

		FlyDoing.starting = false;
		over = true;
		last = false;

	}

	public boolean isStarting() {
		return starting;
	}

	/**
	 * Replaces only the start and resets curP; slope, signs and time are computed in init(), so
	 * startFly() must run after changing points.
	 */
	public void addStratPoint(Point pStart) {
		startP = pStart;
		curP= new Point(startP.x, startP.y);

	}

	public void addEndPoint(Point pEnd) {
		endP = pEnd;
	}

}
