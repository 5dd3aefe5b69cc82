/*
 * Holds two shared Gson instances, a default one and one that handles only fields marked @Expose,
 * plus a null-safe object-to-JSON helper.
 */
package com.huawei.hiai.pdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Optional;

/**
 * Gson工具类，用于生成Gson对象
 *
 */
public class GsonUtil {
    private static Gson sGson = new Gson();
    private static Gson sExposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private GsonUtil() {}

    public static Gson getExposeGson() {
        return sExposeGson;
    }

    /**
     * 获取gson对象
     *
     * @return Gson
     */
    public static Gson getGson() {
        return sGson;
    }

    /**
     * 将对象转换成JSON字符串.
     *
     * @param object 待解析的object
     * @param <T> 待解析的object泛型
     * @return 解析完成的JSON字符串
     */
    public static <T> Optional<String> parseObjectToStr(T object) {
        // A null object yields Optional.empty(); anything else is serialized by a new default
        // Gson, so fields without @Expose are included.
        if (object == null) {
            return Optional.empty();
        }
        return Optional.of(new Gson().toJson(object));
    }
}
