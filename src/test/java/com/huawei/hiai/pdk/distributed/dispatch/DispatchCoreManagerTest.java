/*
 * Gives the dispatch manager singleton a core service whose dispatch binder is the in-process
 * Dispatch object, and checks three queries in three states. With no core service, it answers
 * defaults: the default local id, an empty remote list, and a null resource. With a working
 * binder, it passes Dispatch's answers through. Once Dispatch starts throwing RemoteException, the
 * id queries fall back to the defaults. tearDown clears the core service so the singleton starts
 * empty for other tests.
 */
package com.huawei.hiai.pdk.distributed.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginbridge.ICoreService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Terminal queries of the AI engine's dispatch service, through the core service the engine hands over. */
@RunWith(RobolectricTestRunner.class)
public class DispatchCoreManagerTest {
    /** The engine's dispatch service as the device would answer (the engine itself is absent here). */
    private static final class Dispatch extends IDispatchCore.Stub {
        /**
         * When set, both terminal id queries throw RemoteException, which drives the manager's
         * failure path.
         */
        boolean broken;

        @Override
        public List<String> getRemoteTerminalId() throws RemoteException {
            if (broken) {
                throw new RemoteException("engine died");
            }
            return Collections.singletonList("tv-2");
        }

        @Override
        public String getLocalTerminalId() throws RemoteException {
            if (broken) {
                throw new RemoteException("engine died");
            }
            return "phone-1";
        }

        /**
         * Answers 4 under the first requested key only, so a list of "cpu" yields a bundle with
         * cpu = 4.
         */
        @Override
        public Bundle getLocalTerminalResource(List<String> keys) {
            Bundle bundle = new Bundle();
            bundle.putInt(keys.get(0), 4);
            return bundle;
        }
    }

    @After
    public void tearDown() {
        // The manager is a singleton; clearing its core service keeps this test's binder from
        // reaching others.
        DispatchCoreManager.getInstance().setCoreService(null);
    }

    @Test
    public void theEnginesTerminalsAreAskedThroughItsCoreServiceAndDefaultsStandWithoutIt() {
        DispatchCoreManager manager = DispatchCoreManager.getInstance();
        assertEquals(ResourceConstants.DEFAULT_LOCAL_TERMINAL_ID, manager.getLocalTerminalId());
        assertTrue(manager.getRemoteTerminalId().isEmpty());
        assertNull(manager.getLocalTerminalResource(Collections.singletonList("cpu")));

        final Dispatch dispatch = new Dispatch();
        // The core service hands back the Dispatch binder, through which the manager is expected
        // to answer each query.
        manager.setCoreService(new ICoreService.Stub() {
            @Override
            public IBinder getDispatchServiceBinder() {
                return dispatch;
            }
        });
        assertEquals("phone-1", manager.getLocalTerminalId());
        assertEquals(Collections.singletonList("tv-2"), manager.getRemoteTerminalId());
        assertEquals(4, manager.getLocalTerminalResource(Collections.singletonList("cpu")).getInt("cpu"));

        // The binder stays set and only its answers now fail, so the defaults below come from the
        // manager handling the exception.
        dispatch.broken = true;
        assertEquals(ResourceConstants.DEFAULT_LOCAL_TERMINAL_ID, manager.getLocalTerminalId());
        assertTrue(manager.getRemoteTerminalId().isEmpty());
    }
}
