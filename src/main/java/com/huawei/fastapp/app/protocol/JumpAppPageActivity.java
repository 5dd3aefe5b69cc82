/*
 * Receives a page jump request in its intent extras, hands it on, and closes. The JSON text in
 * pageParam, the jumpType and the source package name are passed together to AppUtils3.jumpToApp.
 * The activity finishes on every path, whether or not a jump happened.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * 跳转页面的activity
 *
 */
public class JumpAppPageActivity extends Activity {
    public static final String TAG = "JumpAppPageActivity";

    /**
     * 从context透传的SOURCE_PACKAGE_NAME
     */
    public static final String SOURCE_PACKAGE_NAME_KEY = "source_package_name_from_context";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SafeIntent intent = new SafeIntent(this.getIntent());
        // An intent flagged by hasTestExtra skips the jump but still finishes.
        if (!SystemUtils3.hasTestExtra(intent)) {
            String pageParam = intent.getStringExtra("pageParam");
            String jumpType = intent.getStringExtra("jumpType");
            String sourcePackageName = intent.getStringExtra(SOURCE_PACKAGE_NAME_KEY);
            try {
                // Without pageParam nothing is launched.
                if (pageParam != null) {
                    // Malformed JSON or a failed jump is caught below and ignored.
                    AppUtils3.jumpToApp(this, JSON.parseObject(pageParam), sourcePackageName, jumpType);
                }
            } catch (Exception e) {
                // 无需处理
            }
        }

        SystemUtils3.finishActivity(this);
    }
}
