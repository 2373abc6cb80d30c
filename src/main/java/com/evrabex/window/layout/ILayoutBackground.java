package com.evrabex.window.layout;

import javax.microedition.lcdui.Graphics;

/**
 * Called before any items are drawn, so items appear on top.
 */
public interface ILayoutBackground {
	/*
	 * 绘制布局的背景 int x, int y：是指布局左上角坐标 int w, int h:是指布局的宽度和高度
	 */
	void drawBackground(Graphics g, int x, int y, int w, int h);

}
