package com.huawei.fastapp;

/**
 * The secondary service that ServiceProvider creates with itself.
 */
public class SecondaryServiceImpl implements SecondaryService {
}
