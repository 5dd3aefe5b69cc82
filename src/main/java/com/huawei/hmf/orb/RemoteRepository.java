package com.huawei.hmf.orb;

import com.huawei.hmf.services.Module;

/** The modules of another package or loaded code, reached through a RemoteConnector. */
public interface RemoteRepository {
    Module lookup(String moduleName);
}
