/*
 * Carries a result code and message to the game's listener; with the constructor private, states
 * come only from the three factory methods, one per code.
 */
package com.welvolor.android.bean;

/**
 * A result reported to the game: success, cancel or failure, with a message.
 */
public class BRSdkState {

    public enum Code { success, cancel, failure }

    private final Code code;
    private final String message;

    private BRSdkState(Code code, String message) {
        this.code = code;
        this.message = message;
    }

    public static BRSdkState success(String message) {
        return new BRSdkState(Code.success, message);
    }

    public static BRSdkState cancel(String message) {
        return new BRSdkState(Code.cancel, message);
    }

    public static BRSdkState failure(String message) {
        return new BRSdkState(Code.failure, message);
    }

    public Code getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Gives text such as failure(protocol denied) for the pay log; a null message prints as
        // null.
        return code + "(" + message + ")";
    }
}
