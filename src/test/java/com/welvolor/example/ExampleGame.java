/*
 * Starts the SDK from an Activity's onCreate with the Activity itself and a listener that prints
 * each callback to standard output. It then calls onInit straight after start, in that order.
 */
package com.welvolor.example;

import android.app.Activity;
import android.os.Bundle;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.event.BRSdkListener;

/**
 * The game's part: hands itself and a listener that prints each callback to the SDK's start, then
 * runs init.
 */
public class ExampleGame extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BRSdkApi.getInstance().start(this, new BRSdkListener() {
            @Override
            public void notifyState(BRSdkState state) {
                System.out.println("callback notifyState: " + state);
            }

            @Override
            public void onExit(BRSdkState state) {
                System.out.println("callback onExit: " + state);
            }

            @Override
            public void onPayResult(BRSdkState state, BRSdkPay pay) {
                System.out.println("callback onPayResult: " + state);
            }
        });
        // Calling it after start means init's callbacks reach the listener set above.
        BRSdkApi.getInstance().onInit();
    }
}
