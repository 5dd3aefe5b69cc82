package com.huawei.quickgame.quickmodule.api.module.gameaccount;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

/**
 * 游戏模块AccountCallBack
 */
public interface AccountCallBack {

    /**
     * LoginCallBack is the only callback here that also carries the empty Callable marker.
     */
    interface LoginCallBack extends Callable {
        /**
         * 登录回调接口
         *
         * @param code     code
         * @param message  message
         * @param jsonData jsonData
         */
        void onResult(int code, String message, JSONObject jsonData);
    }

    interface GetCachePlayerIdCallBack {
        /**
         * 获取当前账号playerId回调接口
         *
         * @param code     code
         * @param playerId playerId
         */
        void onResult(int code, String playerId);
    }

    interface GetPlayerExtraInfoCallBack {
        /**
         * gamePlayerExtra回调接口
         *
         * @param code            code
         * @param playerExtraInfo playerExtraInfo
         */
        void onResult(int code, PlayerExtraInfo playerExtraInfo);
    }

    interface SubmitPlayerEventCallBack {
        /**
         * submitPlayerEvent调用结果回调接口
         *
         * @param resultCode resultCode
         * @param data       data
         */
        void onResult(int resultCode, String data);
    }

    /**
     * In BaseGameManager every float-window call answers with code 0 and null data.
     */
    interface FloatWindowCallBack {
        /**
         * 显示隐藏浮窗的回调
         *
         * @param resultCode resultCode
         * @param data       data
         */
        void onResult(int resultCode, String data);
    }

    interface SavePlayerInfoWithRealCallBack {
        /**
         * 保存玩家实名信息的回调
         *
         * @param resultCode resultCode
         */
        void onResult(int resultCode);
    }

    /**
     * Empty marker interface. It declares no methods, so implementing it only tags a callback
     * type.
     */
    interface Callable {

    }
}
