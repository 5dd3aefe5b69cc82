/*
 * A Protocol that also exposes its Protocol.Request through getRequest.
 */
package com.huawei.appmarket.service.common.protocol;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public interface DetailProtocol extends Protocol {
    Protocol.Request getRequest();
}
