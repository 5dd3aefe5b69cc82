package com.huawei.hmf.orb;

/** Makes the RemoteRepository of a connected RemoteConnector. */
public interface RemoteRepositoryFactory {
    RemoteRepository create(RemoteConnector connector);
}
