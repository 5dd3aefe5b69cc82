/*
 * Runs EmojiCompat over text inserted into an EditText as it is typed. If EmojiCompat has not
 * finished loading, onTextChanged registers an init callback that holds the EditText weakly. Once
 * loading completes, that callback reprocesses the whole text and restores the selection.
 * setEnabled removes any pending callback and reprocesses the text when processing is turned back
 * on.
 */
package com.huawei.fastapp;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

@RequiresApi(19)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;
    public final boolean useEmojiCompat;
    /**
     * Passed as the emoji limit for each processed range; the default leaves it effectively
     * unbounded.
     */
    public int maxEmojiCount = Integer.MAX_VALUE;
    public EmojiCompat.InitCallback initCallback;
    public boolean enabled;
    public int emojiSpanIndicatorColor = 0;

    public EmojiTextWatcher(EditText editText, boolean useEmojiCompat) {
        this.editText = editText;
        this.useEmojiCompat = useEmojiCompat;
        this.enabled = true;
    }

    /**
     * Acts only for load state 1, the value the init callback passes, and only for a non-null
     * EditText attached to a window; otherwise it does nothing.
     */
    public static void reprocessEditText(@Nullable EditText editText, int loadState) {
        if (loadState == 1 && editText != null && editText.isAttachedToWindow()) {
            Editable editable = editText.getEditableText();
            // The selection is read before processing and written back afterwards through
            // EmojiSelectionHelper.
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            EmojiCompat.get().process(editable);
            EmojiSelectionHelper.updateSelection(editable, selectionStart, selectionEnd);
        }
    }

    /**
     * Created once and reused, so repeated registrations and the unregister call in setEnabled all
     * use the same callback object.
     */
    public final EmojiCompat.InitCallback getOrCreateInitCallback() {
        if (this.initCallback == null) {
            this.initCallback = new EmojiTextWatcher.EditTextInitCallback(this.editText);
        }
        return this.initCallback;
    }

    public final boolean isEmojiProcessingSkipped() {
        // Processing is skipped when disabled, or when the watcher does not use EmojiCompat and
        // EmojiCompat is not configured; && binds tighter than ||.
        return !this.enabled || !this.useEmojiCompat && !EmojiCompat.isConfigured();
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public int getEmojiSpanIndicatorColor() {
        return this.emojiSpanIndicatorColor;
    }

    public int getMaxEmojiCount() {
        return this.maxEmojiCount;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Nothing runs in layout-editor mode.
        if (!this.editText.isInEditMode() && !this.isEmojiProcessingSkipped()) {
            // Only edits that add at least as many characters as they remove are processed, such
            // as typing or pasting, but not deleting.
            if (before <= count && text instanceof Spannable) {
                int loadState = EmojiCompat.get().getLoadState();
                // Not loaded yet: process once initialization finishes
                if (loadState == 0 || loadState == 3) {
                    // Returns without processing; the callback later reprocesses the whole text
                    // rather than just this range.
                    EmojiCompat.get().registerInitCallback(this.getOrCreateInitCallback());
                    return;
                }
                // Other load states neither process nor register a callback. The processed range
                // is the inserted text, from start to start + count.
                if (loadState == 1) {
                    EmojiCompat.get().process((Spannable) text, start, start + count, this.maxEmojiCount);
                }
            }
        }
    }

    public void setEmojiSpanIndicatorColor(int color) {
        this.emojiSpanIndicatorColor = color;
    }

    public void setEnabled(boolean enabled) {
        // Setting the same value again does nothing.
        if (this.enabled != enabled) {
            if (this.initCallback != null) {
                EmojiCompat.get().unregisterInitCallback(this.initCallback);
            }

            this.enabled = enabled;
            if (enabled) {
                // Re-enabling processes the whole existing text, because edits made while disabled
                // were skipped.
                reprocessEditText(this.editText, EmojiCompat.get().getLoadState());
            }

        }
    }

    public void setMaxEmojiCount(int maxEmojiCount) {
        this.maxEmojiCount = maxEmojiCount;
    }

    @RequiresApi(19)
    public static class EditTextInitCallback extends EmojiCompat.InitCallback {
        public final Reference<EditText> viewRef;

        public EditTextInitCallback(EditText editText) {
            this.viewRef = new WeakReference(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            EmojiTextWatcher.reprocessEditText((EditText) this.viewRef.get(), 1);
        }
    }
}
