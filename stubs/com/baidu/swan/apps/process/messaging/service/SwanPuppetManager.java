// Stand-in for the swan SDK's process puppet manager (outside code): its client filter contract.
package com.baidu.swan.apps.process.messaging.service;

public final class SwanPuppetManager {
    private SwanPuppetManager() {
    }

    public interface ClientFilter<FILTER> {
        boolean accept(FILTER param, SwanClientPuppet puppet);
    }
}
