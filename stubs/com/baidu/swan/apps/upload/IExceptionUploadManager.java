// Stand-in for the swan SDK's IExceptionUploadManager (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.upload;

public interface IExceptionUploadManager {
}
