/*
 * Declares a public class with no fields, constants or methods.
 */
package com.huawei.ascf.api.network.udp;

public class UdpConstants {
}
