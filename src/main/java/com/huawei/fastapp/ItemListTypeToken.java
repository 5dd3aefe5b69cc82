package com.huawei.fastapp;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Type token of List<ItemEntity>
 */
public final class ItemListTypeToken extends TypeToken<List<ItemEntity>> {

}
