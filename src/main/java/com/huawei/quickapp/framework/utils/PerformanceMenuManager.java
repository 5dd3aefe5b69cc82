/*
 * Collects per-page performance indicators and pushes them to a single registered listener: fetch
 * calls, deep-nesting events, JS exceptions, the largest downloaded image, file sizes and load
 * costs. Callers reach it through one lazily created shared instance. Counter events go to
 * whichever page was last passed to setCurrentPage, so that call must come before a page's events;
 * the value starts as "init". While the menu is inactive most events are dropped, but package
 * sizes are still measured and cached in a multi-process MMKV store for later fallback. Sizes are
 * reported in kilobytes rounded from the file length.
 */
package com.huawei.quickapp.framework.utils;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PerformanceMenuManager {
    private static final String TAG = "PerformanceMenuManager";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PerformanceMenuManager instance;
    /**
     * Static, so indicator values are kept apart from the instance and shared by every caller. A
     * stored null value looks the same as an absent key in getIndicatorValue.
     */
    private static final Map<String, Integer> PERFORMANCE_MENU_MAP = new HashMap<>();
    private PerformanceMenuListener performanceMenuListener;

    /**
     * The four per-page maps are keyed by page name. A missing key reads as 0 through the matching
     * getter, and only clearData removes entries.
     */
    private final HashMap<String, Integer> fetchCountMap = new HashMap<>();

    private final HashMap<String, Integer> imageSizeMap = new HashMap<>();

    private final HashMap<String, Integer> jsExceptionMap = new HashMap<>();

    private final HashMap<String, Integer> nestedNodeMap = new HashMap<>();

    private static final Object PERFORMANCE_MANAGER_LOCK = new Object();

    // MMKV store name holding rpk package sizes
    private static final String RPK_PACKAGE_SIZE = "rpkPackageSize";

    // page which selected performance menu
    private String currentPage = "init";

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private String currentPageComponent = "";

    // deep level nested nodes measure
    private static final int NESTED_NODE_LIMIT = 15;

    // left margin of the layout
    private static int leftMargin;

    // top margin of the layout
    private static int topMargin;

    // if developer select Performance Menu
    private boolean performanceMenuActive = false;

    private PerformanceMenuManager() {
    }

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static PerformanceMenuManager getInstance() {
        if (instance == null) {
            synchronized (PERFORMANCE_MANAGER_LOCK) {
                if (instance == null) {
                    instance = new PerformanceMenuManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each notify helper does nothing without a listener. The counter helpers read back the value
     * just saved for currentPage, so the listener gets the running total, not the increment.
     */
    private void notifyNestedNodeListener() {
        if (performanceMenuListener != null) {
            performanceMenuListener.onNodeCountEvent(currentPage, getPageNestedNodeCount(currentPage));
        }
    }

    private void notifyFetchListener() {
        if (performanceMenuListener != null) {
            performanceMenuListener.onFetchEvent(currentPage, getPageFetchCount(currentPage));
        }
    }

    private void notifyImageRequestListener() {
        if (performanceMenuListener != null) {
            performanceMenuListener.onImageRequestEvent(currentPage, getPageMaxImageSize(currentPage));
        }
    }

    private void notifyJsExceptionListener() {
        if (performanceMenuListener != null) {
            performanceMenuListener.onJsExceptionEvent(currentPage, getPageJsExceptionCount(currentPage));
        }
    }

    private void notifyPackageSizeListener(int size) {
        if (performanceMenuListener != null) {
            performanceMenuListener.onPackageSizeEvent(currentPage, size);
        }
    }

    private void notifyCurrentPageSizeListener(int size) {
        if (performanceMenuListener != null) {
            performanceMenuListener.onCurrentPageSizeEvent(currentPage, size);
        }
    }

    private void notifyOnInitCostListener(int initCost) {
        if (performanceMenuListener != null) {
            performanceMenuListener.onInitCostEvent(currentPage, initCost);
        }
    }

    private void notifyOnReadyCostListener(int readyCost) {
        if (performanceMenuListener != null) {
            performanceMenuListener.onReadyCostEvent(currentPage, readyCost);
        }
    }

    private void notifyAppJsSizeListener(int size) {
        if (performanceMenuListener != null) {
            performanceMenuListener.onAppJsSizeEvent(currentPage, size);
        }
    }

    /**
     * An absent page returns 0, so the first increment stores 1.
     */
    private int getPageNestedNodeCount(String currentPage) {
        Integer count = nestedNodeMap.get(currentPage);
        return count == null ? 0 : count;
    }

    private void savePageNestedNodeCount(String currentPage, int count) {
        nestedNodeMap.put(currentPage, count);
    }

    private int getPageFetchCount(String currentPage) {
        Integer count = fetchCountMap.get(currentPage);
        return count == null ? 0 : count;
    }

    private void savePageFetchCount(String currentPage, int count) {
        fetchCountMap.put(currentPage, count);
    }

    private int getPageMaxImageSize(String currentPage) {
        Integer size = imageSizeMap.get(currentPage);
        return size == null ? 0 : size;
    }

    private void savePageMaxImageSize(String currentPage, int size) {
        imageSizeMap.put(currentPage, size);
    }

    private int getPageJsExceptionCount(String currentPage) {
        Integer count = jsExceptionMap.get(currentPage);
        return count == null ? 0 : count;
    }

    private void savePageJsExceptionCount(String currentPage, int count) {
        jsExceptionMap.put(currentPage, count);
    }

    /**
     * Returns the cached size in KB for the package; if nothing was cached, MMKV's decodeInt
     * yields 0.
     */
    private int getRpkPackageSize(String packageName) {
        // mode 2: multi-process
        MMKV rpkPackage = MMKV.mmkvWithID("rpkPackageSize", 2);
        return rpkPackage.decodeInt(packageName);
    }

    private void saveRpkPackageSize(String packageName, int packageSize) {
        // a zero package size is never stored
        if (packageSize == 0) {
            return;
        }
        MMKV rpkPackage = MMKV.mmkvWithID("rpkPackageSize", 2);
        rpkPackage.encode(packageName, packageSize);
    }

    /**
     * Converts the length from bytes to KB, rounded half up. For example, 1536 bytes gives 1.5 and
     * then 2, while 511 bytes gives 0. A missing file has length 0, so the result is 0. The long
     * from Math.round goes through a string and parseInt, which throws NumberFormatException if
     * the value exceeds the int range.
     */
    public int getSizeFromFilePath(String filePath) {
        int size;
        File file = new File(filePath);
        size = Integer.parseInt(String.valueOf(Math.round(file.length() / 1024.0d)));
        return size;
    }

    /**
     * Counts how many times a node deeper than the limit is reported, not the depth itself. A
     * depth of 16 adds one to the page's count; 15 adds nothing.
     */
    public void onNestedNodeEvent(int nestedNodeCount) {
        if (performanceMenuActive && nestedNodeCount > NESTED_NODE_LIMIT) {
            int count = getPageNestedNodeCount(currentPage);
            savePageNestedNodeCount(currentPage, ++count);
            notifyNestedNodeListener();
        }
    }

    public void onFetchEvent() {
        if (performanceMenuActive) {
            int count = getPageFetchCount(currentPage);
            savePageFetchCount(currentPage, ++count);
            notifyFetchListener();
        }
    }

    /**
     * Keeps only the largest image seen on the current page. For example, sizes 120.6 and then 80
     * store 121 and notify once; an equal or smaller size neither stores nor notifies.
     */
    public void onNewImageDownloaded(double imageSize) {
        if (performanceMenuActive) {
            int newImageSize = (int) Math.round(imageSize);
            int maxImageSize = getPageMaxImageSize(currentPage);
            if (newImageSize > maxImageSize) {
                savePageMaxImageSize(currentPage, newImageSize);
                notifyImageRequestListener();
            }
        }
    }

    public void onJsExceptionEvent() {
        if (performanceMenuActive) {
            int count = getPageJsExceptionCount(currentPage);
            savePageJsExceptionCount(currentPage, ++count);
            notifyJsExceptionListener();
        }
    }

    /**
     * Starts from the cached size, measures the file when a path is given, and prefers the
     * measured value unless it is 0 (missing, or under half a kilobyte). For example, a cached 300
     * and a 512000-byte file give 500, which is cached and reported. The cache write runs even
     * while the menu is inactive; only the notification depends on the flag.
     */
    public void onPackageSizeEvent(String filePath, String packageName) {
        int packageSize = getRpkPackageSize(packageName);
        if (filePath != null) {
            // Strips every "file:/" occurrence so that the rest is handed to File as a path.
            filePath = filePath.replace("file:/", "");
            int size = getSizeFromFilePath(filePath);
            if (size != 0) {
                packageSize = size;
            }
            saveRpkPackageSize(packageName, packageSize);
        }
        if (performanceMenuActive) {
            notifyPackageSizeListener(packageSize);
        }
    }

    /**
     * Unlike package sizes, page and app.js sizes are measured afresh on every call and never
     * cached. Nothing is measured while the menu is inactive.
     */
    public void onCurrentPageSizeEvent(String filePath) {
        if (performanceMenuActive) {
            int size = getSizeFromFilePath(filePath);
            notifyCurrentPageSizeListener(size);
        }
    }

    /**
     * Costs are forwarded unchanged; no per-page state is kept for them.
     */
    public void onInitCostEvent(int initCost) {
        if (performanceMenuActive) {
            notifyOnInitCostListener(initCost);
        }
    }

    public void onReadyCostEvent(int readyCost) {
        if (performanceMenuActive) {
            notifyOnReadyCostListener(readyCost);
        }
    }

    public void onAppJsSizeEvent(String filePath) {
        if (performanceMenuActive) {
            int size = getSizeFromFilePath(filePath);
            notifyAppJsSizeListener(size);
        }
    }

    /**
     * Drops the page's four counters only while the menu is active; when it is inactive the
     * entries persist. Package sizes, indicator values and margins are untouched.
     */
    public void clearData(String pageName) {
        if (this.performanceMenuActive) {
            this.fetchCountMap.remove(pageName);
            this.imageSizeMap.remove(pageName);
            this.jsExceptionMap.remove(pageName);
            this.nestedNodeMap.remove(pageName);
        }
    }

    /**
     * Switching pages does not reset counters, so returning to a page continues its earlier totals
     * unless clearData ran.
     */
    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    /**
     * There is one listener slot: a new listener replaces the old one, and null stops all
     * notifications.
     */
    public void setPerformanceMenuListener(PerformanceMenuListener performanceMenuListener) {
        this.performanceMenuListener = performanceMenuListener;
    }

    /**
     * Margins are static fields, shared across the class regardless of instance; this class only
     * stores and returns them.
     */
    public void setLeftMargin(int leftMargin) {
        PerformanceMenuManager.leftMargin = leftMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setTopMargin(int topMargin) {
        PerformanceMenuManager.topMargin = topMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    /**
     * Turning the menu off stops counting and notification but keeps the counts already collected.
     */
    public void setPerformanceMenuActive(boolean performanceMenuActive) {
        this.performanceMenuActive = performanceMenuActive;
    }

    public boolean isPerformanceMenuActive() {
        return performanceMenuActive;
    }

    public void addIndicatorValue(String indicator, Integer value) {
        PERFORMANCE_MENU_MAP.put(indicator, value);
    }

    /**
     * A null indicator returns null before the lookup, and an unknown one also returns null.
     */
    public Integer getIndicatorValue(String indicator) {
        if (indicator == null) {
            return null;
        }
        return PERFORMANCE_MENU_MAP.get(indicator);
    }

    public void setCurrentPageComponent(String currentPageComponent) {
        this.currentPageComponent = currentPageComponent;
    }

    public String getCurrentPageComponent() {
        return currentPageComponent;
    }
}
