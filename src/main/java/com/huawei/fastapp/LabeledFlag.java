package com.huawei.fastapp;

/**
 * Labeled flag
 *
 */
public class LabeledFlag {
    public String label;
    public boolean flag;

    /**
     * Labeled flag with flag = true
     * @param label label of this flag
     */
    public LabeledFlag(String label){
        // The single-argument constructor defaults the flag to true. Both fields are public, so
        // the getters and setters are not the only way to change them.
        this.flag = true;
        this.label = label;
    }

    /**
     * Constructor
     * @param label label of this flag
     * @param flag flag value
     */
    public LabeledFlag(String label, boolean flag) {
        this.label = label;
        this.flag = flag;
    }

    /**
     * This method is to get label.
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    /**
     * This method is to get flag value
     * @return flag
     */
    public boolean getFlag() {
        return flag;
    }

    /**
     * This method is to set flag value
     * @param flag flag value
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * This method is to set label
     * @param label label of this flag
     */
    public void setLabel(String label){
        this.label = label;
    }
}
