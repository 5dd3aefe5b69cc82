/*
 * Checked exception carrying a message and, optionally, the exception that caused it.
 */
package com.huawei.fastapp;

public class ProcessingException extends Exception{

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Exception cause) {
        super(message, cause);
    }
}
