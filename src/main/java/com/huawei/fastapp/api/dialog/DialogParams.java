/*
 * Carries the inputs for an alert or list dialog: title, message, up to three buttons, list items,
 * text colour and a JavaScript callback. Buttons are read by position, with index 0 for positive,
 * 1 for negative and 2 for neutral, and a missing or short array yields empty text rather than an
 * error.
 */
package com.huawei.fastapp.api.dialog;

import com.taobao.weex.bridge.JSCallback;

import java.util.Arrays;
import java.util.List;

/**
 * parameters Information Class of the AlertDialog
 *
 */
public class DialogParams {

    /**
     * Result key under which the dialog code reports the chosen button or row index.
     */
    public static final String INDEX_KEY = "index";

    private ButtonInfo[] buttons;

    private String message;

    private String title;

    private JSCallback callback;

    private String textColor;

    private List<String> items;


    public String getPositiveText(){
        if(this.buttons != null && this.buttons.length >= 1){
            return this.buttons[0].text;
        }
        return "";
    }

    public String getNegativeText(){
        if(this.buttons != null && this.buttons.length >= 2){
            return this.buttons[1].text;
        }
        return "";
    }

    public String getNeutralText(){
        if(this.buttons != null && this.buttons.length >= 3){
            return this.buttons[2].text;
        }
        return "";
    }

    public JSCallback getCallback() {
        return this.callback;
    }

    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }

    /**
     * Never returns null; an unset array gives an empty one.
     */
    public ButtonInfo[] getButtons() {
        return buttons != null ? copyButtons(buttons): new ButtonInfo[0];
    }

    public int getButtonCount() {
        return buttons != null ? this.buttons.length : 0;
    }

    /**
     * Stores a copy of the array, so later changes to the caller's array do not reach this object.
     */
    public void setButtons(ButtonInfo[] buttons) {
        this.buttons = buttons != null ? copyButtons(buttons) : null;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Stores the list reference itself, unlike the buttons.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * Arrays.copyOf copies only the array; the ButtonInfo objects inside are shared with the
     * source.
     */
    private static ButtonInfo[] copyButtons(ButtonInfo[] buttons){
        return Arrays.copyOf(buttons, buttons.length);
    }
}
