/*
 * Holds a key and value pair that is set once at construction; afterwards only getters expose the
 * two strings.
 */
package com.huawei.fastapp.messagechannel.channel.signature;

public class ChannelCredentials {
    private String key;
    private String value;

    public ChannelCredentials(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
