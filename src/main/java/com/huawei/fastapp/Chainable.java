package com.huawei.fastapp;

/**
 * Interface for a chainable object.
 *
 */
public interface Chainable {
    /**
     * Sets the next chainable element.
     *
     * @param next the next element
     */
    void setNext(Chainable next);
}
