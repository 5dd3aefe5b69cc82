/*
 * Captures the generic type List<ItemEntity> at runtime so Gson can deserialize such lists.
 */
package com.huawei.fastapp;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ModelListTypeToken extends TypeToken<List<ItemEntity>> {
    public ModelListTypeToken() {
    }
}
