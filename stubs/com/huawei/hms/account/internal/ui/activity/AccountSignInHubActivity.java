// Stand-in for the HMS SDK's account sign-in hub activity; the stand-in kit never starts it, so callers only test an activity against it.
package com.huawei.hms.account.internal.ui.activity;

import android.app.Activity;

public class AccountSignInHubActivity extends Activity {
}
