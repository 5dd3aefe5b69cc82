/*
 * Holds the tag name under which HmsComponent is registered through its @Component annotation.
 */
package com.huawei.hms.jsb.adapter.quickapp.view;

/**
 * HmsComponentType
 */
public class HmsComponentType {
    public static final String HMS_COMPONENT = "hms-component";
}
