package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.Config;

/**
 * An interface for retrieving the configured callback function for the use case event.
 */
@RequiresApi(21)
public interface UseCaseEventConfig extends androidx.camera.core.impl.n {
    /** Option: camerax.core.useCaseEventCallback -> androidx.camera.core.UseCase.EventCallback */
    Config.Option<UseCase.EventCallback> USE_CASE_EVENT_CALLBACK_OPTION =
            Config.Option.create("camerax.core.useCaseEventCallback", UseCase.EventCallback.class);

    /**
     * Retrieves the configured {@link UseCase.EventCallback} for the use case.
     *
     * @return the configured {@link UseCase.EventCallback}.
     */
    @NonNull
    UseCase.EventCallback getUseCaseEventCallback();

    /**
     * Takes and returns a nullable {@link UseCase.EventCallback}.
     *
     * @param newUseCaseEventCallback the callback, may be {@code null}.
     * @return a callback, or {@code null}.
     */
    @Nullable
    UseCase.EventCallback swapUseCaseEventCallback(
            @Nullable UseCase.EventCallback newUseCaseEventCallback);

    /**
     * A {@link ConfigBuilder} builds the configuration by given {@link UseCase.EventCallback}
     *
     * @param <B> the {@link ConfigBuilder} type.
     */
    interface ConfigBuilder<B> {
        /**
         * Builds the configuration for the given {@link UseCase.EventCallback}.
         *
         * @param useCaseEventCallback the use case event callback.
         * @return the configuration used by ConfigBuilder.
         */
        @NonNull
        B build(@NonNull UseCase.EventCallback useCaseEventCallback);
    }
}
