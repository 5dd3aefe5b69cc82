/*
 * Sensor data kinds. Each carries a fixed int key from 0 to 3, which getValue returns.
 */
package com.sensetime.senseid.sdk.liveness.silent;

/**
* 传感器数据数据类型
*/
enum NativeSensorInfoKey {
	ACCLERATION(0),
    ROTATION_RATE(1),
    GRAVITY(2),
    MAGNETIC_FIELD(3);

    private int mValue;

    private NativeSensorInfoKey(int value) {
        mValue = value;
    }

    final int getValue() {
        return mValue;
    }
}
