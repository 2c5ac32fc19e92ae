/*
 * Stand-in for the phone's advertising-id (OAID) service, which is not published and needs the
 * phone makers' services: it reports the device's ANDROID_ID instead.
 */
package com.brplug.oaid;

import android.content.Context;
import android.provider.Settings;

public class BROAID {
    private static final BROAID instance = new BROAID();

    public static BROAID getInstance() {
        return instance;
    }

    public void getOAID(Context context, BROAIDListener listener) {
        listener.onOAIDResult("ANDROID_ID",
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
