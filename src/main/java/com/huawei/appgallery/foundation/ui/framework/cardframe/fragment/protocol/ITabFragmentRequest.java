/*
 * Protocol.Request that can be filled in one call from a CommonReqInfo, as BaseListFragmentRequest
 * does.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public interface ITabFragmentRequest extends Protocol.Request {
    void setCommonReqInfo(CommonReqInfo commonReqInfo);
}
