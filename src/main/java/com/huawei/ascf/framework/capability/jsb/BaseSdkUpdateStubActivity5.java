package com.huawei.ascf.framework.capability.jsb;

import com.huawei.hms.jsb.sdk.proxy.BaseSdkUpdateStubActivity;

/**
 * Stub activity for the JSB SDK update flow.
 */
public class BaseSdkUpdateStubActivity5 extends BaseSdkUpdateStubActivity {
}
