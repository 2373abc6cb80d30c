/*
 * Prompt page offering to bind a phone number or leave, pushed by RegisterPage after a successful
 * registration. The leave button calls goBack, which exits the platform instead of returning to an
 * earlier page; showNextPage pushes BindMobilePhonePage.
 */
package com.dorvafen.platform.ui;

import android.view.View;
import android.widget.Button;

import com.dorvafen.platform.sdk.PlatformUtil;
import com.dorvafen.platform.sdk.ResourceIds;

public class BindPhonePage extends BasePage {

	public BindPhonePage(){
		super();
		this.setTitle(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_title_bindMobilePhone")));
		this.bindButtons();
	}
	
	private void bindButtons(){
		this.loadLayout("mf_prompt_binding", true);
		
		Button bindButton = (Button) rootView.findViewById(ResourceIds.getViewId("mf_prompt_binding_bind"));
		bindButton.setOnClickListener(new BindPhoneClickListener(this));
		
		Button leaveButton = (Button) rootView.findViewById(ResourceIds.getViewId("mf_prompt_binding_leave"));
		leaveButton.setOnClickListener(new LeaveClickListener(this));
	}
	
	final void showNextPage() {
		BindMobilePhonePage page = new BindMobilePhonePage();
		getContentPage().push(page, true);
	}
	
	@Override
	public void attach(NavigationBar navBar){
		// INVISIBLE hides the back button but keeps its space, so the bar layout does not shift.
		navBar.getLeftButton().setVisibility(View.INVISIBLE);
	}
	
	public void goBack(){
		PlatformManager.getInstance().exitPlatform();
	}
}
