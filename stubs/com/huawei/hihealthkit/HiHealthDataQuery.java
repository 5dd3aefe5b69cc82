// Stand-in for the HiHealth kit's sample query: the sample type, the time span and the options.
package com.huawei.hihealthkit;

public class HiHealthDataQuery {
    private int sampleType;

    private long startTime;

    private long endTime;

    private HiHealthDataQueryOption option;

    public void setSampleType(int sampleType) {
        this.sampleType = sampleType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHiHealthDataQueryOption(HiHealthDataQueryOption option) {
        this.option = option;
    }
}
