package com.huawei.fastapp;

/**
 * The request encoder a ClientConfig2 carries (Builder2.setEncoder, getEncoder). Nothing in the
 * tree calls a member of it, so it declares none.
 */
public interface RequestEncoder {
}
