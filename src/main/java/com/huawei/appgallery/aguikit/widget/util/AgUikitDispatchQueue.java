/*
 * Holds one shared work queue, named AguikitGlobalQueue, created once when this class is first
 * loaded.
 */
package com.huawei.appgallery.aguikit.widget.util;

/**
 * AgUikit dispatch queue 抽象，再项目中该接口属性为public类型
 */
public abstract class AgUikitDispatchQueue {
    public static final AgUikitDispatchWorkQueue GLOBAL = new AgUikitDispatchWorkQueue("AguikitGlobalQueue");
}
