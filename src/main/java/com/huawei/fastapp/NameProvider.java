/*
 * Supplies a list of name strings through one getNames method.
 */
package com.huawei.fastapp;

import java.util.ArrayList;

public interface NameProvider {
    ArrayList<String> getNames();
}
