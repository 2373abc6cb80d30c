/*
 * Static helpers used around channel handling. getChannelInstance and createUcLogo return null
 * here. showPay picks one of three payment routes from the active channel's id and pay flag. The
 * two static logo images are read through getters and can be recycled through the destroy methods.
 */
package com.evrabex.tool;

import android.app.Activity;

import com.dorvafen.channelutil.pay.PayMainView;
import com.evrabex.common.Consts;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.window.WaitingShow;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Image;

/**
 * 工厂模式（根据渠道生产对应的实例对象）
 */
public class FactoryChannelBase {
	private static Image uniBG;// 联统背景
	private static Image uniLogo;// 联统logo
	public static int DOLLAR_INDEX = 0;// 在配置表中cooperative.xml，支持人民币的平台中美元的位置索引

	/** 获取渠道实例 */
	public static Channel getChannelInstance() {
		return null;
	}

	/** 加载联统logo */
	public static Image createUcLogo() {
		return null;
	}

	public static void showPay(com.evrabex.window.Activity preActivity) {
		// The first route requires channel id 11 and a login through Region.CHANNEL_DL_ACCOUNT. It
		// sends a direct pay request for the hero's id and shows the waiting indicator.
		if (J2ABMIDletActivity.channel != null && J2ABMIDletActivity.channel.getChannel_id() == 11
				&& Region.page_channel == Region.CHANNEL_DL_ACCOUNT) {
			// 当当乐平台，若是当当乐帐号登陆的，直接掉用当当乐的支付接口
			ConnPool.getPayHandler().reqPayCommon(HeroData.getInstance().id, 0, Consts.getCooperate());
			WaitingShow.show();
		} else if(J2ABMIDletActivity.channel != null && J2ABMIDletActivity.channel.isHas_pay()){
			// 支付
	        PlatformUser user = new PlatformUser();
	        user.serverl_id = Consts.current_server_id + "";
	        user.user_id = HeroData.getInstance().id + "";
	        user.channel = Consts.getCooperate() + "";
	        J2ABMIDletActivity.channel.pay(user, preActivity);
		}else {// 否则进入充值界面
			preActivity.show(new PayMainView());
		}
		// Runs after every one of the three routes.
		BugleTips.getInstance().setView(false);
	}

	/** 欧酷需要显示的menubar */
	protected static boolean oldVisible = true;
	/**
	 * Copied once from oldVisible when the class loads, so it starts true and later changes to
	 * oldVisible do not follow.
	 */
	protected static boolean newVisible = oldVisible;

	/** 欧酷需要显示的menubar */
	public static void setMenuBarVisible(boolean visiable) {

	}

	/** 呼出菜单面板 */
	public static void denaMenuDoing() {

	}

	/** 获取联统logo背景图 */
	public static Image getUINBg() {
		return uniBG;
	}

	public static Image getUINlogo() {
		return uniLogo;
	}

	/** 释放联统logo背景图 */
	public static void destoryUniBg() {
		// The null check lets this be called repeatedly, and after it getUINBg returns null.
		if (uniBG != null) {
			uniBG.recycle();
			uniBG = null;
		}
	}

	/** 释放联统logo图 */
	public static void destoryUniLogo() {
		if (uniLogo != null) {
			uniLogo.recycle();
			uniLogo = null;
		}
	}

	public static void getShufang(Activity activity) {
	}
	public static void alipayDL(Activity activity, final String subject) {}

}
