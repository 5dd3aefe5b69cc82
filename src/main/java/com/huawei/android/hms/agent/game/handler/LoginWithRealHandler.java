package com.huawei.android.hms.agent.game.handler;

import com.huawei.android.hms.agent.common.handler.ICallbackResult;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * 带身份认证联网登录结果回调处理接口
 * <p>
 * Huawei games login handling result can implements this interface.
 * </p>
 */
public interface LoginWithRealHandler extends ICallbackResult<AuthHuaweiId>
{
}
