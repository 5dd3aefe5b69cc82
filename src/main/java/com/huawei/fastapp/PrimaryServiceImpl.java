package com.huawei.fastapp;

/**
 * The primary service that ServiceProvider creates with itself.
 */
public class PrimaryServiceImpl implements PrimaryService {
}
