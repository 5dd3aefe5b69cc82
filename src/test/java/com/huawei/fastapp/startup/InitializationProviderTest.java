/*
 * Starts InitializationProvider subclasses under Robolectric and checks which startup Initializers
 * they create, and in what order. Each test fills a metadata Bundle that maps Initializer class
 * names to a value, registers a ProviderInfo carrying it, and creates the provider. Every step
 * that runs appends its name to the shared CREATED list, and the assertions compare that list.
 * setUp empties the list and clears AppInitializer's static instance before each test. The tests
 * expect four things: entries with another value are skipped, dependencies run first, a step is
 * created once even when it depends on itself, and a failing dependency leaves its dependent out
 * but does not stop the other steps.
 */
package com.huawei.fastapp.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.Initializer;

import com.huawei.fastapp.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitializationProviderTest {
    /**
     * Static because the provider gets the steps only as class names in metadata, not as objects
     * this test could read. It persists across tests, so setUp clears it.
     */
    static final List<String> CREATED = new ArrayList<>();

    public static final class BaseStep implements Initializer<Void> {
        @Override
        public Void create(Context context) {
            CREATED.add("base");
            return null;
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.emptyList();
        }
    }

    /**
     * Depends on BaseStep, so "base" must come before "dependent" whatever order the metadata
     * lists them in.
     */
    public static final class DependentStep implements Initializer<Void> {
        @Override
        public Void create(Context context) {
            CREATED.add("dependent");
            return null;
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.singletonList(BaseStep.class);
        }
    }

    /**
     * Names itself as its own dependency; the test expects a single "loop" entry and no endless
     * recursion.
     */
    public static final class LoopStep implements Initializer<Void> {
        @Override
        public Void create(Context context) {
            CREATED.add("loop");
            return null;
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.singletonList(LoopStep.class);
        }
    }

    /**
     * Its create always throws, so any step that depends on it has a failed dependency.
     */
    public static final class BrokenStep implements Initializer<Void> {
        @Override
        public Void create(Context context) {
            throw new IllegalStateException("broken");
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.emptyList();
        }
    }

    public static final class NeedsBrokenStep implements Initializer<Void> {
        @Override
        public Void create(Context context) {
            CREATED.add("needs broken");
            return null;
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.singletonList(BrokenStep.class);
        }
    }

    @Before
    public void setUp() {
        CREATED.clear();
        // Drops the static instance so this test does not start with the previous test's one.
        AppInitializer.sInstance = null;
    }

    /**
     * Registers the info with the shadow package manager so the provider can look up its own
     * metadata, then creates it through Robolectric, which attaches the info and calls onCreate.
     * The name and authority are both the provider's class name.
     */
    private static void start(Class<? extends InitializationProvider> provider, Bundle metaData) {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.name = provider.getName();
        info.packageName = context.getPackageName();
        info.authority = provider.getName();
        info.metaData = metaData;
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(provider).create(info);
    }

    @Test
    public void providerRunsItsStartupInitializersAfterTheirDependenciesOnce() {
        Bundle metaData = new Bundle();
        // The dependent is listed first, yet "base" must come first, and only once, even though it
        // is both listed and depended on.
        metaData.putString(DependentStep.class.getName(), "com.huawei.fastapp.startup");
        metaData.putString(BaseStep.class.getName(), "com.huawei.fastapp.startup");
        start(InitializationProvider.InitializationProvider2.class, metaData);
        assertEquals(Arrays.asList("base", "dependent"), CREATED);
    }

    @Test
    public void entriesOfAnotherValueAreSkippedAndASelfDependencyIsCreatedOnce() {
        Bundle metaData = new Bundle();
        // An entry whose value is not the one the provider runs is skipped, so only "loop"
        // appears.
        metaData.putString(BaseStep.class.getName(), "androidx.startup");
        metaData.putString(LoopStep.class.getName(), "com.huawei.fastapp.startup");
        start(InitializationProvider.InitializationProvider4.class, metaData);
        assertEquals(Collections.singletonList("loop"), CREATED);
    }

    @Test
    public void aStepWhoseDependencyFailedIsNotCreated() {
        Bundle metaData = new Bundle();
        metaData.putString(NeedsBrokenStep.class.getName(), "com.huawei.fastapp.startup");
        metaData.putString(BaseStep.class.getName(), "com.huawei.fastapp.startup");
        // The failure does not escape start; only "base" is created, because NeedsBrokenStep's
        // dependency failed.
        start(InitializationProvider.InitializationProvider3.class, metaData);
        assertEquals(Collections.singletonList("base"), CREATED);
    }
}
