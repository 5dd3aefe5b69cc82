package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.core.CameraEffect;
import androidx.camera.core.UseCase;
import androidx.camera.core.ViewPort;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of {@link UseCase}s with an optional {@link ViewPort} and {@link CameraEffect}s.
 */
@RequiresApi(21)
public final class UseCaseGroup {

    @Nullable public final ViewPort mViewPort;
    @NonNull public final List<UseCase> mUseCases;
    @NonNull public final List<CameraEffect> mEffects;

    public UseCaseGroup(@Nullable ViewPort viewPort, @NonNull List<UseCase> useCases,
                 @NonNull List<CameraEffect> effects) {
        mViewPort = viewPort;
        // The lists are stored as given. A Builder passes its own lists, so later addUseCase or
        // addEffect calls on it also change groups it has already built.
        mUseCases = useCases;
        mEffects = effects;
    }

    public static final class Builder {

        @Nullable public ViewPort mViewPort;
        @NonNull public final List<UseCase> mUseCases = new ArrayList<>();
        @NonNull public final List<CameraEffect> mEffects = new ArrayList<>();

        /**
         * Sets the {@link ViewPort}.
         */
        @NonNull
        public Builder setViewPort(@NonNull ViewPort viewPort) {
            // A later call replaces the earlier view port.
            mViewPort = viewPort;
            return this;
        }

        /** Adds a {@link UseCase} to the group. */
        @NonNull
        public Builder addUseCase(@NonNull UseCase useCase) {
            // Duplicates are not filtered out.
            mUseCases.add(useCase);
            return this;
        }

        /** Adds a {@link CameraEffect} to the group. */
        @NonNull
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        public Builder addEffect(@NonNull CameraEffect effect) {
            mEffects.add(effect);
            return this;
        }

        /**
         * Builds the {@link UseCaseGroup}; at least one {@link UseCase} is required.
         */
        @NonNull
        public UseCaseGroup build() {
            // An empty use case list is refused. The view port may stay null and the effect list
            // may be empty.
            Preconditions3.checkArgument(!mUseCases.isEmpty(), "UseCase must not be empty.");
            return new UseCaseGroup(mViewPort, mUseCases, mEffects);
        }
    }

    /** Gets {@link ViewPort}. */
    @Nullable
    public ViewPort getViewPort() {
        return mViewPort;
    }

    /** Gets {@link UseCase}s. */
    @NonNull
    public List<UseCase> getUseCases() {
        // This returns the stored list itself, not a copy.
        return mUseCases;
    }

    /** Gets {@link CameraEffect}s. */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @NonNull
    public List<CameraEffect> getEffects() {
        return mEffects;
    }
}
