/*
 * Keeps a stack of pages and shows only the top one inside a ViewFlipper, under a title bar with a
 * left back button and an optional right button. initWith must run first, because it inflates the
 * views the other methods use and pushes the first page. Each time a page is shown, the title and
 * both buttons are reset from the stack before the page's attach runs, so a page can override them
 * for itself. LeftButtonClickListener reads the stack directly to choose between going back and
 * closing the platform.
 */
package com.dorvafen.platform.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorvafen.platform.sdk.PlatformUtil;
import com.dorvafen.platform.sdk.ResourceIds;

import java.util.Iterator;
import java.util.Vector;

public class NavigationBar extends Page {
	/**
	 * Ordered from bottom to top; the last element is the page on screen.
	 */
	Vector pages;
	private ViewFlipper flipper;
	private TextView titleView;
	private Button leftButton;
	private Button rightButton;

	public NavigationBar() {
		this.pages = new Vector();
	}

	private void showPage(BasePage basePage, boolean showNext) {
		refreshTitleAndLeft();
		basePage.attach(this);
		// The flipper holds only the shown page's view.
		this.flipper.removeAllViews();
		this.flipper.addView(basePage.getRootView());
		if (showNext) {
			this.flipper.showNext();
		}
	}

	private void refreshTitleAndLeft() {
		// topIndex is the index of the top page. With 3 pages, topIndex is 2, and the left button
		// shows the title of pages[1], or the default left text when that title is "".
		int topIndex = this.pages.size() - 1;
		BasePage basePage = (BasePage) this.pages
				.lastElement();
		this.titleView.setText(basePage.getTitle());
		if (topIndex > 0) {
			this.leftButton.setVisibility(View.VISIBLE);
			BasePage previousPage = (BasePage) this.pages.elementAt(topIndex - 1);
			String leftTitle = previousPage.getTitle();
			String leftText = leftTitle;
			if (leftTitle.equals("")) {
				leftText = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_nav_bar_button_left"));
			}
			this.leftButton.setText(leftText);
		} else {
			this.leftButton.setVisibility(View.INVISIBLE);
		}
		// Each page starts with the right button hidden, set to its default text and with no
		// listener, so one page's right button does not carry over to the next.
		resetRightButton();
	}

	private void resetRightButton() {
		this.rightButton.setVisibility(View.INVISIBLE);
		this.rightButton.setText(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_nav_bar_button_right")));
		this.rightButton.setOnClickListener(null);
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	public void initWith(Context context, BasePage firstPage) {
		rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("mf_navigation"), null);
		flipper = (ViewFlipper) this.rootView.findViewById(ResourceIds.getViewId("mf_nav_bar_content_view"));
		titleView = (TextView) this.rootView.findViewById(ResourceIds.getViewId("mf_nav_bar_title"));
		leftButton = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_nav_bar_button_left"));
		this.leftButton.setOnClickListener(new LeftButtonClickListener(this));
		rightButton = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_nav_bar_button_right"));
		this.rightButton.setVisibility(View.INVISIBLE);
		// Clears any earlier stack so that initWith can run again; the first page is shown without
		// showNext.
		pages.removeAllElements();
		push(firstPage, false);
	}

	public void push(BasePage page, boolean showNext) {
		pages.addElement(page);
		showPage(page, showNext);
		// The page learns its container only after it is shown, so attach runs before
		// setContentPage.
		page.setContentPage(this);
	}

	public void setRightButton(String text,
			View.OnClickListener listener) {
		this.rightButton.setVisibility(View.VISIBLE);
		// Empty text keeps the current label, which after a reset is the default text.
		if (!text.equals(""))
			this.rightButton.setText(text);
		this.rightButton.setOnClickListener(listener);
	}

	@Override
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
		BasePage currentPage = (BasePage) this.pages.lastElement();
		// The top page's old view is removed before the pages reorient, and the view it has
		// afterwards is added back.
		this.flipper.removeView(currentPage.getRootView());
		Iterator iterator = this.pages.iterator();
		while (iterator.hasNext()) {
			BasePage page = (BasePage) iterator.next();
			page.setOrientation(orientation);
		}
		this.flipper.addView(currentPage.getRootView());
	}

	public BasePage pop() {
		BasePage topPage = (BasePage) pages.lastElement();
		if (topPage != null) {
			PlatformUtil.hideSoftKeyboard();
			// Detaches the popped page and hides the keyboard before the page below is shown with
			// showNext.
			topPage.setContentPage(null);
			pages.removeElement(topPage);
			this.flipper.removeView(topPage.getRootView());
			BasePage lastPage = (BasePage) pages.lastElement();
			if (lastPage != null)
				showPage(lastPage, true);
		} else {
			return null;
		}
		return topPage;
	}

	public Button getLeftButton() {
		return this.leftButton;
	}
}
