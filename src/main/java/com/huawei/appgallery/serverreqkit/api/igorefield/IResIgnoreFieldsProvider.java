package com.huawei.appgallery.serverreqkit.api.igorefield;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 提供精简Response的日志
 */
public interface IResIgnoreFieldsProvider {

    /**
     * 根据requestBean，返回需要journal暴露的字段名称
     * @param requestBean request对象
     * @return 返回打印非敏感的字段名称集合
     */
    public HashSet<String> getPrintWhiteList(RequestBean requestBean, ResponseBean details);

    /**
     * 选择需要精简的字段
     * @param requestBean request对象
     * @param details response对象
     * @return 返回需要精简的字段
     */
    public List<String> getIgnoreFields(RequestBean requestBean, JSONObject details);
}
