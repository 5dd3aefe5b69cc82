package com.huawei.hmf.orb.tbis;

import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;

/**
 * A loaded module registry: finds a service type by name and creates it through the module the
 * component repository holds under the same name.
 */
public final class TBModuleService {
    private final TBModuleRegistry registry;

    public TBModuleService(TBModuleRegistry registry) {
        this.registry = registry;
    }

    public Class<?> getService(String serviceName) {
        return registry.getService(serviceName);
    }

    public Object create(String serviceName) {
        Class<?> type = getService(serviceName);
        if (type == null) {
            return null;
        }
        Module module = ComponentRepository.getRepository().lookup(registry.getName());
        return module == null ? null : module.create(type);
    }
}
