/*
 * Registers, through the @Service annotation, an IFlyingScheduleIoc implementation whose
 * enableFlyingSchedule always returns false.
 */
package com.baidu.swan.facade.scheme

import com.baidu.pyramid.annotation.Service
import com.baidu.searchbox.unitedscheme.IFlyingScheduleIoc

/**
 * Flying schedule ioc implementation.
 */
@Service
class FlyingScheduleIocImpl : IFlyingScheduleIoc {

    override fun enableFlyingSchedule() = false
}
