/*
 * Holds the data for a dialog or list sheet: title or custom title, message, list items with their
 * color, buttons and the callback that receives the result. The button array is copied when set
 * and when read, so callers never hold the stored array itself; element 0 serves as the positive
 * button and element 1 as the negative one.
 */
package com.huawei.ascf.api.prompt.dialog;

import com.huawei.ascf.api.ICallback;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog Entity bean class
 */
public class DialogEntity {
    private List<String> items;
    private String itemColor;
    private ICallback callback;
    private String title;
    private String customTitle;
    private String message;
    private ButtonBean[] buttons;

    public ICallback getCallback() {
        return callback;
    }

    public String getItemColor() {
        return itemColor;
    }

    public List<String> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns a fresh array on each call, an empty one when no buttons were set, so callers may
     * index it after checking getButtonCount.
     */
    public ButtonBean[] getButtons() {
        if (this.buttons != null) {
            return copyButtons(this.buttons);
        }
        return new ButtonBean[0];
    }

    /**
     * Get negative button text
     *
     * @return negative button text
     */
    public String getNegativeButtonText() {
        // Fewer than two buttons yields an empty string rather than an exception, e.g. a
        // single-button entity gives text only for the positive button.
        if (this.buttons == null || this.buttons.length < 2) {
            return ("");
        }
        return this.buttons[1].getText();
    }

    /**
     * Get positive button text
     *
     * @return positive button text
     */
    public String getPositiveButtonText() {
        if (this.buttons == null || this.buttons.length < 1) {
            return ("");
        }
        return this.buttons[0].getText();
    }

    public String getTitle() {
        return title;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    /**
     * Get buttons count
     *
     * @return buttons count
     */
    public int getButtonCount() {
        if (this.buttons != null) {
            return buttons.length;
        } else {
            return 0;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * The array must be non-null, because copyButtons reads its length.
     */
    public void setButtons(ButtonBean[] buttons) {
        this.buttons = copyButtons(buttons);
    }

    /**
     * The copy is shallow: the ButtonBean objects are shared with the caller, only the array is
     * new.
     */
    private static ButtonBean[] copyButtons(ButtonBean[] buttons) {
        return Arrays.copyOf(buttons, buttons.length);
    }
}
