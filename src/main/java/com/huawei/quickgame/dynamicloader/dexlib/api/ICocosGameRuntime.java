package com.huawei.quickgame.dynamicloader.dexlib.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * ICocosGameRuntime
 *
 */
public interface ICocosGameRuntime {

    /**
     * 运行配置: 屏幕模式
     */
    String KEY_RUN_OPT_SCREEN_MODE = "rt_run_opt_screen_mode";

    /**
     * 运行配置: 游戏接口入参
     */
    String KEY_RUN_OPT_APP_LAUNCH_OPTIONS = "rt_run_opt_app_launch_options";

    /**
     * 运行配置: 默认SSL证书路径
     */
    String KEY_RUN_OPT_DEFAULT_CERT_PATH = "rt_run_opt_default_cert_path";

    /**
     * 运行配置: console.log输出级别
     */
    String KEY_RUN_JS_CONSOLE_LOG_LEVEL = "_rt_js_console_log_level";

    /**
     * 本地存储根目录
     */
    String KEY_STORAGE_PATH_APP = "rt_storage_path_app";

    /**
     * 缓存目录
     */
    String KEY_STORAGE_PATH_CACHE = "rt_storage_path_cache";

    /**
     * 应用本地目录
     */
    String KEY_STORAGE_PATH_LOCAL = "rt_storage_path_local";

    /**
     * 用户存储目录
     */
    String KEY_STORAGE_PATH_USER = "rt_storage_path_user";

    /**
     * GameRunListener。
     */
    interface GameRunListener {
        /**
         * 成功回调
         *
         */
        void onSuccess();

        /**
         * 错误信息
         * @param throwable 错误原因
         */
        void onFailure(Throwable throwable);

        /**
         * 游戏创建成功
         * @param gameView view
         * @param gameHandle 游戏入口
         */
        void onGameCreated(View gameView, ICocosGameHandle gameHandle);
    }

    /**
     * GameExitListener。
     */
    interface GameExitListener {
        /**
         * 成功回调
         *
         */
        void onSuccess();

        /**
         * 错误信息
         * @param throwable 错误原因
         */
        void onFailure(Throwable throwable);
    }

    /**
     * RuntimeInitializeListener。
     */
    interface RuntimeInitializeListener {
        /**
         * 成功回调
         * @param runtime 运行环境
         */
        void onSuccess(ICocosGameRuntime runtime);

        /**
         * 失败回调
         * @param throwable 错误原因
         */
        void onFailure(Throwable throwable);
    }

    /**
     * 查询是否需要回退的结果回调
     */
    interface IQueryNeedBackResult  {
        /**
         * 查询结果回调
         * @param exit true表示退出，否则不退出
         */
        void onResult(boolean backGround, boolean exit);
    }

    /**
     * UserEnvListener
     */
    interface UserEnvListener {
        /**
         * 返回用户api的可用情况
         * @param userEnv 例: "location", "user_info", "record", "write_photo_album", "camera".
         */
        void onUserEnv(String[] userEnv);
    }

    /**
     * 设置SDK父页面。
     * @param activity SDK父页面
     */
    void setHostActivity(Activity activity);

    /**
     * 运行游戏。
     * @param context   启动Activity
     * @param gameId      游戏包名
     * @param bundle     运行配置
     * @param gameRunListener 游戏运行结果等回调
     */
    void runGame(Activity context, String gameId, Bundle bundle, GameRunListener gameRunListener);

    /**
     * 退出指定游戏
     * @param gameId 游戏ID
     * @param listener 结果回调
     */
    void exitGame(String gameId, ICocosGameRuntime.GameExitListener listener);

    /**
     * 指定游戏回调userID
     *
     * @param gameId 游戏ID
     * @param userEnvListener 用户API是否可用回调
     */
    void onGetPlayerId(String gameId, ICocosGameRuntime.UserEnvListener userEnvListener);
}
