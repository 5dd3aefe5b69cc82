/*
 * Holds one mutable agreement record: where it came from, the agree string, a check box type,
 * whether it is checked and whether it is a shell app. Four constructors cover the fields in
 * order. The public fields and the getters and setters read and write the same values.
 */
package com.huawei.fastapp;

/**
 * Agreement state with its source, check box type and flags.
 */
public class AgreementState {

    /**
     * The field is public and also has a getter and setter, so a write through either path changes
     * the same value.
     */
    public AppOperationReporter.ShortCutOrigin source;

    public String agree;

    /**
     * The field initializers act as defaults. The two-argument constructor leaves this at 0. The
     * two- and three-argument constructors leave checked false, and every constructor except the
     * five-argument one leaves shellApk false.
     */
    public int checkBoxType = 0;

    public boolean checked = false;

    // Whether the application is a shell application
    public boolean shellApk = false;

    public AgreementState(AppOperationReporter.ShortCutOrigin source, String agree, int checkBoxType, boolean checked, boolean shellApk) {
        this.source = source;
        this.agree = agree;
        this.checkBoxType = checkBoxType;
        this.checked = checked;
        this.shellApk = shellApk;
    }

    public AgreementState(AppOperationReporter.ShortCutOrigin source, String agree, int checkBoxType, boolean checked) {
        this.source = source;
        this.agree = agree;
        this.checkBoxType = checkBoxType;
        this.checked = checked;
    }

    public AgreementState(AppOperationReporter.ShortCutOrigin source, String agree, int checkBoxType) {
        this.source = source;
        this.agree = agree;
        this.checkBoxType = checkBoxType;
    }

    public AgreementState(AppOperationReporter.ShortCutOrigin source, String agree) {
        this.source = source;
        this.agree = agree;
    }

    public AppOperationReporter.ShortCutOrigin getSource() {
        return source;
    }

    public String getAgree() {
        return agree;
    }

    public int getCheckBoxType() {
        return checkBoxType;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isShellApk() {
        return shellApk;
    }

    public void setSource(AppOperationReporter.ShortCutOrigin source) {
        this.source = source;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public void setCheckBoxType(int checkBoxType) {
        this.checkBoxType = checkBoxType;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setShellApk(boolean shellApk) {
        this.shellApk = shellApk;
    }
}
