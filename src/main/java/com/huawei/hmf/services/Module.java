package com.huawei.hmf.services;

import com.huawei.hmf.annotation.Singleton;
import com.huawei.hmf.services.ui.UIModule;

import java.util.HashMap;
import java.util.Map;

/** A module found by name: creates the implementation bound to an API interface. */
public class Module implements ModuleDescriptor, ServiceHandle {
    private final String name;

    private final ApiSet apiSet;

    private final Map<Class<?>, Object> singletons = new HashMap<>();

    public Module(String name, ApiSet apiSet) {
        this.name = name;
        this.apiSet = apiSet;
    }

    public String getName() {
        return name;
    }

    /**
     * Creates the implementation of the API, or returns null when the module binds none.
     * An implementation marked @Singleton is created once per module.
     */
    public <T> T create(Class<T> api) {
        Class<?> impl = apiSet.get(api.getName());
        if (impl == null || !api.isAssignableFrom(impl)) {
            return null;
        }
        synchronized (singletons) {
            boolean single = impl.isAnnotationPresent(Singleton.class);
            if (single && singletons.containsKey(impl)) {
                return api.cast(singletons.get(impl));
            }
            try {
                java.lang.reflect.Constructor<?> constructor = impl.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object instance = constructor.newInstance();
                if (single) {
                    singletons.put(impl, instance);
                }
                return api.cast(instance);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can not create " + impl.getName() + " of module " + name, e);
            }
        }
    }

    /** The screen bound under the name, or null when the module binds none. */
    public UIModule createUIModule(String uiName) {
        Class<?> target = apiSet.get(uiName);
        return target == null ? null : new UIModule(name, uiName, target);
    }
}
