/*
 * Declares the engine configuration contract: option keys prefixed _rt_, permission scope names
 * and their states, and the load, start and text entry points with their callbacks. It also
 * declares PermissionManager, which stores each package's granted and denied permissions.
 * PermissionHandler calls updatePermissions with null for whichever of the on and off arrays it
 * does not use, and allows for a null map from getPermissionStatus.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * （1）、RuntimeConfig是跟引擎架构相关的配置接口
 * （2）、提供跟引擎相关信息的查询接口，
 */
public interface RuntimeConfig {

    /**
     * 跟路由信息相关 key
     */

    //WORKER_CONFIG 为 worker 相关的配置
    String WORKER_CONFIG = "runtime_worker_config";

    /**
     * so 保存目录
     */
    String CORE_SO_DIR_PATH = "_rt_core_so_dir_path";

    /**
     * core package 在文件系统中的路径
     */
    String CORE_PACKAGE_PATH = "_rt_file_core_package_path";

    /**
     * 内置包的路径
     */
    String APP_PACKAGE_PATH = "_rt_file_app_package_path";
    String GAME_PACKAGE_NAME = "_rt_file_game_package_name";

    /**
     * 当前游戏的版本号相关的信息
     */
    String APP_VERSION_CODE = "_rt_file_app_version_code";

    /**
     * 内置 zip 包的展开目录
     */
    String APP_CACHE_PATH = "_rt_file_app_cache_path";

    String GAME_VERSION_NAME = "_rt_file_game_version_name";

    String GAME_VERSION_CODE = "_rt_file_game_version_code";

    /**
     * 内置包的详细信息保存路径
     */
    String APP_DETAIL_PATH = "_rt_file_app_detail_path";


    /**
     * 临时保存数据的可写目录
     */
    String USER_TEMP_PATH = "_rt_file_user_temp_path";


    /**
     * 用户数据保存路径
     */
    String USER_DATA_PATH = "_rt_file_user_data_path";

    String DEFAULT_DATA_PATH = "_rt_file_default_data_path";


    /**
     * jsb.localStorage 接口的返回目录
     */
    String LOCAL_STORAGE_PATH = "_rt_local_storage_path";

    String GAME_LOADING_START_TIME = "_rt_game_loading_start_time";

    String USER_DATA_SIZE = "_rt_user_data_size";

    /**
     * PermissionHandler translates these scope names to and from GamePlugin.Permission. "userInfo"
     * is also its Android string for USER_INFO, and NEARBY_SCOPE has no mapping in either
     * direction.
     */
    String USER_INFO_SCOPE = "userInfo";
    String LOCATION_SCOPE = "location";
    String RECORD_SCOPE = "record";
    String WRITE_PHOTOS_ALBUM_SCOPE = "writePhotosAlbum";
    String CAMERA_SCOPE = "camera";
    String NEARBY_SCOPE = "nearBy";
    /**
     * STATE_GRANTED and STATE_DENIED equal GameRuntime.FLAG_ONE and FLAG_ONE + 1, the values
     * PermissionHandler passes to recordPermissionState.
     */
    int STATE_NONE = 0;
    int STATE_GRANTED = 1;
    int STATE_DENIED = 2;

    void loadWithCallback(@NonNull String runtimePath, @NonNull CompletionCallback callback);
    void done();
    /**
     * Reports through LayoutCallback, whose onLayout hands over a RelativeLayout.
     */
    void startRuntime(@NonNull Activity activity,
             @NonNull String appHash,
             @NonNull Bundle settings,
             @NonNull LayoutCallback layoutCallback);

    void setTextCallback(TextCallback callback);
    interface TextCallback {
        void onText(String msg);
    }
    /**
     * loadWithCallback reports through this, with the Throwable in onFailure.
     */
    interface CompletionCallback {
        void onFailure(Throwable cause);
        void onSuccess();
    }


    interface LayoutCallback {
        void onFailure(Throwable cause);
        void onSuccess();
        void onLayout(RelativeLayout layout);
    }
    /**
     * 权限管理器，用来管理 query/request 用户授予权限的信息
     */

    interface PermissionManager {

        /**
         * 根据 pkgName 获取应用已经授权的权限信息。
         */
        Map<String, Boolean> getPermissionStatus(String pkgName);

        /**
         *根据 pkgName 更新已经获取到的权限信息
         * @param pkgName   包名
         * @param on        本次获取到的权限
         * @param off       本次丢弃的权限
         */
        void updatePermissions(String pkgName, String[] on, String[] off);

        /**
         * 手动向用户请求一次指定的权限信息，结果通过 listener 的 onIndex 方法返回
         * @param pkgName 包名
         * @param permission 授权描述
         * @param listener 授权结果回调
         * @throws IllegalStateException
         */
        void requestPermission(String pkgName, String permission, IndexListener listener)
                throws IllegalStateException;


        interface IndexListener {
            /**
             * 授权结果回调
             * @param index 授权结果
             */
            void onIndex(int index);
        }
    }
}
