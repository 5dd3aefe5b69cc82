// Stand-in for the HMS TSS kit's device id request: the request carries no fields of its own.
package com.huawei.hms.support.api.entity.tss;

public class GetDeviceIdRequ {
}
