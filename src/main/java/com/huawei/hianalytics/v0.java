/*
 * Options marker implementing Api.ApiOptions.HasOptions, with no fields and an empty constructor.
 */
package com.huawei.hianalytics;

import com.huawei.hms.api.Api;

public class v0 implements Api.ApiOptions.HasOptions {
    public v0() {
    }
}
