/*
 * Contract for starting an activity from a received Parcelable.
 */
package com.huawei.hms.jsb.sdk.remote;

import android.os.IInterface;
import android.os.Parcelable;

public interface IAdapterStartActivity extends IInterface {

	public void startAdapterActivity(Parcelable parcelable);
}
