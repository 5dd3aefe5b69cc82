package com.huawei.fastapp;

/**
 * package name and version at startup
 *
 */
public class HaBroadcastBean {
    public long startTime;
    public String packageName;
    public String packageVersion;
    public String startType;
    public boolean isMetaCard;

    /**
     * Copies the broadcast parameters from the builder
     *
     * @param builder parameter builder
     */
    public HaBroadcastBean(Builder2 builder) {
        // Values are copied once here, so builder changes made after build() do not reach this
        // bean.
        this.packageName = Builder2.readPackageName(builder);
        this.packageVersion = Builder2.readPackageVersion(builder);
        this.startTime = Builder2.readStartTime(builder);
        this.startType = Builder2.readStartType(builder);
        this.isMetaCard = Builder2.readIsMetaCard(builder);
    }

    /**
     * HaBroadcastBean
     *
     * @return the broadcast parameters as text
     */
    @Override
    public String toString() {
        return "HABroadcastBean{" + "packageName='" + packageName + '\'' + ", packageVersion='" + packageVersion + '\''
            + ", startTime=" + startTime + ", startType='" + startType + '\'' + ", isMetaCard=" + isMetaCard + '}';
    }

    /**
     * Broadcast Parameters Builder
     *
     */
    public static class Builder2 {
        public long startTime;
        public String packageName;
        public String packageVersion;
        public String startType;
        public boolean isMetaCard;

        /**
         * Constructor
         *
         * @param appInfo Rpk package info
         * @param loaderInfo Rpk load info
         */
        public Builder2(AppInfo2 appInfo, LoaderInfo loaderInfo) {
            // A null appInfo leaves both package name and version null instead of failing.
            packageName = (appInfo == null) ? null : appInfo.getPackageName();
            packageVersion = (appInfo == null) ? null : appInfo.getVersionName();
            // Defaults to construction time in milliseconds since the epoch; setStartTime
            // overrides it.
            startTime = System.currentTimeMillis();
            // Must follow the packageName assignment, because the lookup reads that field; a null
            // name or null loaderInfo gives false. A later setPackageName does not recompute this
            // flag, while setMetaCard overrides it.
            isMetaCard = MetaCardStore.isFromMetaCard(packageName, (loaderInfo == null) ? null : loaderInfo.getSource());
        }

        /**
         * Sets the start time
         *
         * @param startTime start time
         * @return this builder
         */
        public Builder2 setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        /**
         * Sets the package name
         *
         * @param packageName package name
         * @return this builder
         */
        public Builder2 setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Sets the package version
         *
         * @param packageVersion package version
         * @return this builder
         */
        public Builder2 setPackageVersion(String packageVersion) {
            this.packageVersion = packageVersion;
            return this;
        }

        /**
         * Sets the start type
         *
         * @param startType start type
         * @return this builder
         */
        public Builder2 setStartType(String startType) {
            this.startType = startType;
            return this;
        }

        /**
         * Sets whether the start comes from a meta card
         *
         * @param isMetaCard if from meta card
         * @return this builder
         */
        public Builder2 setMetaCard(boolean isMetaCard) {
            this.isMetaCard = isMetaCard;
            return this;
        }

        /**
         * build
         *
         * @return HaBroadcastBean
         */
        public HaBroadcastBean build() {
            // Each call creates a new bean, so one builder can produce several independent
            // snapshots.
            return new HaBroadcastBean(this);
        }

        public static String readPackageName(Builder2 b) {
            return b.packageName;
        }

        public static String readPackageVersion(Builder2 b) {
            return b.packageVersion;
        }

        public static long readStartTime(Builder2 b) {
            return b.startTime;
        }

        public static String readStartType(Builder2 b) {
            return b.startType;
        }

        public static boolean readIsMetaCard(Builder2 b) {
            return b.isMetaCard;
        }
    }
}
