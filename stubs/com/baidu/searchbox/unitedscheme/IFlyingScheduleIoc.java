// Stand-in for the Baidu scheme dispatcher's IoC point that asks the host whether scheme calls may be scheduled ahead ("flying").
package com.baidu.searchbox.unitedscheme;

public interface IFlyingScheduleIoc {
    boolean enableFlyingSchedule();
}
