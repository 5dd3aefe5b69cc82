package com.huawei.fastapp.app.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.AgreementInfo2;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.quickapp.framework.creator.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/**
 * The setup wizard's agreement record: the wizard writes the user's answer through the provider's update; an
 * agreement stores the signed versions, country and switches, a refusal (or an enhanced record without a country)
 * clears them, and any other path is refused.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.oobeagreementprovidertest")
public class OOBEAgreementProviderTest {
    private static final Uri RECORD = Uri.parse(
        "content://" + OOBEAgreementProvider.AUTHORITY + "/" + OOBEAgreementProvider.USER_AGREEMENT_PATH);

    @Test
    public void theWizardsAgreementIsRecordedAndItsRefusalClearsIt() throws Exception {
        Application app = ShellTests.initApp();
        // the agreement manager starts in a unit that the app's start doesn't wait for: the record's version sync
        // needs it started
        Unit.UnitFactory.getInstance().getIfExist("InitAgreementMgr").getResult().get(10, TimeUnit.SECONDS);
        Robolectric.setupContentProvider(OOBEAgreementProvider.class, OOBEAgreementProvider.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        // a device past its setup, whose user never signed: the wizard's later record is taken
        Settings.Global.putInt(resolver, Settings.Global.DEVICE_PROVISIONED, 1);
        AgreementInfo2 cachedPrivacy = new AgreementInfo2();
        cachedPrivacy.setVersion("202412");
        ProtocolStorage.putString(ProtocolStorage.PREFIX_CACHE_PRIVACY_VERSION + "CN", JSON.toJSONString(cachedPrivacy));

        ContentValues agree = new ContentValues();
        agree.put("isEnable", true);
        agree.put("countryCode", "CN");
        assertEquals(1, resolver.update(RECORD, agree, null, null));

        assertTrue(ProtocolStorage.isAgreed());
        assertEquals("CN", ProtocolStorage.getServiceCountry(app));
        assertEquals("202412", ProtocolStorage.getPrivacyVersion(app));
        assertEquals("", ProtocolStorage.getTermVersion(app));
        String programVersion = AgreementUtils.getAgreementVersion(app);
        assertEquals(programVersion, ProtocolStorage.getAgreementVersion(app));
        assertEquals(programVersion, AgreementUtils.getStoredValue(app, "HW_QUICKAPP_AGREEMENT_VERSION_AGREED"));
        assertEquals("true", AgreementUtils.getStoredValue(app, "recommend_switch"));

        ContentValues enhancedWithoutCountry = new ContentValues();
        enhancedWithoutCountry.put("isEnhance", true);
        enhancedWithoutCountry.put("isEnable", true);
        resolver.update(RECORD, enhancedWithoutCountry, null, null);
        assertFalse(ProtocolStorage.isAgreed());
        assertEquals("", ProtocolStorage.getServiceCountry(app));
        assertEquals("", ProtocolStorage.getPrivacyVersion(app));
        assertNull(AgreementUtils.getStoredValue(app, "recommend_switch"));

        Uri other = Uri.parse("content://" + OOBEAgreementProvider.AUTHORITY + "/other");
        assertThrows(IllegalArgumentException.class, () -> resolver.update(other, agree, null, null));
    }
}
