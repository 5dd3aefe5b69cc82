/*
 * Holds one message template's subscription state: its id, title, default status, a checked flag,
 * a keep option and a subscribe result. Each constructor starts from the same defaults (checked
 * true, keep option false, result 0) and then overwrites only the fields it takes as arguments.
 * Callers read and change the state through the getters and setters.
 */
package com.huawei.fastapp.api.module.hwpush;

public class MessageTemplate {

    private boolean isChecked;
    private boolean mKeepOption;
    private String mTitle;
    private String mDefaultStatus;
    private String mTemplateId;
    private int mSubscribeResult;

    /**
     * Leaves the title and default status null; the title can be set later, but nothing here sets
     * the default status afterwards.
     */
    public MessageTemplate(String name) {
        mSubscribeResult = 0;
        mKeepOption = false;
        isChecked = true;
        mTemplateId = name;
    }

    public boolean getKeepOption() {
        return this.mKeepOption;
    }

    public int getSubscribeResult() {
        return this.mSubscribeResult;
    }

    public String getTemplateId() {
        return this.mTemplateId;
    }

    public String getTitle() {
        return this.mTitle;
    }

    /**
     * Only the four-argument constructor ever assigns the default status, so templates built any
     * other way return null here.
     */
    public String getmDefaultStatus() {
        return this.mDefaultStatus;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setKeepOption(boolean keepOption) {
        this.mKeepOption = keepOption;
    }

    public void setSubscribeResult(int result) {
        this.mSubscribeResult = result;
    }

    public void setTemplateId(String name) {
        this.mTemplateId = name;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public MessageTemplate(String name, String title) {
        this.mSubscribeResult = 0;
        this.mKeepOption = false;
        this.isChecked = true;
        this.mTemplateId = name;
        this.mTitle = title;
    }

    /**
     * mSubscribeResult gets no default first because the argument assigns it directly; the title
     * and default status stay null.
     */
    public MessageTemplate(String name, int result) {
        this.mKeepOption = false;
        this.isChecked = true;
        this.mTemplateId = name;
        this.mSubscribeResult = result;
    }

    /**
     * The checked flag is first set to true and then replaced by the argument, and the argument is
     * unboxed from Boolean, so passing null throws a NullPointerException.
     */
    public MessageTemplate(String name, String title, String status, Boolean checked) {
        this.mSubscribeResult = 0;
        this.mKeepOption = false;
        this.isChecked = true;
        this.mTemplateId = name;
        this.mTitle = title;
        this.mDefaultStatus = status;
        this.isChecked = checked;
    }
}
