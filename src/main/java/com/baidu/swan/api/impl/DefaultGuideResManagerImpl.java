/*
 * No-op IGuideResManager: any package info passed to processPackageInfo is ignored and nothing is
 * stored.
 */
package com.baidu.swan.api.impl;

import com.baidu.swan.api.interfaces.IGuideResManager;

import java.util.Collections;
import java.util.List;

public class DefaultGuideResManagerImpl implements IGuideResManager {

    @Override
    public void processPackageInfo(String packages) {
        // do nothing
    }

    @Override
    public List<String> getPackageNames() {
        // Collections.emptyList is immutable, so callers must not add to this list.
        return Collections.emptyList();
    }
}
