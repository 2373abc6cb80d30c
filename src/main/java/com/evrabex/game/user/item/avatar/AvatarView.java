/*
 * Shows the player's own role details in a 400x300 popup centred on (400,240). Per-frame logic,
 * drawing and pointer input go to a RoleInfoDetail that setActivity builds from the self-avatar
 * data. While the static SelfRoleInfoDetail.isUploading flag is set, an uploading indicator is
 * drawn over the panel and most input is swallowed.
 */
package com.evrabex.game.user.item.avatar;

import com.evrabex.common.Rectangle;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.control.specialdraw.UploadPicDraw;

import javax.microedition.lcdui.Graphics;

/**
 * 查看角色信息弹框
 */

public class AvatarView extends PopBox {
	private RoleInfoDetail selfInfo;

	private UploadPicDraw uploadDraw;

	public AvatarView() {

		boxes.loadBoxQ4();
		rectW = 400;
		rectH = 300;
		// Centres the box on (400,240): with a 400x300 size this gives an origin of (200,90).
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;

		uploadDraw = new UploadPicDraw();
	}

	@Override
	public void destroy() {
		super.destroy();

		// Releases the detail panel, then the Q4 box resources loaded in the constructor, then the
		// upload indicator.
		selfInfo.destroy();

		boxes.destroyBoxQ4();

		uploadDraw.destroy();

	}

	/**
	 * 逻辑处理
	 */
	@Override
	public void doing() {
		super.doing();

		if (selfInfo != null) {
			selfInfo.doing();
		}

	}

	/**
	 * 绘制
	 */
	@Override
	public void draw(Graphics g) {
		super.draw(g);

		boxes.draw(g, (byte) 56, rectX, rectY, rectW, rectH);

		if (selfInfo != null) {
			selfInfo.draw(g);
		}

		if (SelfRoleInfoDetail.isUploading) {

			uploadDraw.drawUploading(g, 300, 175);

		}
	}

	/**
	 * 点击弹起
	 */
	public void keyReleased(int keyCode) {
		if (SelfRoleInfoDetail.isUploading)
			return;

		super.keyReleased(keyCode);
	}

	public void pointerDragged(int x, int y) {
		if (SelfRoleInfoDetail.isUploading)
			return;

		super.pointerDragged(x, y);
		if (selfInfo != null) {
			selfInfo.pointerDragged(x, y);
		}
	}

	/**
	 * 点击
	 */
	public boolean pointerPressed(int x, int y) {

		// Unlike the other handlers, the popup's own press handling still runs and its result is
		// returned during an upload; only the detail panel is skipped.
		if (!SelfRoleInfoDetail.isUploading && selfInfo != null) {
			selfInfo.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	/**
	 * 点击放开
	 */
	@Override
	public void pointerReleased(int x, int y) {
		if (SelfRoleInfoDetail.isUploading)
			return;

		super.pointerReleased(x, y);

		if (selfInfo != null) {
			selfInfo.pointerReleased(x, y);
		}

	}

	@Override
	public void resume() {
		if (selfInfo != null) {
			selfInfo.resume();
		}

	}

	@SuppressWarnings("static-access")
	public void setActivity(Activity activity) {
		super.setActivity(activity);

		// Built only on the first setActivity call, inset by (20,16) to fill 360x268 inside the
		// box; until then the null checks in the other handlers skip it.
		if (selfInfo == null) {
			selfInfo = new RoleInfoDetail(new Rectangle(rectX + 20, rectY + 16,
					360, 268), SelfAvatar.getInstance().getSelfData(),
					activity, true);
		}

	}

}
