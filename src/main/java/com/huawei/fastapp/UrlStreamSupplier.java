/*
 * Supplies a newly opened InputStream from a fixed URL on each get, for commons-io code that takes
 * an IOSupplier. Each call opens a separate stream that the caller must close.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;

public final class UrlStreamSupplier implements IOSupplier<InputStream> {

    /**
     * Origin value
     */
    public final URL url;

    /**
     * Constructs a new instance with the given origin.
     *
     * @param url Origin
     */
    public UrlStreamSupplier(final URL url) {
        this.url = url;
    }


    @Override
    public Supplier<InputStream> asSupplier() {
        return IOSupplier.super.asSupplier();
    }

    @Override
    public final InputStream get() throws IOException {
        // An IOException from opening the URL propagates unchanged to the caller.
        return url.openStream();
    }
}
