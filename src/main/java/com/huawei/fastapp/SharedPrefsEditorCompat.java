package com.huawei.fastapp;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * <p>Applies SharedPreferences edits with
 * {@code SharedPreferences.Editor#apply()}, falling back to
 * {@code commit()} where the editor does not implement {@code apply()}.</p>
 *
 */
@Deprecated
public final class SharedPrefsEditorCompat {

    /**
     * Singleton that applies SharedPreferences.Editor edits.
     */
    @Deprecated
    public static final class EditorCompatHelper {

        // The editor applier strategy.
        public final EditorApplyStrategy applier = new EditorApplyStrategy();

        /**
         * Lazily created on first getInstance call, with no locking.
         */
        public static EditorCompatHelper INSTANCE;

        @Deprecated
        public static EditorCompatHelper getInstance() {
            if (null == INSTANCE) {
                INSTANCE = new EditorCompatHelper();
            }
            return INSTANCE;
        }

        public static class EditorApplyStrategy {

            /**
             * Applies the current edit to their SharedPreferences.
             *
             * @param editMe The editor to apply.
             */
            public void apply(@NonNull final SharedPreferences.Editor editMe) {
                try {
                    // apply() writes to disk asynchronously. commit() blocks the calling thread
                    // until the write finishes.
                    editMe.apply();
                } catch (AbstractMethodError abstractMethodErr) {
                    // Editors without apply() fall back to commit().
                    editMe.commit();
                }
            }
        }

        /**
         * Applies the current edit to their SharedPreferences.
         *
         * @param editMe The editor to apply.
         */
        @Deprecated
        public void applyEditor(@NonNull final SharedPreferences.Editor editMe) {
            // Apply
            applier.apply(editMe);
        }
    }
}
