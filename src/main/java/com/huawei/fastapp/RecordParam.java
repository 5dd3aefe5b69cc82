/*
 * Holds recording settings: duration, sample rate, channel count, encoder bit rate and output
 * format, each replaced by a setter that stores the value as given, without checks.
 */
package com.huawei.fastapp;

public class RecordParam {
    /**
     * Every numeric field starts at -1 until its setter runs; format starts as 3gpp.
     */
    public long duration = -1L;

    public int sampleRate = -1;

    public int numberOfChannels = -1;

    public int encodeBitRate = -1;

    public String format = "3gpp";

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEncodeBitRate(int encodeBitRate) {
        this.encodeBitRate = encodeBitRate;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setNumberOfChannels(int numberOfChannels) {
        this.numberOfChannels = numberOfChannels;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public String toString() {
        return "RecordParam{" +
                "duration=" + duration +
                ", sampleRate=" + sampleRate +
                ", numberOfChannels=" + numberOfChannels +
                ", encodeBitRate=" + encodeBitRate +
                ", format='" + format + '\'' +
                '}';
    }
}
