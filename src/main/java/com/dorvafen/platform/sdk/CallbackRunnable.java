/*
 * Delivers a background request's result on the UI thread: a non-null response goes to onSuccess,
 * null goes to onFailure with the mf_request_error string, and the progress overlay is hidden in
 * both cases, even with no listener.
 */
package com.dorvafen.platform.sdk;

import com.dorvafen.platform.callback.StringCallback;
import com.dorvafen.platform.ui.PlatformManager;

//主线程的回调任务
class CallbackRunnable implements Runnable {

    final RequestTask task;
    //回调对象
    private final StringCallback listener;
    //回调数据
    private final String response;


    CallbackRunnable(RequestTask task, StringCallback listener, String data) {
        this.task = task;
        this.listener = listener;
        this.response = data;
    }


    @Override
    public void run() {
        if (listener != null) {
            if (response != null) {
                listener.onSuccess(response);
            } else {
                listener.onFailure(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_request_error")));
            }
        }
        PlatformManager.getInstance().hideProgress();
    }

}
