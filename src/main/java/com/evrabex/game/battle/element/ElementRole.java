/*
 * Map prop or decoration built from an ElementVo. The protected constructor queues image and
 * animation downloads, and isDownloaded reports when they are ready. init then builds the
 * animation player, and each tick doing runs the current command and advances the animation. draw
 * renders at the screen position set by toScreen. getPixel is the hit test that collision checks
 * use, where a non-zero result means the point touches the element.
 */
package com.evrabex.game.battle.element;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Rectangle;
import com.evrabex.data.room.ElementVo;
import com.evrabex.game.role.Role;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadBaseAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

/**
 * 地图元素<br>
 */
public class ElementRole extends Role {

	protected ElementVo element;
	public String name;
	protected boolean visible;
	protected int angle;
	protected DownloadImage downloadImage;
	protected DownloadBaseAnimi downloadAnimi;
	private AnimiPlayer animiPlayer;
	private Paint paint;
	private long time;
	private int tick;

	/**
	 * download runs after all fields are set, so a subclass override can already read element.
	 */
	protected ElementRole(ElementVo element) {
		this(element, null, null);
		download();
	}
	
	public ElementRole(ElementVo element,DownloadImage download,DownloadBaseAnimi ani) {
		super();
		this.element = element;
		this.mapX = element.x;
		this.mapY = element.y;
		visible = element.visible;
		this.downloadImage = download;
		this.downloadAnimi = ani;
		paint = new Paint();
		paint.setAlpha(255);
		time = System.currentTimeMillis();
		Debug.d("ElementRole...id = " + element.id + ",type=" + element.elementType + ",splashtime=" + element.splashTime);
	}

	/** 创建道具或装饰 */
	public static ElementRole create(ElementVo vo){
		// Type 8 with image ids 2 to 5 gets a weather subclass; any other type, or type 8 with
		// another id, falls back to a plain element.
		if(vo.elementType == 8){
			if(vo.imgid == 2){
				return new ThunderElementRole(vo);
			}else if(vo.imgid == 3){
				return new FireElementRole(vo);
			}else if(vo.imgid == 4){
				return new MoonElementRole(vo);
			}else if(vo.imgid == 5){
				return new EclipseElementRole(vo);
			}
		}
		return new ElementRole(vo);
	}
	
	protected void download() {
		if (element.drawable) {
			downloadImage = new DownloadImage(true, (byte) 7, element.imgid + ".png");
			DoingManager.getInstance().put(downloadImage);
			if (element.animi) {
				downloadAnimi = new DownloadAnimi((byte) 10, element.imgid + ".ani");
				DoingManager.getInstance().put(downloadAnimi);
			}
		}
	}

	public void destroy() {
		if (downloadImage != null) {
			downloadImage.destroy();
			downloadImage = null;
		}
	}

	@Override
	public void doing() {
		if (command != null) {
			command.doingCommand();
		}
		if (animiPlayer != null) {
			// With splashTime set, action 0 loops until splashTime seconds have passed since the
			// last switch, then action 1 plays once before returning to action 0; without it the
			// animation simply loops.
			if (element.splashTime > 0 && animiPlayer.isLastFrame()) {
				if (animiPlayer.getCurrentAction() == 0) {
					if (System.currentTimeMillis() - time > element.splashTime*1000 ) {
						time = System.currentTimeMillis();
						animiPlayer.setCurrentAction(1);
					}else{
						animiPlayer.nextFrame(true);
					}
				}else{
					animiPlayer.setCurrentAction(0);
				}
			}else{
				animiPlayer.nextFrame(true);	
			}
		}
		// tick cycles 0 to 5, and draw skips type 2 elements when it is 0, so they vanish for one
		// tick in six.
		if (element.elementType == 2) {
			tick = (tick+1)%6;
		}
	}

	@Override
	public void draw(Graphics g) {
		if (element.drawable) {
			int x = screenX;
			int y = screenY;
			if (element.animi) {
				animiPlayer.draw(g, screenX, screenY, false, paint);
			} else {
				if (element.elementType == 2) {
					if (tick == 0) {
						return;
					}
				}
				Canvas canvas = g.getCanvas();
				canvas.save();
				// Rotation pivots on the bottom centre, the point DropCommand treats as the
				// element's foot, so a tilted element stays on the ground.
				canvas.rotate(angle, screenX + element.w/2, screenY + element.h);
				HighGraphics.drawImage(g, downloadImage.getImg(), screenX, screenY + 3, 0, 0, element.w, element.h, paint);
				canvas.restore();
				// The name is centred below a static image, but for an animation it is drawn at
				// the top-left screen point.
				x += element.w/2;
				y += element.h;
			}
			if (name != null) {
				HighGraphics.clipGame(g);
				UIUtil.drawTraceString(g, name, 0, x, y + 6, 0xffffff, 0x000000, 17);
			}
		}
	}

	public ElementVo getElement() {
		return element;
	}

	public Paint getPaint() {
		return paint;
	}

	/** 根据位置获取图片的颜色 */
	public int getPixel(int pixelX, int pixelY) {
		int color = 0;
		// Animated elements hit by bounding box, except weather ids 2, 3, 4, 8 and 10, which hit
		// anywhere in their x span whatever y is, and id 5, which never hits. Static images return
		// the real pixel colour, so a pixel whose value is 0 counts as a miss.
		if (element.animi) {
			switch (element.elementType) {
			case 8:
				switch (element.imgid) {
				case 2:		// 雷电
				case 3:		// 火焰
				case 4:
				case 8:
				case 10:
					if (pixelX >= mapX && pixelX <= mapX + element.w) {
						return 1;
					}
					return 0;
				case 5:		// 月食
					return 0;
				}
				break;
			}
			if (Rectangle.isIn(pixelX, pixelY, mapX, mapY, element.w, element.h)) {
				color = 1;
			}
		} else {
			int x = pixelX - mapX;
			int y = pixelY - mapY;
			if (x >= 0 && y >= 0 && x < element.w && y < element.h) {
				color = downloadImage.getImg().getBitmap().getPixel(x, y);
			}
		}
		return color;
	}

	/**
	 * Call only once isDownloaded is true, since it reads the downloaded animation and image.
	 */
	public void init() {
		if (element.animi && element.drawable) {
			animiPlayer = new AnimiPlayer(downloadAnimi.getAnimi());
			animiPlayer.setImage(downloadImage.getImg());
			animiPlayer.setDuration(2);
		}
	}

	public boolean isDownloaded() {
		if (!element.drawable) {
			return true;
		}
		if (element.animi && !downloadAnimi.isDownloaded()) {
			return false;
		}
		return downloadImage.isDownloaded();
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Screen position is map position minus the camera origin, e.g. mapX 500 with origin 320 draws
	 * at x 180.
	 */
	public void toScreen(int mapX, int mapY) {
		this.screenX = this.mapX - mapX;
		this.screenY = this.mapY - mapY;
	}
	
}
