/*
 * Hosts a proxy built from the launch intent and forwards each lifecycle callback to it, always
 * after the base activity's own handling has run. onCreate must build the proxy first; if none can
 * be built, the activity finishes and every later callback skips the proxy because it stays null.
 * Back handling is routed specially: the two web view proxy types consume back presses themselves,
 * and a location-choosing proxy gets the first chance at the back key on key-up.
 */
package com.huawei.ascf.framework.control.container.proxy;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.ui.BaseAscfActivity;
import com.huawei.ascf.framework.capability.AscfWebViewActivity;
import com.huawei.ascf.framework.capability.ProfileWebViewActivity;
import com.huawei.ascf.framework.control.container.ActivityProxyHelper;

/**
 * Ascf代理Activity
 */
public class AscfProxyActivity extends BaseAscfActivity {
    /**
     * Null until onCreate builds it, and left null when building fails, which is why each callback
     * checks it before forwarding.
     */
    private ActivityProxy proxy;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            proxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // For the two web view proxy types the proxy alone handles back and super is skipped; any
        // other proxy runs its own handling and then the default back behaviour.
        if (proxy != null) {
            proxy.onBackPressed();
            if (proxy instanceof AscfWebViewActivity || proxy instanceof ProfileWebViewActivity) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxy != null) {
            proxy.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper decides which proxy to build from this activity and its launch intent; null
        // means no proxy matches.
        proxy = ActivityProxyHelper.buildActivityProxy(this, getIntent());
        if (proxy == null) {
            AscfTrace.e("AscfProxyActivity", "can not find activity proxy");
            // Returning right after finish keeps onCreate from calling into a null proxy.
            finish();
            return;
        }

        proxy.onCreate(savedInstanceState);
        // Stores the proxy's class name in simpleName, which onKeyUp later compares to pick the
        // location-choosing case.
        simpleName = proxy.getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (proxy != null) {
            proxy.onDestroy();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key with a live proxy gets special routing; all other keys and the
        // no-proxy case go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && proxy != null) {
            if (proxy instanceof AscfWebViewActivity) {
                return super.onKeyUp(keyCode, event);
            }

            // 选择位置页面优先由代理处理返回键
            if (TextUtils.equals(((AscfProxyActivity) proxy.getActivity()).simpleName, "ChooseLocationActivity")) {
                // The cast holds because the proxy was built around this activity. If the proxy
                // returns true the key is consumed; otherwise control falls through to the default
                // handling.
                if (proxy.onKeyUp(keyCode, event)) {
                    return true;
                }
            }

        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (proxy != null) {
            proxy.onLowMemory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (proxy != null) {
            proxy.onPause();
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (proxy != null) {
            proxy.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (proxy != null) {
            proxy.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (proxy != null) {
            proxy.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (proxy != null) {
            proxy.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (proxy != null) {
            proxy.onStop();
        }
    }

}
