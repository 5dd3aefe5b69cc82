/*
 * Contract for triggering log uploads, plus a retry upload of data that failed earlier.
 */
package com.baidu.swan.api.interfaces;

public interface ISwanAppUBC {
    /**
     * 触发UBC日志上传
     */
    void upload();

    /**
     * 触发UBC失败日志补充上传
     */
    void uploadFailedData();
}
