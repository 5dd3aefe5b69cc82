/*
 * Declares an empty class with no members in the in-app payment package.
 */
package com.huawei.ascf.api.iap;

public class IapConstants {
}
