/*
 * Adapts Files.getOwner to the commons-io IOBiFunction shape, so a path and link-option array
 * yield the file's owner principal, with I/O failures thrown as IOException.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class FileOwnerFunction implements IOBiFunction {
    public FileOwnerFunction() {
    }

    @Override
    public final Object apply(Object path, Object options) throws IOException {
        // Both arguments are cast unchecked, so a non-Path or non-LinkOption[] argument throws
        // ClassCastException here.
        return Files.getOwner((Path) path, (LinkOption[]) options);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

    @Override
    public IOBiFunction andThen(IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }
}
