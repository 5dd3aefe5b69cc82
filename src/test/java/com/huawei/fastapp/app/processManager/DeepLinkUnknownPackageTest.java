package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.huawei.fastapp.R;
import com.huawei.fastapp.start.StartCommand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.deeplinkunknownpackagetest")
public class DeepLinkUnknownPackageTest {
    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * A link to a package that the store doesn't know: the loader's fetch fails (the store answers no package
     * info), and the loader shows its error page for a package that may not be loaded (error 12).
     */
    @Test
    public void aLinkToAPackageThatTheStoreDoesNotKnowShowsTheErrorPage() throws Exception {
        StartCommand start = new StartCommand();
        try {
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--action", "android.intent.action.VIEW",
                "--data", "hap://app/com.example.quick.unknown", "--click", "button1", "--click",
                "agreement_cn_primary_button"));
            assertTrue(front instanceof RpkLoaderActivityEntry0);
            assertEquals(View.VISIBLE, front.findViewById(R.id.error_view_content).getVisibility());
        } finally {
            start.stopStore();
        }
    }
}
