package com.huawei.ascf.components.camera;

/**
 * Supplies the actual width and height through getWidth2 and getHeight2.
 */
public interface ICameraSizeCallBack {

    /**
     * 获取实际宽度
     * @return 真实宽度
     */
    int getWidth2();

    /**
     * 获取实际高度
     * @return 真实高度
     */
    int getHeight2();
}
