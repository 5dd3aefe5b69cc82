// Stand-in for the Baidu location SDK's location listener: a client hands each reading to onReceiveLocation.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
