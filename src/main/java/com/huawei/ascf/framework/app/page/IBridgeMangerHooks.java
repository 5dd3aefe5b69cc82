/*
 * Defines a jsbridge call result holder whose success flag starts false and result null.
 */
package com.huawei.ascf.framework.app.page;

/**
 * hooks接口
 *
 */
public interface IBridgeMangerHooks {
    /**
     * jsbridge返回的单个结果类定义
     *
     */
    class ResultObject {
        public boolean succeeded = false;
        public Object result = null;
    }
}
