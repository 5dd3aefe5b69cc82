package com.huawei.fastapp;

/**
 * The NamedResourceLookup interface looks up resources by name.
 */
public interface NamedResourceLookup {

    /**
     * Looks up named resource, returns NamedSource for that resource.
     *
     * @param aName Name of resource
     * @return NamedSource instance for that resource
     */
    NamedSource lookupByName(String aName);
}
