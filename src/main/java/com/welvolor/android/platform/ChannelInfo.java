/*
 * Holds a channel's id and key, both fixed when built; SdkCore.switchChannel keeps one as the
 * current channel.
 */
package com.welvolor.android.platform;

/**
 * A distribution channel: its id and key.
 */
public class ChannelInfo {
    private final String id;
    private final String key;

    public ChannelInfo(String id, String key) {
        this.id = id;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
