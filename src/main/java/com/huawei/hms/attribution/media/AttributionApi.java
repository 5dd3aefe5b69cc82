/*
 * Binds the HMS API base class to this kit: it builds clients through the shared
 * AttributionClientBuilder, takes no options and reports API level 5 to the framework.
 */
package com.huawei.hms.attribution.media;

import android.app.Activity;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;

public class AttributionApi extends HuaweiApi<Api.ApiOptions.NoOptions> {
    public static final AttributionClientBuilder clientBuilder = new AttributionClientBuilder();

    public AttributionApi(Activity activity) {
        super(activity, new Api<>(""), new Api.ApiOptions.NoOptions(), clientBuilder);
    }

    @Override
    public int getApiLevel() {
        return 5;
    }
}
