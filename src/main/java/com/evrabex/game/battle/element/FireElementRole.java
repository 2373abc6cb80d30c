/*
 * Fire weather element whose loading, readiness and destroy all go through the static FireRes
 * resources, reusing FireRes's image and animation downloads.
 */
package com.evrabex.game.battle.element;

import com.evrabex.data.room.ElementVo;
import com.evrabex.resource.FireRes;

/**
 * 火焰天气元素
 */
public class FireElementRole extends ElementRole {

	public FireElementRole(ElementVo vo) {
		super(vo);
	}

	@Override
	public void destroy() {
		FireRes.destroy();
	}

	@Override
	protected void download() {
		FireRes.load(element.imgid);
		downloadImage = FireRes.di;
		downloadAnimi = FireRes.da;
	}

	@Override
	public boolean isDownloaded() {
		return FireRes.isDownloaded();
	}


}
