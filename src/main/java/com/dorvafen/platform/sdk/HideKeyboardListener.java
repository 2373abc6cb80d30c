/*
 * Click listener that hides the soft keyboard when its view is tapped.
 */
package com.dorvafen.platform.sdk;

import android.view.View;

class HideKeyboardListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        PlatformUtil.hideSoftKeyboard();
    }
}
