/*
 * Holds a single debug setting, the development server address string, with a plain getter and
 * setter.
 */
package com.huawei.ascf.framework.app.config;

/**
 * 调试选项
 */
public class DebugOptions {

    /**
     * 调试服务地址
     */
    private String ascfDevServer;

    public String getAscfDevServer() {
        return ascfDevServer;
    }

    public void setAscfDevServer(String ascfDevServer) {
        this.ascfDevServer = ascfDevServer;
    }
}
