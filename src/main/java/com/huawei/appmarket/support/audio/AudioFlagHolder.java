/*
 * Keeps one shared on/off flag in an eagerly created singleton, with reads and writes synchronized
 * on that instance for visibility across threads.
 */
package com.huawei.appmarket.support.audio;

public class AudioFlagHolder {

    private static AudioFlagHolder instance = new AudioFlagHolder();

    private boolean enabled;

    public static AudioFlagHolder getInstance() {
        return instance;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
