/*
 * Runs a payment from order creation to the final pay callback. startPay shows the loading dialog
 * and posts the order, and the reply writes the server's amount and order number back into the
 * shared pay object. handleOrderResult then reports an already paid order, hands off to
 * ChannelPay, or opens a web payment dialog on the returned URL. When the page reports a result,
 * or the dialog closes without one, the server is asked for the order status and handlePayStatus
 * turns the answer into a success, cancel or failure callback, with one delayed second check.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.SdkCallbacks;
import com.welvolor.android.core.SdkConfig;
import com.welvolor.android.data.SdkResult;
import com.welvolor.android.data.BROrderResult;
import com.welvolor.android.data.PayQueryResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.lang.reflect.Field;

/**
 * Order request dialog
 */
public class PayOrderDialog extends LoadingDialog {
    /**
     * Web payment dialog built in handleOrderResult; gamePayFinishJS dismisses it, and
     * ProtocolPayDialog also reaches it through this field.
     */
    WebDialog payDialog;
    /**
     * The payment request; copyField, mergeRoleInfo and handlePayStatus write into it, so every
     * pay callback receives the updated object.
     */
    final BRSdkPay pay;
    /**
     * Stays true until the web page calls gamePayFinishJS; while true, dismissing the web dialog
     * starts a status query with status 0.
     */
    private boolean payPending = true;

    public PayOrderDialog(BRSdkPay pay) {
        // Starts with an empty message; startPay sets the real text before showing.
        super("");
        setCanceledOnTouchOutside(false);
        this.pay = pay;
    }

    public void startPay() {
        setMessage(getString(R.string.welvolor_order_create));
        super.showDialog();
        requestOrder();
    }

    private void requestOrder() {
        String orderUrl = SdkConfig.gameUrl("/game/init");
        // The price is sent as orderMoneyFen, and the server's own orderMoneyFen later replaces
        // the pay price.
        BRHashMap params = new BRHashMap().put("extInfo", pay.getExtInfo())
                .put("product", pay.getProductName())
                .put("productId", pay.getProductId())
                .put("orderMoneyFen", pay.getProductPrice())
                .put("serverId", pay.getServerId())
                .put("roleId", pay.getRoleId())
                .put("roleName", pay.getRoleName())
                .put("payWayCode", SdkConfig.payWayCode());
        BRUtils.httpPost(orderUrl, params, new BRHttpListener(this) {
            @Override
            protected void onFailure(Throwable e, String msg) {
                super.onFailure(e, msg);
                // The prompt offers cancel, which reports a cancel result, and retry, which starts
                // the pay again through BRSdkApi.
                showFailureDialog(e, msg);
            }

            @Override
            protected void onSuccess(String value) throws Throwable {
                // checkSuccess must pass before parsing; the result data is then filled into a
                // BROrderResult.
                SdkResult result = checkSuccess(value);
                BROrderResult bean = new BROrderResult();
                BRJson.toBean(result.getData(), bean);
                // Server values overwrite the pay amount and order number before handling, so
                // later status queries use the server's order number.
                copyField(bean, "orderMoneyFen", pay, "productPrice");
                copyField(bean, "orderNum", pay, "orderNum");
                handleOrderResult(bean);
            }
        });
    }

    /**
     * Copies one field by reflection; getDeclaredField sees only fields declared on the exact
     * runtime class, not inherited ones. Any failure is logged and the destination keeps its old
     * value.
     */
    private void copyField(Object src, String srcField, Object dst, String dstField) {
        try {
            Field srcF = src.getClass().getDeclaredField(srcField);
            srcF.setAccessible(true);
            Field dstF = dst.getClass().getDeclaredField(dstField);
            dstF.setAccessible(true);
            dstF.set(dst, srcF.get(src));
        } catch (Throwable e) {
            BRLogger.e(e, "Order assignment failed");
        }
    }

    private void handleOrderResult(BROrderResult order) {
        // Role data is merged before the branch, so each of the three outcomes passes on the
        // merged pay object.
        mergeRoleInfo(SdkConfig.currentRole(), pay);
        if (order.isPaid()) {
            SdkCallbacks.getInstance().onPayResult(BRSdkState.success("success"), pay);
        } else if (order.isChannelPay()) {
            new ChannelPay().pay(pay);
        } else {
            payDialog = new WebDialog(getString(R.string.welvolor_payment_title)) {
                @Override
                protected void adjustLayoutParams(WindowManager.LayoutParams p) {
                    super.adjustLayoutParams(p);
                    // Landscape with the floating button on the left docks the dialog bottom-left;
                    // portrait or a right-side button docks it bottom-right.
                    if (BRUtils.getScreenWidth() > BRUtils.getScreenHeight() && BRUIFloating.getInstance().isLeftSide()) {
                        p.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    } else {
                        p.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    }
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    super.onDismiss(dialog);
                    // Closed without a report from the page, so the server is queried with status
                    // 0 and a second check allowed.
                    if (payPending) {
                        checkPayStatus(pay, 0, true);
                    }
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    // A cancel is handled as if the page had reported status 2 for the current
                    // order number.
                    gamePayFinishJS(pay.getOrderNum(), 2);
                }

                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    // Consumes the back key press so it cannot close the payment page.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }

                @JavascriptInterface
                public void gamePayFinishJS(final String orderId, final int status) {
                    BRLogger.d("%s %d", orderId, status);
                    // Cleared before the posted dismiss runs, so onDismiss skips its own query and
                    // only one status check starts.
                    payPending = false;
                    // The query and the dismiss are posted to the main thread rather than run on
                    // the thread that delivered the page's call.
                    BRUtils.mainThread(new BRUtils.Worker() {
                        @Override
                        protected void onRunning() throws Throwable {
                            checkPayStatus(pay, status, true);
                            payDialog.dismiss();
                        }
                    });
                }

                @JavascriptInterface
                public void hideCloseButtonJS() {
                    BRLogger.d("");
                    BRUtils.mainThread(new BRUtils.Worker() {
                        @Override
                        protected void onRunning() throws Throwable {
                            setCancelable(false);
                        }
                    });
                }
            };
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.loadUrl(order.getPayUrl()).showDialog();
        }
    }

    private void checkPayStatus(final BRSdkPay pay, final int status, final boolean again) {
        // A new PayOrderDialog over the same pay object only runs queryStatus; its answer goes to
        // handlePayStatus with the given status and second-check flag.
        new PayOrderDialog(pay).queryStatus(result -> handlePayStatus(pay, again, status, result));
    }

    private void notifyCancelled(PromptDialog d) {
        SdkCallbacks.getDirect().onPayResult(BRSdkState.cancel(""), pay);
    }

    private void retryPay(PromptDialog d) {
        BRSdkApi.getInstance().onPay(pay);
    }

    private void mergeRoleInfo(BRSdkRole role, BRSdkPay pay) {
        // Leaves pay untouched when either object is empty by BRUtils.isNotEmpty.
        if (!BRUtils.isNotEmpty(role) || !BRUtils.isNotEmpty(pay)) {
            return;
        }
        try {
            for (Field f : BRJson.getAllFields(pay.getClass())) {
                String name = f.getName();
                // Role id, role name and server id keep the values the order was created with.
                if (TextUtils.equals(name, "roleId")
                        || TextUtils.equals(name, "roleName")
                        || TextUtils.equals(name, "serverId")) {
                    continue;
                }
                f.setAccessible(true);
                // roleEvent is always set to other, never taken from the role.
                if (TextUtils.equals(name, "roleEvent")) {
                    f.set(pay, BRSdkRole.Event.other);
                    continue;
                }
                Field roleField;
                try {
                    // Pay fields with no same-named field declared on the role class are skipped.
                    roleField = role.getClass().getDeclaredField(name);
                } catch (Throwable e) {
                    BRLogger.d("Get failed：%s", e.getMessage());
                    continue;
                }
                roleField.setAccessible(true);
                // Enum fields always take the role's value; others are replaced only when their
                // string form is "0" or "无". Example: a field holding 0 takes the role's value,
                // one holding 12 keeps it, and a null field reads as "null" and stays null.
                if (f.getType().isEnum()) {
                    f.set(pay, roleField.get(role));
                } else {
                    String value = String.valueOf(f.get(pay));
                    if (TextUtils.equals(value, "0") || TextUtils.equals(value, "无")) {
                        f.set(pay, roleField.get(role));
                    }
                }
            }
            BRLogger.d("%s", BRJson.toJson(pay));
        } catch (Throwable e) {
            BRLogger.e(e, "Merge failed");
        }
    }

    private void showFailureDialog(Throwable t, String msg) {
        PromptDialog.create(msg).setNegativeButton(R.string.welvolor_cancel_text, this::notifyCancelled).setPositiveButton(R.string.welvolor_retry_text, this::retryPay).showDialog();
    }

    public void queryStatus(final BRValueListener<PayQueryResult> listener) {
        String platformUrl = SdkConfig.gameUrl("/game/check_pay_status");
        // Looked up by the pay's order number, which requestOrder set from the server reply.
        BRUtils.httpPost(platformUrl, new BRHashMap().put("orderNumber", pay.getOrderNum()),
                new BRHttpListener(this) {
                    @Override
                    protected void onFailure(Throwable e, String msg) {
                        // Unlike the order request, a failure here delivers null, and
                        // handlePayStatus treats null as not successful.
                        listener.onValue(null);
                    }

                    @Override
                    protected void onSuccess(String value) throws Throwable {
                        SdkResult result = checkSuccess(value);
                        // The whole checked result, not only its data, is mapped into
                        // PayQueryResult.
                        listener.onValue(BRJson.toBean(result, new PayQueryResult()));
                    }
                });
    }

    private void handlePayStatus(BRSdkPay pay, boolean again, int status, PayQueryResult queryResult) {
        if (BRUtils.isNotEmpty(queryResult) && queryResult.isSuccess()) {
            try {
                // The query result is stored on pay before the success callback; if that fails it
                // is only logged and success is still reported.
                Field queryField = pay.getClass().getDeclaredField("payQuery");
                queryField.setAccessible(true);
                queryField.set(pay, queryResult);
            } catch (Throwable throwable) {
                BRLogger.e(throwable, "Query assignment failed");
            }
            SdkCallbacks.getInstance().onPayResult(BRSdkState.success(""), pay);
        } else {
            // First unsuccessful check: report failure at once, then query again after 60 seconds
            // with the second-check flag off. Example: page reports status 2, first query
            // unsuccessful, so failure now; 60 s later a success reports success, another miss
            // reports cancel.
            if (again) {
                SdkCallbacks.getDirect().onPayResult(BRSdkState.failure(""), pay);
                BRUtils.mainThreadDelayed(new BRUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        checkPayStatus(pay, status, false);
                    }
                }, 60000L);
            }else {
                // On the second check, page status 2 becomes a cancel and any other status a
                // failure.
                if (status == 2){
                    SdkCallbacks.getInstance().onPayResult(BRSdkState.cancel(""), pay);
                }else {
                    SdkCallbacks.getInstance().onPayResult(BRSdkState.failure(""), pay);
                }
            }
        }
    }
}
