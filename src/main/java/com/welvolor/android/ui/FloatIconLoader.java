/*
 * Fetches the two icons of one float menu button in sequence. This listener handles the
 * normal-icon response and, once that is decoded, starts a second GET for item's checked icon URL.
 * Only when both downloads succeed are the two drawables handed to CoverDialog.setFloatIcons on
 * the main thread. A failure at either step is dropped silently, so the button keeps whatever icon
 * it had.
 */
package com.welvolor.android.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRUtils;

import okhttp3.Response;

class FloatIconLoader extends BRHttpListener {

    final Resources resources;
    final BRLoginResult.FloatItem item;
    final RadioButton button;
    final CoverDialog cover;

    FloatIconLoader(CoverDialog cover, Resources resources, BRLoginResult.FloatItem item, RadioButton button) {
        this.cover = cover;
        this.resources = resources;
        this.item = item;
        this.button = button;
    }

    @Override
    protected void onFailure(Throwable throwable, String message) {
        // ignore
    }

    @Override
    protected void onResponse(Response response) throws Throwable {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        Drawable drawable = new BitmapDrawable(resources, bitmap);
        // Nesting the second request means the checked icon is fetched only after the normal one
        // has decoded, and the normal drawable reaches the inner listener through the captured
        // local.
        BRUtils.httpGet(item.getCheckedIconUrl(), null, new BRHttpListener() {
            @Override
            protected void onFailure(Throwable throwable, String message) {
                // ignore
            }

            @Override
            protected void onResponse(Response response) throws Throwable {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                Drawable checkedDrawable = new BitmapDrawable(resources, bitmap);
                BRUtils.mainThread(new BRUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        CoverDialog.setFloatIcons(cover, button, drawable, checkedDrawable);
                    }
                });
                response.close();
            }

            @Override
            public boolean interceptPrompt(BRValueListener<PromptDialog> listener) {
                return true;
            }
        });
        // This closes only the first response; the nested request's response is closed separately
        // inside its own onResponse.
        response.close();
    }

    @Override
    public boolean interceptPrompt(BRValueListener<PromptDialog> listener) {
        return true;
    }

}
