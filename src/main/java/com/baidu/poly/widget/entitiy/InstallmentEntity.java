/*
 * Serializable value holder for one installment option, with every field stored as text except the
 * checked flag. isSelected keeps the raw string given to setIsSelected and reports true only when
 * it is exactly "1", while isChecked is a separate boolean set through setChecked. equals and
 * hashCode compare all eight fields, so two entries count as the same option only when all their
 * texts and both flags match.
 */
package com.baidu.poly.widget.entitiy;

import java.io.Serializable;
import java.util.Objects;

public class InstallmentEntity implements Serializable {

    private String display;
    private String installmentPeriod;
    private String commission;
    private String total;
    private String payText;
    private String title;
    /**
     * Raw selection marker; any value other than "1", including null, reads as not selected.
     */
    private String isSelected;
    private boolean isChecked;

    public String getCommission() {
        return commission;
    }

    public String getDisplay() {
        return display;
    }

    public String getInstallmentPeriod() {
        return installmentPeriod;
    }

    public String getPayText() {
        return payText;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal() {
        return total;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isSelected() {
        // Calling equals on the literal means a null field returns false instead of throwing.
        return "1".equals(isSelected);
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setInstallmentPeriod(String installmentPeriod) {
        this.installmentPeriod = installmentPeriod;
    }

    public void setIsSelected(String selected) {
        this.isSelected = selected;
    }

    public void setPayText(String payText) {
        this.payText = payText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Requires the exact same class, not instanceof, so a subclass instance never equals a
        // plain one.
        if (object == null || InstallmentEntity.class != object.getClass()) {
            return false;
        }
        InstallmentEntity that = (InstallmentEntity) object;
        return isChecked == that.isChecked
                && Objects.equals(total, that.total)
                && Objects.equals(title, that.title)
                && Objects.equals(payText, that.payText)
                && Objects.equals(commission, that.commission)
                && Objects.equals(display, that.display)
                && Objects.equals(isSelected, that.isSelected)
                && Objects.equals(installmentPeriod, that.installmentPeriod);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal objects always get equal
        // hash codes.
        return Objects.hash(total, title, payText, commission, display,
                isSelected, installmentPeriod, isChecked);
    }
}
