package com.huawei.appgallery.foundation.apikit.method.module;

/**
 * 所有接口类的基接口
 */
public interface IApi {
/**
 * 接口方法的定义方式：
 *
 * 方法名()；
 *注：返回值、参数根据需求定义即可，无强制性要求
 */
}
