// Stand-in for the HMS Awareness kit's capture client (the device's current context); no member is called yet.
package com.huawei.hms.kit.awareness;

public class CaptureClient {
}
