/*
 * Reads SDK settings from the game manifest's meta-data and keeps the signed-in user's id, token,
 * OAID and current role in one shared instance. getValue reads through SdkCore's Activity, so
 * SdkCore.start must have run first. The user fields start empty, are set after sign-in and are
 * emptied by clearSession. commonValues copies them into a request's parameters, and isSdkReady
 * tests the token.
 */
package com.welvolor.android.core;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.data.LoginSession;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRShared;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings, read from the game's manifest meta-data (AppId, ChannelId, ChannelKey, Server,
 * PriPolicy, UserAgree, PayWayCode, RealNameRequired), and the state of the signed-in user.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();
    private static final List<LoginSession> sessions = new ArrayList<>();
    /**
     * Empty rather than null, so commonValues and isSdkReady work before sign-in.
     */
    private String userId = "";
    private String token = "";
    private String oaid = "";
    /**
     * Null until the game calls setRole.
     */
    private BRSdkRole role;

    /**
     * Whether the user has agreed to the privacy policy.
     */
    public static class Privacy {
        public boolean isAccepted() {
            return BRShared.getInstance().isProtocolAgreed();
        }
    }

    public static class AccountSettings {
        public boolean isRealNameRequired() {
            // Only the text true, in any letter case, counts as true; a missing key or any other
            // value gives false.
            return Boolean.parseBoolean(getValue("RealNameRequired", "false"));
        }
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * Reads the key from the application's meta-data on each call. Any value type is turned into
     * text, so an integer AppId of 100 comes back as "100". A missing bundle, missing key or
     * unknown package gives the default.
     */
    public static String getValue(String key, String defaultValue) {
        try {
            String packageName = SdkCore.getContext().getPackageName();
            Bundle data = SdkCore.getContext().getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    /**
     * The server address from the settings, joined with the path.
     */
    public static String buildUrl(String path) {
        String server = getValue("Server", "");
        // A slash is added only when neither side has one: Server host with path pay gives
        // host/pay, and path /pay also gives host/pay. With Server unset, pay becomes /pay.
        return server + (path.startsWith("/") || server.endsWith("/") ? "" : "/") + path;
    }

    public static String buildApiUrl(String path) {
        return buildUrl(path);
    }

    public static String gameUrl(String path) {
        return buildUrl(path);
    }

    public static String userUrl(String path) {
        return buildUrl(path);
    }

    public static String webUrl(String path) {
        return buildUrl(path);
    }

    public static String getChannelId() {
        return getValue("ChannelId", "yxchannelmain");
    }

    public static String getChannelKey() {
        return getValue("ChannelKey", "");
    }

    public static String payWayCode() {
        return getValue("PayWayCode", "web");
    }

    public static Privacy getPrivacy() {
        return new Privacy();
    }

    public static AccountSettings getAccountSettings() {
        return new AccountSettings();
    }

    /**
     * Ready once the user has a token: from init for a known user, otherwise from the SMS code.
     */
    public static boolean isSdkReady() {
        // TextUtils.isEmpty is true for both null and empty text, so a null token also means not
        // ready.
        return !TextUtils.isEmpty(instance.token);
    }

    /**
     * The shared list itself is returned, so callers add and remove sessions in place.
     */
    public static List<LoginSession> getSessionList() {
        return sessions;
    }

    public static BRSdkRole currentRole() {
        return instance.role;
    }

    /**
     * The values every request carries.
     */
    public static BRHashMap commonValues() {
        // Builds a fresh map on each call with the values of that moment, so a caller may add its
        // own keys without affecting later calls.
        return new BRHashMap("appId", getValue("AppId", "")).put("channelId", getChannelId())
                .put("oaid", instance.oaid).put("token", instance.token).put("userId", instance.userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Package-private; the game reaches it through BRSdkApi.setRole.
     */
    void setRole(BRSdkRole role) {
        this.role = role;
    }

    /**
     * Forgets the signed-in user and token.
     */
    public void clearSession() {
        // Only the user id and token return to empty, which makes isSdkReady false; role and OAID
        // are kept.
        userId = token = "";
    }
}
