package com.huawei.fastapp;

/**
 * The client side of the download service, as the launcher processes hold it (DistributeClient).
 */
public interface IDistributeClient {
}
