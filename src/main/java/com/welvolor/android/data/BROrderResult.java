package com.welvolor.android.data;

/**
 * The server's answer to an order request, filled by BRJson.toBean.
 */
public class BROrderResult {
    /**
     * The field names are the JSON keys BRJson.toBean matches; a missing key leaves 0, false or
     * null.
     */
    private int orderMoneyFen;
    private String orderNum;
    private boolean paid;
    private boolean channelPay;
    private String payUrl;

    public boolean isPaid() {
        return paid;
    }

    public boolean isChannelPay() {
        return channelPay;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
