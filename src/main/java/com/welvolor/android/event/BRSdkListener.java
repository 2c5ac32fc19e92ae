package com.welvolor.android.event;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkState;

/**
 * The game's listener, handed in at the start: the SDK reports every result through it.
 */
public interface BRSdkListener {

    /**
     * Carries results with no pay object, such as init failing on a refused protocol.
     */
    void notifyState(BRSdkState state);

    void onExit(BRSdkState state);

    /**
     * pay is the object the game handed in, with whatever order number it holds by then.
     */
    void onPayResult(BRSdkState state, BRSdkPay pay);
}
