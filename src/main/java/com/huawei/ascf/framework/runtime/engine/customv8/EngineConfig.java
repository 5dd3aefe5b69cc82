package com.huawei.ascf.framework.runtime.engine.customv8;

/**
 * 自研V8引擎的配置
 **/
public interface EngineConfig {
}
