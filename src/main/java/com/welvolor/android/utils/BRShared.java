/*
 * Stores whether the user agreed to the protocol as a boolean in a private SharedPreferences file,
 * read and written through one shared instance. Each call fetches the preferences again from
 * SdkCore's context.
 */
package com.welvolor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvolor.android.core.SdkCore;

/**
 * What the SDK keeps on the device, in SharedPreferences.
 */
public class BRShared {
    private static final String PROTOCOL_AGREED = "protocol_agreed";
    private static final BRShared instance = new BRShared();

    public static BRShared getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return SdkCore.getContext().getSharedPreferences("welvolor", Context.MODE_PRIVATE);
    }

    public boolean isProtocolAgreed() {
        return preferences().getBoolean(PROTOCOL_AGREED, false);
    }

    public void setProtocolAgreed(boolean agreed) {
        // apply() writes to disk in the background, but the next read in this process already sees
        // the new value.
        preferences().edit().putBoolean(PROTOCOL_AGREED, agreed).apply();
    }
}
