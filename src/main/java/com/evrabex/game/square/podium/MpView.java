/*
 * Screen that lists the entries in the shared `PodiumHandler`'s `mpDatas` through `MpList`, with a
 * detail panel on the right. Picking an entry swaps that panel: `MpLogin` when the entry's
 * `isSignActive` is 2, otherwise `MpInfo`. `clearShow` runs first, so at most one panel exists at
 * a time. `paint` draws frames first and child views after. Every tick, press, drag and release is
 * forwarded to the layout, the list and whichever panel is present. `destroy` releases all images
 * and clears `mpDatas`.
 */
package com.evrabex.game.square.podium;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MpView extends Activity implements IAbsoluteLayoutItem,
		IEventCallback {

	/**
	 * Created during field initialisation, before the constructor body runs, and recycled in
	 * `destroy`.
	 */
	private Image btn_img_back = ImagesUtil.createImage(R.drawable.box_close),
			ui_hd_upbg = ImagesUtil.createImage(R.drawable.ui_hd_upbg),
			mp_bg = ImagesUtil.createImage(R.drawable.mp_bg),
			mp_title = ImagesUtil.createImage(R.drawable.activity_title),
			mp_bg8 = ImagesUtil.createImage(R.drawable.mp_bg8),
			ui_hd_djall = ImagesUtil.createImage(R.drawable.ui_hd_djall);

	private Boxes boxes;

	private ButtonLayout btnLayout;

	private PodiumHandler podiumHandler;

	private MpInfo mpInfo;

	private MpList mpList;

	private MpLogin mpLogin;

	public MpView() {
		// Paired with `MpImg.destroyImage` in `destroy`.
		MpImg.loadImage();
		boxes = new Boxes();
		boxes.loadBoxImg21();
		boxes.loadBoxImg25();
		boxes.loadBoxImg27();
		boxes.loadBoxImg26();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		podiumHandler = ConnPool.getPodiumHandler();
		// The screen starts with an `MpInfo` panel built with no entry data.
		mpInfo = new MpInfo(null, this);
		mpList = new MpList();
		mpList.setIEventCallback(this);
	}

	private void clearShow() {
		if (mpInfo != null) {
			mpInfo.destroy();
			mpInfo = null;
		}
		if (mpLogin != null) {
			mpLogin.destroy();
			mpLogin = null;
		}
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		// The superclass teardown runs first, then this screen's images, boxes, list and panels
		// are released.
		super.destroy();

		btn_img_back.recycle();
		btn_img_back = null;

		ui_hd_upbg.recycle();
		ui_hd_upbg = null;

		mp_bg.recycle();
		mp_bg = null;

		mp_title.recycle();
		mp_title = null;

		ui_hd_djall.recycle();
		ui_hd_djall = null;

		mp_bg8.recycle();
		mp_bg8 = null;

		MpImg.destroyImage();

		boxes.destroyBoxImg21();
		boxes.destroyBoxImg25();
		boxes.destroyBoxImg26();
		boxes.destroyBoxImg27();
		btnLayout.removeALl();
		mpList.destroy();
		if (mpInfo != null) {
			mpInfo.destroy();
			mpInfo = null;
		}
		if (mpLogin != null) {
			mpLogin.destroy();
			mpLogin = null;
		}
		// `mpDatas` lives on the shared handler, so clearing it stops the next opening from seeing
		// stale entries.
		podiumHandler.mpDatas.clear();
	}

	@Override
	public void doing() {
		parent.doing();
		mpList.doing();
		if (mpInfo != null) {
			mpInfo.doing();
		}
		if (mpLogin != null) {
			mpLogin.doing();
		}
		// Polled once per tick.
		EditTextChangeCheck.getInstance().checkChange();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean pressed) {
		switch (index) {
		case 0:
			// The close image is a two-frame strip. `init` sizes the button to half the image
			// width, so `pressed` shifts the source x by one frame.
			HighGraphics.drawImage(g, btn_img_back, x, y, pressed ? w : 0, 0,
					w, h);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object target) {
		if (target == btnLayout) {
			// Event 0 with value 0 is the close button added in `init`.
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					destroy();
					break;
				}
			}
		} else if (target == mpList) {
			if (result.event == 0) {
				clearShow();
				// The size check only skips the `isSignActive` test for an empty list; the index
				// itself comes from `mpList`.
				if (podiumHandler.mpDatas.size() > 0
						&& podiumHandler.mpDatas.get(result.value).isSignActive == 2) {
					mpLogin = new MpLogin(result.value, this);
				} else {
					mpInfo = new MpInfo(podiumHandler.mpDatas.get(result.value),
							this);
				}
			}
		}
	}

	@Override
	public void init() {
		btnLayout.addItem(717, 67, btn_img_back.getWidth() / 2,
				btn_img_back.getHeight());
	}

	@Override
	public void paint(Graphics g) {
		parent.paint(g);

		HighGraphics.drawImage(g, ui_hd_upbg, 36, 62);
		// Centred horizontally: (`SCREEN_W` - image width) / 2.
		HighGraphics.drawImage(g, mp_bg, (Consts.SCREEN_W - mp_bg.getWidth()) / 2, 8);

		boxes.draw(g, (byte) 50, 36, 103, 732, 350);
		boxes.draw(g, (byte) 46, 50, 107, 175, 333);
		if (mpInfo != null) {
			boxes.draw(g, (byte) 46, 230, 92, 524, 348);

			// Three-part stretch: a 16 px left cap at x 360, then source x 17 (16 px) tiled across
			// 227 px starting at 376. The right cap from source x 34 lands at 376 + 227 = 603.
			HighGraphics.drawImage(g, mp_bg8, 360, 97, 0, 0, 16, 27);
			HighGraphics.drawFillImage(g, mp_bg8, 376, 97, 227, 27, 17, 0, 16,
					27);
			HighGraphics.drawImage(g, mp_bg8, 603, 97, 34, 0, 16, 27);
		}
		if (mpLogin != null) {
			boxes.draw(g, (byte) 51, 230, 122, 379, 318);
			HighGraphics.drawImage(g, ui_hd_djall, 230, 58);
		}
		// Drawn after the frames so the title sits on top of them.
		HighGraphics.drawImage(g, mp_title, (Consts.SCREEN_W - mp_title.getWidth()) / 2, 55);

		btnLayout.draw(g);
		mpList.draw(g);
		if (mpInfo != null) {
			mpInfo.draw(g);
		}
		if (mpLogin != null) {
			mpLogin.draw(g);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Input is not consumed: every child sees every pointer event.
		btnLayout.pointerDragged(x, y);
		mpList.pointerDragged(x, y);
		if (mpInfo != null) {
			mpInfo.pointerDragged(x, y);
		}
		if (mpLogin != null) {
			mpLogin.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		mpList.pointerPressed(x, y);
		if (mpInfo != null) {
			mpInfo.pointerPressed(x, y);
		}
		if (mpLogin != null) {
			mpLogin.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		mpList.pointerReleased(x, y);
		if (mpInfo != null) {
			mpInfo.pointerReleased(x, y);
		}
		if (mpLogin != null) {
			mpLogin.pointerReleased(x, y);
		}
	}

	@Override
	public void resume() {
		super.resume();
		// Only the `MpInfo` panel gets a `resume` call; `MpLogin` does not.
		if (mpInfo != null) {
			mpInfo.resume();
		}
	}
}
