/*
 * Checks local signing in the AgreementData module, created by name after its bootstrap registers
 * it. A stub delegate reports a signed-in user, the CN service country, the China signing entity
 * and two agreement types. isSigned matches a version against a recorded sign only when every
 * type's version matches and the same user signed. The delegate's user is read at each check, so
 * changing it later changes the answer.
 */
package com.huawei.appgallery.agreement.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.AgreementType;
import com.huawei.appgallery.agreement.data.api.bean.AgreementVersion;
import com.huawei.appgallery.agreement.data.api.bean.SigningEntity;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.hmf.md.bootstrap.AgreementDataModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AgreementDataTest {
    /**
     * Two agreement types with distinct first values, used as keys in the version maps below.
     */
    private static final AgreementType USER = new AgreementType(1, 0, AgreementType.Type.USER_PROTOCOL);
    private static final AgreementType PRIVACY = new AgreementType(2, 0, AgreementType.Type.APP_PRIVACY);

    private static class Delegate implements IAgreementData.Delegate {
        /**
         * Mutable so the test can switch users after signing; a null value would also make
         * getHasLogin report no login.
         */
        String userIdHash = "user-a";

        @Override
        public boolean getHasLogin() {
            return userIdHash != null;
        }

        @Override
        public boolean isSupportTrialMode() {
            return false;
        }

        @Override
        public String getUserIdHash() {
            return userIdHash;
        }

        @Override
        public String getServiceCountry() {
            return "CN";
        }

        @Override
        public SigningEntity getSigningEntity() {
            return SigningEntity.CHINA;
        }

        @Override
        public List<AgreementType> getAgreementTypes() {
            // Delegates to the per-country method, so both forms return the same two types.
            return getAgreementTypes("CN");
        }

        @Override
        public List<String> getGreyKeywords() {
            return Collections.emptyList();
        }

        @Override
        public SigningEntity getSignEntity(String serviceCountry) {
            return SigningEntity.CHINA;
        }

        @Override
        public List<AgreementType> getAgreementTypes(String serviceCountry) {
            return Arrays.asList(USER, PRIVACY);
        }
    }

    private static AgreementVersion version(long user, long privacy) {
        // A LinkedHashMap keeps USER before PRIVACY, so every version lists its types in the same
        // order.
        Map<AgreementType, Long> versions = new LinkedHashMap<>();
        versions.put(USER, user);
        versions.put(PRIVACY, privacy);
        return new AgreementVersion(versions);
    }

    @Test
    public void aLocalSignCoversItsVersionsForItsUserOnly() {
        // The bootstrap must register the module before HmfUtils can create it by name.
        AgreementDataModuleBootstrap.register(ComponentRepository.getRepository());
        IAgreementData data = HmfUtils.create("AgreementData", IAgreementData.class);
        Delegate delegate = new Delegate();
        data.init(RuntimeEnvironment.getApplication(), delegate);
        // Nothing has been signed yet, so even matching versions are not covered.
        assertFalse(data.isSigned(version(3, 5)));

        // Signs versions 3 and 5 for the current user, user-a, in country CN.
        data.agreeLocalAgreement("CN", version(3, 5));
        assertTrue(data.isSigned(version(3, 5)));
        // a newer user agreement is not covered by the sign
        assertFalse(data.isSigned(version(4, 5)));
        // another signed-in user has signed nothing
        delegate.userIdHash = "user-b";
        assertFalse(data.isSigned(version(3, 5)));
    }
}
