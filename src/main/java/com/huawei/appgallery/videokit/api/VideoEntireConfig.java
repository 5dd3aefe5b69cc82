/*
 * Kit-wide video settings: cache location and size, a WLAN string, the user id and three behaviour
 * switches. Only the nested Builder can create one, because the constructor is private. After
 * construction, the user id and the three switches can still be changed through setters. The cache
 * file, cache size and WLAN string stay fixed. VideoEntireManager holds one instance and forwards
 * its setters here.
 */
package com.huawei.appgallery.videokit.api;

public class VideoEntireConfig {
    private String cacheFile;
    private long cacheSize;
    private boolean isLockActivityPortrait;
    private boolean isOnlyAgreeOne;
    private boolean isGlobalVolumeControl;
    private String userId;
    private String wifiWLanStr;

    /**
     * Takes a snapshot of the builder, so later changes to the builder do not reach this object.
     */
    private VideoEntireConfig(Builder builder) {
        this.wifiWLanStr = builder.wifiWLanStr;
        this.cacheFile = builder.cacheFile;
        this.isOnlyAgreeOne = builder.isOnlyAgreeOne;
        this.cacheSize = builder.cacheSize;
        this.userId = builder.userId;
        this.isLockActivityPortrait = builder.isLockActivityPortrait;
        this.isGlobalVolumeControl = builder.isGlobalVolumeControl;
    }

    public String getCacheFile() {
        return cacheFile;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public String getUserId() {
        return userId;
    }

    public String getWifiWLanStr() {
        return wifiWLanStr;
    }

    public boolean isGlobalVolumeControl() {
        return isGlobalVolumeControl;
    }

    public boolean isLockActivityPortrait() {
        return isLockActivityPortrait;
    }

    public boolean isOnlyAgreeOne() {
        return isOnlyAgreeOne;
    }

    /**
     * These setters change the instance that VideoEntireManager shares, so the change is visible
     * to every caller of getConfig. Nothing here synchronizes the writes.
     */
    public void setGlobalVolumeControl(boolean globalVolumeControl) {
        isGlobalVolumeControl = globalVolumeControl;
    }

    public void setLockActivityPortrait(boolean lockActivityPortrait) {
        isLockActivityPortrait = lockActivityPortrait;
    }

    public void setOnlyAgreeOne(boolean onlyAgreeOne) {
        isOnlyAgreeOne = onlyAgreeOne;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Unset fields default to null strings, a cacheSize of 0 and false switches. Setters store
     * values unchecked and return this for chaining.
     */
    public static final class Builder {
        private String wifiWLanStr;

        private String cacheFile;

        private long cacheSize;

        private String userId;

        private boolean isOnlyAgreeOne;

        private boolean isLockActivityPortrait;

        private boolean isGlobalVolumeControl;

        /**
         * Called with nothing set, this gives the all-default config that
         * VideoEntireManager.setConfig uses when it receives null.
         */
        public VideoEntireConfig build() {
            return new VideoEntireConfig(this);
        }


        public Builder setCacheFile(String cacheFile) {
            this.cacheFile = cacheFile;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setGlobalVolumeControl(boolean globalVolumeControl) {
            isGlobalVolumeControl = globalVolumeControl;
            return this;
        }

        public Builder setLockActivityPortrait(boolean lockActivityPortrait) {
            isLockActivityPortrait = lockActivityPortrait;
            return this;
        }

        public Builder setOnlyAgreeOne(boolean onlyAgreeOne) {
            isOnlyAgreeOne = onlyAgreeOne;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setWifiWLanStr(String wifiWLanStr) {
            this.wifiWLanStr = wifiWLanStr;
            return this;
        }
    }
}
