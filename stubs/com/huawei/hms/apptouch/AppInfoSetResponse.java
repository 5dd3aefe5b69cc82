// Stand-in for the HMS app-touch kit (outside code): the answer to setAppInfos.
package com.huawei.hms.apptouch;

public class AppInfoSetResponse {
}
