/*
 * Contract a bridge fulfils: look up a module's descriptor by name, and bind a loader to a name.
 */
package com.huawei.hmf.bridge;

import com.huawei.hmf.services.ModuleDescriptor;
import com.huawei.hmf.services.ModuleLoader;

/**
 * Bridge for dispatching module.
 *
 */
public interface ModuleBridge {

    ModuleDescriptor findService(String mod);

    void bindModule(String mod,ModuleLoader item);

}
