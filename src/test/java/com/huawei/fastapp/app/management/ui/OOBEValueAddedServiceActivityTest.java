/*
 * Drives the value-added service screen through Robolectric and checks where its choices end up.
 * The app is initialised and the agreement provider registered, then the screen is started with
 * the wizard's action, one switch in its dialog is turned off and the choice confirmed. Only after
 * that does an agreement update go through the content resolver, and the stored values are read
 * back after it. A second start with another action checks that the screen then just finishes.
 */
package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Switch;

import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.storage.database.OOBEAgreementProvider;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The setup wizard's value-added service screen offers the recommendation and personalised-ad switches; the
 * user's choice is what the wizard's agreement record then stores for a China-region user.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.oobevalueaddedserviceactivitytest")
public class OOBEValueAddedServiceActivityTest {
    @Test
    public void theSwitchesChosenInSetupAreWhatTheAgreementRecordStores() throws Exception {
        // initApp returns the initialised Application, which serves as the context for the
        // intents, the content resolver and the stored-value lookups below.
        Application app = ShellTests.initApp();
        // Registers the provider under its authority so that the content resolver update further
        // down reaches OOBEAgreementProvider.
        Robolectric.setupContentProvider(OOBEAgreementProvider.class, OOBEAgreementProvider.AUTHORITY);
        Intent wizard = new Intent(OOBEValueAddedServiceActivity.ACTION_VALUE_ADDED_SERVICE)
            .setClass(app, OOBEValueAddedServiceActivity.class);
        ActivityController<OOBEValueAddedServiceActivity> screen =
            Robolectric.buildActivity(OOBEValueAddedServiceActivity.class, wizard).setup();
        // The dialog comes from Robolectric's record of the latest shown dialog, so it has to be
        // the one that setup() showed; the cast to AlertDialog is what gives access to its
        // positive button below.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Switch recommend = dialog.findViewById(R.id.agreement_sgv_recommend);
        Switch ads = dialog.findViewById(R.id.advertisement_sgv_recommend);
        // both start on
        assertTrue(recommend.isChecked() && ads.isChecked());
        // Only the ad switch changes, so the two stored values must differ: recommendation stays
        // true while personalisation must read back false.
        ads.setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click queues work on the main looper; idling it runs that work before the dialog and
        // the screen's finishing state are checked.
        ShadowLooper.idleMainLooper();
        // the dialog closes, and the screen with it: the wizard goes on
        assertFalse(dialog.isShowing());
        assertTrue(screen.get().isFinishing());

        // The record of a China-region user who agrees: isEnable true and countryCode CN, sent to
        // the provider's user agreement path.
        ContentValues agree = new ContentValues();
        agree.put("isEnable", true);
        agree.put("countryCode", "CN");
        app.getContentResolver().update(Uri.parse("content://" + OOBEAgreementProvider.AUTHORITY + "/"
            + OOBEAgreementProvider.USER_AGREEMENT_PATH), agree, null, null);
        // The recommend switch is read back through AgreementUtils as the string "true".
        // Personalisation is read from the multi-process MMKV store, and since decodeBool is given
        // true as its default, a false result can only come from a stored false.
        assertEquals("true", AgreementUtils.getStoredValue(app, "recommend_switch"));
        assertFalse(MMKV.mmkvWithID("personalized", MMKV.MULTI_PROCESS_MODE).decodeBool("personalize", true));

        // another action closes the screen without a dialog
        OOBEValueAddedServiceActivity other = Robolectric.buildActivity(OOBEValueAddedServiceActivity.class,
            new Intent("com.huawei.fastapp.OOBE_USER_AGREEMENT").setClass(app, OOBEValueAddedServiceActivity.class))
            .setup().get();
        assertTrue(other.isFinishing());
        // The second start leaves serviceManager unset, as well as finishing without a dialog.
        assertEquals(null, other.serviceManager);
        // Destroys the first screen so its activity ends its lifecycle within this test.
        screen.destroy();
    }
}
