/*
 * Owns the local module repository and turns a RemoteConnector into a Task of its
 * RemoteRepository. getRepositoryTask completes at once for a connector that is already connected.
 * Otherwise it completes from the first connection callback, using trySet so later callbacks
 * cannot overwrite the outcome. LocalRepository keeps modules by name and, on a lookup miss,
 * registers the module through its generated bootstrap class, which calls back into register. The
 * same map also serves the older ModuleBridge and ModuleRegistry interfaces, so modules registered
 * through any of these paths are found by all of them.
 */
package com.huawei.hmf.repository.impl;

import com.huawei.hmf.bridge.ModuleBridge;
import com.huawei.hmf.core.ModuleRegistry;
import com.huawei.hmf.orb.ConnectionCallbacks;
import com.huawei.hmf.orb.RemoteConnector;
import com.huawei.hmf.orb.RemoteRepository;
import com.huawei.hmf.orb.exception.ConnectRemoteException;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.Module;
import com.huawei.hmf.services.ModuleDescriptor;
import com.huawei.hmf.services.ModuleLoader;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.hmf.services.ModuleService;
import com.huawei.hmf.services.ServiceHandle;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/** The program's own module repository, and the connection to remote ones. */
public class ComponentRepositoryImpl {
    /**
     * getRepository hands out this same object every time.
     */
    private final LocalRepository local = new LocalRepository();

    public Repository getRepository() {
        return local;
    }

    /** Connects and completes with the connector's repository, or fails with a ConnectRemoteException. */
    public Task<RemoteRepository> getRepositoryTask(final RemoteConnector connector) {
        final TaskCompletionSource<RemoteRepository> source = new TaskCompletionSource<>();
        // For a connector that is already connected, the repository is created right away on the
        // calling thread.
        if (connector.isConnected()) {
            // setResult cannot conflict here, because the source is new and nothing else holds it
            // yet.
            source.setResult(connector.getRepositoryFactory().create(connector));
            return source.getTask();
        }
        try {
            // connect may call back at once or later; either way, the returned task completes from
            // the first callback to arrive.
            connector.connect(new ConnectionCallbacks() {
                @Override
                public void onConnected() {
                    source.trySetResult(connector.getRepositoryFactory().create(connector));
                }

                @Override
                public void onConnectionFailed(ConnectRemoteException exception) {
                    source.trySetException(exception);
                }

                @Override
                public void onDisconnected() {
                    // A disconnect before any outcome fails the task with UnableBindService; after
                    // a result it changes nothing, because trySetException then does not apply.
                    source.trySetException(
                        new ConnectRemoteException(ConnectRemoteException.Status.UnableBindService, "disconnected"));
                }
            });
        } catch (ConnectRemoteException e) {
            // connect may throw instead of calling back; trySet leaves any outcome a callback
            // already set in place.
            source.trySetException(e);
        }
        return source.getTask();
    }

    /**
     * The program's own modules, found by name; the older registrars (com.huawei.hmf.modules) load theirs into it
     * as a ModuleBridge or a core ModuleRegistry.
     */
    private static final class LocalRepository implements Repository, ModuleBridge, ModuleRegistry {
        private static final String BOOTSTRAP_PACKAGE = "com.huawei.hmf.md.bootstrap.";

        /**
         * The concurrent map lets lookups read without the lock that bootstrap takes; it rejects
         * null keys, hence the null checks in lookup.
         */
        private final Map<String, ModuleProviderWrapper> modules = new ConcurrentHashMap<>();

        @Override
        public Module lookup(String moduleName) {
            // A null name returns null without touching the map.
            ModuleProviderWrapper wrapper = moduleName == null ? null : modules.get(moduleName);
            // On a miss, bootstrap may register the module and the second get picks it up. A
            // module that no bootstrap registers under this exact name stays missing, and each
            // later lookup repeats the reflection.
            if (wrapper == null && moduleName != null) {
                bootstrap(moduleName);
                wrapper = modules.get(moduleName);
            }
            return wrapper == null ? null : wrapper.getModule();
        }

        /**
         * A module not registered yet registers through its generated bootstrap,
         * com.huawei.hmf.md.bootstrap.<module>ModuleBootstrap (the ones BootstrapRegistry lists); a module
         * without one stays missing.
         */
        private synchronized void bootstrap(String moduleName) {
            // Rechecked under the lock, so a thread that lost the race does not bootstrap a module
            // that another thread has just registered.
            if (modules.containsKey(moduleName)) {
                return;
            }
            try {
                // Calls the static register(Repository) with this repository; for example, Account
                // resolves to com.huawei.hmf.md.bootstrap.AccountModuleBootstrap. Method.invoke
                // wraps anything the bootstrap throws in InvocationTargetException, a
                // ReflectiveOperationException, so such failures are swallowed too.
                Class.forName(BOOTSTRAP_PACKAGE + moduleName + "ModuleBootstrap")
                    .getMethod("register", Repository.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                // no bootstrap for this module in the build
            }
        }

        @Override
        public void register(String moduleName, ModuleProviderWrapper moduleProviderWrapper) {
            // A later registration under the same name replaces the earlier one.
            modules.put(moduleName, moduleProviderWrapper);
        }

        @Override
        public ModuleDescriptor findService(String mod) {
            // The older interfaces resolve through lookup, so they also bootstrap unregistered
            // modules.
            return lookup(mod);
        }

        @Override
        public void bindModule(String mod, ModuleLoader item) {
            // Items from the older registrars share the map with bootstrap registrations and
            // replace any module already held under that name.
            register(mod, item);
        }

        @Override
        public void registerService(String moduleName, ModuleService serviceFactory) {
            register(moduleName, serviceFactory);
        }

        @Override
        public ServiceHandle getService(String moduleName) {
            return lookup(moduleName);
        }
    }
}
