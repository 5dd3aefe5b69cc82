package com.huawei.fastapp;

/**
 * The cache that ServiceLocator holds: CocosLoader asks whether it is ready and has it prepared before loading the
 * game engine's library.
 */
public interface CacheProvider {
    boolean isReady();

    void prepare();
}
