/*
 * Declares three boolean callbacks, each taking a permission name, to check, record or remove its
 * no-more-prompts state.
 */
package com.huawei.fastsdk;

/**
 * Process permission tips related interfaces
 */
public interface ISystemDPListener {

    boolean checkNoMorePromptsPermission(String permission);

    boolean removeNoMorePromptsPermission(String permission);

    boolean recordNoMorePromptsPermission(String permission);
}
