/*
 * Shows a square cover image fetched from coverData's image URL and opens its target URL on tap.
 * showDialog hides the float icon, shows a loading dialog and starts the download. Only when the
 * image arrives does setCoverImage put it in the view and show the cover itself; on failure only
 * the loading dialog appears and then goes away. onClick closes the cover, and onDismiss makes the
 * float icon visible again on any dismissal.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.welvolor.android.R;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRUtils;

import java.util.Objects;

import okhttp3.Response;

public class CoverDialog extends BaseDialog {

    /**
     * 启动页对象
     */
    private final BRLoginResult.CoverData coverData;

    /**
     * setContentView runs before coverData is assigned, which works because the override touches
     * only views and never coverData.
     */
    public CoverDialog(BRLoginResult.CoverData coverData) {
        setContentView(R.layout.welvolor_cover);
        setCanceledOnTouchOutside(false);
        this.coverData = coverData;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        BRUtils.setClickListener(findViewById(R.id.brCover), this::onClick);
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        super.adjustLayoutParams(params);
        int width = Math.min(BRUtils.getScreenWidth(), BRUtils.getScreenHeight());
        // The square side is the shorter screen edge less 64dp; on a 1080 by 2340 screen where
        // dp2px(64) gives 192, each side is 888 pixels.
        params.width = params.height = width - BRUtils.dp2px(64.0F);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public void showDialog() {
        // 显示启动页时隐藏角标
        BRUIService.getInstance().setFloatVisible(false);
        // 显示加载框
        LoadingDialog loading = new LoadingDialog(R.string.welvolor_loading_text);
        // 下载启动页图片
        BRUtils.httpGet(coverData.getImageUrl(), null, new BRHttpListener() {
            @Override
            protected void onResponse(Response response) throws Throwable {
                // Decoding happens on the thread that delivers the response; only the view update
                // and the dismiss are posted to the main thread.
                Bitmap bitmap = BitmapFactory.decodeStream(Objects.requireNonNull(response.body()).byteStream());
                Drawable drawable = new BitmapDrawable(BaseDialog.getActivity().getResources(), bitmap);
                BRUtils.mainThread(new BRUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        setCoverImage(drawable);
                        loading.dismiss();
                    }
                });
                // decodeStream has already read the whole body, so the response can be closed
                // before the posted work runs.
                response.close();
            }

            // On failure no cover shows; the loading dialog closes and the float icon shows again.
            @Override
            protected void onFailure(Throwable throwable, String message) {
                loading.dismiss();
                BRUIService.getInstance().setFloatVisible(true);
            }

            @Override
            public boolean interceptPrompt(BRValueListener<PromptDialog> listener) {
                return true;
            }
        });
        // The loading dialog is shown after the request starts; whichever callback fires is what
        // dismisses it.
        loading.showDialog();
    }

    /**
     * 显示启动页图片
     * @param drawable 图片
     */
    void setCoverImage(Drawable drawable) {
        ImageView imageView = findViewById(R.id.brCover);
        imageView.setImageDrawable(drawable);
        // 显示启动页
        super.showDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 启动页关闭时显示角标
        BRUIService.getInstance().setFloatVisible(true);
        super.onDismiss(dialog);
    }

    /**
     * For a cover that is not clickable, the early return also skips dismiss(), so taps on the
     * image leave it open. A clickable cover opens its target and then closes.
     */
    @Override
    public void onClick(View view) {
        // 是否点击封面
        if (view.getId() == R.id.brCover) {
            // 判断是否允许点击
            if (!coverData.isClickable()) {
                // 目标不允许点击则直接返回
                return;
            }
            // 尝试启动目标页面
            BRUtils.openUrl(coverData.getTargetUrl());
        }
        // 其他按钮事件触发时都会关闭这个启动页
        dismiss();
    }

    /**
     * Sets a float menu button's normal and checked icons in one step.
     */
    static void setFloatIcons(CoverDialog cover, RadioButton button, Drawable normal, Drawable checked) {
        // StateListDrawable uses the first entry whose states match, and an empty state list
        // matches everything, so the checked entry must be added first or it would never show.
        StateListDrawable icons = new StateListDrawable();
        icons.addState(new int[]{android.R.attr.state_checked}, checked);
        icons.addState(new int[0], normal);
        button.setButtonDrawable(icons);
    }
}
