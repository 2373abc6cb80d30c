/*
 * Page that shows the full text of a raw resource inside a scrolling layout, with its title taken
 * from a string resource. The text is read once, when the page is constructed.
 */
package com.dorvafen.platform.ui;

import android.widget.TextView;

import com.dorvafen.platform.sdk.PlatformUtil;
import com.dorvafen.platform.sdk.ResourceIds;
import com.dorvafen.platform.sdk.SdkContext;

/***
 * 文章展示界面
 * 
 */
public class ArticlePage extends BasePage
{

	public ArticlePage()
	{
		super();
		loadArticle();
	}

	private void loadArticle()
	{
		setTitle(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_title_article")));
		inflateLayout(ResourceIds.getLayoutId("mf_article"), true);
		String content = null;
		SdkContext sdkContext = SdkContext.getInstance();
		// Read through the activity held by SdkContext, which must be set before the page is
		// built.
		content = PlatformUtil
				.readStream(sdkContext.getActivity().getResources().openRawResource(ResourceIds.getRawId("register_protocol")));
		TextView textView = (TextView)rootView.findViewById(ResourceIds.getViewId("mf_article_content"));
		textView.setText(content);
	}
}
