package com.huawei.appgallery.agreement.api.ui;

/**
 * The protocol of the agreement upgrade page: the terms page's view type, service type, sign type
 * and dialog id.
 */
public interface IUpgradeActivityProtocol extends ITermsActivityProtocol {
}
