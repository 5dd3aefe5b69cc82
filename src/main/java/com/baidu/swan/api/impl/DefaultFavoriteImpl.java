package com.baidu.swan.api.impl;

import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.baidu.swan.api.interfaces.ISwanAppFavorite;
import com.baidu.swan.apps.favordata.SwanFavorItemData;

/**
 * 智能小程序收藏空实现
 */
public class DefaultFavoriteImpl implements ISwanAppFavorite {
    /**
     * 将收藏数据移到首位
     */
    @Override
    public void moveFavorSwanAppToFirst(String appId) {

    }

    /**
     * 添加到收藏夹
     */
    @Override
    public void addFavorSwanApp(String appId, FavorResultCallback callback) {
        // Still answers so a caller waiting on the result gets one, and always reports failure; a
        // null callback is skipped.
        if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * 从收藏夹中删除
     *
     * @param appId swan app id
     */
    @Override
    public void cancelFavorSwanApp(String appId) {

    }

    /**
     * 判断和收藏夹关系
     *
     * @param appId swan app id
     * @return false
     */
    @Override
    public boolean isSwanAppInFavor(String appId) {
        // No app is ever reported as a favorite, in line with adding always failing.
        return false;
    }

    /**
     * 封装收藏数据的uri
     *
     * @return 返回空uri
     */
    @Override
    public Uri buildFavorDataUri() {
        // Uri.EMPTY rather than null, so callers can pass the result on without a null check.
        return Uri.EMPTY;
    }

    /**
     * 安装收藏夹数据管理对象
     */
    @Override
    public void installFavorDataManager() {

    }

    /**
     * 获取收藏夹收藏数据对象
     *
     * @param cursor cursor
     * @return 空的收藏数据对象
     */
    @Override
    public SwanFavorItemData obtainFavorItemFromCursor(Cursor cursor) {
        // A new empty item on every call; the cursor is neither read nor moved.
        return new SwanFavorItemData();
    }

    /**
     * 创建收藏数据loader
     *
     * @param activity runtime activity
     */
    @Override
    public void createFavorDataLoader(FragmentActivity activity) {

    }

    /**
     * 开始获取收藏数据请求
     *
     * @param callback loader callback
     */
    @Override
    public void startFavorDataLoader(LoaderCallback callback) {
        if (callback != null) {
            // Loading always ends in failure; a null callback is skipped.
            callback.onLoadFail();
        }
    }

    /**
     * 标记收藏的离线包为老的收藏
     *
     * @param appId swan app id
     */
    @Override
    public void markSwanAppAsOldFavor(String appId) {

    }

    /**
     * 取消收藏夹
     *
     * @param appId    app id
     * @param callback result callback
     */
    @Override
    public void cancelFavorSwanApp(String appId, FavorResultCallback callback) {
        // Reports failure like addFavorSwanApp, since no favorite exists to cancel.
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void updateFavorDataFromServerAsync() {

    }

    /**
     * 销毁收藏夹数据loader
     */
    @Override
    public void destroyFavorDataLoader() {

    }
}
