/*
 * Runs a timed match-three board on a 7×7 grid of piece types 0–6. init fills the grid while
 * trying to avoid runs of three. A press followed by a release at most one cell away swaps two
 * cells. Get_Value checks each swapped cell for runs of three or more, shifts each run out with
 * random refills, scores it, lowers hpleft and launches a fly animation toward the sprite. update
 * then rescans the grid and feeds any new run back into Get_Value, so cascades recurse. doing
 * drives a 60-second countdown and the flight, and paint draws the board, the timer and health
 * bars, the sprite and the score.
 */
package com.evrabex.game.square.spring;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.DoingManager;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.element.FlyDoing;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EverydayDelete extends Activity implements IEventCallback {

	private IAbsoluteLayoutItem	 drawLayoutItem		= new IAbsoluteLayoutItem() {
														@Override
														public void drawLayoutItem(Graphics g, int x, int y, int w, int h, int index, boolean isFocus) {
														}
													};
	private IAbsoluteLayoutItem	 btn_drawLayoutItem	= new IAbsoluteLayoutItem() {
														@Override
														public void drawLayoutItem(Graphics g, int x, int y, int w, int h, int index, boolean isFocus) {
														}
													};
	/**
	 * Cell size in pixels; Get_Value repeats 60 and 20 literally for the fly start, so changing
	 * width, rextx or rexty means changing those too.
	 */
	private static final int	 width				= 60;
	/**
	 * Pixel origin of the grid; paint places cell [i][j] at (i*width + rextx, j*width + rexty), so
	 * the first array index runs along x.
	 */
	private static final int	 rextx				= 20;// x;
	private static final int	 rexty				= 20;// y;

	private static final int	 row					= 7;					   // 行数
	private static final int	 col					= 7;					   // 列数

	/**
	 * Static, so the constructor resets it along with hpleft; doing lowers it once per elapsed
	 * second and paint shows remainTime*100/60, e.g. 30 seconds left draws a 50% bar.
	 */
	public static int			 remainTime			= 60;					   // 倒计时
	/**
	 * Sprite health in 0..100; Get_Value subtracts each scored amount and clamps at 0.
	 */
	public static int			 hpleft				= 100;
	/**
	 * Zero means the countdown has not started; the first doing call stamps the current time.
	 */
	public long					 startTime;
	/**
	 * Each value 0–6 is a piece type and indexes downImg directly.
	 */
	private int[][]				 array				= new int[row][col];	   // 数组，存放图片类型

	int							 score				= 0;
	AnimiPlayer					 ap;

	/**
	 * Set from the press x and y respectively, and kept until pointerReleased compares them with
	 * the release cell.
	 */
	int							 rowIndexPressed;
	int							 colIndexPressed;

	DownloadImage[]				 downImg			= new DownloadImage[7];	   // 7张碎片
	DownloadImage				 yjs;
	DownloadAnimi				 yjsAnim;
	private Image				 as_back_btn;
	private Image				 ui_jh_balloon2;
	private Image				 ui_ea_tiao;
	private Image				 role_icos;
	public static FlyDoing		 flyDoing;
	protected Image				 flyItem;

	public EverydayDelete() {
		// These counters are static, so without this reset a new board would inherit the time and
		// health left by the previous one.
		remainTime = 60;
		hpleft = 100;
		score = 0;
		as_back_btn = ImagesUtil.createImage(R.drawable.box_close_2);
		ui_jh_balloon2 = ImagesUtil.createImage(R.drawable.ui_jh_balloon2);
		ui_ea_tiao = ImagesUtil.createImage(R.drawable.ui_ea_tiao);
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		flyItem = ImagesUtil.createImage(R.drawable.ui_cw_h);
		btnLayout = new ButtonLayout(null, btn_drawLayoutItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// Two touch regions: the close button at x = 740 and a second region covering the screen
		// to its left.
		btnLayout.addItem(740, 0, as_back_btn.getWidth(), as_back_btn.getHeight());
		btnLayout.addItem(0, 0, Consts.SCREEN_W - as_back_btn.getWidth(), Consts.SCREEN_H);
		// paint draws type t with downImg[t], so this order decides which picture each value 0–6
		// shows; paint skips a type while its image is still null.
		downImg[0] = new DownloadImage(true, (byte) 19, "icon_cw_binhubaobao_lv1.png");
		DoingManager.getInstance().put(downImg[0]);
		downImg[1] = new DownloadImage(true, (byte) 19, "icon_cw_huoyanquan_lv1.png");
		DoingManager.getInstance().put(downImg[1]);
		downImg[2] = new DownloadImage(true, (byte) 19, "icon_cw_hejinxiaojiang_lv1.png");
		DoingManager.getInstance().put(downImg[2]);
		downImg[3] = new DownloadImage(true, (byte) 19, "icon_cw_youminghuolong_lv1.png");
		DoingManager.getInstance().put(downImg[3]);
		downImg[4] = new DownloadImage(true, (byte) 19, "icon_devillv1.png");
		DoingManager.getInstance().put(downImg[4]);
		downImg[5] = new DownloadImage(true, (byte) 19, "icon_cw_manmancao_lv1.png");
		DoingManager.getInstance().put(downImg[5]);
		downImg[6] = new DownloadImage(true, (byte) 19, "icon_tulv1.png");
		DoingManager.getInstance().put(downImg[6]);

		// The sprite image and its animation are both queued; paint builds the AnimiPlayer only
		// once both are available.
		yjs = new DownloadImage(true, (byte) 6, "yjs.png");
		DoingManager.getInstance().put(yjs);
		yjsAnim = new DownloadAnimi((byte) 6, "yjs.ani");
		DoingManager.getInstance().put(yjsAnim);
		flyDoing = new FlyDoing();
		Numbers.loadImgCountdown();
		Numbers.loadHallM();
	}

	private ButtonLayout	 btnLayout;

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		// Recycles each image and clears the reference so the bitmaps are released with the
		// screen.
		as_back_btn.recycle();
		as_back_btn = null;
		ui_jh_balloon2.recycle();
		ui_jh_balloon2 = null;
		role_icos.recycle();
		role_icos = null;
		ui_ea_tiao.recycle();
		ui_ea_tiao = null;
		flyItem.recycle();
		flyItem = null;
		Numbers.destroyHallLevelNum();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Integer division maps a pixel to a cell; x gets half a cell added, y does not. E.g. x =
		// 80 gives (80 - 20 + 30) / 60 = 1, and y = 80 gives (80 - 20) / 60 = 1.
		rowIndexPressed = (x - rextx + width / 2) / width;
		colIndexPressed = (y - rexty) / width;
		Debug.i("pointerPressedRow" + rowIndexPressed);
		Debug.i("pointerPressedCol" + colIndexPressed);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		int rowIndexReleased = (x - rextx + width / 2) / width;
		int colIndexReleased = (y - rexty) / width;
		// Manhattan distance between press and release cells: 0 (same cell) or 1 (an orthogonal
		// neighbour) proceeds, while a diagonal or farther release is ignored.
		if (Math.abs(rowIndexReleased - rowIndexPressed) + Math.abs(colIndexReleased - colIndexPressed) > 1)
			return;
		// 棋盘外的点击不参与消除
		if (!inGrid(rowIndexPressed, colIndexPressed) || !inGrid(rowIndexReleased, colIndexReleased))
			return;
		// 交换数据
		swap(rowIndexPressed, colIndexPressed, rowIndexReleased, colIndexReleased);

		// The swap is applied first so Get_Value sees the new arrangement; each call returns the
		// points for runs through that cell.
		int pressedPoint = Get_Value(rowIndexPressed, colIndexPressed);

		int releasedPoint = Get_Value(rowIndexReleased, colIndexReleased);
		Debug.i("cotinuePressed " + pressedPoint);
		Debug.i("cotinueReleased " + releasedPoint);
		// Get_Value clears isRecall on entry, and its update() call can run Get_Value again, so
		// the points each call returns are used instead. When neither cell scored, the swap
		// is undone.
		if(pressedPoint == 0 && releasedPoint == 0){
			swap(rowIndexPressed, colIndexPressed, rowIndexReleased, colIndexReleased);
		} else {
			isRecall = false;
			Debug.e("update finally ");
			// 更新
			update();
		}
	}

	private boolean inGrid(int i, int j) {
		return i >= 0 && j >= 0 && i < row && j < col;
	}

	@Override
	public void pointerDragged(int x, int y) {
		Debug.i("pointerDragged" + x + y);
		btnLayout.pointerDragged(x, y);
	}

	
	@Override
	public void init() {
		int x, y;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				// Random type in 0..6. If it would complete a run of three with the two cells
				// before it, it is bumped by one, and if still matching by two more, e.g. 5
				// becomes 6 and then 1, wrapping mod 7.
				x = (int) (Math.random() * 7);
				// 随机放置
				if (isCheck(i, j, x)) {
					x = (x + 1) % 7;
				}
				if (isCheck(i, j, x)) {
					x = (x + 2) % 7;
				}
				array[i][j] = x;
			}
		}
	}

	/**
	 * 检测随机生成的x在ij位置是否和周围的重复了
	 * 
	 * @param i
	 * @param j
	 * @param x
	 * @return
	 */
	public boolean isCheck(int i, int j, int x) {
		// Only earlier cells are compared, because init fills in increasing i then j and later
		// cells are not yet filled in this pass; the bounds checks keep the first two lines from
		// indexing below zero.
		if (i - 2 >= 0 && x == array[i - 2][j] && x == array[i - 1][j]) {
			return true;
		} else if (j - 2 >= 0 && x == array[i][j - 1] && x == array[i][j - 2]) {
			return true;
		}
		return false;
	}

	/**
	 * 计算
	 * 
	 * @param width
	 * @return
	 */
	private int Calculate(int width) {
		// Maps a run length to points: 3→3, 4→4, 5→10, 6→15, 7→20; lengths 1 and 2 give 0, so a
		// cell with no run scores nothing.
		int point = 0;
		switch (width) {
		case 3:
			point += 3;
			break;
		case 4:
			point += 4;
			break;
		case 5:
			point += 10;
			break;
		case 6:
			point += 15;
			break;
		case 7:
			point += 20;
			break;
		default:
			break;
		}
		return point;
	}

	private boolean	isRecall	= false;
	/**
	 * 判定
	 * 
	 * @param i
	 * @param j
	 */
	public int Get_Value(int i, int j) {
		isRecall = false;
		
		boolean isGet = false;
		int point = 0;
		// Each count starts at 1 for the cell itself and grows while neighbours share its type;
		// col_con counts along the first index, row_con along the second.
		int row_con = 1;
		int col_con = 1;
		int temp = array[i][j];
		Debug.e("[" + i + "][" + j + "] temp is " + temp);
		// 竖向数是否大于3
		for (int k = i - 1; k >= 0; k--) {
			if (temp != array[k][j]) {
				break;
			}
			col_con++;
		}
		for (int k = i + 1; k < row; k++) {
			if (temp != array[k][j]) {
				break;
			}
			col_con++;
		}
		// 横向数是否大于3
		for (int k = j - 1; k >= 0; k--) {
			if (temp != array[i][k]) {
				break;
			}
			row_con++;
		}
		for (int k = j + 1; k < col; k++) {
			if (temp != array[i][k]) {
				break;
			}
			row_con++;
		}
		Debug.i("row_con is" + row_con);
		Debug.i("col_con is" + col_con);
		if (row_con >= 3 || col_con >= 3) {
			Debug.e(" do fly ");
			isRecall = true;
			isGet = true;
			// The flight starts at the cell's pixel position and ends at (550, 160), where paint
			// draws the sprite; action 2 is switched back to 0 by paint after its last frame.
			flyDoing.addStratPoint(new Point(i*60 + 20,j* 60 + 20));
			flyDoing.addEndPoint(new Point(550, 160));
			flyDoing.startFly();
			if(ap!=null){
				ap.setCurrentAction(2);
			}
		}
		// 分数的消除
		if (isGet) {
			if (row_con >= 3) {
				// 横向消除
				int start_j = 0;// 记录消除的元素的起始下标
				// Walks back while the type matches to find start_j, the lowest second index of
				// the run.
				for (int k = j; k >= 0; k--) {
					if (temp == array[i][k]) {
						start_j = k;
						continue;
					}
					break;
				}
				for (int k = j + 1; k < col; k++) {
					if (temp == array[i][k]) {
						continue;
					}
					break;
				}
				// 把第i行第j个位置的数据向下移
				for (int k = 0; k < col - row_con; k++) {
					Debug.i("to be change index is " + (start_j - 1 - k));
					if (start_j - 1 - k >= 0) {
						Debug.i("change index is " + (start_j + row_con - 1 - k));
						array[i][(start_j + row_con - 1 - k)] = array[i][start_j - 1 - k];
					}
				}
				// 随机放
				for (int k = 0; k < row_con; k++) {
					array[i][k] = (int) (Math.random() * 7);
				}
			}
			if (col_con >= 3) {
				// 把第j列第i个位置的数据向下移
				for (int k = i; k >= 0; k--) {
					if (temp == array[k][j]) {
						for (int m = j; m >= 1; m--) {
							array[k][m] = array[k][m - 1];
						}
						array[k][0] = (int) (Math.random() * 7);
					} else {
						break;
					}
				}
				for (int k = i + 1; k < row; k++) {
					if (temp == array[k][j]) {
						for (int m = j; m >= 1; m--) {
							array[k][m] = array[k][m - 1];
						}
						array[k][0] = (int) (Math.random() * 7);
					} else {
						break;
					}
				}
			}
		}
		// 计算分数
		point += Calculate(row_con);
		point += Calculate(col_con);
		// update may call Get_Value again for cascades, so those inner points reach hpleft and
		// score before this call's own.
		if (isGet){
			// 更新
			update();
		}
		if (hpleft - point > 0) {
			hpleft -= point;
		} else {
			hpleft = 0;
		}
		score += point;
		return point;
	}

	/**
	 * 更新数组
	 */
	public void update() {
		int temp;
		int row_con;
		int col_con;
		// Scans each line along the second index, tracking the current type in temp (−1 never
		// equals a piece type) and its run length; when a run reaches 3, the cell ending it is
		// passed to Get_Value, which clears and scores it.
		for (int i = row - 1; i >= 0; i--) {
			temp = -1;
			row_con = 0;
			for (int j = 0; j < col; j++) {

				// judge row
				if (temp == array[i][j]) {
					Debug.i("index i is " + i + " index j is " + j);
					row_con++;
					if (row_con >= 3) {
						// get i,j || get point
						Debug.i("continue data is " + array[i][j]);
						Debug.i("continue index i is " + i + "continue index j is " + j);
						Get_Value(i, j);
					}
				} else {
					temp = array[i][j];
					row_con = 1;
				}
			}

		}
		// Same scan along the first index, from row - 1 down to 0 for each second index.
		for (int j = 0; j < col; j++) {

			// judge col
			temp = -1;
			col_con = 0;
			for (int i = row - 1; i >= 0; i--) {
				Debug.e("i is " + i + "j is " + j + " data is " + array[i][j]);
				if (temp == array[i][j]) {
					col_con++;
					if (col_con >= 3) {
						// get i,j || get point
						Debug.i("continue data is " + array[i][j]);
						Debug.i("continue index i is " + i + "continue index j is " + j);
						Get_Value(i, j);
					}
				} else {
					temp = array[i][j];
					col_con = 1;
				}
			}
		}
	}

	/**
	 * 交换
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public void swap(int x1, int y1, int x2, int y2) {
		// Out-of-range coordinates leave the array unchanged.
		if (x1 >= 0 && y1 >= 0 && x2 >= 0 && y2 >= 0 && x1 < row && y1 < col && x2 < row && y2 < col) {
			int temp = array[x1][y1];
			array[x1][y1] = array[x2][y2];
			array[x2][y2] = temp;
		}
	}

	@Override
	public void doing() {
		// 计时
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		} else if (remainTime > 0 && System.currentTimeMillis() - startTime >= 1000) {
			startTime = System.currentTimeMillis();
			remainTime--;
		}
		// When time runs out the reward request is sent and the screen is torn down.
		if (remainTime == 0) {
			// suceess request
			ConnPool.getSpringHandler().reqSpringGetRandomReward();
			destroy();
		}
		// The flight advances only between startFly and its completion.
		if(flyDoing.isStarting()&&!flyDoing.isDoingOver()){
			flyDoing.doing();
		}

	}

	/**
	 * Draws the bar image, then a fill from role_icos in three source slices: a 10-pixel left cap
	 * from x 3, a middle up to 65 pixels from x 13 and a 10-pixel right cap from x 78; sy picks
	 * source row 64 or 79, and s is a percentage capped at 100.
	 */
	private void drawPercentage(Graphics g, int s, int startX, int startY, boolean isSinglePlayer) {
		int boH = 14;
		HighGraphics.drawImage(g, ui_ea_tiao, startX, startY);
		Image proImg = role_icos;
		int sx = 3;
		int x = startX;
		int y = startY;
		int sy = isSinglePlayer ? 64 : 79;
		if (s > 100) {
			s = 100;
		}
		// Up to 5, only s*2 pixels of the left cap are shown.
		if (s <= 5) {
			HighGraphics.drawImage(g, role_icos, x, y, 3, isSinglePlayer ? 64 : 79, s * 2, boH);
		} else if (s > 5 && s <= 95) {
			HighGraphics.drawImage(g, proImg, x, y, sx, sy, 10, boH);
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.translate(x + 10, y);
			canvas.scale(1f, 1f);
			canvas.translate(-x - 10, -y);
			HighGraphics.drawImage(g, role_icos, x + 10, y, 13, isSinglePlayer ? 64 : 79, (s - 5) * 65 / 90, boH);
			canvas.restore();
		} else if (s > 95) {
			HighGraphics.drawImage(g, proImg, x, y, sx, sy, 10, boH);
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.translate(x + 10, y);
			canvas.scale(1f, 1f);
			canvas.translate(-x - 10, -y);
			HighGraphics.drawImage(g, role_icos, x + 10, y, 13, isSinglePlayer ? 64 : 79, 65, boH);
			canvas.restore();
			HighGraphics.drawImage(g, role_icos, x + 75, y, 78, isSinglePlayer ? 64 : 79, (s - 95) * 2, boH);
		}
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// 画数组
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				// Only types 0–6 with a downloaded image are drawn; other cells show the white
				// background.
				if (array[i][j] >= 0 && array[i][j] < 7) {

					if (downImg[array[i][j]] != null && downImg[array[i][j]].getImg() != null) {
						HighGraphics.drawImage(g, downImg[array[i][j]].getImg(), i * width + rextx, j * width + rexty, 1);
					}
				}
			}
		}
		HighGraphics.drawImage(g, ui_jh_balloon2, 600, 50);

		int n = remainTime;
		int sum = 60;
		drawPercentage(g, n * 100 / sum, 500, 460, true);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, n + "", 540, 456, 0, 20);

		// 精灵
		if (ap == null && yjsAnim.getAnimi() != null && yjs.getImg() != null) {
			ap = new AnimiPlayer(yjsAnim.getAnimi());
			ap.setImage(yjs.getImg());
			ap.setDuration(2);
		} else if (ap != null) {
			ap.draw(g, 550, 160, true, null);
			ap.nextFrame();
			// Action 2, set by Get_Value on a match, plays once and then returns to action 0.
			if (ap.getCurrentAction() == 2) {
				if (ap.isLastFrame()) {
					ap.setCurrentAction(0);
				}
			}
		}
		// 精灵血量
		drawPercentage(g, hpleft, 580, 160, true);
		Numbers.draw(g, (byte) 18, score, 520, 200);
		drawFlyItem(g);
	}
	
	protected void drawFlyItem(Graphics g){
		// The item is drawn at the flight's current point only while a flight is running.
		if(flyItem!=null && flyDoing!=null && !flyDoing.isDoingOver() && flyDoing.isStarting()){
			HighGraphics.drawImage(g, flyItem, flyDoing.curP.x, flyDoing.curP.y);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
		}
	}
}
