package com.huawei.appgallery.agreementimpl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.appgallery.agreement.data.impl.sp.SP;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.EmptyHelper;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's agreement record: signing stores the version, country and signing entity, and the
 * record holds only while the host still reports that version and country.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolCacheManagerTest {
    private final HostHelper helper = new HostHelper();

    @Before
    public void setUp() {
        SP.getInstance().init(RuntimeEnvironment.getApplication());
        SP.getInstance().clear();
        AgreementInfoManager.setHelper(helper);
    }

    @After
    public void tearDown() {
        AgreementInfoManager.setHelper(new EmptyHelper());
    }

    @Test
    public void deviceSignHoldsUntilVersionOrCountryChanges() {
        assertFalse(ProtocolCacheManager.isSignedForDevice());

        ProtocolCacheManager.setSignedForDevice("DE", true);
        assertTrue(ProtocolCacheManager.isSignedForDevice());

        helper.version = "2";
        assertFalse(ProtocolCacheManager.isSignedForDevice());

        helper.version = "1";
        helper.country = "FR";
        assertFalse(ProtocolCacheManager.isSignedForDevice());
    }

    @Test
    public void refusalClearsTheRecord() {
        ProtocolCacheManager.setSignedForDevice("DE", true);
        ProtocolCacheManager.setSignedForDevice("DE", false);
        assertFalse(ProtocolCacheManager.isSignedForDevice());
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
