package com.huawei.fastsdk;

/**
 * An element of a rendered card or page that a host action can be bound to (components implement it).
 */
public interface IElement {
}
