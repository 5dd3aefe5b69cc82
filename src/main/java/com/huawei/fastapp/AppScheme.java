package com.huawei.fastapp;

/**
 * Maps a URI scheme prefix, including "://", to the package that handles it. Some packages appear
 * under more than one scheme.
 */
public enum AppScheme {
    /**
     * enum element
     */
    HW_HIAPP(new AppSchemeInfo("hiapp://", "com.huawei.appmarket")),

    /**
     * enum element
     */
    HW_HIAPPLINK(new AppSchemeInfo("hiapplink://", "com.huawei.appmarket")),

    /**
     * enum element
     */
    HONOR_MUSIC(new AppSchemeInfo("hihonormusic://", "com.android.mediacenter")),

    /**
     * enum element
     */
    HW_ID(new AppSchemeInfo("hwid://", "com.huawei.hwid")),

    /**
     * enum element
     */
    HW_SCHEME(new AppSchemeInfo("huaweischeme://", "com.huawei.hms.hihealth")),

    /**
     * enum element
     */
    HW_HEALTH(new AppSchemeInfo("huaweihealth://", "com.huawei.hms.hihealth")),

    /**
     * enum element
     */
    HW_PETALLITEGAMES(new AppSchemeInfo("petallitegames://", "com.petal.litegames"));

    /**
     * scheme info
     */
    public final AppSchemeInfo scheme;

    /**
     * Creates the enum constant with its scheme info.
     *
     * @param scheme the scheme info of the app
     */
    AppScheme(AppSchemeInfo scheme) {
        // Each constant keeps one shared info object for the life of the process.
        this.scheme = scheme;
    }

    /**
     * Scheme name and package name of an app.
     */
    public static class AppSchemeInfo {
        /**
         * scheme
         */
        public String scheme;
        /**
         * package name
         */
        public String packageName;

        /**
         * constructor of {@link #AppSchemeInfo(String, String) } instance
         *
         * @param scheme scheme name
         * @param packageName package name
         */
        public AppSchemeInfo(String scheme, String packageName) {
            this.scheme = scheme;
            this.packageName = packageName;
        }

        /**
         * @return package name
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * @return scheme
         */
        public String getScheme() {
            return scheme;
        }

        /**
         * Set package name.
         *
         * @param packageName - package name.
         */
        public void setPackageName(String packageName) {
            // The object is shared by its enum constant, so this changes the package for every
            // user of that constant.
            this.packageName = packageName;
        }

        /**
         * Set scheme name.
         *
         * @param scheme - scheme name.
         */
        public void setScheme(String scheme) {
            // Like setPackageName, this changes the scheme for every user of the owning constant.
            this.scheme = scheme;
        }
    }
}
