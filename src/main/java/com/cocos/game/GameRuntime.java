/*
 * Declares the runtime entry points and their callbacks. launch takes an activity, a play URL and
 * an options Bundle. Its ViewCallback receives a View together with the GamePlugin through onView.
 * The string constants are option names prefixed rt_. The nested interfaces serve launch,
 * startGame, readArray, setAuthorizationHandler and GamePlugin.queryNeedBack.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public interface GameRuntime {
    /***************************************************************************************************
     * 全局常量列表定义
     ***************************************************************************************************/

    /**
     * 存储相关接口与常量字段
     */
    String STORAGE_PATH_APP = "rt_storage_path_app";
    String STORAGE_PATH_CACHE = "rt_storage_path_cache";
    String STORAGE_PATH_USER = "rt_storage_path_user";
    String STORAGE_PATH_LOCAL = "rt_storage_path_local";


    /**
     * 快应用模块相关常量字段
     */
    String PACKAGE_APP_ID = "rt_game_package_app_id";
    String PACKAGE_EXTEND_DATA = "rt_game_package_extend_data";
    String PACKAGE_SUBPACKAGE_ROOT = "rt_game_package_subpackage_root";

    /**
     * 运行调试相关常量字段
     */
    String RUN_DEBUG_ENABLE_DEBUGGER = "rt_run_debug_enable_debugger";
    String RUN_DEBUG_SKIPPED_FRAME_WARNING_LIMIT = "rt_run_debug_skipped_frame_warning_limit";
    String RUN_DEBUG_SHOW_DEBUG_VIEW = "rt_run_debug_show_debug_view";
    String RUN_DEBUG_SHOW_GAME_LOADING_TIME_LOG = "rt_run_debug_show_game_loading_time_log";
    /**
     * 用于传递appLaunch options的字段
     */
    String RUN_OPT_APP_LAUNCH_OPTIONS = "rt_run_opt_app_launch_options";
    /**
     * 当前核心层版本号信息
     */
    String RUN_OPT_CORE_VERSION = "rt_run_opt_core_version";
    /**
     * 当前核心层版本号描述信息
     */
    String RUN_OPT_CORE_VERSION_DESC = "rt_run_opt_core_version_desc";
    /**
     * 当前用于校验核心层的key
     */
    String RUN_OPT_CORE_SECRET_KEY = "rt_run_opt_core_secret_key";
    /**
     * 当前启动游戏的额外信息
     */
    String RUN_OPT_EXTEND = "rt_run_opt_extend";
    /**
     * 当前启动游戏的版本信息
     */
    String RUN_OPT_VERSION = "rt_run_opt_version";
    /**
     * 当前启动游戏的额外信息:屏幕模式
     */
    String RUN_OPT_SCREEN_MODE = "rt_run_opt_screen_mode";
    String RUN_OPT_DEFAULT_CERT_PATH = "rt_run_opt_default_cert_path";

    /**
     * 路由信息相关字段
     */
    String GAME_ITEM_APP_ID = "rt_game_item_app_id";

    String GAME_ITEM_EXTEND = "rt_game_item_extend";
    /**
     * 文件缓存相关字段
     */
    String CHECK_FILE_EXTENSION_NAME_ARRAY = "rt_check_file_extension_name_array";

    /**
     * 文件缓存相关字段
     */
    String CHECK_FILE_KEEP_TIME = "rt_check_file_keep_time";

    /**
     * js控制台日志输出等级相关字段
     */
    String JS_CONSOLE_LOG_LEVEL = "_rt_js_console_log_level";

    /**
     * PermissionHandler.recordPermissionState treats exactly this value as granted and any other
     * as denied. A denial is passed as FLAG_ONE + 1, which is 2, the same numbers as
     * RuntimeConfig.STATE_GRANTED and STATE_DENIED.
     */
    int FLAG_ONE = 1;      // 一个标识
    int INVALID_VALUE = -1;
    /**
     * 默认值
     */
    int ZERO_VALUE = 0;

    /**
     * 辅助功能回调
     */
    void setAuthorizationHandler(PairCallback callback);

    /**
     * 快应用引擎核心功能的入口函数
     * @param playUrl 播放地址参数
     * @param requestOptions 启动参数
     * @param callback 返回引擎 UI 控件与插件的回调
     */
    void launch(@NonNull Activity activity,
                @NonNull String playUrl,
                Bundle requestOptions,
                @NonNull GameRuntime.ViewCallback callback);
    void readArray(String key, ArrayCallback arrayCallback);
    void startGame(@NonNull String url, @NonNull OperationCallback completionHandler);

    void done();

    /**
     * onView delivers a View together with a GamePlugin, and onFailure carries the Throwable
     * behind a failed launch.
     */
    interface ViewCallback {
        void onFailure(Throwable cause);
        void onSuccess();
        void onView(View view, GamePlugin plugin);
    }
    interface OperationCallback {
        void onFailure(Throwable cause);
        void onSuccess();
    }

    interface ArrayCallback {
        void onArray(String[] result);
    }

    /**
     * Receives two string payloads from the handler installed through setAuthorizationHandler.
     */
    interface PairCallback {
        void onPair(String eventData, String paramsData);
    }

    /**
     * Answers GamePlugin.queryNeedBack with both flags in one call.
     */
    interface ToggleCallback {
        void onToggle(boolean fullscreen, boolean orientation);
    }

    /**
     * Hands a ready GameRuntime to onLoad, or the cause to onFailure.
     */
    interface LoadCallback {
        void onLoad(GameRuntime runtime);
        void onFailure(Throwable cause);
    }
}
