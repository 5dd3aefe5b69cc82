// Stand-in for the HMS SDK's bridge activity (the kit's resolution screen); the stand-in kit never starts it, so callers only test an activity against it.
package com.huawei.hms.activity;

import android.app.Activity;

public class BridgeActivity extends Activity {
}
