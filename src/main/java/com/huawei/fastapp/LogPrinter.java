/*
 * Functional interface taking a tag and a message, so a lambda can serve as a printer.
 */
package com.huawei.fastapp;

@FunctionalInterface
public interface LogPrinter {

    void print(String tag, String msg);
}
