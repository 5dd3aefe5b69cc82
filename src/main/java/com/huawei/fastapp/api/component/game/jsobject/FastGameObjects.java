package com.huawei.fastapp.api.component.game.jsobject;

import java.util.HashMap;
import java.util.Map;

/**
 * 小游戏相关的 js 对象
 */
public final class FastGameObjects {
    /**
     * Maps an object type to its js object name; only the "fastgame" type is registered.
     */
    private static Map<String, String> OBJECT_NAMES = new HashMap<>();

    static {
        OBJECT_NAMES.put("fastgame", "HwFastappObject");
    }

    private FastGameObjects() {
    }

    /**
     * 获取 js 对象名称
     *
     * @param type 对象类型
     * @return 名称
     */
    public static String getObjectName(String type) {
        // Returns null for any type other than "fastgame".
        return OBJECT_NAMES.get(type);
    }
}
