/*
 * Page subclass with a slot for a NavigationBar; attach does nothing at this level.
 */
package com.dorvafen.platform.ui;

public class BasePage extends Page
{
	protected NavigationBar contentPage;

	public void attach(NavigationBar navigationBar)
	{

	}

	protected void setContentPage(NavigationBar contentPage)
	{
		this.contentPage = contentPage;
	}

	protected NavigationBar getContentPage()
	{
		return contentPage;
	}
}
