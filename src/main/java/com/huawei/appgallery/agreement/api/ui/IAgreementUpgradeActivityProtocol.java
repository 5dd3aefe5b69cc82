/*
 * Marker contract for the agreement-upgrade page's protocol object, with no members.
 */
package com.huawei.appgallery.agreement.api.ui;

import com.huawei.hmf.services.ui.PojoObject;

public interface IAgreementUpgradeActivityProtocol extends PojoObject {
}
