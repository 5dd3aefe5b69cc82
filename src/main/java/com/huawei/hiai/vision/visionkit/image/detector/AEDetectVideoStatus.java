package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * <lable><br> Video asynchronous processing status </lable>
 * 
 */
public class AEDetectVideoStatus {
    /**
     * Setters store values unchecked, so no range is enforced on the percent.
     */
    private float mProcessPercent;

    private int mProcessingStatus;

    /**
     * <p>Description: Construction method, which are the parameters when the class is initialized</p>
     * <p>
     * 
     * @param processingStatus processingStatus
     * @param processPercent processPercent
     */
    public AEDetectVideoStatus(int processingStatus, float processPercent) {
        // Takes the status first and then the percent, the reverse of the field order.
        this.mProcessingStatus = processingStatus;
        this.mProcessPercent = processPercent;
    }

    public float getProcessPercent() {
        return mProcessPercent;
    }

    public int getProcessingStatus() {
        return mProcessingStatus;
    }

    public void setProcessPercent(float processPercent) {
        this.mProcessPercent = processPercent;
    }

    public void setProcessingStatus(int processingStatus) {
        this.mProcessingStatus = processingStatus;
    }
}
