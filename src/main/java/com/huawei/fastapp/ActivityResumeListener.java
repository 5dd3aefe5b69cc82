/*
 * Callback contract for code that must react whenever an Activity resumes.
 */
package com.huawei.fastapp;

import android.app.Activity;

public interface ActivityResumeListener {
    void onActivityResume(Activity activity);
}
