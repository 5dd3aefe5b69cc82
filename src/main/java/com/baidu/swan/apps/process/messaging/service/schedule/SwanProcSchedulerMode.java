/*
 * Names the two modes that the factory chooses a scheduler by.
 */
package com.baidu.swan.apps.process.messaging.service.schedule;

public enum SwanProcSchedulerMode {
    Standard,
    Mixed
}
