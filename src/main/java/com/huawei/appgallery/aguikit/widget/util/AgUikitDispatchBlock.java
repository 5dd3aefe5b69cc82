package com.huawei.appgallery.aguikit.widget.util;

/**
 * AgUikit dispatch block 抽象，再项目中该接口属性为public类型
 */
public interface AgUikitDispatchBlock extends Runnable {
}
