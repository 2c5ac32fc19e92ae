package com.welvolor.android.ui;

import com.welvolor.android.utils.BRUtils;

class PayTimeoutWorker extends BRUtils.Worker {
    final PayOrderDialog$1 owner;

    PayTimeoutWorker(PayOrderDialog$1 owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void onRunning() throws Throwable {
        PayOrderDialog.setStatusText(owner.dialog, PayOrderDialog.getStatusText(owner.dialog) + "UNKNOWN... -1");
        PayOrderDialog.showStatusText(owner.dialog, PayOrderDialog.getStatusText(owner.dialog));
        owner.listener.onValue(Boolean.TRUE);
    }
}
