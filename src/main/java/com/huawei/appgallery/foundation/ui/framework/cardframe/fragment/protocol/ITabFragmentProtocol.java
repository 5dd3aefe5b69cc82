/*
 * Protocol whose getRequest supplies the Request describing a tab fragment.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public interface ITabFragmentProtocol extends Protocol {
    Request getRequest() ;

}
