package com.welvolor.android.core;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.event.BRSdkListener;
import com.welvolor.android.ui.InitDialog;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRShared;

/**
 * Results of the SDK's jobs on their way to the game.
 */
public class SdkCallbacks {
    private static final SdkCallbacks instance = new SdkCallbacks();

    public static SdkCallbacks getInstance() {
        return instance;
    }

    /**
     * The game's own listener, for results that go to it straight.
     */
    public static BRSdkListener getDirect() {
        return SdkCore.getCallback();
    }

    public void onPayResult(BRSdkState state, BRSdkPay pay) {
        // The order number may still be null here; the format then prints null.
        BRLogger.d("Pay %s: %s", pay.getOrderNum(), state);
        // Runs on the caller's thread; with no listener set by start, this throws
        // NullPointerException.
        SdkCore.getCallback().onPayResult(state, pay);
    }

    /**
     * Agreed: the agreement is kept and init runs. Refused: the game is told that init failed.
     */
    public void onProtocolEnd(boolean agreed) {
        if (agreed) {
            // Stored before init starts, so Privacy.isAccepted reads true from here on.
            BRShared.getInstance().setProtocolAgreed(true);
            new InitDialog().showDialog();
        } else {
            SdkCore.getCallback().notifyState(BRSdkState.failure("protocol denied"));
        }
    }
}
