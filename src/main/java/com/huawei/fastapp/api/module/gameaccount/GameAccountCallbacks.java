/*
 * Declares the single-method listener types that game account operations report through;
 * ClientGameManager treats a retCode of 0 as success in most of its handlers.
 */
package com.huawei.fastapp.api.module.gameaccount;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

/**
 * Callbacks of the game account operations.
 */
public interface GameAccountCallbacks {
    /**
     * Empty marker; only ObjectCallback and SaveCallback extend it, so it cannot serve as a common
     * type for the others.
     */
    interface BaseCallback {
    }

    interface ObjectCallback extends BaseCallback {
        void onObject(int retCode, String retMessage, JSONObject jsonObject);
    }

    interface PlayerIdCallback {
        void onPlayerId(int retCode, String playerId);
    }

    interface TransactionCallback {
        void onTransaction(int retCode, String transactionId);
    }

    interface PlayerInfoCallback {
        void onPlayerInfo(int retCode, PlayerExtraInfo playerExtraInfo);
    }

    interface CodeCallback {
        void onCode(int retCode);
    }

    interface CodeMessageCallback {
        void onResult(int retCode, String message);
    }

    interface SaveCallback extends BaseCallback {
        void onSaved(int retCode);
    }
}
