/*
 * Keeps an optional text classifier for a TextView and falls back to the system one.
 * getTextClassifier returns the assigned classifier if set. Otherwise it asks the view context's
 * TextClassificationManager through the nested API 26 helper. Assigning null restores the
 * fallback.
 */
package com.huawei.fastapp;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Helper class to simplify the usage of {@link TextClassifier}.
 */
public final class TextClassifierHelper {

    @NonNull
    public TextView textView;
    @Nullable
    public TextClassifier textClassifier;

    public TextClassifierHelper(@NonNull TextView textView) {
        this.textView = Preconditions3.checkNotNull(textView);
    }

    /**
     * Returns the assigned {@link TextClassifier}, or the system one if none is assigned.
     */
    @RequiresApi(26)
    @NonNull
    public TextClassifier getTextClassifier() {
        // Read once into a local so the null check and the returned value agree even if the setter
        // runs concurrently.
        TextClassifier textClassifier = this.textClassifier;
        return textClassifier == null ? TextClassifierApi26.getSystemClassifier(textView) : textClassifier;
    }

    /**
     * Assigns a {@link TextClassifier}.
     */
    @RequiresApi(26)
    public void setTextClassifier(@Nullable TextClassifier textClassifier) {
        this.textClassifier = textClassifier;
    }

    @RequiresApi(26)
    public static final class TextClassifierApi26 {
        @DoNotInline
        @NonNull
        public static TextClassifier getSystemClassifier(@NonNull TextView textView) {
            TextClassificationManager tcm =
                textView.getContext().getSystemService(TextClassificationManager.class);
            // Without the service NO_OP is returned, so callers always get a non-null classifier.
            if (tcm != null) {
                return tcm.getTextClassifier();
            } else {
                return TextClassifier.NO_OP;
            }
        }
    }
}
