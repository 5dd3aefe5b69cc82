/*
 * Binds ResultCallback19's type parameter to AuthHuaweiId and adds no members.
 */
package com.huawei.fastapp;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public interface AuthIdResultCallback extends ResultCallback19<AuthHuaweiId> {
}
