/*
 * Turns a notification tap into a quick app launch. The extras name the package and carry a
 * URL-encoded JSON with a page uri and params, which fill an RpkPageInfo tagged with source
 * "notification". The message is marked read, the quick app is started, and the activity finishes
 * through the launch callback. An invalid intent or a missing package finishes the activity at
 * once.
 */
package com.huawei.fastapp.api.module.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.RedDotProxy;
import com.huawei.fastapp.StreamUtils2;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.FastAppEnvironment;
import com.huawei.hms.ui.SafeIntent;

/**
 * 根据固定格式的通知参数跳转指定页面
 *
 */
public class GotoPageActivity extends AppCompatActivity {
    public static final String EXTRA_BUNDLE_URL = "intent_bundle_url";

    public static final String EXTRA_MSG_ID = "msg_id";

    public static final String EXTRA_PKG_NAME = "pkgName";

    @Override
    public void onCreate(@Nullable Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // The incoming intent is wrapped, and an invalid one is dropped before any extra is read.
        SafeIntent intent = new SafeIntent(getIntent());
        if (IntentUtils.isInvalidIntent(intent)) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        String intentBundleUrl = null;
        String pkgName = null;
        if (bundle != null) {
            intentBundleUrl = bundle.getString(EXTRA_BUNDLE_URL);
            pkgName = bundle.getString(EXTRA_PKG_NAME);
        }
        // Nothing is launched without a package name.
        if (!TextUtils.isEmpty(pkgName)) {
            Intent toQuickAppIntent = new Intent();
            RpkPageInfo pageInfo = new RpkPageInfo();
            pageInfo.setPackageName(pkgName);
            pageInfo.setSource("notification");
            try {
                // The URL is decoded and then parsed. For example,
                // {"uri":"/detail","params":{"id":1}} sets page uri "/detail" and params string
                // {"id":1}. A missing or malformed value lands in the catch, and the app opens
                // with only its package set.
                JSONObject jsonObject = JSON.parseObject(StreamUtils2.urlDecode(intentBundleUrl));
                if (null != jsonObject) {
                    String uri = jsonObject.getString("uri");
                    if (!TextUtils.isEmpty(uri)) {
                        pageInfo.setPageUri(uri);
                    }
                    Object paramObject = jsonObject.get("params");
                    if (paramObject != null) {
                        pageInfo.setPageParams(paramObject.toString());
                    }
                }
            } catch (Exception e) {
                // catch exception and deal default
            }

            // The message is marked read with the message id and package from the incoming intent.
            new RedDotProxy()
                    .markMessageRead(getApplicationContext(), intent.getStringExtra(EXTRA_MSG_ID),
                            intent.getStringExtra(EXTRA_PKG_NAME));
            toQuickAppIntent.putExtra("rpk_load_page", pageInfo);
            // finish is passed as a callback instead of called here, so this activity stays open
            // until startQuickApp invokes it.
            FastAppEnvironment.getInstance().startQuickApp(this, toQuickAppIntent, this::finish);
        } else {
            finish();
        }
    }
}
