/*
 * Bag item array held as a single instance that init(size) creates and clean() destroys, so
 * getInstance() returns null before init and after clean.
 */
package com.evrabex.data.item;

public class BagItems extends ItemsArray {

	public static final byte ONE_SIZE = 80;
	private static BagItems instance;
	public static byte unlockSize;
	public static boolean isFull;
	public static boolean isFrist;// 首次进入游戏

	private BagItems(short size) {
		super(size, true);
	}

	public static BagItems getInstance() {
		return instance;
	}

	public static void init(short size) {
		// Sizes above ONE_SIZE are capped, e.g. init(100) builds an 80-slot bag.
		if (size > ONE_SIZE) {
			size = ONE_SIZE;
		}
		instance = new BagItems(size);

	}

	public void clean() {
		for (int i = 0; i < size; i++) {
			ItemValue value = getByIndex(i);
			if(value!=null){
				value.getItemBase().di.destroy();
			}
		}
		unlockSize = 0;
		isFull = false;
		isFrist = false;
		instance=null;
	}

	public void resume() {
		init();
	}
}
