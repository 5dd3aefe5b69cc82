package com.huawei.fastapp.api.module.messagechannel;

/**
 * Process-wide counter for client session ids, starting at 0.
 */
public class SessionIdGenerator {

    private static SessionIdGenerator INSTANCE = new SessionIdGenerator();

    private int counter = 0;

    private SessionIdGenerator() {

    }

    /**
     * Return the only instance
     * 
     * @return SessionIdGenerator
     */
    public static SessionIdGenerator getInstance() {
        return INSTANCE;
    }

    /**
     * Generate the id to be unique
     * 
     * @return int
     */
    public int nextId() {
        // Returns 0, 1, 2, … on successive calls. The int wraps to negative after
        // Integer.MAX_VALUE.
        return counter++;
    }
}
