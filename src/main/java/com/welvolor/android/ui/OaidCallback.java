package com.welvolor.android.ui;

import com.brplug.oaid.BROAIDListener;
import com.welvolor.android.core.SdkConfig;
import com.welvolor.android.utils.BRLogger;

/**
 * Stores the OAID in the config and then starts the init request through InitDialog.
 */
class OaidCallback implements BROAIDListener {

    final InitDialog dialog;

    /**
     * The dialog is kept so that postInit can attach its requests to it.
     */
    OaidCallback(InitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onOAIDResult(String type, String oaid) {
        // 显示获取到的OAID
        BRLogger.d("[%s] %s", type, oaid);
        // 设置OAID到SDK配置中
        SdkConfig.getInstance().setOaid(oaid);
        // 把OAID传递到初始化事件中
        dialog.postInit(oaid);
    }

}
