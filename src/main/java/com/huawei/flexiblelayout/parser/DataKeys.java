package com.huawei.flexiblelayout.parser;

/**
 * The names under which the layout data carries each field of a node (its type, children, data,
 * data group id, link, style and uri); a host that names them otherwise gives its own.
 */
public abstract class DataKeys {
    public abstract String children();

    public abstract String data();

    public abstract String groupId();

    public abstract String link();

    public abstract String style();

    public abstract String type();

    public abstract String uri();
}
