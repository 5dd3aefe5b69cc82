/*
 * Adapts an EditText to the emoji2 views-integration helper, which it creates once and delegates
 * to. loadFromAttributes reads emojiCompatEnabled from the AppCompatTextView styleable and
 * switches the helper on or off, filterKeyListener wraps the view's key listener, and
 * onCreateInputConnection lets the helper wrap the input connection. The enabled state lives only
 * in the wrapped helper.
 */
package com.huawei.fastapp;

import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A class for helping with EmojiEditText styling.
 */
public class EmojiEditTextHelper {
    @NonNull
    public final EditText mEditText;
    @NonNull
    public final androidx.emoji2.viewsintegration.EmojiEditTextHelper mEmojiHelper;

    public EmojiEditTextHelper(@NonNull EditText editText) {
        this.mEditText = editText;
        this.mEmojiHelper = new androidx.emoji2.viewsintegration.EmojiEditTextHelper(editText, false);
    }

    @Nullable
    public KeyListener filterKeyListener(@Nullable KeyListener keyListener) {
        // Number key listeners come back unwrapped, so numeric inputs keep their own character
        // filtering; any other listener, including null, is handed to the emoji helper.
        if (!this.shouldWrapKeyListener(keyListener)) {
            return keyListener;
        } else {
            return this.mEmojiHelper.getKeyListener(keyListener);
        }
    }

    public boolean shouldWrapKeyListener(KeyListener keyListener) {
        return !(keyListener instanceof NumberKeyListener);
    }

    public boolean isEnabled() {
        return this.mEmojiHelper.isEnabled();
    }

    public void loadFromAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        // Stays enabled when the attribute is set neither in the XML attributes nor in the default
        // style.
        boolean emojiEnabled = true;
        TypedArray emojiWrapperEditText =
            this.mEditText.getContext().obtainStyledAttributes(attrs,
                                                               androidx.appcompat.R.styleable.AppCompatTextView,
                                                               defStyleAttr, 0);

        try {
            int indexCount = androidx.appcompat.R.styleable.AppCompatTextView_emojiCompatEnabled;
            boolean hasValue = emojiWrapperEditText.hasValue(indexCount);
            if (hasValue) {
                emojiEnabled = emojiWrapperEditText.getBoolean(indexCount, true);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading throws; setEnabled
            // runs only after this.
            emojiWrapperEditText.recycle();
        }
        this.setEnabled(emojiEnabled);
    }

    @Nullable
    public InputConnection onCreateInputConnection(@Nullable InputConnection inputConnection,
        @NonNull EditorInfo editorInfo) {
        return this.mEmojiHelper.onCreateInputConnection(inputConnection, editorInfo);
    }

    public void setEnabled(boolean enable) {
        mEmojiHelper.setEnabled(enable);
    }
}
