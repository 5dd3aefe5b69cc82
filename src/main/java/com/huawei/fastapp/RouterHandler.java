package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;

/**
 * Routes a launch intent of a FinClip applet into the applet runtime, with the loader's launch
 * session.
 */
public interface RouterHandler {
    void dispatch(Intent intent, LaunchIntentParams params, Activity activity);
}
