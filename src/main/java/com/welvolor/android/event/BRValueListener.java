package com.welvolor.android.event;

/**
 * Receives one value, such as the dialog whose button was clicked or the result of a query.
 */
public interface BRValueListener<T> {

    /**
     * PromptDialog calls this after it has dismissed itself.
     */
    void onValue(T value);
}
