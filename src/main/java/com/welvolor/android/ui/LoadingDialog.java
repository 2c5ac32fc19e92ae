/*
 * A wrap-content loading dialog with a message that neither the back key nor outside touches can
 * close, so code must close it itself.
 */
package com.welvolor.android.ui;

import android.view.WindowManager;

import com.welvolor.android.R;

/**
 * 加载提示框
 */
public class LoadingDialog extends BaseDialog {

    /**
     * 显示指定名称的资源文本
     * @param messageId 资源ID
     */
    public LoadingDialog(int messageId) {
        // getString is called inside this(...), before the object exists, so it must be a static
        // helper.
        this(getString(messageId));
    }

    /**
     * 自定义显示文本
     * @param message 显示的文本
     */
    public LoadingDialog(String message) {
        // 设置布局文件
        setContentView(R.layout.welvolor_loading);
        // 禁止点击外部区域
        setCanceledOnTouchOutside(false);
        // 禁止使用返回键
        setCancelable(false);
        // 设置要显示的消息
        setMessage(message);
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        super.adjustLayoutParams(params);
        // 设置宽高为自适应内容大小的尺寸
        params.width = params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

}
