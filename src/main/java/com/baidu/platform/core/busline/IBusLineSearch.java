package com.baidu.platform.core.busline;

import com.baidu.mapcom.search.busline.BusLineSearchOption;
import com.baidu.mapcom.search.busline.OnGetBusLineSearchResultListener;

/**
 * <p> 公交详情检索服务，用于发起公交详情检索服务。  通过城市uid查询公交详情 </P>
 */
public interface IBusLineSearch {
    /**
     * 设置查询监听者
     *
     * @param listener 查询结果监听者
     */
    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener);

    /**
     * @param option 查询公交详情参数
     * @return 是否成功
     */
    public boolean searchBusLine(BusLineSearchOption option);

    /**
     * 销毁对象
     */
    public void destroy();

}
