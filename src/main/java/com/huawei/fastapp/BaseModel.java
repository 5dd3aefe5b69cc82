package com.huawei.fastapp;

/**
 * Common base of the plain data models (payloads, zip entry records, samples, page data).
 */
public abstract class BaseModel {
}
