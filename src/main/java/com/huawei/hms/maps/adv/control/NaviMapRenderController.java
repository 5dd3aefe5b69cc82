/*
 * Drives lane-level guide rendering on the map during navigation by downloading per-segment link
 * data ahead of the vehicle and feeding it into a single LaneGuide. setLaneData installs a route
 * (GuideInfo with its segment list and a per-segment status map) and must come first, because
 * setNavLocation and cacheHdmiData do nothing while no route is set. Each setNavLocation call maps
 * the remaining distance into 500-unit bands and, at most once per band, requests the current,
 * next or next-but-one segment on the io scheduler. cacheHdmiData turns a response into
 * LaneGuideOptions, creates the LaneGuide or appends to it, marks the segment downloaded and
 * switches lane display on. Segment status 2 is set while a request runs, 1 once its data is
 * rendered, and 0 or a missing entry means not yet fetched.
 */
package com.huawei.hms.maps.adv.control;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.huawei.hms.maps.HuaweiMapEx;
import com.huawei.hms.maps.adv.client.LinkDataClient;
import com.huawei.hms.maps.adv.control.network.NaviDefaultObserver;
import com.huawei.hms.maps.adv.model.LaneGuide;
import com.huawei.hms.maps.adv.model.LaneGuideOptions;
import com.huawei.hms.maps.adv.model.LaneSegment;
import com.huawei.hms.maps.adv.model.navi.FullScreenGuideSegment;
import com.huawei.hms.maps.adv.model.navi.FullScreenGuideSegmentWithSideLaneInfo;
import com.huawei.hms.maps.adv.model.navi.GuideInfo;
import com.huawei.hms.maps.adv.model.navi.LaneSegmentParent;
import com.huawei.hms.maps.adv.model.navi.listener.IOnAddLaneGuideListener;
import com.huawei.hms.maps.adv.utils.NetworkUtils;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.utils.LogM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Controller for the navigation map renderer
 */
public class NaviMapRenderController {
    /** Results are delivered on the main thread (RxJava 1 has no Android scheduler of its own). */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    /**
     * No segment yet; setNavLocation treats any real index as a change from it, and
     * checkCurrentSegmentDownloadStatus ignores it.
     */
    public static final int INITIAL_SEGMENT_INDEX = -1;

    /**
     * Passed as the second argument of mHuaweiMap.setLaneEnabled each time lane display changes
     * state.
     */
    public static final int LANE_ENABLED_4K = 4;

    private static final String TAG = "NaviMapRenderController";

    /**
     * Band width for remaining distance: distance / 500 indexes mCheckStatusEachTime, e.g. 1700
     * gives band 3. It is also the distance below which checkAndDownloadNewSegment stops
     * requesting data once a guide exists.
     */
    private static final int LAST_DISTANCE_TO_CHECK_SEGMENT_DOWNLOAD_STATUS = 500;

    /**
     * Status codes sent to mListener.onResult.
     */
    private static final int ADD_LANE_SUCCESS = 0;

    private static final int ADD_DOWN_LANE_FAIL = 1;

    /**
     * Only the starting value of addLanePreFlag, so the first real status differs from it and is
     * reported.
     */
    private static final int ADD_DOWN_LANE_DEFAULT = -1;

    /**
     * Milliseconds a segment may stay in status 2 before checkAndResetDownloadingSegmentStatus
     * returns it to 0.
     */
    private static final int SEGMENT_DOWNLOWN_TIME_OUT = 8000;

    /**
     * Guards reads, writes and replacement of mCheckStatusEachTime.
     */
    private static final Object CHECK_STATUS_LOCK = new Object();

    /**
     * Serialises installing a route in setLaneData against the route check in cacheHdmiData.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * One flag per distance band of the current segment; a band's download check runs only while
     * its flag is false and sets it, so each band acts once per segment.
     */
    private volatile boolean[] mCheckStatusEachTime = new boolean[0];

    private HuaweiMapEx mHuaweiMap;

    private IOnAddLaneGuideListener mListener;

    /**
     * Last status delivered to the listener, used to drop repeats.
     */
    private int addLanePreFlag = ADD_DOWN_LANE_DEFAULT;

    /**
     * Cached lane state so the map is only called on a change.
     */
    private boolean isLaneEnable = false;

    private boolean currentBypassWeakenEnabled;

    private final Set<Integer> collectSegmentTimes = new HashSet<>();

    private int mCurSegmentIndex = INITIAL_SEGMENT_INDEX;

    private int currentNaviType = 0;

    /**
     * Latest navigation location, applied to a LaneGuide when it is first created.
     */
    private float currentLocationIndex;

    /**
     * Null means no route; written under LOCK and read from the io thread in cacheHdmiData.
     */
    private volatile GuideInfo currentGuideInfo;

    /**
     * Observer of the most recent download, kept so cancelDownLoadTask can unsubscribe it.
     */
    private volatile NaviDefaultObserver mObserver;

    /**
     * Null until the first response is added; later responses are appended to it.
     */
    protected LaneGuide mLaneGuide;

    public NaviMapRenderController(HuaweiMapEx map) {
        mHuaweiMap = map;
    }

    /**
     * Add traffic guidance
     *
     * @param laneGuideOptions Traffic Parameter
     * @param onRenderLaneGuideListener Lane guide callback
     * @return Road traffic information
     */
    public LaneGuide addLaneGuide(LaneGuideOptions laneGuideOptions, HuaweiMapEx.OnRenderLaneGuideListener onRenderLaneGuideListener) {
        if (laneGuideOptions == null) {
            return null;
        }
        return mHuaweiMap.addLaneGuide(laneGuideOptions, onRenderLaneGuideListener);
    }

    /**
     * Cache hdmi data information
     *
     * @param parent The data response class for the all segments link list
     */
    @SuppressLint("NewApi")
    public void cacheHdmiData(LaneSegmentParent parent) {
        // A missing or failed response turns lane display off and reports ADD_DOWN_LANE_FAIL; the
        // segment's status 2 is left for the timeout check to reset.
        if (parent == null) {
            LogM.e(TAG, "cacheHdmiData parent is null");
            resetStatusForFail();
            return;
        }
        if (parent.isSucc() == false) {
            LogM.e(TAG, "cacheHdmiData parent.isSucc() is false");
            resetStatusForFail();
            return;
        }
        // When conversion yields null nothing is reset, so the segment also stays in status 2
        // until the timeout.
        LaneGuideOptions dataNewBee = LaneGuideHelper.getInstance().getLaneGuideOptions(parent, this);
        if (dataNewBee == null) {
            LogM.e(TAG, "LaneGuideOptions is null");
            return;
        }

        synchronized (LOCK) {
            // The route may have been replaced or cleared while the request ran; such a response
            // is dropped.
            if (currentGuideInfo == null) {
                LogM.i(TAG, "response is not deal");
                return;
            }
            // Lane display is switched on here, before the guide is built.
            enableHdmiFuction();
            // Runs on the io scheduler, holding the same monitor as clear() and getHdmiDataInfo,
            // and rechecks the route because clear() may have run since the outer check.
            Completable.fromAction(() -> {
                synchronized (NaviMapRenderController.this) {
                if (currentGuideInfo == null) {
                    LogM.i(TAG, "response is not deal");
                    return;
                }
                // The first response creates the guide; every later one is appended to the same
                // guide.
                if (mLaneGuide == null) {
                    LaneGuide guide = addLaneGuide(dataNewBee, isSuccess -> {
                        // On failure lane display is reset and the reference dropped, so the next
                        // response tries a fresh add.
                        if (!isSuccess) {
                            LogM.e(TAG, "add lane guide failed");
                            resetStatusForFail();
                            mLaneGuide = null;
                        } else {
                            LogM.e(TAG, "add lane guide success");
                            // On success the bypass weaken links are applied, success is reported,
                            // and the segment is marked downloaded, which may enable lane display.
                            setBypassWeaken(parent);
                            setLaneCallback(ADD_LANE_SUCCESS);
                            updateBusinessStatus(parent);
                        }
                    });

                    // If the map returns no guide, mLaneGuide stays null and the next response
                    // attempts an add again.
                    if (guide != null) {
                        guide.setNaviLocation(currentLocationIndex);
                        mLaneGuide = guide;
                    }
                } else {
                    // A failed append removes the whole guide and clears every segment status and
                    // band flag, so downloading starts over from the current position.
                    mLaneGuide.appendLaneSegments(dataNewBee, isSuccess -> {
                        if (!isSuccess) {
                            LogM.e(TAG, "append lane guide failed");
                            enableHdmiFunctionNoLaneGuide();
                            clearLaneGuideAndStatus();
                        } else {
                            LogM.e(TAG, "append lane guide success");
                            setBypassWeaken(parent);
                            updateBusinessStatus(parent);
                        }
                    });
                }
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe();
        }
    }

    /**
     * Reset status and initialise
     */
    public synchronized void clear() {
        // Also used as the reset step of setLaneData. The route is nulled only after
        // clearLaneGuideAndStatus, because clearing the segment status map needs the route.
        switchNaviType(0);
        setLaneEnabled(false);
        clearLaneGuideAndStatus();
        currentGuideInfo = null;
        addLanePreFlag = ADD_DOWN_LANE_DEFAULT;
        setNaviBypassWeakenEnable(false);
        resetNaviChangeRule();
    }

    /**
     * Disable lane rendering and restore the default navigation type
     */
    public void enableHdmiFunctionNoLaneGuide() {
        // Only changes display state and reports ADD_DOWN_LANE_FAIL; the guide and segment
        // statuses are kept, so lane display can be switched back on later.
        LogM.i(TAG, "enableHdmiFunctionNoLaneGuide");
        setLaneEnabled(false);
        switchNaviType(0);
        setNaviBypassWeakenEnable(false);
        setLaneCallback(ADD_DOWN_LANE_FAIL);
        resetNaviChangeRule();
    }

    /**
     * Get the current rendered traffic information object
     *
     * @return The object currently rendering traffic information
     */
    @Nullable
    public LaneGuide getLaneGuide() {
        return mLaneGuide == null ? null : mLaneGuide;
    }

    /**
     * Get the current navi type
     *
     * @return The type value of navi
     */
    public int getNaviType() {
        return currentNaviType;
    }

    /**
     * Determine whether you need to enable night mode of special effects according to the current map style
     *
     * @return Night mode of special effects
     */
    public boolean isMapDarkMode() {
        // Styles 1 and 3 count as dark; every other value does not.
        final int normalMapStyle = mHuaweiMap.getNormalMapStyle();
        return normalMapStyle == 1 || normalMapStyle == 3;
    }

    /**
     * Clear the page listener mListener
     */
    public void releaseListener() {
        mListener = null;
    }

    /**
     * Set GuideInfo object
     *
     * @param guideInfo GuideInfo object
     */
    public void setLaneData(GuideInfo guideInfo) {
        // Cancels the running download and fully clears the old route before storing the new one,
        // so a late response for the old route finds a different or null route. The listener is
        // sent ADD_DOWN_LANE_FAIL here unless that was already the last status.
        synchronized (LOCK) {
            LogM.i(TAG, "setLaneData guideInfo:");
            cancelDownLoadTask();
            resetLaneGuideStatus(true);
            currentGuideInfo = guideInfo;
        }
    }

    /**
     * Set rendering traffic enable information
     *
     * @param enableLane Traffic enable status
     */
    public void setLaneEnabled(boolean enableLane) {
        // Repeated calls with the same value only log.
        if (isLaneEnable != enableLane) {
            isLaneEnable = enableLane;
            mHuaweiMap.setLaneEnabled(isLaneEnable, LANE_ENABLED_4K);
        } else {
            LogM.i(TAG, isLaneEnable + " and " + enableLane + " are the same");
        }
    }

    /**
     * Set navi location
     *
     * @param retainDistance Remaining Distance
     * @param segmentIndex Index of segment link list
     * @param naviLocation The float value of the navigation location
     */
    public void setNavLocation(int retainDistance, int segmentIndex, float naviLocation) {
        // Ignored until setLaneData has installed a route.
        if (currentGuideInfo == null) {
            return;
        }

        currentLocationIndex = naviLocation;
        // On entering a segment: switch lane display on if its data is already present, then size
        // the band flags from the distance left. E.g. entering with 1700 left gives flags for
        // bands 0 to 3.
        if (segmentIndex != mCurSegmentIndex) {
            mCurSegmentIndex = segmentIndex;
            checkCurrentSegmentDownloadStatus(segmentIndex);
            createNewCheckStatus(retainDistance);
        }

        // Runs on every location update, not only on segment changes.
        cacheNextSegmentData(retainDistance, segmentIndex);
    }

    /**
     * Set simplify road
     *
     * @param isEnable Whether to simplify the road
     */
    public void setNaviBypassWeakenEnable(boolean isEnable) {
        final boolean enable = isEnable;
        // Skips the map call when the value is unchanged.
        if (currentBypassWeakenEnabled == enable) {
            return;
        }
        currentBypassWeakenEnabled = enable;
        mHuaweiMap.setNaviBypassWeakenEnable(enable);
    }

    /**
     * Set Navirule info, this is used to judge map is drawing road-section or lane
     *
     * @param rule Navi map rule
     * @param barrier zoom value of map
     */
    public void setNaviChangeRule(int rule, float barrier) {
        // Rule 2 with 17.0 is set when lane display turns on; rule 0 with 0 is the reset value.
        LogM.i(TAG, "setNaviChangeRule, rule = " + rule + ", zoom = " + barrier);
        mHuaweiMap.setNaviChangeRule(rule, barrier);
    }

    /**
     * To set the navigation type, you can set the navigation type of the current map.
     *
     * @param naviType Navi type
     */
    public void setNaviType(int naviType) {
        mHuaweiMap.setNaviType(naviType);
    }

    /**
     * Set the OnAddLaneGuideListener callback interface
     *
     * @param listener OnAddLaneGuideListener callback interface
     */
    public void setOnAddLaneGuideListener(IOnAddLaneGuideListener listener) {
        mListener = listener;
    }

    /**
     * Set simplify road Link
     *
     * @param linkIds The id is the linkID id of the road that can be simplified
     * @param polygonIds Polygon ids
     * @param sideLaneDatas Side lane link ids with their start and end points
     */
    public void updateNaviBypassWeaken(List<String> linkIds, List<String> polygonIds, List<Pair<String, LatLng[]>> sideLaneDatas) {
        mHuaweiMap.updateNaviBypassWeaken(linkIds, polygonIds, sideLaneDatas);
    }

    private void cacheNextSegmentData(int distance, int segmentIndex) {
        // The band-0 look-ahead check runs before the download check for the same update.
        LogM.i(TAG, "cacheNextSegmentData retainDistance = " + distance + ", segmentIndex = " + segmentIndex);
        updateNextSegmentDownLoadedStatus(distance, segmentIndex);
        checkAndDownloadNewSegment(distance, segmentIndex);
    }

    private void cancelDownLoadTask() {
        // Only unsubscribes a subscription that is still active.
        if (mObserver != null) {
            final Subscription disposable = mObserver.getDisposable();
            if (disposable != null && !disposable.isUnsubscribed()) {
                disposable.unsubscribe();
            }
        }
    }

    private void checkAndDownloadNewSegment(int distance, int segmentIndex) {
        LogM.i(TAG, "checkAndDownloadNewSegment, retainDistance = " + distance + ", segmentIndex = " + segmentIndex + ",curIndex = " + mCurSegmentIndex);
        // Requests are made only with 500 or more remaining, or at any distance while no guide
        // exists yet, so the first segment can still be fetched near its end.
        if (distance >= LAST_DISTANCE_TO_CHECK_SEGMENT_DOWNLOAD_STATUS || mLaneGuide == null) {
            checkDistanceAndDownloadSegmentData(distance, segmentIndex);
        } else {
            LogM.e(TAG, "retainDistance is less than 500");
        }
    }

    @SuppressLint("NewApi")
    private void checkAndResetDownloadingSegmentStatus(final int segmentIndex) {
        // Only touches an existing entry. A segment stuck in status 2 for over 8000 ms goes back
        // to 0, so tryToDowloadSpecialSegment can request it again.
        Optional.ofNullable(currentGuideInfo)
            .map(GuideInfo::getSegmentStatus)
            .ifPresent(segmentStatus -> segmentStatus.computeIfPresent(segmentIndex, (index, downloadStatus) -> {
                long currentTimestamp = System.currentTimeMillis();
                int status = downloadStatus.getStatus();
                // a download still marked as running after the timeout is reset so it can be retried
                if ((currentTimestamp - downloadStatus.getUpdateTime()) > SEGMENT_DOWNLOWN_TIME_OUT
                    && status == 2) {
                    downloadStatus.setStatus(0);
                    downloadStatus.setUpdateTime(currentTimestamp);
                }
                return downloadStatus;
            }));
    }

    private void checkCurrentSegmentDownloadStatus(int segmentIndex) {
        // Before the first segment nothing can be downloaded.
        if (segmentIndex == INITIAL_SEGMENT_INDEX) {
            return;
        }

        boolean isDownLoad = isSegmentDownLoaded(segmentIndex);
        LogM.i(TAG, "checkCurrentSegmentDownloadStatus, is curSegment data has downloaded ? " + isDownLoad + ", segmentIndex = " + segmentIndex);
        if (isDownLoad) {
            enableHdmiFuction();
        }
    }

    private void checkDistanceAndDownloadSegmentData(int distance, int segmentIndex) {
        LogM.i(TAG, "checkDistanceAndDownloadSegmentData, retainDistance = " + distance + ", segmentIndex = " + segmentIndex + ",curIndex = " + mCurSegmentIndex + "-"
            + mCheckStatusEachTime.length);
        // E.g. 1200 remaining gives band 2.
        int arrayIndex = distance / LAST_DISTANCE_TO_CHECK_SEGMENT_DOWNLOAD_STATUS;
        synchronized (CHECK_STATUS_LOCK) {
            // Band 0 is skipped once a guide exists; updateNextSegmentDownLoadedStatus handles it
            // instead.
            if (arrayIndex < mCheckStatusEachTime.length && (arrayIndex > 0 || mLaneGuide == null)) {
                LogM.i(TAG, "checkAndDownloadNewSegment, arrayIndex = " + arrayIndex + " length=" + mCheckStatusEachTime.length);
                if (mCheckStatusEachTime.length > arrayIndex && !mCheckStatusEachTime[arrayIndex]) {
                    mCheckStatusEachTime[arrayIndex] = true;
                    // If the current segment lacks data, it is requested and lane display turned
                    // off, skipping the look-ahead for this band.
                    if (isSegmentDownLoaded(segmentIndex) == false) {
                        tryToDowloadSpecialSegment(segmentIndex);
                        enableHdmiFunctionNoLaneGuide();
                        return;
                    }
                    // Otherwise one look-ahead request per band: the next segment, or the one
                    // after it if the next is done. E.g. at segment 3, band 2, with segment 3 done
                    // and 4 not, only segment 4 is requested.
                    int nextSegmentIndex = segmentIndex + 1;
                    if (isSegmentDownLoaded(nextSegmentIndex) == false) {
                        tryToDowloadSpecialSegment(nextSegmentIndex);
                    } else {
                        int nextNextSegmentIndex = segmentIndex + 2;
                        if (isSegmentDownLoaded(nextNextSegmentIndex) == false) {
                            tryToDowloadSpecialSegment(nextNextSegmentIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Also resets mCurSegmentIndex so the next setNavLocation treats its segment as new and
     * rebuilds the band flags.
     */
    private void clearLaneGuideAndStatus() {
        if (mLaneGuide != null) {
            mLaneGuide.remove();
            mLaneGuide = null;
        }
        clearSegmentStatus();
        Arrays.fill(mCheckStatusEachTime, false);
        mCurSegmentIndex = INITIAL_SEGMENT_INDEX;
    }

    @SuppressLint("NewApi")
    private void clearSegmentStatus() {
        Optional.ofNullable(currentGuideInfo)
            .map(GuideInfo::getSegmentStatus)
            .ifPresent(Map::clear);
    }

    /**
     * The flag array grows only when needed and never shrinks. E.g. after 1700 (length 4), a
     * segment starting at 800 gives band 1, and the existing four flags are cleared instead.
     */
    private void createNewCheckStatus(int distance) {
        int arrayIndex = distance / LAST_DISTANCE_TO_CHECK_SEGMENT_DOWNLOAD_STATUS;
        if (arrayIndex >= mCheckStatusEachTime.length) {
            synchronized (CHECK_STATUS_LOCK) {
                mCheckStatusEachTime = new boolean[arrayIndex + 1];
            }
        } else {
            Arrays.fill(mCheckStatusEachTime, false);
        }
    }

    @SuppressLint("NewApi")
    private void downloadGuideSegmentInfo(final int segmentIndex) {
        if (segmentIndex < 0) {
            return;
        }

        // Nothing happens without a route, for an index beyond the segment list, or for a segment
        // already downloaded.
        Optional.ofNullable(currentGuideInfo)
            .map(GuideInfo::getAllSegments)
            .filter(segmentList -> segmentIndex < segmentList.size())
            .map(segmentList -> segmentList.get(segmentIndex))
            .filter(segment -> {
                boolean isDownloaded = isSegmentDownLoaded(segmentIndex);
                LogM.i(TAG, "downloadGuideSegmentInfo, " + "index = " + segmentIndex + ", " + "isDownload = " + isDownloaded);
                return isDownloaded == false;
            })
            .ifPresent(segment -> {
                // Only segments with show mode 1 are fetched.
                if (segment.getShowMode() != 1) {
                    LogM.e(TAG, "startCacheSdPlusDataByIndex  segment getShowMode != 1");
                    return;
                }
                // Marked as downloading before the request, so later band checks skip it until it
                // succeeds or times out.
                updateSegmentDownloadStatus(segmentIndex, 2);
                getHdmiDataInfo(segment, new NaviDefaultObserver(this));
            });
    }

    /**
     * Only delegates to enableHdmiFunctionWithLaneGuide.
     */
    private void enableHdmiFuction() {
        enableHdmiFunctionWithLaneGuide();
    }

    /**
     * Bypass weaken is turned off here; setBypassWeaken turns it back on after a render succeeds.
     */
    private void enableHdmiFunctionWithLaneGuide() {
        setLaneEnabled(true);
        switchNaviType(3);
        setNaviBypassWeakenEnable(false);
        setNavilineOrLaneEnable();
    }

    /**
     * Cancels the previous request first, so at most one download is tracked at a time. Without
     * network it reports failure, leaving the segment in status 2 until the timeout. The fetch
     * runs on io and results reach the observer on the main thread.
     */
    private synchronized void getHdmiDataInfo(FullScreenGuideSegment segment, NaviDefaultObserver observer) {
        LogM.i(TAG, "execute " + TAG + ":getHdmiDataInfo:");
        cancelDownLoadTask();
        if (!NetworkUtils.isNetworkAvailable()) {
            resetStatusForFail();
            return;
        }
        mObserver = observer;
        Observable.fromCallable(() -> LinkDataClient.getHdmiLinkData(segment))
            .subscribeOn(Schedulers.io())
            .observeOn(MAIN_THREAD)
            .subscribe(observer);
    }

    @SuppressLint("NewApi")
    private int getHdmiGuideSegmentSize() {
        // 0 when there is no route.
        return Optional.ofNullable(currentGuideInfo)
            .map(GuideInfo::getAllSegments)
            .map(List::size)
            .orElse(0);
    }

    @SuppressLint("NewApi")
    private int getSegmentDownloadStatus(final int segmentIndex) {
        // A missing entry reads as 0.
        int downloaded = Optional.ofNullable(currentGuideInfo)
            .map(GuideInfo::getSegmentStatus)
            .map(status -> status.get(segmentIndex))
            .map(GuideInfo.DownloadStatus::getStatus)
            .orElse(0);

        LogM.i(TAG, "getSegmentDownloadStatus, segmentIndex = " + segmentIndex + ", downloaded = " + downloaded);
        return downloaded;
    }

    /**
     * Negative indices and routes with no segments count as not downloaded. Indices above the
     * segment count count as downloaded, which stops look-ahead past the route's end; an index
     * equal to the count falls through to the status lookup.
     */
    private boolean isSegmentDownLoaded(int segmentIndex) {
        if (segmentIndex < 0) {
            return false;
        }
        int segmentSize = getHdmiGuideSegmentSize();
        if (segmentSize == 0) {
            return false;
        }
        if (segmentIndex > segmentSize) {
            return true;
        }
        return getSegmentDownloadStatus(segmentIndex) == 1 ? true : false;
    }

    /**
     * True for status 0 and for a missing entry.
     */
    private boolean isSegmentDownloadInitialed(int segmentIndex) {
        return getSegmentDownloadStatus(segmentIndex) == 0;
    }

    /**
     * With true, the route, guide and all statuses are cleared as well.
     */
    private void resetLaneGuideStatus(boolean isReset) {
        enableHdmiFunctionNoLaneGuide();
        if (isReset) {
            clear();
        }
    }

    private void resetNaviChangeRule() {
        LogM.i(TAG, "resetNaviChangeRule method invoke");
        setNaviChangeRule(0, 0f);
    }

    /**
     * Unlike enableHdmiFunctionNoLaneGuide, this leaves the bypass weaken state unchanged.
     */
    private void resetStatusForFail() {
        switchNaviType(0);
        setLaneEnabled(false);
        setLaneCallback(ADD_DOWN_LANE_FAIL);
        resetNaviChangeRule();
    }

    private void setBypassWeaken(LaneSegmentParent response) {
        if (response == null) {
            return;
        } else {
            // A response without lane segments leaves bypass weaken unchanged.
            LaneSegment[] laneSegmentArray = response.getLaneSegmentArray();
            if (laneSegmentArray == null) {
                return;
            }

            List<String> linkId = new ArrayList<>();
            //to set simplify road
            for (LaneSegment laneSegment : laneSegmentArray) {
                if (laneSegment == null) {
                    continue;
                }
                linkId.add(laneSegment.getLinkId());
            }
            List<FullScreenGuideSegmentWithSideLaneInfo.HdmiSideLaneInfosBean> sideLaneInfos = response.getSideLaneInfos();
            List<String> ploygonIds = response.getPolygonIds();
            // Without side lane info or polygon ids only the link ids are sent.
            if (sideLaneInfos == null || ploygonIds == null) {
                updateNaviBypassWeaken(linkId, new ArrayList<>(), new ArrayList<>());
            } else {
                List<Pair<String, LatLng[]>> sideLaneDatas = new ArrayList<>();
                for (FullScreenGuideSegmentWithSideLaneInfo.HdmiSideLaneInfosBean hdmiSideLaneInfosBean : sideLaneInfos) {
                    // A null side lane entry, a null segment list, or a side segment missing its
                    // id or either point ends the method with no update and bypass weaken not
                    // enabled.
                    if (hdmiSideLaneInfosBean == null) {
                        return;
                    }
                    List<FullScreenGuideSegmentWithSideLaneInfo.HdmiSideLaneInfosBean.HdmiSideLaneSegmentsBean> sideLaneSegments = hdmiSideLaneInfosBean
                        .getSideLaneSegments();
                    if (sideLaneSegments == null) {
                        return;
                    }
                    for (FullScreenGuideSegmentWithSideLaneInfo.HdmiSideLaneInfosBean.HdmiSideLaneSegmentsBean sideLaneSegmentsBean : sideLaneSegments) {
                        String id = sideLaneSegmentsBean.getLinkId();
                        FullScreenGuideSegmentWithSideLaneInfo.HdmiSideLaneInfosBean.HdmiSideLaneSegmentsBean.HdmiStartPointBean start = sideLaneSegmentsBean
                            .getStartPoint();
                        FullScreenGuideSegmentWithSideLaneInfo.HdmiSideLaneInfosBean.HdmiSideLaneSegmentsBean.HdmiEndPointBean end = sideLaneSegmentsBean.getEndPoint();
                        if (id == null || start == null || end == null) {
                            return;
                        }
                        LatLng[] laneDataParams
                            = new LatLng[] {new LatLng(start.getLat(), start.getLng()), new LatLng(end.getLat(), end.getLng())};
                        // Each side lane becomes its link id paired with its start and end points.
                        sideLaneDatas.add(new Pair(id, laneDataParams));
                    }
                }
                updateNaviBypassWeaken(linkId, ploygonIds, sideLaneDatas);
            }
            setNaviBypassWeakenEnable(true);
        }
    }

    private void setLaneCallback(int status) {
        LogM.i(TAG, "addLanePreFlag:" + addLanePreFlag + ":" + status);
        // Sent only when a listener is set and the status differs from the last one sent; with no
        // listener addLanePreFlag is not updated.
        if (mListener != null && status != addLanePreFlag) {
            LogM.i(TAG, "invoke setLaneCallback:" + addLanePreFlag + ":" + status);
            addLanePreFlag = status;
            mListener.onResult(status);
        }
    }

    private void setNavilineOrLaneEnable() {
        LogM.i(TAG, "setNavilineOrLaneEnable method invoke");
        setNaviChangeRule(2, 17.0F);
    }

    /**
     * The map is called only on an actual change.
     */
    private void switchNaviType(int naviType) {
        if (currentNaviType != naviType) {
            setNaviType(naviType);
            currentNaviType = naviType;
        }
    }

    private void tryToDowloadSpecialSegment(int segmentIndex) {
        LogM.i(TAG, "tryToDowloadSpecialSegment segmentIndex = " + segmentIndex);
        // The timeout reset runs first, so a stalled request can be restarted; only status 0
        // starts a download, never 1 or 2.
        checkAndResetDownloadingSegmentStatus(segmentIndex);
        if (isSegmentDownloadInitialed(segmentIndex)) {
            downloadGuideSegmentInfo(segmentIndex);
        }
    }

    private void tryToEnableHdmiFuction(LaneSegmentParent parent) {
        int laneIndex = parent.getLaneIndex();
        LogM.i(TAG, "tryToEnableHdmiFuction, mCurSegmentIndex = " + mCurSegmentIndex + ", parent.getLaneIndex = " + laneIndex);
        // Lane display is enabled only for the segment currently being driven; prefetched segments
        // are just marked.
        if (mCurSegmentIndex == laneIndex) {
            enableHdmiFuction();
        }
    }

    private void updateBusinessStatus(LaneSegmentParent parent) {
        // The segment is marked downloaded before the enable check.
        collectSegmentTimes.add(parent.getLaneIndex());
        updateSegmentDownloadStatusToDownLoaded(parent);
        tryToEnableHdmiFuction(parent);
    }

    private void updateNextSegmentDownLoadedStatus(int distance, int segmentIndex) {
        int arrayIndex = distance / LAST_DISTANCE_TO_CHECK_SEGMENT_DOWNLOAD_STATUS;
        // Runs only in band 0, the last stretch under 500 of a segment, and only once a guide
        // exists, once per segment.
        if (arrayIndex != 0) {
            LogM.i(TAG, "updateNextSegmentDownLoadedStatus arrayIndex not 0");
            return;
        }
        synchronized (CHECK_STATUS_LOCK) {
            if (mCheckStatusEachTime.length > arrayIndex && !mCheckStatusEachTime[arrayIndex] && mLaneGuide != null) {
                mCheckStatusEachTime[arrayIndex] = true;
                int nextSegmentIndex = segmentIndex + 1;
                int segmentSize = getHdmiGuideSegmentSize();
                LogM.i(TAG, "getHdmiGuideSegmentSize size:" + segmentSize);
                // On the last segment the next index equals the segment count, so the current
                // segment is checked instead. E.g. with 5 segments at segment 4, segment 4 is
                // checked.
                boolean isNextSegmentDownloaded = isSegmentDownLoaded(nextSegmentIndex == segmentSize ? segmentIndex : nextSegmentIndex);
                LogM.i(TAG, "isNextSegmentDownLoaded, nextSegmentIndex = " + nextSegmentIndex + " has downloaded ? " + isNextSegmentDownloaded);
                // If the next segment has no data yet, lane display is turned off without clearing
                // the guide.
                if (!isNextSegmentDownloaded) {
                    resetLaneGuideStatus(false);
                    LogM.i(TAG, "next Segment have not downloaded");
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void updateSegmentDownloadStatus(final int segmentIndex, final int status) {
        // Creates the entry when absent and refreshes the timestamp the timeout check relies on.
        Optional.ofNullable(currentGuideInfo)
            .map(GuideInfo::getSegmentStatus)
            .ifPresent(
                map -> map.compute(segmentIndex, (index, downloadStatus) -> {
                    LogM.i(TAG, "updateSegmentDownloadStatus, segmentIndex = " + segmentIndex + ", status = " + status);
                    if (downloadStatus == null) {
                        return new GuideInfo.DownloadStatus(status, System.currentTimeMillis());
                    } else {
                        downloadStatus.setStatus(status);
                        downloadStatus.setUpdateTime(System.currentTimeMillis());
                        return downloadStatus;
                    }
                }));
    }

    private void updateSegmentDownloadStatusToDownLoaded(LaneSegmentParent parent) {
        int index = parent.getLaneIndex();
        LogM.d(TAG, "updateSegmentDownloadStatusToDownLoaded, index = " + index);
        // Responses with a negative lane index leave statuses unchanged.
        if (index < 0) {
            return;
        }
        updateSegmentDownloadStatus(index, 1);
    }
}
