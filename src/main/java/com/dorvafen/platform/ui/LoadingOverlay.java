/*
 * Builds a full-screen overlay view with a centred spinner, for placing above page content while a
 * request runs; getView returns the same view each time. SdkContext's activity must be set before
 * construction.
 */
package com.dorvafen.platform.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.dorvafen.platform.sdk.SdkContext;

/**
 * 全屏幕进度条
 */
public class LoadingOverlay {

    //层上的进度条
    private View view;


    public LoadingOverlay() {
        Context context = SdkContext.getInstance().getActivity();

        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
        // ARGB colour: alpha 0x99 dims the content below with translucent black.
        rl.setBackgroundColor(0x99000000);
        // Being clickable, the layer consumes touches, so views underneath cannot be tapped while
        // it is shown.
        rl.setClickable(true);

        ProgressBar pb = new ProgressBar(context);
        LayoutParams pbLayoutParams = new LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        pbLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pb.setLayoutParams(pbLayoutParams);
        rl.addView(pb);

        rl.setTag("MFPROGRESS_BAR");

        view = rl;
    }

    public View getView() {
        return view;
    }
}
