/*
 * Turns a source Location into a converted Location chosen by the implementation.
 */
package com.huawei.fastapp.webapp.component.map;

import android.location.Location;

public interface LocationConverter {
    Location convertLocation(Location sourceLocation);
}
