package com.huawei.fastapp;

/**
 * Common base of the template beans (setting items, error results).
 */
public abstract class BaseTemplate {
}
