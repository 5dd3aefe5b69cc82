package com.huawei.fastapp.api.module.exchange;

import com.alibaba.fastjson.JSONObject;

public interface ExchangeAdapter {
    /**
     * 请求分享的数据
     *
     * @param body body json data
     * @param listener result listener {@link ExchangeAdapter.ResultListener#onResult(boolean, Object)}
     */
    void get(JSONObject body, final ResultListener listener);

    /**
     * 设置共享数据
     *
     * @param body body json data
     * @param listener result listener {@link ExchangeAdapter.ResultListener#onResult(boolean, Object)}
     */
    void set(JSONObject body, final ResultListener listener);

    /**
     * 清除
     *
     * @param listener result listener {@link ResultListener#onResult(boolean, Object)}
     */
    void clear(String packageName, final ResultListener listener);

    /**
     * 删除
     *
     * @param listener result listener {@link ExchangeAdapter.ResultListener#onResult(boolean, Object)}
     */
    void remove(String pubPkg, String pubSign, String key, final ResultListener listener);

    /**
     * 授权
     *
     * @param body body json data
     * @param listener result listener {@link ExchangeAdapter.ResultListener#onResult(boolean, Object)}
     */
    void grantPermission(final JSONObject body, final ExchangeAdapter.ResultListener listener);

    /**
     * 撤销授权
     *
     * @param reqPack package name
     * @param sign signature string
     * @param pubPack provider package name
     * @param listener result listener {@link ExchangeAdapter.ResultListener#onResult(boolean, Object)}
     */
    void revokePermission(String reqPack, String sign, String pubPack, String key, final ExchangeAdapter.ResultListener listener);

    /**
     * 关闭并释放资源
     */
    void close();

    /**
     * result listener
     */
    interface ResultListener {
        /**
         * on handle result
         *
         * @param success handler result
         * @param message data
         */
        void onResult(boolean success, Object message);
    }

}
