/*
 * Shows the user agreement and privacy policy prompt once per install: if BRShared records it as
 * agreed, showDialog reports agreement without showing anything. The message text gets two
 * tappable spans whose URLs come from configuration or fall back to built contract pages. Agree
 * reports true; deny reports false and exits the app.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.SdkCallbacks;
import com.welvolor.android.core.SdkConfig;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

import java.util.Arrays;

public class ProtocolDialog extends PromptDialog {
    /**
     * Last dialog asked to show; a new showDialog dismisses it if still visible, so at most one
     * protocol prompt is on screen.
     */
    private static ProtocolDialog currentInstance;

    public ProtocolDialog() {
        super(R.string.welvolor_protocol_title, null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void showDialog() {
        if (BRUtils.isNotEmpty(currentInstance) && currentInstance.isShowing()) {
            currentInstance.dismiss();
        }
        currentInstance = this;
        // Already agreed: the callback fires right away and the dialog is never shown.
        if (BRShared.getInstance().isProtocolAgreed()) {
            SdkCallbacks.getInstance().onProtocolEnd(true);
        } else {
            super.showDialog();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // The passed layout is ignored; the protocol layout is always used, and the buttons are
        // wired right after it is set.
        super.setContentView(R.layout.welvolor_protocol);
        setPositiveButton(R.string.welvolor_protocol_agree, ProtocolDialog::onAgreeClicked)
            .setNegativeButton(R.string.welvolor_protocol_deny, ProtocolDialog::onDenyClicked);
    }

    private static void onAgreeClicked(PromptDialog d) {
        SdkCallbacks.getInstance().onProtocolEnd(true);
    }

    private static void onDenyClicked(PromptDialog d) {
        SdkCallbacks.getInstance().onProtocolEnd(false);
        // Denial reports false first, then exits the app.
        BRUtils.exitApp();
    }

    @Override
    protected void setMessage(String msg) {
        String note = getString(R.string.welvolor_protocol_note);
        String[] clickable = {
                getString(R.string.welvolor_privacy_policy), getString(R.string.welvolor_user_agreement)
        };
        String[] urls = getContractUrls();
        BRLogger.d("%s", Arrays.toString(urls));
        SpannableString span = new SpannableString(note);
        // Pairs labels with URLs by index: first privacy policy, then user agreement.
        // getContractUrls always returns two entries, so both are linked.
        int size = Math.min(2, urls.length);
        int theme = getActivity().getResources().getColor(R.color.welvolor_theme);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // The note text must contain each label; indexOf returns -1 otherwise, which is
                // not a valid span start.
                int index = note.indexOf(clickable[i]);
                int end = index + clickable[i].length();
                span.setSpan(new LinkSpan(urls[i]), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(theme), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TextView brMessage = findViewById(R.id.brMessage);
        // LinkMovementMethod is what lets taps reach the ClickableSpans.
        brMessage.setMovementMethod(LinkMovementMethod.getInstance());
        brMessage.setText(span);
    }

    /**
     * Uses the configured PriPolicy and UserAgree values only when they are http or https URLs;
     * otherwise builds a contract page path with the app id and resolves it through webUrl.
     * Example: an empty PriPolicy with AppId 123 gives "contract?type=2&appId=123" passed to
     * webUrl.
     */
    protected String[] getContractUrls() {
        String[] contract = {
                SdkConfig.getValue("PriPolicy", ""), SdkConfig.getValue("UserAgree", "")
        };
        String appId = SdkConfig.getValue("AppId", "");
        if (BRUtils.isEmpty(contract[0]) || !URLUtil.isNetworkUrl(contract[0])) {
            contract[0] = String.format("contract?type=2&appId=%s", appId);
            contract[0] = SdkConfig.webUrl(contract[0]);
        }
        if (BRUtils.isEmpty(contract[1]) || !URLUtil.isNetworkUrl(contract[1])) {
            contract[1] = String.format("contract?type=1&appId=%s", appId);
            contract[1] = SdkConfig.webUrl(contract[1]);
        }
        return contract;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams p) {
        // Fixed 250 dp width; the inherited layout adjustment is not called.
        p.width = BRUtils.dp2px(250.0F);
        p.height = getDialogHeight();
    }

    /**
     * Opens its URL on tap and draws in the theme colour without underline.
     */
    private class LinkSpan extends ClickableSpan {
        private final String url;

        private LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            BRUtils.openUrl(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(BaseDialog.getActivity().getResources().getColor(R.color.welvolor_theme));
            ds.setUnderlineText(false);
        }
    }
}
