package com.welvolor.android.core;

import android.app.Activity;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.event.BRSdkListener;
import com.welvolor.android.ui.AccountDialog;
import com.welvolor.android.ui.PayOrderDialog;
import com.welvolor.android.ui.ProtocolDialog;

/**
 * What the game calls.
 */
public class BRSdkApi {
    /**
     * Eager singleton with no state of its own: each call goes to SdkCore, SdkConfig or a dialog.
     */
    private static final BRSdkApi instance = new BRSdkApi();

    public static BRSdkApi getInstance() {
        return instance;
    }

    /**
     * The start: the game hands in its Activity and its listener.
     */
    public void start(Activity activity, BRSdkListener listener) {
        // Must run before any other call, since dialogs and settings read the Activity stored
        // here.
        SdkCore.start(activity, listener);
    }

    /**
     * The game reports its current role, which fills the role fields of a purchase.
     */
    public void setRole(BRSdkRole role) {
        // Replaces any earlier role; passing null makes currentRole return null.
        SdkConfig.getInstance().setRole(role);
    }

    /**
     * Shows the protocol, then runs init once it is agreed.
     */
    public void onInit() {
        new ProtocolDialog().showDialog();
    }

    public void onPay(BRSdkPay pay) {
        // A new dialog for each purchase, handed the pay object as is.
        new PayOrderDialog(pay).startPay();
    }

    public void onRegister(boolean quick) {
        AccountDialog.showRegister(quick);
    }
}
