package com.huawei.appgallery.serverreqkit.api.igorefield;

/**
 * Module interface through which JsonUtils gets the provider that decides which response fields
 * may be logged.
 */
public interface IResIgnoreFields {
    /**
     * 设置是否精简服务器打印
     * @param filedsProvider IResIgnoreFieldsProvider 具体提供日志精简的方法
     */
    public void setResIgnoreFiledsProvider(IResIgnoreFieldsProvider filedsProvider);

    /**
     * 获取具体提供日志精简实现的类
     * @return IResIgnoreFieldsProvider 具体提供日志精简的方法
     */
    public IResIgnoreFieldsProvider getResIgnoreFiledsProvider();
}
