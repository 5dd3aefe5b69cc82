/*
 * Interface to add and remove FLDNodeListener callbacks; both methods accept null.
 */
package com.huawei.flexiblelayout.card.dnode;

import androidx.annotation.Nullable;

/**
 * Service that 管理 D-Node.
 */
public interface FLDNodeService {

    void addListener(@Nullable FLDNodeListener listener);

    void removeListener(@Nullable FLDNodeListener listener);

}
