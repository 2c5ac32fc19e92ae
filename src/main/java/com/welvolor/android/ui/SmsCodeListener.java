/*
 * Handles the SMS code response as a standalone listener for an InitDialog. On success it stores
 * the token from the SMS response, adds a new login session and reports success with the message
 * of the init result given to the constructor. On failure it shows the init error prompt and also
 * reports failure with the error text.
 */
package com.welvolor.android.ui;

import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.SdkConfig;
import com.welvolor.android.core.SdkCore;
import com.welvolor.android.data.LoginSession;
import com.welvolor.android.data.SdkResult;
import com.welvolor.android.event.BRHttpListener;

class SmsCodeListener extends BRHttpListener {

    final InitDialog dialog;
    /**
     * This is kept so that success reports the init message, not the SMS response's.
     */
    final SdkResult result;

    SmsCodeListener(InitDialog dialog, LoadingDialog progress, SdkResult result) {
        super(progress);
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    protected void onFailure(Throwable th, String text) {
        // 执行父类事件
        super.onFailure(th, text);
        // 执行初始化出错事件
        dialog.showInitError(th, text);
        // 异常时返回对应的消息
        SdkCore.getCallback().notifyState(BRSdkState.failure(text));
    }

    @Override
    protected void onSuccess(String text) throws Throwable {
        // 处理响应文本
        SdkResult sms = checkSuccess(text);
        // 设置短信验证码Token
        SdkConfig.getInstance().setToken(sms.getToken());
        // 创建新的登录会话
        SdkConfig.getSessionList().add(LoginSession.create());
        // 成功时返回成功
        SdkCore.getCallback().notifyState(BRSdkState.success(result.getMessage()));
    }

}
