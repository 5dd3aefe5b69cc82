/*
 * Adds no members, so all of its behaviour comes unchanged from NoOpAppManager.
 */
package com.huawei.fastapp;

public class DefaultComponent extends NoOpAppManager {
}
