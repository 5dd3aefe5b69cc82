/*
 * IOConsumer that deletes each File it receives with FileUtils.forceDelete and passes any
 * IOException to the caller.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOConsumer;

public final class FileDeleter implements IOConsumer<File> {

    @Override
    public final void accept(final File t) throws IOException {
        FileUtils.forceDelete(t);
    }

}
