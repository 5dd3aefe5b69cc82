// Stand-in for the HMS account kit's sign-in screen: it signs no one in and returns "canceled" at once.
package com.huawei.hms.support.account.ui;

import android.app.Activity;
import android.os.Bundle;

public class SignInStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
