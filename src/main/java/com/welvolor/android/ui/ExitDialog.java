/*
 * Asks whether to leave the game and reports the answer through SdkCore's callback. The positive
 * button reports onExit success. The negative button, the back key and touches outside all cancel
 * the dialog, which makes onCancel report onExit cancel.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.SdkCore;

public class ExitDialog extends PromptDialog {

    public ExitDialog() {
        super(R.string.welvolor_exit_game);
        setPositiveButton(R.string.welvolor_exit_define, ExitDialog::exitGame);
        setNegativeButton(R.string.welvolor_exit_cancel, this::onCancelClicked);
        setMessage(getString(R.string.welvolor_exit_message));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private static void exitGame(PromptDialog prompt) {
        // 直接设置回调事件
        SdkCore.getCallback().onExit(BRSdkState.success(""));
    }

    private void onCancelClicked(PromptDialog prompt) {
        // cancel() is used rather than dismiss() so that onCancel runs and the cancel result is
        // sent.
        cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // 通知取消退出
        SdkCore.getCallback().onExit(BRSdkState.cancel(""));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the dialog first, so onCancel reports it; super then handles the key as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
        }
        return super.onKeyDown(keyCode, event);
    }
}
