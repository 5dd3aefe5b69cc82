/*
 * Adds a resource descriptor string getter to MessageFields.
 */
package com.huawei.fastapp;

public interface ResourceDescriptor extends MessageFields {
    String getResourceDescriptor();
}
