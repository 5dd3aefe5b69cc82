// Stand-in for the Baidu location SDK's older location listener interface: each reading goes to onReceiveLocation.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
