package com.welvolor.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.event.BRSdkListener;
import com.welvolor.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server and the SDK as a game does, over a new Activity, with a listener that
 * records each callback.
 */
public abstract class SdkTest {
    protected final List<String> events = new ArrayList<>();
    protected Activity activity;
    protected SdkServer server;

    @Before
    public void startSdk() throws Exception {
        server = new SdkServer();
        // Set before start, because the SDK reads its server address from the manifest meta-data.
        setting("Server", server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The OAID stub reports this value as the device id; InitDialogTest clears it to make the
        // id missing.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        BRSdkApi.getInstance().start(activity, new BRSdkListener() {
            @Override
            public void notifyState(BRSdkState state) {
                // Tests compare these texts, built from BRSdkState's toString, such as "state
                // success(初始化成功)".
                events.add("state " + state);
            }

            @Override
            public void onExit(BRSdkState state) {
                events.add("exit " + state);
            }

            @Override
            public void onPayResult(BRSdkState state, BRSdkPay pay) {
                events.add("pay " + state);
            }
        });
    }

    /**
     * Closes this test's dialogs, since the SDK keeps the protocol dialog in a static field.
     */
    @After
    public void stopSdk() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        server.stop();
    }

    /**
     * Sets a meta-data value of the app's manifest, where the SDK reads its settings.
     */
    public static void setting(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package info that Robolectric's package manager hands out, so a change made in
        // the middle of a test reaches the next read.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // A manifest without meta-data leaves this null.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    public static void idle() {
        // Runs only tasks that are already due; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the condition holds, for up to 10 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // HTTP replies arrive on OkHttp's threads and post back to the main thread, so each 10 ms
        // poll idles the looper before testing the condition.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    public static Dialog shownDialog() {
        // Gives the most recently shown dialog even if it was dismissed since, so callers check
        // isShowing themselves.
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, int id) {
        // Throws if the dialog has no view with this id; the idle runs what the click posted.
        dialog.findViewById(id).performClick();
        idle();
    }
}
