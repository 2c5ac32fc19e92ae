/*
 * Web payment page tied to a PayOrderDialog, whose pay object it updates and reports on. The page
 * calls gamePayFinishJS with an order id and a status: the id is written into the pay's orderNum,
 * the order dialog's payDialog is dismissed, and status 1, 2 or any other value becomes success,
 * cancel or failure without any server query. Cancel counts as status 2, and the back key cannot
 * close it.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.SdkCallbacks;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.lang.reflect.Field;

class ProtocolPayDialog extends WebDialog {
    final PayOrderDialog dialog;

    ProtocolPayDialog(PayOrderDialog dialog, String url) {
        // No title; the URL is loaded before the owning order dialog is stored.
        super(null);
        loadUrl(url);
        this.dialog = dialog;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams p) {
        super.adjustLayoutParams(p);
        // Landscape with the floating button on the left docks bottom-left; every other case docks
        // bottom-right.
        if (BRUtils.getScreenWidth() > BRUtils.getScreenHeight() && BRUIFloating.getInstance().isLeftSide()) {
            p.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else {
            p.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
    }

    protected BaseDialog getDialog() {
        throw new AbstractMethodError();
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel reports status 2 for the pay's current order number.
        gamePayFinishJS(this.dialog.pay.getOrderNum(), 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public void gamePayFinishJS(final String orderId, final int status) {
        BRLogger.d("%s %d", orderId, status);
        try {
            // Writes the page's order id into the pay object; a failure is only logged and the
            // result is still reported.
            Field orderNum = this.dialog.pay.getClass().getDeclaredField("orderNum");
            orderNum.setAccessible(true);
            orderNum.set(this.dialog.pay, orderId);
        } catch (Throwable e) {
            BRLogger.w(e, "订单赋值错误!");
        }
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // Dismisses the order dialog's payDialog, not necessarily this dialog.
                dialog.payDialog.dismiss();
                if (status == 1) {
                    SdkCallbacks.getInstance().onPayResult(BRSdkState.success(""), dialog.pay);
                } else if (status == 2) {
                    SdkCallbacks.getInstance().onPayResult(BRSdkState.cancel(""), dialog.pay);
                } else {
                    SdkCallbacks.getInstance().onPayResult(BRSdkState.failure(""), dialog.pay);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideCloseButtonJS() {
        BRLogger.d("");
        // Runs setCancelable(false) on the main thread.
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                setCancelable(false);
            }
        });
    }
}
