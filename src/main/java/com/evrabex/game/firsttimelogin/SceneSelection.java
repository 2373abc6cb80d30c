/*
 * Shared tracker of first-login guide progress, holding the last passed scene and a fixed maximum
 * of 2. The constructor also replaces the static instance. When a scene is reported as passed, the
 * next scene's room is requested if it is within the maximum.
 */
package com.evrabex.game.firsttimelogin;

import com.evrabex.adapter.Debug;
import com.evrabex.game.GameController;
import com.evrabex.net.ConnPool;

/**
 * 新手流程
 * 
 * 
 */
public class SceneSelection {

	private static SceneSelection instance;

	private short currentScene;// 当前通过的最后一个进度
	private short maxScene;// 最多进度

	public static SceneSelection getInstance() {
		if (instance == null) {
			instance = new SceneSelection();
		}
		return instance;
	}

	public SceneSelection() {
		super();
		instance = this;
		currentScene = 0;
		maxScene = 2;
	}

	public short getCurrentScene() {
		return currentScene;
	}

	public short getMaxScene() {
		return maxScene;
	}
	
	public void reqNextScene(short id) {
		currentScene = id;
		Debug.d("SceneSelection.reqNextScene: currentScene = ", currentScene, ", maxScene = ", maxScene);
		// Example: reqNextScene(1) requests room 2 and sets the game controller's resume flag to
		// 4, while reqNextScene(2) only records progress, because 3 exceeds maxScene.
		if ((id + 1) <= maxScene) {
			ConnPool.getRoomHandler().reqStartRoom((short) (id + 1), (byte) 1);
			GameController.getInstance().resumeFlag((byte) 4);
		}
	}

	public void setCurrentScene(short id) {
		currentScene = id;
	}
}
