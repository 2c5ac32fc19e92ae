/*
 * Base of the SDK's dialogs, built on the Activity held by SdkCore, so SdkCore.start must run
 * before any dialog is created. The constructor makes the dialog its own show, dismiss and cancel
 * listener, leaving empty hooks for subclasses to override. setContentView inflates a layout and
 * wires a brClose view. showDialog shows the window and then sets its size and gravity through
 * adjustLayoutParams, which subclasses override.
 */
package com.welvolor.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.SdkCore;
import com.welvolor.android.utils.BRUtils;

/**
 * A dialog of the SDK over the game's Activity; it listens to its own clicks, show, dismiss and
 * cancel.
 */
public class BaseDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    private View contentView;
    /**
     * Mirrors Dialog's own flag, which also starts true, so onClick can honour it.
     */
    private boolean cancelable = true;

    public BaseDialog() {
        super(getActivity());
        // Called before any content view is set, since Android refuses a window feature request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOnShowListener(this);
        setOnDismissListener(this);
        setOnCancelListener(this);
    }

    public static Activity getActivity() {
        return (Activity) SdkCore.getContext();
    }

    public static String getString(int id) {
        return getActivity().getString(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent; the view is kept so getContentView can return it.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(contentView);
        BRUtils.setClickListener(findViewById(R.id.brClose), this);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void setTitle(CharSequence title) {
        setText(R.id.brTitle, title);
    }

    protected void setMessage(String message) {
        setText(R.id.brMessage, message);
    }

    private void setText(int id, CharSequence text) {
        // When the layout has no view with this id, the text is dropped.
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Shows the dialog with the window size and place from adjustLayoutParams.
     */
    public void showDialog() {
        // The attributes are changed after show and written back, so adjustLayoutParams edits the
        // same object the window then uses.
        show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        adjustLayoutParams(params);
        window.setAttributes(params);
    }

    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = getDialogWidth();
        params.height = getDialogHeight();
        params.gravity = Gravity.CENTER;
    }

    protected int getDialogWidth() {
        // The smaller of 360 dp converted to pixels and the screen width: at 3 pixels per dp on a
        // 720 pixel wide screen, 1080 against 720 gives 720.
        return Math.min(BRUtils.dp2px(360.0F), BRUtils.getScreenWidth());
    }

    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    /**
     * The brClose view cancels a dialog that may be cancelled.
     */
    @Override
    public void onClick(View view) {
        // Once setCancelable(false) has been called, brClose does nothing; otherwise cancel also
        // dismisses, so both onCancel and onDismiss run.
        if (view.getId() == R.id.brClose && cancelable) {
            cancel();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
