/*
 * Adapts a protocol-check request to a Boolean listener: FALSE after a failed request, TRUE only
 * when checkSuccess returns without throwing.
 */
package com.welvolor.android.ui;

import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;

class ProtocolCheckListener extends BRHttpListener {
    final ProtocolDialog dialog;
    final BRValueListener listener;

    ProtocolCheckListener(ProtocolDialog dialog, LoadingDialog progressDialog, BRValueListener listener) {
        super(progressDialog);
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    protected void onFailure(Throwable e, String msg) {
        super.onFailure(e, msg);
        this.listener.onValue(Boolean.FALSE);
    }

    @Override
    protected void onSuccess(String value) throws Throwable {
        checkSuccess(value);
        this.listener.onValue(Boolean.TRUE);
    }
}
