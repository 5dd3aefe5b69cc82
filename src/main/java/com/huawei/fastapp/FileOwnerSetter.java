/*
 * Adapts Files.setOwner to the Commons IO IOBiFunction interface, so a path and a user principal
 * can be handed to code that takes that function type; apply returns the path and lets IOException
 * through.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipal;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * Implementation of {@code IOBiFunction} that forwards to {@link Files#setOwner}.
 */
public final class FileOwnerSetter implements IOBiFunction<Path, UserPrincipal, Path> {
    /**
     * Delegates to the interface default, as asBiFunction does below.
     */
    @Override
    public IOBiFunction andThen(IOFunction function) {
        return IOBiFunction.super.andThen(function);
    }

    @Override
    public final Path apply(final Path path, final UserPrincipal userPrincipal) throws IOException {
        return Files.setOwner(path, userPrincipal);
    }

    @Override
    public BiFunction<Path, UserPrincipal, Path> asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
