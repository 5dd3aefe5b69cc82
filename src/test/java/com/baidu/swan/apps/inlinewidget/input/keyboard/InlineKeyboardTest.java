/*
 * Shows an ID-card InlineKeyboardPopupWindow in a Robolectric activity and records every listener
 * callback in one list, so a single assertion checks which events fired and in what order. Keys
 * are clicked by their position in the GridView, and the close view ends the session.
 */
package com.baidu.swan.apps.inlinewidget.input.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.GridView;

import com.baidu.swan.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The inline input's own keyboard: the ID-card keyboard types digits and X, the last key deletes, and closing it
 * tells the input it is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class InlineKeyboardTest {
    @Test
    public void idCardKeyboardTypesDigitsAndXThenDeletesAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        InlineKeyboardPopupWindow keyboard = new InlineKeyboardPopupWindow(activity,
            InlineKeyboardPopupWindow.TYPE_IDCARD, new InlineKeyboardPopupWindow.IKeyboardListener() {
                @Override
                public void onInput(String content) {
                    events.add(content);
                }

                @Override
                public void onDeletePressed() {
                    events.add("delete");
                }

                @Override
                public void onKeyboardShow(int height) {
                    events.add("show");
                }

                @Override
                public void onKeyboardHide() {
                    events.add("hide");
                }
            });
        keyboard.show();
        // Idling the main looper lets any work queued while showing run, so "show" is recorded
        // before any key.
        ShadowLooper.idleMainLooper();

        GridView keys = keyboard.getContentView().findViewById(R.id.gv_keyboard_group);
        // In this layout, position 0 types 1, 9 types X, 10 types 0, and 11, the last key,
        // deletes.
        keys.performItemClick(keys.getChildAt(0), 0, 0);
        keys.performItemClick(keys.getChildAt(9), 9, 9);
        keys.performItemClick(keys.getChildAt(10), 10, 10);
        keys.performItemClick(keys.getChildAt(11), 11, 11);
        keyboard.getContentView().findViewById(R.id.tv_keyboard_close).performClick();

        // The height passed to onKeyboardShow is not recorded, only the fact of the call.
        assertEquals(List.of("show", "1", "X", "0", "delete", "hide"), events);
        assertFalse(keyboard.isShowing());
    }
}
