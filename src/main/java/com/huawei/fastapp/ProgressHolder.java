package com.huawei.fastapp;

/**
 * This interface defines get and set action of progress holder.
 */
public interface ProgressHolder {

    /**
     * get the progress showed on progress holder
     * @return the progress
     */
    public float getProgress();

    /**
     * set the progress on progress holder
     * @param progress this is the progress value
     */
    public void setProgress(float progress);
}
