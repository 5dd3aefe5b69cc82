/*
 * Holds the launch settings for a quick app: a launch mode string, an integer shortcut policy, a
 * latest-rpk flag, and an action bar customization string with a lock flag. The fields are written
 * only by the nested Builder and read through the getters. The Builder constructor fills in every
 * default, each setter overwrites one field and returns the Builder for chaining, and build hands
 * back the object.
 */
package com.huawei.quickapp;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public final class LaunchOptions {

    /**
     * Accepted launch mode values; setLaunchMode stores whatever string it gets without checking
     * it against these four.
     */
    public static final String LAUNCH_MODE_STANDARD = "standard";
    public static final String LAUNCH_MODE_SINGLE_TASK = "singleTask";
    public static final String LAUNCH_MODE_CLEAR_TASK = "clearTask";
    public static final String LAUNCH_MODE_CLEAR_TOP = "clearTop";

    /**
     * Source-only marker with an empty body, so it records intent but does not restrict values.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Retention(RetentionPolicy.SOURCE)
    public @interface LaunchModeRange { }

    /**
     * Shortcut policy values; the Builder defaults to SHORTCUT_POLICY_2.
     */
    public static final int SHORTCUT_POLICY_0 = 0;
    public static final int SHORTCUT_POLICY_1 = 1;
    public static final int SHORTCUT_POLICY_2 = 2;
    public static final int SHORTCUT_POLICY_3 = 3;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShortCutRange { }

    private int shortCut;
    private String launchMode;
    private boolean lastedRpk;

    private String actionBarCustomize;
    private boolean actionBarLockStatus;

    @SuppressWarnings("unused")
    public static final class Builder {
        /**
         * Created once per Builder, and build returns this same instance on each call, so setter
         * calls made after build still show through an already returned LaunchOptions.
         */
        private LaunchOptions options;

        /**
         * Sets all five fields here, so a bare new Builder().build() yields "standard", 2, false,
         * "default", false.
         */
        public Builder() {
            this.options = new LaunchOptions();
            this.options.launchMode = LAUNCH_MODE_STANDARD;
            this.options.shortCut = SHORTCUT_POLICY_2;
            this.options.lastedRpk = false;
            this.options.actionBarCustomize = "default";
            this.options.actionBarLockStatus = false;
        }

        public LaunchOptions build() {
            return options;
        }

        /**
         * Stored as given, including null or an unlisted mode.
         */
        public Builder setLaunchMode(@LaunchModeRange String launchMode) {
            this.options.launchMode = launchMode;
            return this;
        }

        public Builder setActionBarCustomize(String actionBarCustomize) {
            this.options.actionBarCustomize = actionBarCustomize;
            return this;
        }

        public Builder setActionBarLockStatus(boolean actionbarLockStatus) {
            this.options.actionBarLockStatus = actionbarLockStatus;
            return this;
        }

        public Builder setLastedRpk(boolean lastedRpk) {
            this.options.lastedRpk = lastedRpk;
            return this;
        }

        /**
         * Stored as given, so values outside 0 to 3 are kept unchanged.
         */
        public Builder setShortCut(@ShortCutRange int shortCut) {
            this.options.shortCut = shortCut;
            return this;
        }
    }

    /**
     * Shortcut policy
     *
     * @return int
     */
    public int getShortCut() {
        return shortCut;
    }

    /**
     * Launcher mode of quickapp, supports 'standard/singleTask/clearTask/clearTop', just like Activity's launchMode in
     * AndroidManifest.xml
     *
     * @return String
     */
    public String getLaunchMode() {
        return launchMode;
    }

    /**
     * Whether the lasted rpk flag is set
     *
     * @return boolean
     */
    public boolean isLastedRpk() {
        return lastedRpk;
    }

    /**
     * Action Bar content customization policy.
     *
     * @return String
     */
    public String getActionBarCustomize() {
        return actionBarCustomize;
    }

    /**
     * Action Bar lock policy
     *
     * @return boolean
     */
    public boolean isActionBarLockStatus() {
        return actionBarLockStatus;
    }

    @NonNull
    @Override
    public String toString() {
        // Locale.ENGLISH keeps %d and %b output the same on any device locale, for example
        // "shortCut = 2  launchMode = standard ...".
        return String.format(Locale.ENGLISH,
            "shortCut = %d  launchMode = %s  isLastedRpk = %b  actionBarCustomize = %s  actionBarLockStatus = %b",
            shortCut, launchMode, lastedRpk, actionBarCustomize, actionBarLockStatus);
    }
}
