// Stand-in for the HMS SDK's HUAWEI ID sign-in hub activity; the stand-in kit never starts it, so callers only test an activity against it.
package com.huawei.hms.hwid.internal.ui.activity;

import android.app.Activity;

public class HwIdSignInHubActivity extends Activity {
}
