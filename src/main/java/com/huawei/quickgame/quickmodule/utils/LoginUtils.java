package com.huawei.quickgame.quickmodule.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HiAnalyticsReporter;
import com.huawei.game.processor.antiaddiction.api.LoginResult;

public class LoginUtils {
    /**
     * 把loginresult 转成 json
     *
     * @param result 登录结果
     * @return jsonObject 转换后Json格式
     */
    public static JSONObject loginResultToJson(LoginResult result) {
        // Null input gives null, and the BI player id is left as it was.
        if (result == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("playerId", result.f());
        jsonObject.put("displayName", result.a());
        jsonObject.put("playerLevel", result.e());
        jsonObject.put("isAuth", result.d());
        jsonObject.put("ts", result.h());
        jsonObject.put("gameAuthSign", result.g());
        jsonObject.put("hiResImageUri", result.b());
        jsonObject.put("imageUri", result.c());
        // Every conversion hands the player id (the value stored under playerId) to the BI events.
        HiAnalyticsReporter.setPlayerId(result.f());
        return jsonObject;
    }
}
