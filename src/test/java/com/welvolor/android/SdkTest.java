package com.welvolor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.event.BRSdkListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the SDK as a game does, over a new Activity, with a listener that records each callback.
 */
public abstract class SdkTest {
    protected final List<String> events = new ArrayList<>();
    protected Activity activity;

    @Before
    public void startSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BRSdkApi.getInstance().start(activity, new BRSdkListener() {
            @Override
            public void notifyState(BRSdkState state) {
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog shownDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }
}
