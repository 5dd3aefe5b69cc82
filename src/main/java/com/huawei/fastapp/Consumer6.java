/*
 * A six-argument callback contract that also counts as a ServiceExtension.
 */
package com.huawei.fastapp;

public interface Consumer6<T1, T2, T3, T4, T5, T6> extends ServiceExtension {
    void handle(T1 obj, T2 anotherObj, T3 obj2, T4 anotherObje4, T5 anotherObje5, T6 anotherObje6);
}
