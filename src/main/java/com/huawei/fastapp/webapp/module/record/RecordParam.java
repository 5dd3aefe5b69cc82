/*
 * Carries recording options as package-visible fields that are filled through setters and printed
 * by toString.
 */
package com.huawei.fastapp.webapp.module.record;

public class RecordParam {
    /**
     * Numeric options start at -1 and format at "3gpp", so a field keeps that value unless its
     * setter is called; only setFormat is public, the other setters are package-private.
     */
    long duration = -1;
    int sampleRate = -1;
    int numberOfChannels = -1;
    int encodeBitRate = -1;
    String format = "3gpp";

    RecordParam() {

    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    void setNumberOfChannels(int numberOfChannels) {
        this.numberOfChannels = numberOfChannels;
    }

    void setEncodeBitRate(int encodeBitRate) {
        this.encodeBitRate = encodeBitRate;
    }

    public void setFormat(String format) {
        this.format = format;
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
