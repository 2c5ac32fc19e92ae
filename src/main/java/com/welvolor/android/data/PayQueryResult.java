package com.welvolor.android.data;

/**
 * The server's answer to a pay status query, filled by BRJson.toBean; status 1 is paid.
 */
public class PayQueryResult {
    /**
     * 0 when the answer has no payStatus, which reads as unpaid.
     */
    private int payStatus;

    public boolean isSuccess() {
        return payStatus == 1;
    }
}
