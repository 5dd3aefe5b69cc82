/*
 * Fixes ResultCallback19 to HMS Status, so implementers need no type argument.
 */
package com.huawei.fastapp;

import com.huawei.hms.support.api.client.Status;

public interface StatusResultCallback extends ResultCallback19<Status> {

}
