/*
 * Background half of a request: posts the form on its own thread, then, unless LoginApi.cancelled
 * is set, passes the result to a CallbackRunnable on the activity's UI thread. A cancelled request
 * gets no callback and hides no progress.
 */
package com.dorvafen.platform.sdk;

import android.app.Activity;

import com.dorvafen.platform.callback.StringCallback;

import java.util.List;

class RequestTask implements Runnable {

    private final String url;
    private final List params;
    private final StringCallback listener;

    RequestTask(String url, List params, StringCallback listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }


    @Override
    public void run() {
        String data = LoginApi.postForm(url, params);

        //请求未取消时，返回UI主线程执行接下来的回调任务
        if (!LoginApi.cancelled) {
            Activity activity = SdkContext.getInstance().getActivity();
            activity.runOnUiThread(new CallbackRunnable(this, listener, data));
        }
    }

}
