package com.evrabex.window.control.grid;

import javax.microedition.lcdui.Graphics;

public interface IGridDraw {

	/**
	 * 绘制格子背景。
	 * @param isSelect 当前格子是否被选中。
	 * @param id 格子id
	 * @param x 格子座标
	 */
	public void drawGridBackground(Graphics g, boolean isSelect, int id, int x, int y);

	/**
	 * 绘制格子内容。
	 * @param isSelect 当前格子是否被选中。
	 * @param id 格子id
	 * @param x 格子座标
	 */
	public void drawGrid(Graphics g, boolean isSelect, int id, int x, int y);

}
