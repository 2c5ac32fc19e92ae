/*
 * Drives SDK start-up behind a loading dialog that has no message. show() first clears the login
 * session, and showDialog then asks for the OAID; its callback stores the OAID and calls postInit,
 * which posts to the init endpoint. On success the token is set from the result, and onInitResult
 * may switch channel. It then either reports success at once when the SDK is ready, or first
 * requests an SMS code token and opens a new login session. Each request failure shows a prompt
 * whose close button restarts initialisation through BRSdkApi.onInit.
 */
package com.welvolor.android.ui;

import android.text.TextUtils;

import com.brplug.oaid.BROAID;
import com.brplug.oaid.BROAIDListener;
import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.SdkConfig;
import com.welvolor.android.core.SdkCore;
import com.welvolor.android.data.LoginSession;
import com.welvolor.android.data.SdkResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.platform.ChannelInfo;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

public class InitDialog extends LoadingDialog {

    /**
     * 构造函数，不显示提示文本
     */
    public InitDialog() {
        // 不设置提示文本
        super(null);
    }

    @Override
    public void showDialog() {
        // 执行父类事件
        super.showDialog();
        // 获取OAID并初始化
        BROAID.getInstance().getOAID(SdkCore.getContext(), new BROAIDListener() {
            @Override
            public void onOAIDResult(String type, String oaid) {
                // 显示获取到的OAID
                BRLogger.d("[%s] %s", type, oaid);
                // 设置OAID到SDK配置中
                SdkConfig.getInstance().setOaid(oaid);
                // 把OAID传递到初始化事件中
                postInit(oaid);
            }
        });
    }

    /**
     * 显示对话框前清空登录会话信息
     */
    @Override
    public void show() {
        // 清空登录会话信息
        SdkConfig.getInstance().clearSession();
        // 执行父类事件
        super.show();
    }

    /**
     * 向服务器端发送初始化请求
     * @param oaid 获取到的OAID值
     */
    void postInit(String oaid) {
        BRLogger.d("OAID: %s", oaid);
        // API地址
        String baseUrl = SdkConfig.buildApiUrl("/init");
        // 发送初始化请求
        BRUtils.httpPost(baseUrl, null, new BRHttpListener(this) {
            @Override
            protected void onFailure(Throwable throwable, String message) {
                // 执行父类事件
                super.onFailure(throwable, message);
                // 执行初始化出错事件
                showInitError(throwable, message);
            }

            @Override
            protected void onSuccess(String message) throws Throwable {
                // 处理响应文本
                SdkResult result = checkSuccess(message);
                // 设置服务器端返回的Token
                SdkConfig.getInstance().setToken(result.getUserId());
                // 执行初始化结果事件
                onInitResult(result);
            }
        });
    }

    /**
     * 处理初始化后的服务器端返回结果
     * @param result 服务器端返回结果
     */
    void onInitResult(SdkResult result) {
        // 判断当前渠道是否为主渠道
        if (!TextUtils.equals("yxchannelmain", SdkConfig.getChannelId()) && SdkConfig.getPrivacy().isAccepted()) {
            BRLogger.d("The current channel is invalid(%s)", SdkConfig.getChannelId());
            // 切换渠道
            SdkCore.switchChannel(new ChannelInfo(SdkConfig.getChannelId(), SdkConfig.getChannelKey()));
        }
        // 判断是否需要请求短信验证码
        if (SdkConfig.isSdkReady()) {
            // 直接触发完成
            SdkCore.getCallback().notifyState(BRSdkState.success(result.getMessage()));
        } else {
            // 请求短信验证码
            requestSmsCode(result);
        }
    }

    /**
     * 请求短信验证码
     * @param result 初始化成功的结果
     */
    private void requestSmsCode(SdkResult result) {
        // 获取请求地址
        String baseUrl = SdkConfig.buildUrl("/language/sms_code");
        // 发送请求事件
        BRUtils.httpPost(baseUrl, null, new BRHttpListener(this) {
            @Override
            protected void onFailure(Throwable throwable, String message) {
                // 执行父类事件
                super.onFailure(throwable, message);
                // 执行初始化出错事件
                showInitError(throwable, message);
                // 异常时返回对应的消息
                SdkCore.getCallback().notifyState(BRSdkState.failure(message));
            }

            @Override
            protected void onSuccess(String message) throws Throwable {
                // 处理响应文本
                SdkResult sms = checkSuccess(message);
                // 设置短信验证码Token
                SdkConfig.getInstance().setToken(sms.getToken());
                // 创建新的登录会话
                SdkConfig.getSessionList().add(LoginSession.create());
                // 成功时返回成功
                SdkCore.getCallback().notifyState(BRSdkState.success(result.getMessage()));
            }
        });
    }

    /**
     * 初始化出错事件
     * @param throwable 异常对象
     * @param text 错误提示文本
     */
    void showInitError(Throwable throwable, String text) {
        // The prompt offers only a close button, and pressing it starts a whole new init through
        // BRSdkApi rather than repeating the failed request.
        PromptDialog.create(text)
                .setNegativeButton(R.string.welvolor_close_text, InitDialog::reinitSdk)
                .showDialog();
    }

    /**
     * 重新初始化SDK
     * @param prompt 提示框
     */
    private static void reinitSdk(PromptDialog prompt) {
        // 重新执行初始化事件
        BRSdkApi.getInstance().onInit();
    }

}
