// Stand-in for the swan SDK's DefaultExceptionUploadManager (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.upload.IExceptionUploadManager;

public class DefaultExceptionUploadManager implements IExceptionUploadManager {
}
