/*
 * Weather element that draws nothing itself: init builds a shared eclipse animation player in
 * MapDesc from the loaded EclipseRes data. destroy then switches that player to action 2 instead
 * of freeing any image.
 */
package com.evrabex.game.battle.element;

import com.evrabex.data.room.ElementVo;
import com.evrabex.game.battle.map.MapDesc;
import com.evrabex.resource.EclipseRes;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class EclipseElementRole extends ElementRole {

	public EclipseElementRole(ElementVo vo) {
		super(vo);
	}

	@Override
	public void destroy() {
		// Skips the switch when destroy runs before init has created the shared player.
		if (MapDesc.ECLIPSE != null) {
			MapDesc.ECLIPSE.setCurrentAction(2);
		}
	}

	@Override
	protected void download() {
		EclipseRes.load(element.imgid);
	}

	@Override
	public void draw(Graphics g) {
		
	}

	@Override
	public void init() {
		MapDesc.ECLIPSE = new AnimiPlayer(EclipseRes.da.getAnimi(), EclipseRes.di.getImg());
	}

	@Override
	public boolean isDownloaded() {
		return EclipseRes.isDownloaded();
	}

}
