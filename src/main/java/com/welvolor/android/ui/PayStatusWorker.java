package com.welvolor.android.ui;

import com.welvolor.android.utils.BRUtils;

class PayStatusWorker extends BRUtils.Worker {
    final String message;
    final PayOrderDialog$1 owner;

    PayStatusWorker(PayOrderDialog$1 owner, String message) {
        super();
        this.owner = owner;
        this.message = message;
    }

    @Override
    protected void onRunning() throws Throwable {
        PayOrderDialog.setStatusText(owner.dialog, PayOrderDialog.getStatusText(owner.dialog) + message + "... ");
        PayOrderDialog.showStatusText(owner.dialog, PayOrderDialog.getStatusText(owner.dialog));
    }
}
