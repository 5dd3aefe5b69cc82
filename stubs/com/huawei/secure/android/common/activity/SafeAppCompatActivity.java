// Stand-in for the maker's secure SDK activity base (outside code). It should extend AppCompatActivity; that
// class does not compile against the build's androidx.customview 1.0.0 (no Openable), so FragmentActivity for now.
package com.huawei.secure.android.common.activity;

import androidx.fragment.app.FragmentActivity;

public class SafeAppCompatActivity extends FragmentActivity {
}
