/*
 * Hosts one ad display for the instance ID passed in the launch intent, and hands both showing and
 * configuration changes to the AdDisplayManager from ServiceLocator. The activity ends with
 * RESULT_OK either when the ad listener reports dismissal or at once when no manager is available.
 */
package com.huawei.fastapp.api.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ServiceLocator;
import com.huawei.secure.android.common.intent.SafeIntent;

public class PayADActivity extends FragmentActivity {
    /**
     * Read in onCreate and stays null when the extra is absent; it is passed as is to both showAd
     * and onConfigChanged.
     */
    public String instanceId;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The manager is looked up on each change rather than kept from onCreate, so a null result
        // here just skips forwarding.
        AdDisplayManager resourceProvider = ServiceLocator.getInstance().getResourceProvider();
        if (resourceProvider != null) {
            resourceProvider.onConfigChanged(newConfig, instanceId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 根据实例ID，开始广告展示逻辑
        instanceId = new SafeIntent(getIntent()).getStringExtra("instanceId");
        AdDisplayManager adDisplayManager = ServiceLocator.getInstance().getResourceProvider();
        if (adDisplayManager != null) {
            adDisplayManager.showAd(this, instanceId, new AdDisplayManager.AdCloseListener() {
                @Override
                public void onAdDismissed(Context context) {
                    setResult(RESULT_OK);
                    ActivityUtils.finishActivity(PayADActivity.this);
                }
            });
        } else {
            setResult(RESULT_OK);
            ActivityUtils.finishActivity(PayADActivity.this);
        }
    }
}
