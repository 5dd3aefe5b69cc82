// Stand-in for the HMS core IPC's marker of an entity that crosses to HMS Core (HMS Core is absent).
package com.huawei.hms.core.aidl;

public interface IMessageEntity {
}
