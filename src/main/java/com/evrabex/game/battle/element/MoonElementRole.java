/*
 * Moon weather element that routes loading, readiness and destroy through the static MoonRes
 * resources and takes its image and animation downloads from there.
 */
package com.evrabex.game.battle.element;

import com.evrabex.data.room.ElementVo;
import com.evrabex.resource.MoonRes;

/**
 * 月亮天气元素
 */
public class MoonElementRole extends ElementRole {

	public MoonElementRole(ElementVo vo) {
		super(vo);
	}

	@Override
	public void destroy() {
		MoonRes.destroy();
	}

	@Override
	protected void download() {
		MoonRes.load(element.imgid);
		downloadImage = MoonRes.di;
		downloadAnimi = MoonRes.da;
	}

	@Override
	public boolean isDownloaded() {
		return MoonRes.isDownloaded();
	}

}
