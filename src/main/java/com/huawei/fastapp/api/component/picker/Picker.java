/*
 * Serves as the common base for picker components built on the text component: it tracks the
 * layout direction and tells the subclass when it changes, declares show() as a method callable
 * from script, and saves and restores the displayed text under the "text" key. The nested creator
 * picks DatePicker, TimePicker, MultiPicker or TextPicker from the "type" parameter, defaulting to
 * TextPicker.
 */
package com.huawei.fastapp.api.component.picker;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.ComponentCreator;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public abstract class Picker extends Text {

    /**
     * Last direction passed on to the subclass; null until the first call to setDirectionFinally.
     */
    protected String pickerDir;

    public Picker(QASDKInstance instance, String appId, QAVContainer container) {
        super(instance, appId, container);
        mCanClickOnActive = true;
    }

    @Override
    public void setDirectionFinally(String newDirection) {
        super.setDirectionFinally(newDirection);
        // The parent class always gets the direction, but the subclass is told only when it
        // differs from the stored one; the first non-null direction always passes because
        // pickerDir starts null.
        if (TextUtils.equals(newDirection, pickerDir)) {
            return;
        }
        pickerDir = newDirection;
        notifyDirectionChange(newDirection);
    }

    /**
     * Applies the layout direction to the button bar of the dialog
     *
     * @param dialog Picker dialog
     * @param dir    Direction, "rtl" for right to left
     */
    public void castRTL(Dialog dialog, String dir) {
        // The parent of the dialog's standard button1 is taken as the button bar whose direction
        // is set.
        Button confirmBtn = (Button) dialog.findViewById(android.R.id.button1);
        ViewGroup parent = (ViewGroup) ActivityUtils.castTo(confirmBtn.getParent(), ViewGroup.class, false);
        // Only the exact string "rtl" gives right-to-left; any other value, null included, gives
        // left-to-right.
        if ("rtl".equals(dir)) {
            parent.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            parent.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    public abstract void notifyDirectionChange(String newDirection);

    @JSMethod
    public abstract void show();

    @Override
    public void onSaveInstanceState(Map state) {
        // Without a host nothing is saved, so a later restore finds no "text" entry.
        if (null == mHost) {
            return;
        }
        // The "text" key must match the one read in onRestoreInstanceState.
        state.put("text", mLayoutBuilder.x());
    }

    /**
     * Restores input text state
     *
     * @param state State
     */
    @Override
    public void onRestoreInstanceState(Map state) {
        if (null == state || mHost == null) {
            return;
        }
        Object text = state.get("text");
        // A stored null is passed on as null, while a value that is not a CharSequence is ignored.
        if (text == null) {
            mLayoutBuilder.a0(null);
        } else if (text instanceof CharSequence) {
            mLayoutBuilder.a0((CharSequence) text);
        }
    }

    /**
     * Component creator
     */
    public static class PickerCreator implements ComponentCreator {

        /**
         * Creates component instance
         *
         * @param instance SDKInstance
         * @param ref      Ref of the component
         * @param parent   Parent component
         * @param param    Parameter
         * @return Component
         * @throws IllegalAccessException    Exception
         * @throws InvocationTargetException Exception
         * @throws InstantiationException    Exception
         */
        @Override
        public QAComponent createInstance(QASDKInstance instance, String ref, QAVContainer parent,
                                          Map<String, Object> param) throws
                IllegalAccessException, InvocationTargetException, InstantiationException {
            // Type is matched with String.equals, so a missing or non-string type falls through to
            // TextPicker; param itself must not be null.
            Object type = param.get("type");
            if ("date".equals(type)) {
                return new DatePicker(instance, ref, parent);
            } else if ("time".equals(type)) {
                return new TimePicker(instance, ref, parent);
            } else if ("multi-text".equals(type)) {
                return new MultiPicker(instance, ref, parent);
            } else {
                return new TextPicker(instance, ref, parent);
            }
        }

        @Override
        public Class getComponentClazz(Map<String, Object> destParams) {
            // Unlike createInstance this accepts a null map and maps the same type strings to the
            // same classes, so the two must be changed together.
            if (destParams != null) {
                Object type = destParams.get("type");
                if ("date".equals(type)) {
                    return DatePicker.class;
                } else if ("time".equals(type)) {
                    return TimePicker.class;
                } else if ("multi-text".equals(type)) {
                    return MultiPicker.class;
                }
            }

            return TextPicker.class;
        }
    }

}
