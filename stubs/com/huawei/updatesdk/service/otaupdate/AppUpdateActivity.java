// Stand-in for the update SDK's update screen (see UpdateSdkAPI); nothing starts it here.
package com.huawei.updatesdk.service.otaupdate;

import android.app.Activity;

public class AppUpdateActivity extends Activity {
}
