package com.welvolor.android.data;

import com.welvolor.android.core.SdkConfig;

/**
 * A login session: the user and token it was made with, and when.
 */
public class LoginSession {
    private final String userId;
    private final String token;
    private final long time;

    private LoginSession(String userId, String token, long time) {
        this.userId = userId;
        this.token = token;
        this.time = time;
    }

    /**
     * Snapshots the current user id and token with the time in milliseconds; both are empty before
     * sign-in.
     */
    public static LoginSession create() {
        SdkConfig config = SdkConfig.getInstance();
        return new LoginSession(config.getUserId(), config.getToken(), System.currentTimeMillis());
    }
}
