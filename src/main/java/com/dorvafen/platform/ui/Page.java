/*
 * Base for SDK screens. It inflates a layout into contentView and exposes rootView, which is
 * either that view or a ScrollView wrapping it, along with a title and an orientation. The
 * orientation comes from PlatformUtil at construction, and loadLayout uses it to choose between
 * the landscape and portrait variants of a layout name. Both inflate methods need an activity in
 * SdkContext and replace any earlier views.
 */
package com.dorvafen.platform.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.dorvafen.platform.MFPlatform;
import com.dorvafen.platform.sdk.PlatformUtil;
import com.dorvafen.platform.sdk.ResourceIds;
import com.dorvafen.platform.sdk.SdkContext;

/**
 * 界面类
 * 
 */
public class Page
{
	protected View rootView;

	protected View contentView;

	protected String title = "";

	protected int orientation;

	public Page()
	{
		super();
		// This is a local, not the field. applyOrientation stores it, and because it runs in the
		// constructor, a subclass override of applyOrientation runs before the subclass's own
		// constructor.
		int orientation = PlatformUtil.getOrientation();
		applyOrientation(orientation);
	}

	public View getRootView()
	{
		return rootView;
	}

	public void loadLayout(String layoutName, boolean withScroll)
	{
		String targetLayoutName;
		// Example: for name x, landscape tries "x_l" and every other value tries "x_p", so
		// auto-rotate uses the portrait variant.
		if(orientation == MFPlatform.ORIENTATION_LANDSCAPE)
		{
			targetLayoutName = layoutName + "_l";
		}
		else
		{
			targetLayoutName = layoutName + "_p";
		}

		int layoutId = ResourceIds.getLayoutId(targetLayoutName);
		// An id of 0 means the variant is missing. The plain name is the fallback, and if that is
		// missing too, the page fails with a RuntimeException.
		if(layoutId == 0)
		{
			layoutId = ResourceIds.getLayoutId(layoutName);
		}

		if(layoutId == 0)
		{
			throw new RuntimeException("no resource " + layoutName);
		}

		SdkContext sdkContext = SdkContext.getInstance();
		LayoutInflater inflater = LayoutInflater.from(sdkContext.getActivity());
		// Inflated without a parent, so the XML root's layout params are not applied.
		contentView = inflater.inflate(layoutId, null);
		if(withScroll)
		{
			ScrollView scroll = new ScrollView(SdkContext.getInstance().getActivity());
			scroll.addView(contentView);
			rootView = scroll;
		}
		else
		{
			rootView = contentView;
		}

	}

	public void inflateLayout(int layoutId, boolean withScroll)
	{
		SdkContext sdkContext = SdkContext.getInstance();
		LayoutInflater inflater = LayoutInflater.from(sdkContext.getActivity());
		contentView = inflater.inflate(layoutId, null);
		if(withScroll)
		{
			ScrollView scroll = new ScrollView(SdkContext.getInstance().getActivity());
			scroll.addView(contentView);
			rootView = scroll;
		}
		else
		{
			rootView = contentView;
		}
	}

	public String getTitle()
	{
		return title;
	}

	public View getContentView()
	{
		return contentView;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * In this class it only stores the value; views already inflated stay as they are.
	 */
	public void setOrientation(int orientation)
	{
		applyOrientation(orientation);
	}

	public void applyOrientation(int orientation)
	{
		this.orientation = orientation;
	}
}
