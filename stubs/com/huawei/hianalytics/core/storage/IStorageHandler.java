// Stand-in for the analytics SDK's event storage handle: RetryController only keeps a reference to one.
package com.huawei.hianalytics.core.storage;

public interface IStorageHandler {
}
