package com.huawei.quickapp.framework;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The activity's life cycle, handed on by the hosting activity to the instance, its modules and its components.
 */
public interface IQAActivityStateListener {
    void onActivityCreate();

    void onActivityStart();

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void onActivityDestroy();

    boolean onActivityBack();

    default void onActivityConfigurationChanged(Configuration configuration) {
    }

    default void onPictureModeChanged(boolean isInPictureInPictureMode, Configuration configuration) {
    }

    default void onUserLeaveHint() {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
