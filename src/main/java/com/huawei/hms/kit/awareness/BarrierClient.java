// Stand-in for the HMS Awareness kit's barrier client (context fences); its members are written as their callers land.
package com.huawei.hms.kit.awareness;

public class BarrierClient {
}
