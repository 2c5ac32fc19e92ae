package com.welvolor.android.event;

import com.welvolor.android.data.SdkResult;
import com.welvolor.android.ui.LoadingDialog;
import com.welvolor.android.ui.PromptDialog;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer of one request. The response is read off the main thread; success and failure run on the
 * main thread, after the loading dialog, if any, has been closed.
 */
public abstract class BRHttpListener implements Callback {
    /**
     * Null when no loading dialog was asked for; closeDialog checks this.
     */
    private final LoadingDialog dialog;

    public BRHttpListener() {
        this((LoadingDialog) null);
    }

    /**
     * Shows a loading dialog with this text while the request runs.
     */
    public BRHttpListener(String title) {
        // Shows the dialog inside the constructor, so this constructor must be called on the main
        // thread.
        this(new LoadingDialog(title));
        dialog.showDialog();
    }

    public BRHttpListener(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        postFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Any error while reading the response goes to failure, so a request never ends silently.
        try {
            onResponse(response);
        } catch (Throwable e) {
            postFailure(e);
        }
    }

    protected void onResponse(Response response) throws Throwable {
        // Read fully off the main thread, and closed before the text is handed on.
        String body = response.body().string();
        response.close();
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() {
                // The dialog is closed before the result is handled, whether onSuccess returns or
                // throws.
                closeDialog();
                try {
                    onSuccess(body);
                } catch (Throwable e) {
                    // A throw from onSuccess, such as from checkSuccess, ends in onFailure.
                    failed(e);
                }
            }
        });
    }

    private void postFailure(Throwable e) {
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() {
                closeDialog();
                failed(e);
            }
        });
    }

    private void failed(Throwable e) {
        BRLogger.e(e, "Request failed");
        // getMessage can be null; the prompt then shows no message.
        onFailure(e, e.getMessage());
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void onSuccess(String message) throws Throwable {
    }

    /**
     * Shows the error in a prompt, unless interceptPrompt takes it.
     */
    protected void onFailure(Throwable throwable, String message) {
        // interceptPrompt gets the shower and may show the prompt itself or drop it; returning
        // false shows the default prompt.
        BRValueListener<PromptDialog> show = PromptDialog::showDialog;
        if (!interceptPrompt(show)) {
            show.onValue(PromptDialog.create(message));
        }
    }

    /**
     * @param listener shows the error prompt it is handed
     * @return true when the error prompt is not to be shown
     */
    public boolean interceptPrompt(BRValueListener<PromptDialog> listener) {
        return false;
    }

    /**
     * Parses the server's answer; an answer whose code is not 0 fails with the server's message.
     */
    protected SdkResult checkSuccess(String message) throws Throwable {
        SdkResult result = new SdkResult(message);
        // A missing or non-numeric code counts as -1 and fails too; a body that is not JSON throws
        // JSONException above.
        if (result.optInt("code", -1) != 0) {
            throw new IllegalStateException(result.getMessage());
        }
        return result;
    }
}
