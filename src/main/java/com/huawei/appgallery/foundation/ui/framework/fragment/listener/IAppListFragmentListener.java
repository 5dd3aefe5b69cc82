package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.taskfragment.api.TaskFragment;

/**
 * Interface used to set the data provider and request data.
 *
 * 
 */
public interface IAppListFragmentListener {
    /**
     * Set the data provider.
     *
     * @param provider . data Provider used to get data.
     */
    void setProvider(CardDataProvider provider);

    /**
     * Set the response.
     *
     * @param response . used to load data rules.
     */
    void setResponse(TaskFragment.Response response);

    /**
     * Set the LoadingControler.
     *
     * @param control used to manage loading view.
     */
    void setLoadingControl(LoadingControler control);

    /**
     * Lets the page follow column changes (the tab pager turns it on for its pages).
     */
    void setSupportColumnChange(boolean isSupport);
}
