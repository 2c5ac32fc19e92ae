/*
 * Keeps, in static fields, the Activity and listener the game passed to BRSdkApi.start, along with
 * the current channel. Context and callback are null until start runs. The dialogs, settings and
 * callbacks read them from here.
 */
package com.welvolor.android.core;

import android.app.Activity;
import android.content.Context;

import com.welvolor.android.event.BRSdkListener;
import com.welvolor.android.platform.ChannelInfo;
import com.welvolor.android.utils.BRLogger;

/**
 * What the game handed in at the start, and the channel the SDK works for.
 */
public class SdkCore {
    private static Activity context;
    private static BRSdkListener callback;
    /**
     * Null until switchChannel runs; ChannelPay then logs the channel as main.
     */
    private static ChannelInfo channel;

    static void start(Activity activity, BRSdkListener listener) {
        context = activity;
        callback = listener;
    }

    public static Context getContext() {
        return context;
    }

    public static BRSdkListener getCallback() {
        return callback;
    }

    public static ChannelInfo getChannel() {
        return channel;
    }

    /**
     * info must not be null, since its id is read for the log.
     */
    public static void switchChannel(ChannelInfo info) {
        channel = info;
        BRLogger.d("Switched to channel %s", info.getId());
    }
}
