/*
 * Checks that ComponentRegistry keeps activities and fragments in separate name spaces. A
 * registered class is found only by its own kind, and an unknown name gives null.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentRegistryTest {
    /**
     * Empty subclasses only serve as distinct classes to register.
     */
    public static class DetailActivity extends Activity {
    }

    public static class ListFragment extends Fragment {
    }

    @Test
    public void registeredComponentsAreFoundByNameAndKind() {
        ComponentRegistry.registerActivity("test.detail.activity", DetailActivity.class);
        ComponentRegistry.registerFragment("test.list.fragment", ListFragment.class);

        assertEquals(DetailActivity.class, ComponentRegistry.getActivity("test.detail.activity"));
        assertEquals(ListFragment.class, ComponentRegistry.getFragment("test.list.fragment"));
        // The name exists only as an activity, so a fragment lookup under it gives null.
        assertNull(ComponentRegistry.getFragment("test.detail.activity"));
        assertNull(ComponentRegistry.getActivity("test.unknown"));
    }
}
