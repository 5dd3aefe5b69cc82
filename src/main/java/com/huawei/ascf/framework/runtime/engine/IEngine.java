package com.huawei.ascf.framework.runtime.engine;

public interface IEngine {

    /**
     * The callback interface
     */
    interface Callback {
        /**
         * on result
         *
         * @param result result param
         */
        void onResult(Object result);
    }
}
