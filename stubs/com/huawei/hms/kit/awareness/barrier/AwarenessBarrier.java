// Stand-in for the HMS Awareness kit's barrier (a condition the awareness service watches); the device service is not rebuilt.
package com.huawei.hms.kit.awareness.barrier;

public abstract class AwarenessBarrier {
}
