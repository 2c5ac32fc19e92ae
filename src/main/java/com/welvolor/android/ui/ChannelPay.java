/*
 * Stand-in for the channel's billing, which cannot be had here: the order is handed to it and it
 * answers unpaid, reported through SdkCallbacks.
 */
package com.welvolor.android.ui;

import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.SdkCallbacks;
import com.welvolor.android.core.SdkCore;
import com.welvolor.android.utils.BRLogger;

/**
 * Always reports the order as failed, with the unpaid message.
 */
public class ChannelPay {

    public void pay(BRSdkPay pay) {
        // With no channel switched in, the log names main.
        BRLogger.d("Order %s handed to the billing of channel %s", pay.getOrderNum(),
                SdkCore.getChannel() == null ? "main" : SdkCore.getChannel().getId());
        // Reported at once, on the caller's thread.
        SdkCallbacks.getInstance().onPayResult(BRSdkState.failure(BaseDialog.getString(R.string.welvolor_channel_unpaid)), pay);
    }
}
