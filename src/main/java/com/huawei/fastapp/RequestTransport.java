package com.huawei.fastapp;

/**
 * The transport a ClientConfig2 carries (Builder2.setTransport, getTransport). Nothing in the
 * tree calls a member of it, so it declares none.
 */
public interface RequestTransport {
}
