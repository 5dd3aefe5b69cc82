package com.huawei.fastapp;

import com.huawei.fastapp.api.dialog.ButtonInfo;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.Arrays;
import java.util.List;

/**
 * 弹窗参数
 */
public class DialogParams {

    /**
     * index key
     */
    public static final String INDEX_KEY = "index";

    /**
     * 标题
     */
    public String title;

    /**
     * 消息
     */
    public String message;

    /**
     * 按钮信息
     */
    public ButtonInfo[] buttons;

    /**
     * item颜色
     */
    public String itemColor;

    /**
     * item列表
     */
    public List<String> itemList;

    /**
     * 回调
     */
    public JSCallback callback;

    /**
     * 复制按钮
     *
     * @param srcButtonInfos
     *            src
     * @return 复制结果
     */
    public static ButtonInfo[] copyButtons(ButtonInfo[] srcButtonInfos) {
        // Shallow copy: the ButtonInfo objects are shared with the source. A null source throws
        // NullPointerException.
        return Arrays.copyOf(srcButtonInfos, srcButtonInfos.length);
    }

    /**
     * 按钮数量
     *
     * @return 数量
     */
    public int getButtonCount() {
        if (buttons != null) {
            return buttons.length;
        }
        return 0;
    }

    /**
     * 获取按钮
     *
     * @return 按钮
     */
    public ButtonInfo[] getButtons() {
        if (buttons != null) {
            // Returns a copy, so callers cannot replace entries in the stored array. Without
            // buttons, the result is an empty array, never null.
            return copyButtons(buttons);
        } else {
            return new ButtonInfo[0];
        }
    }

    /**
     * getCallback
     *
     * @return 回调
     */
    public JSCallback getCallback() {
        return callback;
    }

    /**
     * getItemColor
     *
     * @return 颜色
     */
    public String getItemColor() {
        return itemColor;
    }

    /**
     * getItemList
     *
     * @return 列表
     */
    public List<String> getItemList() {
        // Returned as stored, not copied, unlike the buttons.
        return itemList;
    }

    /**
     * getMessage
     *
     * @return msg
     */
    public String getMessage() {
        return message;
    }

    /**
     * getSecondButtonText
     *
     * @return 文本
     */
    public String getSecondButtonText() {
        // Returns "" rather than null when fewer than two buttons are set.
        if (buttons != null && buttons.length >= 2) {
            return buttons[1].text;
        }
        return "";
    }

    /**
     * getThirdButtonText
     *
     * @return 文本
     */
    public String getThirdButtonText() {
        // Returns "" rather than null when fewer than three buttons are set.
        if (buttons != null && buttons.length >= 3) {
            return buttons[2].text;
        }
        return "";
    }

    /**
     * getFirstButtonText
     *
     * @return 文本
     */
    public String getFirstButtonText() {
        // Returns "" rather than null when no button is set.
        if (buttons != null && buttons.length >= 1) {
            return buttons[0].text;
        }
        return "";
    }

    /**
     * getTitle
     *
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * setButtons
     *
     * @param buttonsInfo 关联按钮
     */
    public void setButtons(ButtonInfo[] buttonsInfo) {
        // Passing null throws NullPointerException, so buttons stays null only while never set.
        this.buttons = copyButtons(buttonsInfo);
    }

    /**
     * setCallback
     *
     * @param callback 回调
     */
    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }

    /**
     * setItemColor
     *
     * @param itemColor 颜色
     */
    public void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    /**
     * setItemList
     *
     * @param itemList 列表
     */
    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
    }

    /**
     * setMessage
     *
     * @param message 消息
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * setTitle
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
