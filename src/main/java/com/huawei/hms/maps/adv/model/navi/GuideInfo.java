/*
 * Collects a route's guide data: the full-screen segments, the link list for the whole route, and
 * a download status map keyed by Integer. The status map defaults to a ConcurrentHashMap, which
 * allows reads and updates from several threads without outside locking and rejects null keys and
 * values. setSegmentStatus can swap in any map, and the replacement does not keep those
 * properties. DownloadStatus pairs an int status with a long update time, and
 * SegmentDownloadStatus lists the status codes 0, 1 and 2.
 */
package com.huawei.hms.maps.adv.model.navi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GuideInfo {

    /**
     * 全屏段落
     */
    private List<FullScreenGuideSegment> allSegments = new ArrayList<>();

    /**
     * 全程Link列表
     */
    private List<MapNaviLink> allLinks = new ArrayList<>();

    /**
     * value:downloadStatus
     */
    private Map<Integer, DownloadStatus> segmentStatus = new ConcurrentHashMap<>();

    public List<MapNaviLink> getAllLinks() {
        return allLinks;
    }

    public List<FullScreenGuideSegment> getAllSegments() {
        return allSegments;
    }

    public Map<Integer, DownloadStatus> getSegmentStatus() {
        return segmentStatus;
    }

    public void setAllLinks(List<MapNaviLink> allLinks) {
        this.allLinks = allLinks;
    }

    public void setAllSegments(List<FullScreenGuideSegment> allSegments) {
        this.allSegments = allSegments;
    }

    public void setSegmentStatus(Map<Integer, DownloadStatus> segmentStatus) {
        this.segmentStatus = segmentStatus;
    }

    /**
     * Mutable, so a map entry can be updated in place. Setting status and time are two separate
     * writes, not one atomic step.
     */
    public static class DownloadStatus {
        private int status;
        private long updateTime;

        public DownloadStatus(int stat, long time) {
            this.status = stat;
            this.updateTime = time;
        }

        public int getStatus() {
            return status;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

    public interface SegmentDownloadStatus {
        /**
         * 0:初始状态
         */
        int INITIAL_STATUS = 0;

        /**
         * 1:已下载
         */
        int HAD_DOWNLOADED = 1;

        /**
         * 2:下载中
         */
        int IS_DOWNLOADING = 2;
    }
}
