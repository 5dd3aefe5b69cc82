package com.huawei.appgallery.serverreqkit;

import static org.junit.Assert.assertEquals;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.SettingsStore;
import com.huawei.hmf.md.bootstrap.AgreementDataModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store's start-up answer, parsed by its bean, keeps the server's sign and roaming state in
 * the session and settings, and the next store request of that service type carries the sign.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupSignChainTest {
    public static class FrontRequest extends BaseRequestBean {
        public FrontRequest() {
            setMethod_("client.front2");
        }
    }

    @Before
    public void setUp() {
        // what the application's start sets up
        ApplicationWrapper.init(RuntimeEnvironment.getApplication());
        SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        AgreementDataModuleBootstrap.register(ComponentRepository.getRepository());
    }

    private static void answer(String json) throws Exception {
        StartupResponse startup = new StartupResponse();
        startup.fromJson(new JSONObject(json));
        startup.saveParams();
    }

    @Test
    public void startupSignAndRoamingReachTheSessionAndTheNextRequest() throws Exception {
        answer("{\"rtnCode\":0,\"sign\":\"s-42\",\"roamingTime\":5000,\"phyZone\":\"DE\"}");

        int serviceType = AppStoreType.getDefaultServiceType();
        assertEquals("s-42", HcridSession.getInstance().getSign(serviceType));
        assertEquals(5000L, SettingsStore.getInstance().getLong("roam_time", -1L));
        assertEquals("DE", SettingsStore.getInstance().getString("physical_address", ""));

        BaseRequestBean request = new FrontRequest();
        assertEquals("s-42", request.getSign_());
        assertEquals(serviceType, request.getServiceType_());

        // an answer in the same roaming state without a sign keeps the sign
        answer("{\"rtnCode\":0,\"roamingTime\":5000,\"phyZone\":\"DE\"}");
        assertEquals("s-42", HcridSession.getInstance().getSign(serviceType));

        // the end of roaming clears it from the settings, and the sign, bound to the roaming
        // state that it came with, is no longer given to requests
        answer("{\"rtnCode\":0}");
        assertEquals(-1L, SettingsStore.getInstance().getLong("roam_time", -1L));
        assertEquals("", SettingsStore.getInstance().getString("physical_address", ""));
        assertEquals("", new FrontRequest().getSign_());
    }
}
