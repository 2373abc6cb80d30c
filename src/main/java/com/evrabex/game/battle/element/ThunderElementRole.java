/*
 * Thunder weather element that delegates loading, readiness and destroy to the static ThunderRes
 * resources and reuses the image and animation downloads ThunderRes holds.
 */
package com.evrabex.game.battle.element;

import com.evrabex.data.room.ElementVo;
import com.evrabex.resource.ThunderRes;

/**
 * 雷電天气元素
 */
public class ThunderElementRole extends ElementRole {

	public ThunderElementRole(ElementVo vo) {
		super(vo);
	}

	@Override
	public void destroy() {
		ThunderRes.destroy();
	}

	@Override
	protected void download() {
		ThunderRes.load(element.imgid);
		downloadImage = ThunderRes.di;
		downloadAnimi = ThunderRes.da;
	}

	@Override
	public boolean isDownloaded() {
		return ThunderRes.isDownloaded();
	}


}
