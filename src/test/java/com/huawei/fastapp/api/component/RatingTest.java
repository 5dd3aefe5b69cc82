/*
 * Renders a five-star rating set to 2 and checks the RatingBar shows both. It then changes the
 * rating from code and expects the script's change event to carry the new value.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;

import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rating tag: stars at the rating it is given, whose changes the script hears. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class RatingTest {
    @Test
    public void starsShowTheRatingAndReportAChange() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'r', type: 'rating', attr: {numstars: 5, rating: 2},"
            + " event: ['change']}]}");
        RatingBar stars = (RatingBar) page.component("r").getHostView();
        assertEquals(5, stars.getNumStars());
        assertEquals(2f, stars.getRating(), 0f);

        // This is a change from code, not a touch; Android's rating listener fires for both, and
        // 3.5 is a half star the bar's default step allows.
        stars.setRating(3.5f);
        assertEquals(3.5f, page.nextEvent("r", "change").getFloatValue("rating"), 0f);
    }
}
