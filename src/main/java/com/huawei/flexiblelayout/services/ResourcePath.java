/*
 * Builds slash-joined resource paths: the constructor appends a segment to a parent path, and
 * getParent strips the last segment, returning null once no slash remains.
 */
package com.huawei.flexiblelayout.services;

public class ResourcePath {
    public final String path;

    public ResourcePath(ResourcePath parent, String current) {
        if (parent == null || parent.getPath() == null) {
            path = current;
        } else {
            path = parent.getPath() + "/" + current;
        }
    }

    public ResourcePath getParent() {
        final int index = path.lastIndexOf("/");
        return index != -1 ? new ResourcePath(null, path.substring(0, index)) : null;
    }

    public String getPath() {
        return path;
    }
}
