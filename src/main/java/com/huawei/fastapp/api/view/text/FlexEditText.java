/*
 * An edit field that hosts a framework component, forwards selection changes to an Edit, and turns
 * only confirmed single taps into clicks. A GestureDetector watches touches the field handles
 * itself and calls the stored click listener when a single tap is confirmed. A gesture listener
 * that is intercepting touches takes over instead. setCursorColor tints the text cursor, using the
 * public cursor-drawable API on newer releases and reflection on private TextView and Editor
 * fields otherwise. Any reflection failure leaves the cursor unchanged.
 */
package com.huawei.fastapp.api.view.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.ComponentStateUtils;
import com.huawei.fastapp.ComponentTouchListener;
import androidx.core.graphics.drawable.DrawableCompat;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.api.component.input.Edit;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Flexible editable text that provides custom click listening feature.
 * Fires the click listener on a confirmed single tap,
 * otherwise keeps default operation for scroll/long-click.
 */
public class FlexEditText extends AppCompatEditText implements ComponentHost, GestureHolder {

    public static final String TAG = "FlexEditText";
    /**
     * Built in each constructor; its single-tap callback is the only place clickListener is
     * invoked.
     */
    public GestureDetector gestureDetector;
    /**
     * Receives the text and selection range after each selection change; null when the
     * one-argument constructor was used.
     */
    public Edit edit;
    public QAComponent component;
    public ComponentTouchListener gesture;
    /**
     * Held here instead of being passed to super, so the view's built-in click dispatch never
     * calls it and a tap used for scrolling or a long press does not count as a click.
     */
    public OnClickListener clickListener;

    public FlexEditText(Context context) {
        super(context);
        gestureDetector = createGestureDetector(context);
    }

    /**
     * Used when the field backs an Edit: it takes focus on touch and shows a Done action on the
     * soft keyboard.
     */
    public FlexEditText(Context context, Edit edit) {
        super(context);
        gestureDetector = createGestureDetector(context);
        this.edit = edit;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @SuppressLint("NewApi")
    public final GestureDetector createGestureDetector(Context context) {
        // onSingleTapConfirmed fires only once the detector rules out a double tap; it returns
        // false when no click listener is set.
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(FlexEditText.this);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Loads a drawable and tints a mutated copy, so other users of the same resource keep their
     * colour; returns null when the resource id cannot be found.
     */
    public final Drawable loadTintedDrawable(int resId, int tint) {
        Drawable drawable = null;
        try {
            Drawable original = getContext().getResources().getDrawable(resId, null);
            drawable = DrawableCompat.wrap(original).mutate();
            DrawableCompat.setTint(drawable, tint);
        } catch (Resources.NotFoundException ignore) {
            // Apparently the cursor was not defined on this TextView.
        }
        return drawable;
    }

    /**
     * Wrapping with DrawableCompat and mutating keep the tint on this copy instead of on shared
     * drawable state.
     */
    public final Drawable tintDrawable(@NonNull Drawable drawable, int tint) {
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawable, tint);
        return drawable;
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        ComponentStateUtils.syncDrawableState(this, component);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts as true so an event whose superclass handling throws still counts as consumed.
        boolean consumed = true;
        try {
            consumed = super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            QASDKManager sdkManager = QASDKManager.getInstance();
            BiNormAdapter adapter = sdkManager.getmBiNormAdapter();
            if (adapter != null) {
                adapter.reportRuntimeException(this.getContext(), this.getContext().getPackageName(),
                        "FlexEditText onTouchEvent error." + e.getMessage());
            }
            FastLogUtils.eF(TAG, " super onTouchEvent error.",e);
        }
        // With no gesture listener, the detector sees every event so taps can still produce
        // clicks.
        if (gesture == null) {
            gestureDetector.onTouchEvent(event);
            return consumed;
        } else if (gesture.isInterceptingTouch()) {
            return gesture.onTouch(event) | consumed;
        } else {
            gestureDetector.onTouchEvent(event);
        }
        return consumed;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * set Edittext cursor color
     *
     * @param color color
     */
    public void setCursorColor(int color) {
        // Tries the cursor-drawable API first on API 29 and above. If that returns no drawable, or
        // on older releases, it reads the cursor resource id through reflection, tints that
        // drawable and writes it into the editor's cursor field. Any reflection error ends the
        // method silently.
        int apiVersion = Build.VERSION.SDK_INT;
        try {

            if (apiVersion >= 29) {
                Drawable cursorDrawable = getTextCursorDrawable();
                if (cursorDrawable != null) {
                    setTextCursorDrawable(tintDrawable(cursorDrawable, color));
                    // Returning here skips the reflection path; a null cursor drawable falls
                    // through to it.
                    return;
                }
            }

            // Get the cursor resource id
            Field cursorResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    cursorResField.setAccessible(true);
                    return null;
                }
            });
            int drawableResId = cursorResField.getInt(this);

            // Get the editor
            Field editorField = TextView.class.getDeclaredField("mEditor");
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    editorField.setAccessible(true);
                    return null;
                }
            });
            Class<?> editorClass = Class.forName("android.widget.Editor");
            Drawable drawable = loadTintedDrawable(drawableResId,color);
            // A missing or unreadable cursor resource leaves the cursor as it is.
            if (drawable == null) {
                return;
            }
            // On API 28 the editor holds a single cursor drawable.
            if (apiVersion >= 28) {
                Field cursorField = editorClass.getDeclaredField("mDrawableForCursor");
                AccessController.doPrivileged(new PrivilegedAction<Object>() {
                    @Override
                    public Object run() {
                        cursorField.setAccessible(true);
                        return null;
                    }
                });
                cursorField.set(editorField.get(this), drawable);

            } else {
                Field cursorField = editorClass.getDeclaredField("mCursorDrawable");
                AccessController.doPrivileged(new PrivilegedAction<Object>() {
                    @Override
                    public Object run() {
                        cursorField.setAccessible(true);
                        return null;
                    }
                });
                // Below API 28 the editor field is a two-element array, and the same tinted
                // drawable goes in both slots.
                cursorField.set(editorField.get(this), new Drawable[]{drawable, drawable});
            }

        } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException | IllegalArgumentException ex) {
            // Ignore
        }
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Without an Edit there is nothing to notify; the selection change still reaches the
        // superclass above.
        if (edit == null) {
            return;
        }
        Editable editable = getText();
        String editableString = null;
        if (editable != null) {
            editableString = editable.toString();
        }
        // Passes null as the text when getText() returns null.
        edit.afterSelect(editableString, selStart, selEnd);
    }
}
