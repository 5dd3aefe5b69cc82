/*
 * Collects the geometry and lane attributes of one road segment through chained setters. Each
 * added point is recorded three times in step: in mPoints as given, in indexes as its float index
 * (-1 when none is supplied), and in points as a LaneSegmentLatLng built by baa.a from both.
 * getPoints and getIndexes rebuild mPoints and indexes from points, so points is what the other
 * two follow once those getters run. Point lists are capped near LIST_SIZE_MAX, and the id strings
 * are cut down to about LINKID_LENGTH_LIMIT characters.
 */
package com.huawei.hms.maps.adv.model;

import android.util.Pair;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.provider.utils.baa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LaneSegment {
    private static final int LIST_SIZE_MAX = 100000;
    /**
     * Length limit for linkId and styleId; the two setters cut at 199 and 200 characters
     * respectively.
     */
    private static final int LINKID_LENGTH_LIMIT = 200;

    // points together with their indexes
    private List<LaneSegmentLatLng> points = new CopyOnWriteArrayList<>();

    // points as added
    private List<LatLng> mPoints = new CopyOnWriteArrayList<>();

    private List<Float> mIndexes = new CopyOnWriteArrayList<>();

    private List<Float> indexes = new CopyOnWriteArrayList<>();
    private List<Integer> laneNums = new CopyOnWriteArrayList<>();
    /**
     * Two entries: the current lane amount at [0] and the total at [1], as set by laneAmount().
     */
    private int laneAmount[] = new int[2];
    private int roadType = 1;
    private int entranceOrExit = 0;
    private String linkId;
    private int roadAttribute;
    private int laneAmount4K[] = new int[2];
    private int mLaneAmount4K[] = new int[2];
    private int laneCount = 0;
    private List<Integer> mPointTypes = new CopyOnWriteArrayList<>();
    private boolean mInnerLink;
    private String mStyleId;
    private String mLinkId;

    public LaneSegment() {
    }

    /**
     * add laneNumber
     */
    public LaneSegment addLaneNumbers(int laneNumber) {
        laneNums.add(laneNumber);
        return this;
    }

    /**
     * A null array adds nothing; null elements inside it are added as they are.
     */
    public LaneSegment addLaneNumbers(Integer... laneNumber) {
        if (laneNumber != null) {
            laneNums.addAll(Arrays.asList(laneNumber));
        }
        return this;
    }

    /**
     * add geometry point
     */
    public LaneSegment addPoint(LatLng point) {
        if (point == null) {
            return this;
        }
        // The point goes into all three lists so that they keep the same length and order.
        mPoints.add(point);
        indexes.add(-1f);
        points.add(baa.a(point, -1));
        return this;
    }

    public LaneSegment addPoint(Pair<LatLng, Float> point) {
        // Unlike the single-LatLng overload, this one stops adding once mPoints holds
        // LIST_SIZE_MAX entries.
        if (point != null && mPoints.size() < LIST_SIZE_MAX) {
            mPoints.add(point.first);
            indexes.add(point.second);
            points.add(baa.a(point.first, point.second));
        }
        return this;
    }

    public LaneSegment addPoint(Pair<LatLng, Float>... point) {
        for (Pair<LatLng, Float> latLngFloatPair : point) {
            mPoints.add(latLngFloatPair.first);
            indexes.add(latLngFloatPair.second);
            points.add(baa.a(latLngFloatPair.first, latLngFloatPair.second));
        }
        // Trims after adding rather than refusing: all three lists are copied, cleared and
        // refilled with their first LIST_SIZE_MAX - 1 entries, so adding to a full segment keeps
        // 99,999 points and drops the rest.
        if (mPoints.size() >= LIST_SIZE_MAX) {
            List<LatLng> list = new ArrayList<>(mPoints);
            List<Float> listF = new ArrayList<>(indexes);
            List<LaneSegmentLatLng> listS = new ArrayList<>(points);
            mPoints.clear();
            points.clear();
            indexes.clear();
            mPoints.addAll(list.subList(0, LIST_SIZE_MAX - 1));
            indexes.addAll(listF.subList(0, LIST_SIZE_MAX - 1));
            points.addAll(listS.subList(0, LIST_SIZE_MAX - 1));
        }
        return this;
    }

    public LaneSegment addPoint(LatLng... point) {
        if (point == null) {
            return this;
        }
        // Each point in this overload gets the index -1, built as one list of n copies to match
        // the n points.
        List<Float> list = new ArrayList<>(Collections.nCopies(point.length, -1f));
        mPoints.addAll(Arrays.asList(point));
        List<LaneSegmentLatLng> latLngs = new ArrayList<>();
        for (LatLng latLng : point) {
            latLngs.add(baa.a(latLng, -1));
        }
        indexes.addAll(list);
        points.addAll(latLngs);
        if (mPoints.size() >= LIST_SIZE_MAX) {
            List<LatLng> listT = new ArrayList<>(mPoints);
            List<Float> listF = new ArrayList<>(indexes);
            List<LaneSegmentLatLng> listS = new ArrayList<>(points);
            mPoints.clear();
            points.clear();
            indexes.clear();
            mPoints.addAll(listT.subList(0, LIST_SIZE_MAX - 1));

            indexes.addAll(listF.subList(0, LIST_SIZE_MAX - 1));
            points.addAll(listS.subList(0, LIST_SIZE_MAX - 1));
        }
        return this;
    }

    public LaneSegment addPointType(int pointType) {
        // Through this method point types are refused one at a time once the list holds
        // LIST_SIZE_MAX entries.
        if (mPointTypes.size() >= LIST_SIZE_MAX) {
            return this;
        }
        mPointTypes.add(pointType);
        return this;
    }

    public LaneSegment entranceOrExit(int ent) {
        entranceOrExit = ent;
        return this;
    }

    public int getEntranceOrExit() {
        return entranceOrExit;
    }

    /**
     * Overwrites indexes with the index of each entry in points, so the result follows points even
     * after setPoints; the returned list is the live field.
     */
    public List<Float> getIndexes() {
        indexes.clear();
        for (LaneSegmentLatLng item : points) {
            indexes.add(item.index);
        }
        return indexes;
    }

    public int[] getLaneAmount() {
        // Returns a copy, so writing to the array does not change the segment.
        return Arrays.copyOf(laneAmount, 2);
    }

    public int[] getLaneAmount4K() {
        return Arrays.copyOf(laneAmount4K, 2);
    }

    public int getLaneCount() {
        return laneCount;
    }

    public List<Integer> getLaneNums() {
        return laneNums;
    }

    public String getLinkId() {
        return linkId;
    }

    /**
     * Returns indexes as they stand, without the rebuild that getIndexes does.
     */
    public List<Float> getMIndex() {
        return indexes;
    }

    public List<Integer> getMPointTypes() {
        return mPointTypes;
    }

    public List<LatLng> getMPoints() {
        return mPoints;
    }

    public String getMStyleId() {
        return mStyleId;
    }

    /**
     * Refills mPoints from points through baa.a, replacing whatever mPoints held, and returns the
     * live list.
     */
    public List<LatLng> getPoints() {
        mPoints.clear();
        for (LaneSegmentLatLng latLng : points) {
            mPoints.add(baa.a(latLng));
        }
        return mPoints;
    }

    public int getRoadAttribute() {
        return roadAttribute;
    }

    public int getRoadType() {
        return roadType;
    }

    /**
     * set innerLink
     */
    public LaneSegment innerLink(boolean innerLink) {
        mInnerLink = innerLink;
        return this;
    }

    /**
     * set current laneAmount and totalAmount
     *
     * @param currentLaneAmount current laneAmount
     * @param totalAmount       laneAmount
     */
    public LaneSegment laneAmount(int currentLaneAmount, int totalAmount) {
        laneAmount[0] = currentLaneAmount;
        laneAmount[1] = totalAmount;
        return this;
    }

    public LaneSegment laneAmount4K(int[] laneAmount4KIn) {
        int needLenghh = 2;
        // A null array or one shorter than two leaves the stored values unchanged; extra elements
        // are ignored.
        if (laneAmount4KIn != null && laneAmount4KIn.length >= needLenghh) {
            laneAmount4K[0] = laneAmount4KIn[0];
            laneAmount4K[1] = laneAmount4KIn[1];
        }
        return this;
    }

    public LaneSegment laneCount(int laneCountIn) {
        laneCount = laneCountIn;
        return this;
    }

    /**
     * set linkId
     */
    public LaneSegment linkId(String linkIdIn) {
        linkId = linkIdIn;
        // A null id is stored as null; one longer than 200 characters is cut to its first 199, so
        // 250 characters become 199.
        if (linkId != null && linkId.length() > LINKID_LENGTH_LIMIT) {
            linkId = linkId.substring(0, LINKID_LENGTH_LIMIT - 1);
        }
        return this;
    }

    public LaneSegment roadAttribute(int roadAttributeIn) {
        roadAttribute = roadAttributeIn;
        return this;
    }

    /**
     * set roadType
     */
    public LaneSegment roadType(int roadTypeIn) {
        roadType = roadTypeIn;
        return this;
    }

    public void setMIndexes(List<Float> indexes) {
        mIndexes = indexes;
    }

    public void setMLaneAmount4K(int[] laneAmount4KIn) {
        mLaneAmount4K = laneAmount4KIn;
    }

    public void setMLinkId(String linkId) {
        mLinkId = linkId;
    }

    /**
     * Replaces the list that getPoints and getIndexes rebuild from, without touching mPoints or
     * indexes until those getters run.
     */
    public void setPoints(List<LaneSegmentLatLng> points) {
        this.points = points;
    }

    public LaneSegment styleId(String styleIdIn) {
        // A null style id leaves the previous one in place; a longer id is cut to exactly
        // LINKID_LENGTH_LIMIT characters, so 250 become 200.
        if (styleIdIn != null) {
            mStyleId = styleIdIn;
            if (mStyleId.length() > LINKID_LENGTH_LIMIT) {
                mStyleId = mStyleId.substring(0, LINKID_LENGTH_LIMIT);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return "LaneSegment{" +
            "points=" + points +
            ", mPoints=" + mPoints +
            ", indexes=" + indexes +
            ", laneNums=" + laneNums +
            ", laneAmount=" + Arrays.toString(laneAmount) +
            ", roadType=" + roadType +
            ", entranceOrExit=" + entranceOrExit +
            ", linkId='" + linkId + '\'' +
            ", roadAttribute=" + roadAttribute +
            ", laneAmount4K=" + Arrays.toString(laneAmount4K) +
            ", laneCount=" + laneCount +
            ", mPointTypes=" + mPointTypes +
            ", mInnerLink=" + mInnerLink +
            ", mStyleId='" + mStyleId + '\'' +
            '}';
    }

}
