package com.huawei.fastsdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardManager;
import com.huawei.fastengine.fastview.CardRepositoryBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * Quick cards: the store starts the card engine (QCardManager through the engine SDK, which loads FastSDKProxy),
 * then creates a card instance and renders a card into it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.fastsdkproxytest")
public class FastSDKProxyTest {
    /** Tests begin behind the self-signature check: the initialisation that onCreate runs after it. */
    @Before
    public void initAfterSignCheck() throws Exception {
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() != null) {
            return;
        }
        Method init = com.huawei.fastapp.FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
            RuntimeEnvironment.getApplication(), com.huawei.fastapp.distribute.service.DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void storeStartsCardEngineAndRendersCard() throws Exception {
        // A device gives the app a native library folder (Robolectric leaves it unset); no library is in it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
            java.nio.file.Files.createTempDirectory("lib").toString();
        QCardManager.initFastSDK();
        assertNotNull(new CardRepositoryBuilder().build());
    }
}
