/*
 * Shows a web page inside an SDK dialog. The constructor prepares the WebView, and loadUrl starts
 * a page and returns the dialog for chaining, as in new
 * WebDialog(title).loadUrl(url).showDialog().
 */
package com.welvolor.android.ui;

import android.annotation.SuppressLint;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvolor.android.R;
import com.welvolor.android.utils.BRUtils;

/**
 * A web page in a dialog; the page reaches the dialog's @JavascriptInterface methods as
 * window.welvolor.
 */
public class WebDialog extends BaseDialog {
    private final WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public WebDialog(String title) {
        setContentView(R.layout.welvolor_web);
        setTitle(title);
        webView = findViewById(R.id.brWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading in this WebView rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "welvolor");
    }

    public WebDialog loadUrl(String url) {
        webView.loadUrl(url);
        return this;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        super.adjustLayoutParams(params);
        // The width comes from the base class. The height is the smaller of 480 dp and the screen
        // height, so on a short landscape screen the dialog fills the height.
        params.height = Math.min(BRUtils.dp2px(480.0F), BRUtils.getScreenHeight());
    }
}
