/*
 * Returns a new default Gson each time create is called.
 */
package com.huawei.fastapp;

import com.google.gson.Gson;

public class GsonFactory {

    public static Gson create() {
        return new Gson();
    }
}
