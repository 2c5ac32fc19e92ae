/*
 * Puts a downloaded image into a CoverDialog and closes a loading dialog. The body is decoded on
 * the delivering thread; then, on the main thread, the cover image is set, which also shows the
 * cover, and the progress dialog is dismissed. On failure only the progress dialog closes, and
 * unlike CoverDialog's own listener this one does not make the float icon visible again.
 */
package com.welvolor.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRUtils;

import java.util.Objects;

import okhttp3.Response;

/**
 * Sets the downloaded cover image on the dialog and then hides the progress dialog.
 */
class ExitImageLoader extends BRHttpListener {

    final CoverDialog dialog;
    final LoadingDialog progress;

    ExitImageLoader(CoverDialog dialog, LoadingDialog progress) {
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    protected void onResponse(Response response) throws Throwable {
        Bitmap bitmap = BitmapFactory.decodeStream(Objects.requireNonNull(response.body()).byteStream());
        Drawable drawable = new BitmapDrawable(BaseDialog.getActivity().getResources(), bitmap);
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                dialog.setCoverImage(drawable);
                progress.dismiss();
            }
        });
        // Closing after posting works because decodeStream has already consumed the whole body.
        response.close();
    }

    @Override
    public boolean interceptPrompt(BRValueListener<PromptDialog> listener) {
        return true;
    }

    /**
     * On failure the progress dialog is closed; the image is not set.
     */
    @Override
    protected void onFailure(Throwable throwable, String message) {
        progress.dismiss();
    }

}
