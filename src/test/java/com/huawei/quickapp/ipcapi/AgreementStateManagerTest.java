package com.huawei.quickapp.ipcapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.agreementstatemanagertest")
public class AgreementStateManagerTest {
    /**
     * The engine's start hands the region provider and the account adapter to the engines' agreement state: the
     * games read China until an agreement is made, then the agreed service country; run modes come from the host.
     */
    @Test
    public void theEnginesReadTheAgreedServiceCountryAndRunMode() throws Exception {
        Application app = ShellTests.initApp();
        AgreementStateManager state = AgreementStateManager.getInstance();
        assertTrue(state.isServiceCountryChina());

        ProtocolStorage.setServiceCountry("DE");
        ProtocolStorage.setAgreementState(true);
        assertEquals("DE", state.getServiceCountry());
        assertFalse(state.isServiceCountryChina());

        RunModeManager2.getInstance().setTrialMode(app);
        assertTrue(RunModeManager.getInstance().isTrialMode());
    }
}
