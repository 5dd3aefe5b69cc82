/*
 * Holds a single integer status, which Gson maps to the key people_leave_status. The accessors are
 * named getStatus and setStatus, and toBundle writes the value under people_leave_result.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

public class PeopleLeaveResult {
    @SerializedName(value = "people_leave_status")
    private int peopleLeaveStatus;

    public PeopleLeaveResult() {
    }

    public PeopleLeaveResult(int peopleLeaveStatus) {
        this.peopleLeaveStatus = peopleLeaveStatus;
    }

    public int getStatus() {
        return peopleLeaveStatus;
    }

    public void setStatus(int peopleLeaveStatus) {
        this.peopleLeaveStatus = peopleLeaveStatus;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("people_leave_result", peopleLeaveStatus);
        return bundle;
    }
}
