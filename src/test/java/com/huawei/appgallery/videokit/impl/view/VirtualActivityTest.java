/*
 * Checks that a LifeCycle registered under a key and named in the launching intent runs during
 * VirtualActivity's creation, where it can add a fragment that is present once create() returns.
 */
package com.huawei.appgallery.videokit.impl.view;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VirtualActivityTest {
    @Test
    public void lifeCycleCanAddAFragmentInOnCreate() {
        // Registration goes through the Kotlin companion object, and the key "added" must match
        // the extra put on the intent below.
        VirtualActivity.Companion.registerLife("added", new VirtualActivity.LifeCycle() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                // commitNow adds the fragment synchronously, so the lookup after create() finds it
                // without idling the looper.
                getCurrentActivity().getSupportFragmentManager().beginTransaction()
                        .add(new Fragment(), "child").commitNow();
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtualActivity.class)
                .putExtra(VirtualActivity.Companion.getLIFE_CYCLE_KEY(), "added");

        VirtualActivity activity = Robolectric.buildActivity(VirtualActivity.class, intent).create().get();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("child"));
    }
}
