/*
 * Renders swipers whose child divs become pager pages and checks their count, their width and the
 * index reported when the pager moves. A second test checks that a previousmargin given in percent
 * is worked out from the width the swiper has after layout. The third calls
 * AnimationPageTransformer directly with a keyframe map in which an empty property and a
 * single-frame property come before alpha, and expects alpha still to be applied.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;

import android.animation.Keyframe;
import android.view.View;

import com.huawei.fastapp.api.view.swiper.AnimationPageTransformer;
import com.huawei.fastapp.api.view.swiper.SwiperView;
import com.huawei.quickapp.framework.ui.component.animation.AnimationParser.SingleAnimation;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The swiper tag: its children are the pages of a pager; a move to another page tells the script its index. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class SwiperTest {
    @Test
    public void childrenArePagesAndAMoveReportsTheIndex() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 's', type: 'swiper', attr: {indicator: false},"
            + " style: {height: '300px'}, event: ['change'], children: [{ref: 'p1', type: 'div'},"
            + " {ref: 'p2', type: 'div'}, {ref: 'p3', type: 'div'}]}]}");
        SwiperView swiper = (SwiperView) page.component("s").getHostView();
        assertEquals(3, swiper.getAdapter().getItemCount());
        // No width is set; 320 px is the full screen width here.
        assertEquals(320, swiper.getWidth());

        page.forgetEvents();
        // The move goes from the first page to the next, so the event reports index 1.
        swiper.getViewPager().setCurrentItem(swiper.getViewPager().getCurrentItem() + 1);
        assertEquals(1, page.nextEvent("s", "change").getIntValue("index"));
    }

    @Test
    public void aPercentMarginSetBeforeLayoutTakesTheLaidOutWidth() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 's', type: 'swiper', attr: {indicator: false,"
            + " previousmargin: '10%'}, style: {height: '300px'}, children: [{ref: 'p1', type: 'div'},"
            + " {ref: 'p2', type: 'div'}]}]}");
        SwiperView swiper = (SwiperView) page.component("s").getHostView();
        // 10% of the laid-out 320 px width gives 32.
        assertEquals(32, swiper.getPreviousMargin());
    }

    @Test
    public void aPropertyAfterAnEmptyOrOneFrameColourStillAnimates() {
        // A LinkedHashMap keeps insertion order, so the empty entry and the one-frame entry are
        // met before alpha.
        Map<String, List<Keyframe>> frames = new LinkedHashMap<>();
        frames.put("translationX", Collections.<Keyframe>emptyList());
        frames.put("backgroundColor", Collections.singletonList(Keyframe.ofObject(0f, 0xff000000)));
        frames.put("alpha", Arrays.asList(Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(1f, 0f)));
        View page = new View(RuntimeEnvironment.getApplication());

        new AnimationPageTransformer().applyAnimation(new SingleAnimation("fade", frames), 0.5f, page);
        // At fraction 0.5 between alpha 1 and 0, the linear midpoint is 0.5.
        assertEquals(0.5f, page.getAlpha(), 0.001f);
    }
}
