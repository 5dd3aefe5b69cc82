package com.baidu.swan.api.interfaces;

import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.baidu.swan.apps.favordata.SwanFavorItemData;

import java.util.List;

/**
 * Contract for favorite swan apps, keyed by app id, with results through callbacks or a cursor.
 */
public interface ISwanAppFavorite {

    /**
     * Uri查询参数
     */
    interface UriParams {

        /**
         * Keys for the search word and the result limit on the favor data Uri.
         */
        String QUERY_KEY_PMS_WORD = "query_word";
        String QUERY_KEY_PMS_LIMIT = "query_limit";
    }

    /**
     * 收藏数据的列
     */
    interface Columns {
        /**
         * Column that holds an item's position in the favorite list.
         */
        String SORT_INDEX = "sort_index";
        /**
         * 标记为新收藏夹的item
         */
        int IS_NEW_FAVOR = 1;
    }

    /**
     * Uri that favor data queries and loaders are built against.
     */
    Uri buildFavorDataUri();

    /**
     * 销毁收藏数据的Loader
     */
    void destroyFavorDataLoader();

    /**
     * 创建收藏数据的Loader
     * @param fragmentActivity Activity
     */
    void createFavorDataLoader(FragmentActivity fragmentActivity);

    /**
     * 启动收藏帖的Loader
     * @param loaderCallback LoaderCallback
     */
    void startFavorDataLoader(final LoaderCallback loaderCallback);

    /**
     * 安装收藏数据管理器
     */
    void installFavorDataManager();

    /**
     * 将该swanapp标记为老收藏夹的数据
     * @param slaveId SwanApp的appid
     */
    void markSwanAppAsOldFavor(String slaveId);

    /**
     * 将此收藏项移到第一位
     * @param slaveId SwanApp的appid
     */
    void moveFavorSwanAppToFirst(String slaveId);

    /**
     * 查询该swanapp是否已经被收藏
     * @param slaveId SwanApp的appid
     * @return boolean 是否已经收藏
     */
    boolean isSwanAppInFavor(String slaveId);

    /**
     * 通过AppKey添加一个收藏帖
     * @param slaveId SwanApp的appid
     * @param resultCallback 添加收藏是否成功的回调接口
     */
    void addFavorSwanApp(String slaveId, final FavorResultCallback resultCallback);

    /**
     * Refreshes favor data from the server; returns nothing to the caller.
     */
    void updateFavorDataFromServerAsync();

    /**
     * 根据AppKey删除收藏帖
     * @param slaveId SwanApp的appid
     */
    void cancelFavorSwanApp(String slaveId);

    /**
     * 根据AppKey删除收藏帖，并回调删除结果
     * @param slaveId SwanApp的appid
     * @param resultCallback 删除处理完的回调
     */
    void cancelFavorSwanApp(String slaveId, final FavorResultCallback resultCallback);

    /**
     * Reports whether an add or cancel succeeded.
     */
    interface FavorResultCallback {
        void onResult(boolean result);
    }

    // 监听收藏的加载
    interface LoaderCallback {

        /**
         * Delivers the loaded favorite items after a successful load.
         */
        void onLoadSuccess(List<SwanFavorItemData> datas);

        /**
         * Called when loading fails; no partial data is passed.
         */
        void onLoadFail();
    }

    /**
     * 获得收藏帖封装信息体FavorItemData
     * @param cursor
     * @return SwanFavorItemData 收藏帖封装信息体
     */
    SwanFavorItemData obtainFavorItemFromCursor(Cursor cursor);
}
