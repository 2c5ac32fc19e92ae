/*
 * Collects a real name and an ID number and sends them for identity verification. setContentView,
 * called from the constructor, looks up the two inputs and the submit button. onClick checks the
 * name and then the ID, and calls submitIdentify only when both are filled. The request hides the
 * dialog while it runs and shows it again on failure so the user can retry with the typed values.
 * On success it stores the returned user ID, shows the server message and dismisses.
 */
package com.welvolor.android.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.SdkConfig;
import com.welvolor.android.data.SdkResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRUtils;

import org.json.JSONException;

/**
 * 实名认证
 */
public class IdentifyDialog extends BaseDialog {

    /**
     * These are assigned in setContentView, so they are set once the constructor returns.
     */
    private EditText nameInput;
    private EditText idCodeInput;
    private TextView submitButton;

    /**
     * 构造函数，设置当前弹窗
     */
    public IdentifyDialog() {
        // 设置当前布局
        setContentView(R.layout.welvolor_identify);
        // 判断是否开启实名认证，开启时不可更改，未开启时可以更改
        setCancelable(!SdkConfig.getAccountSettings().isRealNameRequired());
        // 禁止点击外部区域
        setCanceledOnTouchOutside(false);
        // 修改标题文本
        setTitle(getString(R.string.welvolor_bind_identify));
    }

    @Override
    public void setContentView(int layoutResID) {
        // 设置布局文件
        super.setContentView(layoutResID);
        // 找到“填写姓名”文本框
        nameInput = findViewById(R.id.brFullName);
        // 找到“填写身份证号”文本框
        idCodeInput = findViewById(R.id.brIDCode);
        // 找到“完成”按钮并监听事件
        BRUtils.setClickListener(submitButton = findViewById(R.id.brSubmit), this);
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        super.adjustLayoutParams(params);
        params.windowAnimations = R.style.welvolor_bottom_in_out;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = getDialogWidth();
    }

    @Override
    public void onClick(View view) {
        // 父类处理按钮点击
        super.onClick(view);
        // 是否点击“完成”按钮
        if (view.getId() == R.id.brSubmit) {
            // 判断“姓名”文本是否为空
            if (BRUtils.isEmpty(nameInput.getText())) {
                // 显示提示消息
                BRUtils.shortToast(getString(R.string.welvolor_identify_name));
            } else {
                // 判断“身份证”文本是否为空
                if (BRUtils.isEmpty(idCodeInput.getText())) {
                    // 显示提示消息
                    BRUtils.shortToast(getString(R.string.welvolor_identify_code));
                } else {
                    // 提交认证信息
                    submitIdentify();
                }
            }
        }
    }

    /**
     * 向服务器端发送请求
     */
    private void submitIdentify() {
        // 暂时隐藏窗口
        hide();
        // 获取请求地址
        String baseUrl = SdkConfig.buildUrl("/info/identify_set");
        // 构造请求参数
        BRHashMap args = new BRHashMap("identify", idCodeInput.getText().toString())
                .put("realName", nameInput.getText().toString());
        // 获取标题
        String title = getString(R.string.welvolor_bind_identify);
        // 发送请求事件
        BRUtils.httpPost(baseUrl, args, new BRHttpListener(title) {
            @Override
            protected void onFailure(Throwable throwable, String message) {
                // 执行父类事件
                super.onFailure(throwable, message);
                // 重新显示窗口
                show();
            }

            @Override
            protected void onSuccess(String message) throws Throwable {
                // 处理响应文本
                onIdentifyResult(checkSuccess(message));
            }
        });
    }

    /**
     * 处理服务器的返回结果
     * @param result 服务器返回结果
     * @throws JSONException 可能的JSON异常
     */
    protected void onIdentifyResult(SdkResult result) throws JSONException {
        // 设置服务器端返回的用户ID
        SdkConfig.getInstance().setUserId(result.getUserId());
        // 显示服务器端返回的提示文本
        BRUtils.shortToast(result.getMessage());
        // 关闭窗口
        dismiss();
    }

}
