/*
 * On module initialization, starts display safe-inset monitoring and registers response classes
 * for the queryAgreementV2 and signAgreementV2 server methods, so ServerAgent can map those
 * replies to QueryAgreementV2ResBean and SignAgreementV2ResBean.
 */
package com.huawei.appgallery.agreementimpl;

import com.huawei.appgallery.agreementimpl.impl.bean.QueryAgreementV2ResBean;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgreementV2ResBean;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.hmf.services.ModuleProvider;

public class AgreementModule extends ModuleProvider {
    @Override
    public void initialize() {
        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
        ServerAgent.registerResponse("client.queryAgreementV2", QueryAgreementV2ResBean.class);
        ServerAgent.registerResponse("client.signAgreementV2", SignAgreementV2ResBean.class);
    }
}
