/*
 * Shows a numeric keyboard in a bottom-anchored popup above the activity's decor view. It reports
 * key presses, deletes, and show/hide changes to an IKeyboardListener. The constructor fills a
 * 12-entry key array by keyboard type, then builds the grid and close button around it. show()
 * registers a back-key callback with the Swan frame container and posts a show event. dismiss()
 * posts a hide event, unregisters that callback and notifies the listener.
 */
package com.baidu.swan.apps.inlinewidget.input.keyboard;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.baidu.searchbox.bdeventbus.BdEventBus;
import com.baidu.swan.apps.R;
import com.baidu.swan.apps.framework.DefaultActivityCallback;
import com.baidu.swan.apps.framework.ISwanFrameContainer;
import com.baidu.swan.apps.res.widget.dialog.PopupWindowEvent;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.util.SwanAppUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Inline Input widget's keyboard.
 */
public class InlineKeyboardPopupWindow extends PopupWindow {

    /**
     * Type
     * 标准数字键盘
     */
    public static final int TYPE_NUMBER = 0;
    /**
     * 身份证输入键盘
     */
    public static final int TYPE_IDCARD = 1;
    /**
     * 小数输入键盘
     */
    public static final int TYPE_DIGIT = 2;

    /**
     * String Type
     * 数字
     */
    private static final String KEY_NUMBER = "";
    /**
     * 身份证号
     */
    private static final String KEY_X = "X";
    /**
     * 小数点
     */
    private static final String KEY_DIGIT = ".";
    /**
     * Grid layout for the array below: indices 0-8 hold "1" to "9", 9 is the type-dependent key,
     * 10 is "0" and 11 is delete.
     */
    private static final int INDEX_0_KEY = 10;
    private static final int INDEX_DELETE_KEY = 11;
    private static final int INDEX_X_KEY = 9;

    private String[] mKeyList = new String[12];
    private int mKeyboardHeight;
    private Activity mActivity;
    private IKeyboardListener mKeyboardListener;

    public InlineKeyboardPopupWindow(@NonNull Activity activity, int type, @NonNull IKeyboardListener keyboardListener) {
        super(activity);
        mKeyboardListener = keyboardListener;
        initKeyList(type);
        initView(activity);
    }

    /**
     * For TYPE_IDCARD the array becomes "1".."9", "X", "0", null. The number type puts "" at index
     * 9 and the digit type puts ".". Any other type leaves index 9 null. Index 11 is never filled,
     * because its cell is the delete image.
     */
    private void initKeyList(int type) {
        //set common key value
        for (int i = 0; i < INDEX_X_KEY; i++) {
            mKeyList[i] = String.valueOf(i + 1);
        }

        //set X key value
        if (type == TYPE_IDCARD) {
            mKeyList[INDEX_X_KEY] = KEY_X;
        } else if (type == TYPE_NUMBER) {
            mKeyList[INDEX_X_KEY] = KEY_NUMBER;
        } else if (type == TYPE_DIGIT) {
            mKeyList[INDEX_X_KEY] = KEY_DIGIT;
        }

        //set 0 key value
        mKeyList[INDEX_0_KEY] = "0";
    }

    private void initView(@NonNull Activity activity) {
        mActivity = activity;
        final LinearLayout popupWindowView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.aiapp_inline_keyboard_layout, null);

        // The keyboard height comes from a dimension resource, not from measuring the layout. The
        // same value sets the popup height and is reported to onKeyboardShow.
        mKeyboardHeight = activity.getResources().getDimensionPixelOffset(R.dimen.aiapp_inline_keyboard_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindowView.setLayoutParams(layoutParams);

        //gridView
        GridView keyboardGridView = popupWindowView.findViewById(R.id.gv_keyboard_group);
        final InlineKeyboardAdapter keyboardAdapter = new InlineKeyboardAdapter(activity, mKeyList);
        keyboardGridView.setAdapter(keyboardAdapter);
        final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position <= mKeyList.length) {
                    // Position 11 goes to onDeletePressed; every other position sends its label to
                    // onInput. On the number keyboard, the blank bottom-left key therefore sends
                    // an empty string.
                    if (position == INDEX_DELETE_KEY) {
                        if (mKeyboardListener != null) {
                            mKeyboardListener.onDeletePressed();
                        }
                    } else {
                        if (mKeyboardListener != null) {
                            mKeyboardListener.onInput(mKeyList[position]);
                        }
                    }
                }
            }
        };

        //布局完成后为每个子项单独绑定点击事件，无子项时使用 GridView 的 item 点击事件
        SwanAppUtils.postOnUi(new Runnable() {
            @Override
            public void run() {
                // The child index is stored as the view's tag and passed as both position and id.
                // This makes child order stand in for adapter position, with the first child as
                // position 0. Making the grid non-clickable leaves clicks to the children's own
                // listeners.
                int childCount = keyboardGridView.getChildCount();
                if (childCount > 0) {
                    keyboardGridView.setClickable(false);
                    for (int index = 0; index < childCount; index++) {
                        View child = keyboardGridView.getChildAt(index);
                        child.setTag(index);
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = (int) v.getTag();
                                itemClickListener.onItemClick(keyboardGridView, v, position, position);
                            }
                        });
                    }
                } else {
                    keyboardGridView.setOnItemClickListener(itemClickListener);
                }
            }
        });

        //view onClick event
        ImageView closeKeyboardView = popupWindowView.findViewById(R.id.tv_keyboard_close);
        // The close button only dismisses, so hiding always goes through the same dismiss path as
        // the back key.
        closeKeyboardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeKeyboardView.setClickable(true);

        this.setContentView(popupWindowView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(mKeyboardHeight);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * This callback is registered only from show() and unregistered in dismiss(). It consumes the
     * back key to close the keyboard and returns false for every other key so they pass through.
     */
    private DefaultActivityCallback mKeyDownCallback = new DefaultActivityCallback() {
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        }
    };

    @Override
    public void dismiss() {
        if (isShowing()) {
            BdEventBus.Companion.getDefault().post(PopupWindowEvent.POPUP_WINDOW_HIDE_EVENT);
        }
        super.dismiss();

        ISwanFrameContainer container = Swan.get().getSwanFrameContainer();
        if (container != null) {
            container.unregisterCallback(mKeyDownCallback);
        }
        if (mKeyboardListener != null) {
            mKeyboardListener.onKeyboardHide();
        }
    }

    /**
     * The isShowing guard means a repeated call does not re-show the window, register the back-key
     * callback twice, or notify the listener again. The listener is told the resource height
     * before the show event is posted.
     */
    public void show() {
        if (!isShowing()) {
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            ISwanFrameContainer container = Swan.get().getSwanFrameContainer();
            if (container != null) {
                container.registerCallback(mKeyDownCallback);
            }
            if (mKeyboardListener != null) {
                mKeyboardListener.onKeyboardShow(mKeyboardHeight);
            }
            BdEventBus.Companion.getDefault().post(PopupWindowEvent.POPUP_WINDOW_SHOW_EVENT);
        }
    }

    /**
     * This source-only annotation names the allowed type values for lint checks. The constructor's
     * type parameter is a plain int without it, so other values still compile.
     */
    @IntDef({TYPE_NUMBER, TYPE_IDCARD, TYPE_DIGIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * show() and dismiss() call onKeyboardShow and onKeyboardHide. The grid's click handling calls
     * onInput and onDeletePressed.
     */
    public interface IKeyboardListener {
        /**
         * Called when a key is clicked.
         *
         * @param content the content of the key.
         */
        void onInput(String content);

        /**
         * Called when delete keys is clicked.
         */
        void onDeletePressed();

        /**
         * Called when the keyboard is shown.
         *
         * @param height the height of the keyboard.
         */
        void onKeyboardShow(int height);

        /**
         * Called when the keyboard is hidden.
         */
        void onKeyboardHide();
    }
}
