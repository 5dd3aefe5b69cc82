package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appmarket.framework.widget.spinner.TitleSpinner;

/**
 * Holds a TitleSpinner with its SpinnerInfo, StringArrayAdapter and SpinnerEventController.
 * <p>SpinnerHolder</p>
 *
 */
public class SpinnerHolder {
    /**
     * Component
     */
    public TitleSpinner spinner;

    /**
     * Settings Items
     */
    public SpinnerInfo spinnerInfo;

    /**
     * TitleSpinner Data Adaptation
     */
    public StringArrayAdapter selectionListener;

    /**
     * Select event
     */
    public SpinnerEventController itemListener;

    /**
     * Build method
     *
     * @param spinner Select frame elements for the <b>TitleSpinner</b>
     * @param spinnerInfo For selecting the frame<b>SpinnerInfo</b>
     */
    public SpinnerHolder(TitleSpinner spinner, SpinnerInfo spinnerInfo) {
        // Only the spinner and its info are set here. selectionListener and itemListener stay null
        // until their setters run, so their getters may return null.
        this.spinner = spinner;
        this.spinnerInfo = spinnerInfo;
    }

    /**
     * Obtaining item monitoring events
     *
     * @return Event listener for <b>SpinnerEventController</b>
     */
    public SpinnerEventController getItemListener() {
        return itemListener;
    }

    /**
     * A list of items for listening selection
     *
     * @return List of items <b>StringArrayAdapter</b>
     */
    public StringArrayAdapter getSelectionListener() {
        return selectionListener;
    }

    /**
     * Obtain the configuration items
     *
     * @return Selector configuration items <b>SpinnerInfo</b>
     */
    public SpinnerInfo getSpinnerInfo() {
        return spinnerInfo;
    }

    /**
     * Get the selector
     *
     * @return Container <b>TitleSpinner</b>
     */
    public TitleSpinner getSpinner() {
        return spinner;
    }

    /**
     * Set the item click event listener.
     *
     * @param itemListener <b>SpinnerEventController</b> In the implementation class
     */
    public void setItemListener(SpinnerEventController itemListener) {
        // Only stores the reference; nothing in this class attaches it to the spinner.
        this.itemListener = itemListener;
    }

    /**
     * Set the selection listener.
     *
     * @param selectionListener <b>StringArrayAdapter</b> In the implementation class
     */
    public void setSelectionListener(StringArrayAdapter selectionListener) {
        // Only stores the reference; nothing in this class hands it to the spinner.
        this.selectionListener = selectionListener;
    }

    /**
     * Set the monitor configuration items.
     *
     * @param spinnerInfo <b>SpinnerInfo</b> The monitor configuration items.
     */
    public void setSpinnerInfo(SpinnerInfo spinnerInfo) {
        // The fields are public, so direct writes bypass these setters. The setters only assign
        // values and check nothing.
        this.spinnerInfo = spinnerInfo;
    }

    /**
     * Set the monitor elements.
     *
     * @param spinner <b>TitleSpinner</b> The monitor elements.
     */
    public void setSpinner(TitleSpinner spinner) {
        // Replacing the spinner does not move the stored listeners onto the new one.
        this.spinner = spinner;
    }
}
