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

/**
 * Stack of pages. The last element is the visible page, and only its root view is kept in the
 * flipper.
 */
public class NavigationBar extends Page {
	Vector pages;
	private ViewFlipper flipper;
	private TextView titleView;
	private Button leftButton;
	private Button rightButton;

	public NavigationBar() {
		Vector localVector = new Vector();
		this.pages = localVector;
	}

	/**
	 * Default title and buttons are set first, then attach runs, so a page can override them, as
	 * BindMobilePhonePage does by hiding the left button.
	 */
	private void showPage(BasePage basePage, boolean paramBoolean) {
		refreshTitleAndLeft();
		basePage.attach(this);
		ViewFlipper mViewFlipper1 = this.flipper;
		// The flipper never holds more than one child. initWith passes false for the first page,
		// so it is shown without calling showNext.
		mViewFlipper1.removeAllViews();
		ViewFlipper localViewFlipper2 = this.flipper;
		View localView = basePage.getRootView();
		localViewFlipper2.addView(localView);
		if (paramBoolean) {
			ViewFlipper localViewFlipper3 = this.flipper;
			localViewFlipper3.showNext();
		}
	}

	private void refreshTitleAndLeft() {
		Vector localVector = this.pages;
		int mlen = localVector.size();
		int lenOfString = mlen;
		// len is the index of the top page. With 3 pages, len is 2, and the left button shows the
		// title of pages[1], or the default left text when that title is "".
		int len = lenOfString - 1;
		// lastElement throws NoSuchElementException on an empty stack, so a page must be pushed
		// before this runs.
		BasePage basePage = (BasePage) this.pages
				.lastElement();
		TextView localTextView2 = this.titleView;
		String title = basePage.getTitle();
		localTextView2.setText(title);
		if (len > 0) {
			Button localButton2 = this.leftButton;
			localButton2.setVisibility(0);
			int index = len - 1;
			BasePage titleCurrentPage = (BasePage) this.pages.elementAt(index);
			String leftTitle = titleCurrentPage.getTitle();
			Object localObject = leftTitle;
			if (leftTitle.equals("")) {
				String string = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_nav_bar_button_left"));
				localObject = string;
			}
			this.leftButton.setText((CharSequence) localObject);
		} else {
			this.leftButton.setVisibility(4);
		}
		resetRightButton();
	}

	/**
	 * Every page change hides the right button and drops its listener. A page that wants one must
	 * call setRightButton from attach, which runs after this reset.
	 */
	private void resetRightButton() {
		this.rightButton.setVisibility(4);
		Button localButton2 = this.rightButton;
		String string = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_nav_bar_button_right"));
		localButton2.setText(string);
		this.rightButton.setOnClickListener(null);
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	/**
	 * Must run before any push. It inflates the bar, clears the stack and shows the first page
	 * without calling showNext.
	 */
	public void initWith(Context paramContext, BasePage paramMFPage) {
		LayoutInflater localLayoutInflater = LayoutInflater.from(paramContext);
		int i = ResourceIds.getLayoutId("mf_navigation");
		View localView = localLayoutInflater.inflate(i, null);
		rootView = localView;
		View localView2 = this.rootView;
		int j = ResourceIds.getViewId("mf_nav_bar_content_view");
		ViewFlipper localViewFlipper = (ViewFlipper) localView2
				.findViewById(j);
		flipper = localViewFlipper;
		View localView3 = this.rootView;
		int k = ResourceIds.getViewId("mf_nav_bar_title");
		TextView localTextView = (TextView) localView3.findViewById(k);
		titleView = localTextView;
		View localView4 = this.rootView;
		int m = ResourceIds.getViewId("mf_nav_bar_button_left");
		Button localButton = (Button) localView4.findViewById(m);
		leftButton = localButton;
		Button or1 = this.leftButton;
		Button.OnClickListener listener = new LeftButtonClickListener(this);
		or1.setOnClickListener(listener);
		View localView5 = this.rootView;
		int n = ResourceIds.getViewId("mf_nav_bar_button_right");
		rightButton = (Button) localView5.findViewById(n);
		this.rightButton.setVisibility(4);
		pages.removeAllElements();
		push(paramMFPage, false);
	}

	public void push(BasePage paramMFPage, boolean paramBoolean) {
		pages.addElement(paramMFPage);
		showPage(paramMFPage, paramBoolean);
		// The content page is assigned only after showPage, so it is set after attach has already
		// run.
		paramMFPage.setContentPage(this);
	}

	public void setRightButton(String paramString,
			View.OnClickListener paramOnClickListener) {
		this.rightButton.setVisibility(0);
		// An empty string keeps the current text, which after a reset is the default right-button
		// string.
		if (!paramString.equals(""))
			this.rightButton.setText(paramString);
		this.rightButton.setOnClickListener(paramOnClickListener);
	}

	@Override
	public void setOrientation(int paramInt) {
		super.setOrientation(paramInt);
		Vector pageStack = this.pages;
		BasePage currentPage = (BasePage) pageStack.lastElement();
		ViewFlipper localViewFlipper1 = this.flipper;
		View viewRoot = currentPage.getRootView();
		// The current view is removed before pages rebuild, because afterwards getRootView may
		// return a new view, as with LoginPage re-running initView.
		localViewFlipper1.removeView(viewRoot);
		Iterator localIterator = this.pages.iterator();
		while (localIterator.hasNext()) {
			BasePage page = (BasePage) localIterator.next();
			page.setOrientation(paramInt);
		}
		ViewFlipper localViewFlipper2 = this.flipper;
		View localMFPage = currentPage.getRootView();
		localViewFlipper2.addView(localMFPage);
	}

	/**
	 * Hides the keyboard, detaches the top page and shows the new top page with showNext.
	 * LeftButtonClickListener pops only while more than one page remains.
	 */
	public BasePage pop() {
		BasePage localMFPage = (BasePage) pages.lastElement();
		if (localMFPage != null) {
			PlatformUtil.hideSoftKeyboard();
			localMFPage.setContentPage(null);
			pages.removeElement(localMFPage);
			ViewFlipper localViewFlipper2 = this.flipper;
			localViewFlipper2.removeView(localMFPage.getRootView());
			BasePage lastPage = (BasePage) pages.lastElement();
			if (lastPage != null)
				showPage(lastPage, true);
		} else {
			return null;
		}
		return localMFPage;
	}

	public Button getLeftButton() {
		return this.leftButton;
	}
}
