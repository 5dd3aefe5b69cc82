package com.huawei.fastapp;

import java.io.Serializable;

/**
 * The version of one agreement (privacy or terms) that a launch asks about; NOT_SIGNED when none
 * was given.
 */
public class AgreementVersion implements Serializable {
    public static final long NOT_SIGNED = -1L;

    private static final long serialVersionUID = 1L;

    private long version = NOT_SIGNED;

    public AgreementVersion() {
    }

    public AgreementVersion(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }

    public boolean isSigned() {
        return version != NOT_SIGNED;
    }
}
