package com.huawei.location.lite.common.http.exception;

/**
 * A failed config fetch, as ConfigProvider.getConfig declares it. Nothing in the tree throws or
 * reads it yet, so it adds nothing to Exception.
 */
public class OnErrorException extends Exception {
}
