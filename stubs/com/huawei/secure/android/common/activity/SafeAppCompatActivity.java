// Stand-in for the maker's secure SDK activity base (outside code): an AppCompatActivity.
package com.huawei.secure.android.common.activity;

import androidx.appcompat.app.AppCompatActivity;

public class SafeAppCompatActivity extends AppCompatActivity {
}
