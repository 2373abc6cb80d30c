/*
 * Creates images through ImagesUtil and remembers each one, so destroy can recycle every image
 * made by this instance at once.
 */
package com.evrabex.tool;

import com.evrabex.resource.ImagesUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class Images {
	private ArrayList<Image> array = new ArrayList<Image>();
	
	public Image createImage(int id) {
		Image image = ImagesUtil.createImage(id);
		array.add(image);
		return image;
	}
	
	public Image createImage(String suf,String name) {
		Image image = ImagesUtil.createImage(suf,name);
		array.add(image);
		return image;
	}
	
	public Image[] createImage(int...ids) {
		Image[] imgs = new Image[ids.length];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = createImage(ids[i]);
		}
		return imgs;
	}
	
	/**
	 * Recycles from the end and then drops the list, so createImage must not be called after
	 * destroy; a second destroy does nothing.
	 */
	public void destroy() {
		if (array != null) {
			for (int i = array.size()-1; i >=0; i--) {
				array.get(i).recycle();
				array.remove(i);
			}
			array = null;
		}
	}
	
	
}
