package com.huawei.fastapp;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureStatusLoaderTest {
    @Test
    public void statusWithEmptyDownloadUrlIsDeliveredToWaiters() {
        TaskCompletionSource<JSONObject> waiter = new TaskCompletionSource<>();
        FeatureFetchManager.getInstance().addTask("demoFeature", waiter);

        FeatureStatusLoader.dispatchFeatureStatus(new JSONObject().fluentPut("feature", "demoFeature")
            .fluentPut("featureStatusUrl", "").fluentPut("featureStatusSha256", ""));

        assertTrue(waiter.getTask().isComplete());
    }
}
