/*
 * Handles the /init response for an InitDialog as a standalone listener. On failure it runs the
 * base handling and then showInitError. On success it checks the response, stores the token from
 * its user ID and hands the result to onInitResult. The progress dialog is passed to the base
 * constructor.
 */
package com.welvolor.android.ui;

import com.welvolor.android.core.SdkConfig;
import com.welvolor.android.data.SdkResult;
import com.welvolor.android.event.BRHttpListener;

class InitResultListener extends BRHttpListener {

    final InitDialog dialog;

    InitResultListener(InitDialog dialog, LoadingDialog progress) {
        super(progress);
        this.dialog = dialog;
    }

    @Override
    protected void onFailure(Throwable th, String text) {
        // 执行父类事件
        super.onFailure(th, text);
        // 执行初始化出错事件
        dialog.showInitError(th, text);
    }

    @Override
    protected void onSuccess(String text) throws Throwable {
        // 处理响应文本
        SdkResult response = checkSuccess(text);
        // 设置服务器端返回的Token
        SdkConfig.getInstance().setToken(response.getUserId());
        // 执行初始化结果事件
        dialog.onInitResult(response);
    }

}
