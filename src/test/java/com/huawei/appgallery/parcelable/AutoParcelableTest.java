/*
 * Round-trips beans through an Android Parcel to check AutoParcelable. Fields marked with
 * EnableAutoParcel must carry their values, an unmarked field must not, and a reader that meets a
 * field number it does not declare must still read its own fields. Each test writes a bean and
 * rewinds the parcel to position 0 so reading starts at the first byte. It then reads the bean
 * back with Bean.CREATOR and recycles the parcel.
 */
package com.huawei.appgallery.parcelable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoParcelableTest {
    public static class Bean extends AutoParcelable {
        public static final Creator<Bean> CREATOR = new AutoCreator<>(Bean.class);

        @EnableAutoParcel(1)
        private String name;

        @EnableAutoParcel(2)
        private int count;

        /**
         * This field is marked mayNull and is left unset in the first test, which expects null
         * back after the round trip.
         */
        @EnableAutoParcel(value = 3, mayNull = true)
        private String note;

        private String skipped;
    }

    /**
     * WiderBean adds field 9, which Bean does not declare; the second test reads its parcel with
     * Bean.CREATOR, so name and count must still come out past that unknown field.
     */
    public static class WiderBean extends Bean {
        @EnableAutoParcel(9)
        private String extra;
    }

    @Test
    public void annotatedFieldsSurviveTheParcelAndOthersDoNot() {
        Bean bean = new Bean();
        bean.name = "card";
        bean.count = 7;
        bean.skipped = "local";
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        Bean copy = Bean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("card", copy.name);
        assertEquals(7, copy.count);
        assertNull(copy.note);
        assertNull(copy.skipped);
    }

    @Test
    public void unknownFieldIsSkippedAndLaterFieldsStillRead() {
        WiderBean wider = new WiderBean();
        wider.extra = "newer";
        ((Bean) wider).name = "card";
        ((Bean) wider).count = 7;
        Parcel parcel = Parcel.obtain();
        wider.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        Bean copy = Bean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("card", copy.name);
        assertEquals(7, copy.count);
    }
}
