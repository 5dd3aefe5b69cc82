package com.huawei.fastapp;

/**
 * The feedback mode that six taps on the About screen's icon turn on and off ("feedback_mode" in
 * FastAppPreferences). While it is on, the ad checks show what they find (AdButton, AgdNativeModule)
 * and the adCheat report says so.
 */
public final class AdCheatSwitch {
    public static final String KEY_FEEDBACK_MODE = "feedback_mode";

    private AdCheatSwitch() {
    }

    /**
     * The app's preferences, opened with the application context that the Application set.
     */
    public static FastAppPreferences getInstance() {
        return FastAppPreferences.getInstance(ContextUtils.getContext());
    }

    /**
     * The same preferences file through its store, for the long values.
     */
    public static PreferencesStore getPreferences() {
        return getInstance().store;
    }

    public static boolean isFeedbackMode() {
        return getInstance().getBoolean(KEY_FEEDBACK_MODE, false);
    }

    public static boolean getFeedbackMode() {
        return isFeedbackMode();
    }

    public static boolean isEnabled() {
        return isFeedbackMode();
    }
}
