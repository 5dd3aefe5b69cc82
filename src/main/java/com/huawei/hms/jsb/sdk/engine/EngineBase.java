package com.huawei.hms.jsb.sdk.engine;

/**
 * Base class of the engines.
 */
public abstract class EngineBase {

}
