package com.huawei.appgallery.agreementimpl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.appgallery.agreement.api.IAgreementManager;
import com.huawei.appgallery.agreement.data.impl.sp.SP;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.AgreementManager;
import com.huawei.appgallery.agreementimpl.impl.EmptyHelper;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AgreementManagerHolder;
import com.huawei.hmf.md.bootstrap.AgreementModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Agreement module as the program reaches it (registered by its bootstrap, looked up by
 * AgreementManagerHolder), and the device's sign record behind it: signing stores the version,
 * country and signing entity, and the record holds only while the host reports that version and
 * country.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementModuleTest {
    private final HostHelper helper = new HostHelper();

    private IAgreementManager manager;

    @Before
    public void setUp() {
        ApplicationWrapper.init(RuntimeEnvironment.getApplication());
        SP.getInstance().init(RuntimeEnvironment.getApplication());
        SP.getInstance().clear();
        AgreementModuleBootstrap.register(ComponentRepository.getRepository());
        manager = AgreementManagerHolder.getAgreementManager();
        AgreementInfoManager.setHelper(helper);
    }

    @After
    public void tearDown() {
        AgreementInfoManager.setHelper(new EmptyHelper());
    }

    @Test
    public void deviceSignHoldsUntilVersionOrCountryChanges() {
        assertTrue(manager instanceof AgreementManager);
        assertFalse(manager.isSignedForDevice());

        manager.setSignedForDevice("DE", true);
        assertTrue(manager.isSignedForDevice());

        helper.version = "2";
        assertFalse(manager.isSignedForDevice());

        helper.version = "1";
        helper.country = "FR";
        assertFalse(manager.isSignedForDevice());
    }

    @Test
    public void refusalClearsTheRecord() {
        manager.setSignedForDevice("DE", true);
        manager.setSignedForDevice("DE", false);
        assertFalse(manager.isSignedForDevice());
    }

    /** The host's answers: an oversea country (signing entity 3) and its protocol version. */
    private static final class HostHelper extends EmptyHelper {
        String country = "DE";

        String version = "1";

        @Override
        public String getServiceCountry() {
            return country;
        }

        @Override
        public int getSigningEntity() {
            return 3;
        }

        @Override
        public String getOverseaProtocolVersion() {
            return version;
        }
    }
}
