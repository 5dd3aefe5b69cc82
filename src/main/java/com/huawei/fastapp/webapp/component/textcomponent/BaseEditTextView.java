/*
 * Abstract EditText base that gives subclasses shared helpers for focus, placeholder styling,
 * selection, cursor placement, IME action and length limits. Focus changes arrive through
 * onFocusChange and are forwarded to the abstract handleFocusChange. The focus, selection, cursor
 * and max-length helpers post their work to the view's message queue, so it runs after work
 * already queued. The selection and cursor helpers also wait 100 or 200 ms.
 */
package com.huawei.fastapp.webapp.component.textcomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.huawei.fastapp.HostComponent;

@SuppressLint("AppCompatCustomView")
public abstract class BaseEditTextView extends EditText implements View.OnFocusChangeListener {

    public static final String TAG = "BaseEditTextView";

    public HostComponent instance;

    /**
     * Only this constructor calls init(). Because it runs inside the superclass constructor, init
     * runs before any subclass constructor body or field initializer, so subclass fields still
     * hold their default values there. The attribute-set constructors do not call init.
     */
    public BaseEditTextView(Context context) {
        super(context);
        init();
    }

    public BaseEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Posts requestFocus so it runs after the current work finishes. Does nothing if this view or
     * a descendant already has focus.
     */
    public void requestFocusLater() {
        if (!hasFocus()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestFocus();
                }
            });
        }
    }

    /**
     * set placeholder
     *
     * @param placeHolderValue hint text
     * @param color color
     * @param size size
     * @param fontWeight text style
     */
    public void setPlaceHolder(String placeHolderValue, int color, int size, int fontWeight) {
        new StringBuilder().append("placeHolderValue=").append(placeHolderValue);
        // Null or empty text clears the hint. Otherwise two spans cover the whole hint: a
        // TextAppearanceSpan with the color and the size in pixels, and a StyleSpan that takes
        // fontWeight as a Typeface style such as Typeface.BOLD.
        if (!TextUtils.isEmpty(placeHolderValue)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(placeHolderValue);
            ColorStateList colorStates = ColorStateList.valueOf(color);
            TextAppearanceSpan colorSpan = new TextAppearanceSpan(null, Typeface.NORMAL, size, colorStates, null);
            builder.setSpan(colorSpan, 0, placeHolderValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan boldSpan = new StyleSpan(fontWeight);
            builder.setSpan(boldSpan, 0, placeHolderValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            setHint(builder);
        } else {
            setHint(null);
        }
    }

    public void setSelectionRange(final int start, final int end) {
        // A start of -1 or an empty or reversed range, such as (4, 4) or (5, 2), moves the cursor
        // to the end of the text instead. Both branches wait 200 ms and ignore the
        // IndexOutOfBoundsException that setSelection throws when the text is shorter than the
        // requested position.
        if (start == -1 || start >= end) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setSelection(getText().length());
                    } catch (IndexOutOfBoundsException ex) {
                    }
                }
            }, 200);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setSelection(start, end);
                    } catch (IndexOutOfBoundsException ex) {
                    }
                }
            }, 200);
        }
    }

    public abstract void init();

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        handleFocusChange(hasFocus);
    }

    public abstract void handleFocusChange(boolean hasFocus);

    /**
     * setAutoFocus
     *
     * @param autoFocus autoFocus
     */
    public void setAutoFocus(String autoFocus) {
        // Boolean.valueOf accepts only "true", in any letter case. Null or any other string leaves
        // focus unchanged.
        if (Boolean.valueOf(autoFocus) && !hasFocus()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestFocus();
                }
            });
        }
    }

    /**
     * setConfirmType
     *
     * @param confirmType confirmType
     */
    public void setConfirmType(String confirmType) {
        // Null or empty keeps the current IME options, and unrecognised values fall back to
        // IME_ACTION_DONE. setImeOptions replaces the whole options value, so any flags set
        // earlier are dropped.
        if (TextUtils.isEmpty(confirmType)) {
            return;
        }

        switch (confirmType) {
            case "done":
                setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            case "next":
                setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case "search":
                setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "send":
                setImeOptions(EditorInfo.IME_ACTION_SEND);
                break;
            case "go":
                setImeOptions(EditorInfo.IME_ACTION_GO);
                break;
            default:
                setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
        }
    }

    /**
     * set the view cursor
     *
     * @param cursor cursor
     */
    public void setCursor(final int cursor) {
        // Negative positions are ignored. The delay and the ignored exception follow the same
        // pattern as setSelectionRange.
        if (cursor >= 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setSelection(cursor);
                    } catch (IndexOutOfBoundsException ex) {
                    }
                }
            }, 100);
        }
    }

    /**
     * setLengthFilter
     *
     * @param maxLength maxLength
     */
    public void setLengthFilter(int maxLength) {
        // setFilters replaces the whole filter array, so a negative length removes every input
        // filter, not just the length limit.
        if (maxLength >= 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            setFilters(new InputFilter[]{});
        }
    }

    /**
     * setMaxLength
     *
     * @param maxLength maxLength
     */
    public void setMaxLength(final int maxLength) {
        // Posted so the limit is applied after work already queued on the view.
        post(new Runnable() {
            @Override
            public void run() {
                setLengthFilter(maxLength);
            }
        });

    }
}
