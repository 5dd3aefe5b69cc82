package com.huawei.fastsdk;

import android.view.View;

/**
 * Callbacks for a card's render lifecycle: success, errors, refresh sizes, routing and view
 * creation.
 */
public interface IFastRenderListener {
    /**
     * render success
     */
    void onRenderSuccess();

    /**
     * render exception
     */
    void onException(String moudle, String error);

    /**
     * refresh view
     */
    void onRefreshSuccess(int width, int height);

    /**
     * route page
     *
     * @param params route param
     */
    void onRoute(Object... params);

    /**
     * view created
     *
     * @param view created view
     */
    void onViewCreated(View view);
}
