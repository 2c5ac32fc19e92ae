/*
 * Collects the SDK's helpers: posting work to the main thread, sending GET and form POST requests
 * through one OkHttp client whose replies go to a BRHttpListener, reading screen metrics, opening
 * links, showing toasts, making random text and leaving the app. Most helpers reach Android
 * through SdkCore.getContext().
 */
package com.welvolor.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.welvolor.android.core.SdkConfig;
import com.welvolor.android.core.SdkCore;
import com.welvolor.android.event.BRHttpListener;

import java.security.SecureRandom;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BRUtils {
    /**
     * One client serves every request, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * A piece of work for a thread; what it throws is logged.
     */
    public abstract static class Worker implements Runnable {

        /**
         * Subclasses put their work here; run catches anything it throws, errors included, and
         * logs it instead of letting it reach the thread.
         */
        protected abstract void onRunning() throws Throwable;

        @Override
        public void run() {
            try {
                onRunning();
            } catch (Throwable e) {
                BRLogger.e(e, "Worker failed");
            }
        }
    }

    public static void mainThread(Worker worker) {
        // Each call makes a new Handler on the main looper; the worker runs later on the main
        // thread, never before this returns.
        new Handler(Looper.getMainLooper()).post(worker);
    }

    public static void mainThreadDelayed(Worker worker, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(worker, delayMillis);
    }

    public static void httpGet(String url, Map<String, Object> params, BRHttpListener listener) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values become text through String.valueOf, so a null value is sent as the text
                // null.
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // enqueue runs the call on OkHttp's threads, and the listener's callbacks arrive there,
        // not on the main thread.
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(listener);
    }

    /**
     * Posts the parameters as a form, together with the config's common values.
     */
    public static void httpPost(String url, Map<String, Object> params, BRHttpListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        Map<String, Object> values = SdkConfig.commonValues();
        if (params != null) {
            // The caller's parameters go in after the common values, so a key present in both
            // keeps the caller's value.
            values.putAll(params);
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(listener);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private static DisplayMetrics metrics() {
        return SdkCore.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px, where plain truncation would give 27.
        return (int) (dp * metrics().density + 0.5F);
    }

    public static void openUrl(String url) {
        SdkCore.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Null, or an empty text.
     */
    public static boolean isEmpty(Object value) {
        // Only null and zero-length CharSequences count as empty; a text of spaces, a number or an
        // empty collection does not.
        return value == null || value instanceof CharSequence && ((CharSequence) value).length() == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static void shortToast(String text) {
        Toast.makeText(SdkCore.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the game's Activity and ends the process.
     */
    public static void exitApp() {
        ((Activity) SdkCore.getContext()).finish();
        Process.killProcess(Process.myPid());
    }

    public static String randomString(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // SecureRandom picks each character from 36 lowercase letters and digits; a length of
            // zero or less gives an empty string.
            text.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return text.toString();
    }

    public static String getAppName() {
        return SdkCore.getContext().getApplicationInfo().loadLabel(SdkCore.getContext().getPackageManager()).toString();
    }
}
