package com.huawei.fastapp;

/**
 * The type of the H5 process's loader service (app.processManager.H5LoaderService), which receives the
 * main process's launch and finish messages; its callers use no member of it.
 */
public interface IH5LoaderService {
}
