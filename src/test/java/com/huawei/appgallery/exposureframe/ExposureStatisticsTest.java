/*
 * Checks StatisticsControl's counting of accepted exposures. A list holds a detail with no infos
 * followed by a detail with one info. The single info must still be counted: once in the total,
 * once for full area (100) and once for time over 1000 ms (1200).
 */
package com.huawei.appgallery.exposureframe;

import static org.junit.Assert.assertEquals;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.exposureframe.exposureframe.utils.StatisticsControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the statistics are process-wide
@Config(instrumentedPackages = "sandbox.exposurestatisticstest")
public class ExposureStatisticsTest {
    /**
     * Accepted exposures are counted by their infos; a detail without infos before others doesn't hide theirs.
     */
    @Test
    public void infosAfterADetailWithoutInfosAreCounted() {
        // A detail built from an empty list has no infos, so the counter must move past it to the
        // next detail rather than stop.
        ExposureDetail empty = new ExposureDetail(new ArrayList<>());
        ExposureDetailInfo info = new ExposureDetailInfo("app|C10001");
        // Area 100 is the value getAreaAt100 counts.
        info.setArea(100);
        // 1200 exceeds 1000, so the info also counts in getTimeOver1000.
        info.setTime(1200L);
        ExposureDetail shown = new ExposureDetail(info);

        // The statistics object is a process-wide singleton, which is why the test clears it at
        // the end.
        StatisticsControl statistics = StatisticsControl.getInstance();
        statistics.addStatistics(Arrays.asList(empty, shown));
        assertEquals(1, statistics.getAmount());
        assertEquals(1, statistics.getAreaAt100());
        assertEquals(1, statistics.getTimeOver1000());
        statistics.clearStatistics();
    }
}
