/*
 * Lazily created singleton that keeps the current hero's own profile.
 */
package com.evrabex.data.role.avatar;

import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;

/**
 * 保存自身的照片记录
 *
 */
public class SelfAvatar {
	
	private static SelfAvatar instance;
	public static SelfAvatar getInstance(){
		if (null == instance) {
			instance = new SelfAvatar();
		}
		return instance;
	}
	
	private AvatarData selfData;
	
	private SelfAvatar(){}
	
	public void parse(Packet packet){
		// Only the first packet is decoded; later packets are ignored until destroy or
		// setSelfData(null) clears the field.
		if (null == selfData) {
			// Uses the hero's own id, so AvatarData builds bins for every photo slot.
			selfData = new AvatarData(packet, HeroData.getInstance().id);
		}
	}
	
	public AvatarData getSelfData() {
		return selfData;
	}
	public void setSelfData(AvatarData selfData) {
		this.selfData = selfData;
	}
	
	public void destroy(){
		if (null != selfData) {
			selfData.destroy();
			selfData = null;
		}
		// Clears the singleton so the next getInstance builds a new one.
		instance = null;
	}
	
}
