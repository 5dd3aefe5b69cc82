// Stand-in for the maker's secure SDK activity base (outside code): a plain Activity.
package com.huawei.secure.android.common.activity;

import android.app.Activity;

public class SafeActivity extends Activity {
}
