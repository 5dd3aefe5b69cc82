package com.huawei.ascf.framework.capability.jsb;

import com.huawei.hms.jsb.sdk.update.JsbKitUpdateStubActivity;

/**
 * Stub activity for the JSB kit update flow.
 */
public class JsbKitUpdateStubActivity4 extends JsbKitUpdateStubActivity {
}
