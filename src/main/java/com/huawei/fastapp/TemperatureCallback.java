package com.huawei.fastapp;

import com.huawei.hms.support.api.game.TemperatureResult;

/**
 * <p>desc: 获取温度回调结果信息</p>
 */

public interface TemperatureCallback extends ResultCallback19<TemperatureResult>{
}
