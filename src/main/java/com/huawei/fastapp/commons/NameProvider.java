package com.huawei.fastapp.commons;

/**
 * NameProvider.
 */
public interface NameProvider {

    /**
     * get resource path.
     *
     * @return resource path
     */
    String getPath();

    /**
     * get resource name.
     *
     * @return resource name
     */
    String getName();
}
