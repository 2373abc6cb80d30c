/*
 * Hands out the channel for this build: getChannelInstance sets the region flag, shows the menu
 * bar through the shared base-class field, and returns a ChannelDorvaFen with ID 1003.
 */
package com.dorvafen.channelutil;

import com.dorvafen.channelutil.dorvafen.ChannelDorvaFen;
import com.evrabex.region.Region;
import com.evrabex.tool.Channel;
import com.evrabex.tool.FactoryChannelBase;

public class FactoryChannel extends FactoryChannelBase {
	public static void denaMenuDoing() {
		return;
	}

	public static Channel getChannelInstance() {
		Region.isDORVAFEN = true;
		FactoryChannel.setMenuBarVisible(true);
		return new ChannelDorvaFen(1003);
	}

	public static void setMenuBarVisible(boolean newVisible) {
		FactoryChannelBase.newVisible = newVisible;
	}

}
