package com.huawei.fastapp;

/**
 * The tertiary service that ServiceProvider creates with itself.
 */
public class TertiaryServiceImpl implements TertiaryService {
}
