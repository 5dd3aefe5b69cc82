/*
 * Declares a public class with no fields or methods.
 */
package com.huawei.ascf.api.location.restapi;

public class RestApiConstants {
}
