/*
 * Shared card constants: a default flag of false and a version code of 28.
 */
package com.huawei.fastapp.app.card;

public interface CardSettings {

    boolean DEFAULT_FLAG = false;
    int VERSION_CODE = 28;
}
