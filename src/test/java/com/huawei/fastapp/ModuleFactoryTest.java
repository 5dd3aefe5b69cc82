/*
 * Registers modules through ModuleFactory and checks, through QAModuleManager, what reaches the
 * engine. A module registered with the option flag set yields the same object for two different
 * instance ids. A name disabled in ComponentModuleRegistry gets no factory at all.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.api.module.ApplicationModule;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.quickapp.framework.bridge.QAModuleManager;
import com.huawei.quickapp.framework.common.QAModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Module registration: ModuleFactory hands modules through ComponentModuleRegistry to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleFactoryTest {

    @Test
    public void singletonModuleIsSharedByAllInstances() {
        // The third argument true is the option that makes createModule below hand back one shared
        // instance; registration itself returns true.
        assertTrue(ModuleFactory.registerModuleWithOption("test.application", ApplicationModule.class, true));
        assertNotNull(QAModuleManager.getModuleFactory("test.application"));
        QAModule first = QAModuleManager.createModule("1", "test.application", null);
        assertNotNull(first);
        // Instance ids "1" and "2" differ, yet both calls return the same module object.
        assertSame(first, QAModuleManager.createModule("2", "test.application", null));
    }

    @Test
    public void disabledModuleNeverReachesTheEngine() {
        // Disabling comes before registering, so registerModule leaves the name without a factory.
        ComponentModuleRegistry.disableModule("test.disabled");
        ModuleFactory.registerModule("test.disabled", ApplicationModule.class);
        assertNull(QAModuleManager.getModuleFactory("test.disabled"));
    }
}
