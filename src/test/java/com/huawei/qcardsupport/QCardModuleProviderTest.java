package com.huawei.qcardsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.huawei.fastengine.fastview.CardRepositoryBuilder;
import com.huawei.hmf.repository.ComponentRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.nio.file.Files;

/**
 * The qcardsupport module: looked up in the program's module repository, its provider's one-time setup starts the
 * quick-card engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.qcardmoduleprovidertest")
public class QCardModuleProviderTest {
    @Test
    public void moduleLookupStartsCardEngine() throws Exception {
        // A device gives the app a native library folder (Robolectric leaves it unset); no library is in it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
            Files.createTempDirectory("lib").toString();
        // Tests begin behind the self-signature check: the initialisation that onCreate runs after it.
        Method init = com.huawei.fastapp.FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
            RuntimeEnvironment.getApplication(), com.huawei.fastapp.distribute.service.DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        assertNull(new CardRepositoryBuilder().build());

        assertNotNull(ComponentRepository.getRepository().lookup("qcardsupport"));
        long end = System.currentTimeMillis() + 30_000;
        while (new CardRepositoryBuilder().build() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotNull(new CardRepositoryBuilder().build());
    }
}
