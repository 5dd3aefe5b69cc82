package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.android.hms.agent.common.handler.ICallbackResult;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Result of a HUAWEI ID sign-in through the agent: 0 with the signed-in id, or an error code.
 */
public interface SignInHandler extends ICallbackResult<AuthHuaweiId> {
}
