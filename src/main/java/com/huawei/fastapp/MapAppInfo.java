package com.huawei.fastapp;

/**
 * A map app offered for navigation in openLocation's chooser: its shown name and the route uri that opens it
 * (empty when no map app is installed, which sends the user to install one).
 */
public class MapAppInfo {
    private final String name;

    private final String uri;

    public MapAppInfo(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
