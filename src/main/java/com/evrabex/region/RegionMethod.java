package com.evrabex.region;

/**
 * Region-specific hooks called from the game; region 0 has nothing extra to do.
 */
public class RegionMethod {

	private static RegionMethod instance;

	public static RegionMethod getInstance() {
		if (instance == null) {
			instance = new RegionMethod();
		}
		return instance;
	}

	private RegionMethod() {
	}

	/**
	 * Called after every level-up (Upgrade).
	 */
	public void levelUp(int level) {
	}
}
