package com.huawei.fastapp;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;

/**
 * Hosts that cannot be resolved are reported through UnknownHostException.
 */
public interface DnsResolver {
    /**
     * resolve host ip with using uri host info.
     * @return InetAddress
     */
    InetAddress resolve(URI uri) throws UnknownHostException;
}
