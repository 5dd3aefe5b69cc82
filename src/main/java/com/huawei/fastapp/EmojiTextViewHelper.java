package com.huawei.fastapp;

import android.os.Build.VERSION_CODES;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.emoji2.text.EmojiCompat;

/**
 * EmojiTextViewHelper manages the emoji input filter and the transformation method of a
 * {@link TextView}.
 */
public final class EmojiTextViewHelper {
    /**
     * Set once in the constructor to either HelperInternal19 or HelperInternalCompat. Every public
     * method forwards to it.
     */
    public final NoOpHelperInternal helper;

    /**
     * Same as passing true: the helper works directly, with no EmojiCompat.n() check on each call.
     */
    public EmojiTextViewHelper(@NonNull TextView textView) {
        this(textView, true);
    }
    /**
     * Returns the given filters with the emoji filter added or removed, depending on the state of
     * the helper.
     *
     * @param filters initial filters to be checked for correct setup.
     *
     * @return Input filter list, optionally including the emoji filter.
     *
     * @see #setEnabled(boolean)
     * @see #setEnabledAndRefresh(boolean)
     * @see #isEnabled()
     */
    @NonNull
    public InputFilter[] filter(@NonNull final InputFilter[] filters) {
        return helper.filter(filters);
    }

    /**
     * Returns whether the support for infusing Emojis is enabled inside the TextView.
     *
     * @see #setEnabledAndRefresh(boolean)
     */
    public boolean isEnabled() {
        return helper.isEnabled();
    }

    /**
     * Passes the enabled flag to the helper. If {@code true}, the transformation method of the
     * TextView is updated.
     *
     * @param enabled flag to indicate if the EmojiCompat should be enabled for the TextView
     *
     * @see #setEnabledAndRefresh(boolean)
     * @see #isEnabled()
     */
    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }

    /**
     * Sets enabled status of the helper and immediately updates the state of filters and
     * TransformationMethod.
     *
     * @see #setEnabled(boolean)
     * @see #isEnabled()
     */
    public void setEnabledAndRefresh(final boolean enabled) {
        helper.setEnabledAndRefresh(enabled);
    }

    /**
     * Updates the {@code TransformationMethod} of the widget. An {@link
     * EmojiTransformationMethod} instance is used to wrap the original {@code
     * TransformationMethod}. New one is set to the {@code TextView} instance.
     *
     * <p>{@link PasswordTransformationMethod} is not wrapped.</p>
     */
    public void updateTransformationMethod() {
        helper.updateTransformationMethod();
    }

    /**
     * Updates the {@link TransformationMethod TransformationMethod}s for the widget.

     * @param transformationMethod {@link TransformationMethod} instance to be wrapped
     *
     * @return TransformationMethod instance wrapping the {@code transformationMethod} or the {@code
     * transformationMethod} instance itself.
     */
    @Nullable
    public TransformationMethod wrapTransformationMethod(
            @Nullable final TransformationMethod transformationMethod) {
        return helper.wrapTransformationMethod(transformationMethod);
    }

    /**
     * With expectInitializedEmojiCompat false, every call first checks EmojiCompat.n() and skips
     * the work while it returns false.
     */
    public EmojiTextViewHelper(@NonNull TextView textView, boolean expectInitializedEmojiCompat) {
        ArgumentChecks.checkNotNull(textView, "textView cannot be null");
        if (!expectInitializedEmojiCompat) {
            helper = new HelperInternalCompat(textView);
        } else {
            helper = new HelperInternal19(textView);
        }
    }

    /**
     * Helper for internal operations. Every operation is a no-op.
     */
    public static class NoOpHelperInternal {
        /**
         * @param filters Incoming {@link InputFilter}'s
         * @return the given {@link InputFilter} instances unchanged
         */
        @NonNull
        public InputFilter[] filter(@NonNull final InputFilter[] filters) {
            // Returns the same array instance, not a copy.
            return filters;
        }

        /**
         * @return {@code false}
         */
        public boolean isEnabled() {
            return false;
        }

        /**
         * No-op
         */
        public void setEnabled(final boolean enabled) {
            // no-op
        }

        /**
         * No-op
         */
        public void setEnabledAndRefresh(final boolean enabled) {
            // no-op
        }

        /**
         * No-op
         */
        public void updateTransformationMethod() {
            // no-op
        }

        /**
         * Returns the given {@link TransformationMethod} unchanged
         */
        @Nullable
        public TransformationMethod wrapTransformationMethod(
                @Nullable final TransformationMethod transformationMethod) {
            return transformationMethod;
        }
    }

    /**
     * Wraps the transformation method and manages the emoji filter of the TextView.
     */
    @RequiresApi(VERSION_CODES.KITKAT)
    public static class HelperInternal19 extends NoOpHelperInternal {
        public final TextView textView;
        /**
         * There is one filter instance per helper, and addEmojiFilter recognises it by identity.
         */
        public final EmojiSpanUpdater emojiFilter;

        /**
         * Defines the status of Emoji support in helper, default is enabled.
         */
        public boolean enabled;

        /**
         * @param textView {@link TextView} instance supplied
         */
        public HelperInternal19(@NonNull final TextView textView) {
            this.textView = textView;
            // Starts enabled, so the first filter() call adds the emoji filter.
            this.enabled = true;
            emojiFilter = new EmojiSpanUpdater(textView);
        }

        @NonNull
        public InputFilter[] filter(@NonNull final InputFilter[] inputFilters) {
            // When disabled, every EmojiSpanUpdater is removed. When enabled, this helper's own
            // filter is added only if absent.
            if (!enabled) {
                return removeEmojiFilters(inputFilters);
            }

            return addEmojiFilter(inputFilters);
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(final boolean enabled) {
            if (enabled) {
                updateTransformationMethod();
            }
        }

        public void setEnabledAndRefresh(final boolean enabled) {
            // The flag must be stored first: both updates below read enabled to choose between
            // wrapping and unwrapping, and between adding and removing.
            this.enabled = enabled;
            updateTransformationMethod();
            updateInputFilters();
        }

        public void updateTransformationMethod() {
            // Reads the current method and writes back the wrapped or unwrapped form. Repeating
            // this is stable, because an already wrapped method comes back as is.
            final TransformationMethod transformationMethod =
                    wrapTransformationMethod(textView.getTransformationMethod());
            textView.setTransformationMethod(transformationMethod);
        }

        @Nullable
        public TransformationMethod wrapTransformationMethod(
                @Nullable final TransformationMethod transformationMethod) {

            if (enabled) {
                return wrapTransformationMethodInternal(transformationMethod);
            } else {
                return unwrapTransformationMethod(transformationMethod);
            }
        }

        /**
         * Makes sure only one copy of filter exists inside the array.
         *
         * @param filters Input filters to be checked and updated.
         *
         * @return Updated input filters with set of {@link EmojiSpanUpdater} set
         */
        @NonNull
        public final InputFilter[] addEmojiFilter(@NonNull InputFilter[] filters) {
            // Identity comparison: only this helper's own emojiFilter counts as present. Another
            // EmojiSpanUpdater instance does not.
            final int length = filters.length;
            for (int i = 0; i < length; i++) {
                if (filters[i] == emojiFilter) {
                    return filters;
                }
            }

            // The input array is never modified. For example, [A, B] becomes a new array [A, B,
            // emojiFilter].
            final InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, length);
            newFilters[length] = emojiFilter;

            return newFilters;
        }

        /**
         * Returns any occurrence {@link InputFilter}s with their positions in the input array.
         *
         * @param filters Input filters to be checked
         *
         * @return SparseArray instance with all {@link InputFilter}s mapped to their position in the
         * given array
         */
        public final SparseArray<InputFilter> getEmojiFilters(@NonNull final InputFilter[] filters) {
            // Keys are array positions, so removeEmojiFilters can skip exactly those indices.
            final SparseArray<InputFilter> inputFilters = new SparseArray<>(
                    1);
            for (int i = 0; i < filters.length; ++i) {
                final InputFilter inputFilter = filters[i];
                // Matches by type, so EmojiSpanUpdater instances from any helper are collected,
                // unlike addEmojiFilter.
                if (inputFilter instanceof EmojiSpanUpdater) {
                    inputFilters.put(i, inputFilter);
                }
            }
            return inputFilters;
        }

        /**
         * Removes all occurrences of {@link InputFilter}.
         *
         * @param filters Input filters to be checked
         *
         * @return InputFilter array copied from input array without any {@link EmojiSpanUpdater}
         */
        @NonNull
        public final InputFilter[] removeEmojiFilters(@NonNull final InputFilter[] filters) {
            final SparseArray<InputFilter> sparseArray = getEmojiFilters(filters);
            if (sparseArray.size() == 0) {
                // there is no emoji filter, return early
                return filters;
            }

            final int length = filters.length;
            // Example: [A, E1, B, E2] gives positions {1, 3}, so the new array has length 4 - 2 =
            // 2 and holds [A, B] in the original order.
            final InputFilter[] newFilters = new InputFilter[filters.length - sparseArray.size()];
            int newFiltersCount = 0;
            for (int i = 0; i < length; i++) {
                if (sparseArray.indexOfKey(
                        i) < 0) {
                    newFilters[newFiltersCount] = filters[i];
                    ++newFiltersCount;
                }
            }
            return newFilters;
        }

        /**
         * Change the enabled state option of internal.
         * Used by {@link HelperInternalCompat#setEnabledAndRefresh(boolean)} method.
         *
         * @param enabled flag to indicate if the EmojiCompat should be enabled for the TextView
         */
        @RestrictTo(RestrictTo.Scope.LIBRARY)
        public void setEnabledInternal(final boolean enabled) {
            // Stores the flag without touching the view. The next refresh applies it.
            this.enabled = enabled;
        }

        /**
         * If the {@link TransformationMethod} is an instance of {@link EmojiTransformationMethod},
         * returns the wrapped {@code TransformationMethod}, otherwise returns the {@link
         * TransformationMethod} instance itself.
         *
         * @param transformationMethod {@link TransformationMethod} instance to be checked
         *
         * @return Wrapped {@link TransformationMethod} instance
         */
        @Nullable
        public final TransformationMethod unwrapTransformationMethod(
                @Nullable final TransformationMethod transformationMethod) {
            // Removes one level of wrapping only. A null or plain method comes back unchanged.
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getOriginalTransformationMethod();
            }
            return transformationMethod;
        }

        public final void updateInputFilters() {
            // setFilters is always called, and it gets the same array when nothing changed.
            final InputFilter[] filters = textView.getFilters();
            textView.setFilters(filter(filters));
        }

        /**
         * Wraps the transformationMethod input argument within an
         * {@link EmojiTransformationMethod} instance.
         *
         * @param transformationMethod {@link TransformationMethod TransformationMethod}s to wrap
         *
         * @return Wrapped {@code TransformationMethod} instance
         */
        @NonNull
        public final TransformationMethod wrapTransformationMethodInternal(
                @Nullable final TransformationMethod transformationMethod) {
            // An already wrapped method is returned as is, so repeated updates never nest
            // wrappers.
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            } else if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            } else { // if transform method is null, we'll also wrap the null.
                // A null method is wrapped too, so the result of this method is never null.
                return new EmojiTransformationMethod(transformationMethod);
            }

        }
    }

    /**
     * Wrapper around {@link HelperInternal19} that skips the operations while EmojiCompat is
     * unavailable.
     */
    @RequiresApi(VERSION_CODES.KITKAT)
    public static class HelperInternalCompat extends NoOpHelperInternal {
        /**
         * All real work is delegated here. This class only gates that work on EmojiCompat.n().
         */
        public final HelperInternal19 helperInternal;

        public HelperInternalCompat(@NonNull final TextView textView) {
            helperInternal = new HelperInternal19(textView);
        }

        @NonNull
        @Override
        public InputFilter[] filter(@NonNull final InputFilter[] filters) {
            if (isEmojiCompatUnavailable()) {
                return filters;
            }

            return helperInternal.filter(filters);
        }

        @Override
        public boolean isEnabled() {
            // Reports the stored flag even while EmojiCompat.n() is false.
            return helperInternal.isEnabled();
        }

        @Override
        public void setEnabled(final boolean enabled) {
            if (isEmojiCompatUnavailable()) {
                return;
            }
            helperInternal.setEnabled(enabled);
        }

        @Override
        public void setEnabledAndRefresh(final boolean enabled) {
            // While unavailable, the flag is still recorded so a later refresh uses it, but the
            // view is left untouched.
            if (isEmojiCompatUnavailable()) {
                helperInternal.setEnabledInternal(enabled);
            } else {
                helperInternal.setEnabledAndRefresh(enabled);
            }
        }

        @Override
        public void updateTransformationMethod() {
            if (isEmojiCompatUnavailable()) {
                return;
            }
            helperInternal.updateTransformationMethod();
        }

        @Nullable
        @Override
        public TransformationMethod wrapTransformationMethod(
                @Nullable final TransformationMethod transformationMethod) {
            if (isEmojiCompatUnavailable()) {
                return transformationMethod;
            }
            return helperInternal.wrapTransformationMethod(transformationMethod);
        }

        /**
         * Evaluated on every call, so behaviour changes as soon as EmojiCompat.n() starts
         * returning true.
         */
        public final boolean isEmojiCompatUnavailable() {
            return !EmojiCompat.n();
        }
    }
}
