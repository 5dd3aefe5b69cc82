package com.huawei.quickgame.dynamicloader.dexlib.api;

import java.util.Map;

/**
 * IGameHandleInternal
 *
 */
public interface IGameHandleInternal {
    /**
     * 说明:授权
     * 核心的权限维护类
     */
    interface CorePermissionListener {
        /**
         * 说明: 通知单个权限设置
         *
         * @param gameId     - 需要更新的游戏ID
         * @param authKey    - Key
         * @param callback   - 回调, 传入授权结果
         */
        void getSinglePermission(String gameId, String authKey,
            final GetSinglePermissionListener callback) throws IllegalStateException;

        /**
         * 说明:获取所有设置过的权限
         *
         * @param gameId 游戏ID
         * @return 权限字典
         */
        Map<String, Boolean> getAllPermission(String gameId);

        /**
         * 说明:更新权限
         * @param gameId 游戏ID
         * @param hasPermission 已授予的权限
         * @param noPermission 未授予的权限
         */
        void updatePermission(String gameId, String[] hasPermission, String[] noPermission);

        /**
         * GetSinglePermissionListener
         */

        interface GetSinglePermissionListener {
            /**
             *
             * @param e 授权结果
             */
            void onGetSinglePermissionListener(int e);
        }
    }

    /**
     * PERMISSION_GRANTED
     */
    int PERMISSION_GRANTED = 1;

    /**
     * DENIED
     */
    int PERMISSION_DENIED = 2;
}
