/*
 * Holds a list of detected plates, serialized by Gson as plates, which starts out empty.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlateResult {

    @SerializedName("plates")
    private List<Plate> plates = new ArrayList(0);

    /**
     * Replaces this result's list with a new list holding a new Plate for each source plate, in
     * source order, with confidence and all four corners set. The PointF objects are shared with
     * the source rather than copied. A null argument, or a source whose list is null, throws
     * NullPointerException.
     */
    public void copyData(PlateResult plateResult) {
        int size = plateResult.plates.size();
        this.plates = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            Plate plate = plateResult.plates.get(i);
            Plate plate2 = new Plate();
            plate2.setTopLeft(plate.getTopLeft());
            plate2.setTopRight(plate.getTopRight());
            plate2.setBottomRight(plate.getBottomRight());
            plate2.setBottomLeft(plate.getBottomLeft());
            plate2.setConfidence(plate.getConfidence());
            this.plates.add(plate2);
        }
    }

    public List<Plate> getPlates() {
        return this.plates;
    }

    /**
     * Stores the given list itself, null included, without copying it.
     */
    public void setPlates(List<Plate> list) {
        this.plates = list;
    }
}
