/*
 * Keeps an in-memory cache of file payloads waiting for upload, grouped by the batch in which they
 * were written. writeData validates a batch, evicts the oldest groups if the cache would pass
 * 2097152 bytes, and appends the batch as one group. readData uses the upload mode to decide
 * whether enough data is cached, then returns a zipped builder covering either every group or the
 * oldest groups that fit one upload. deleteData drops groups from the oldest end, so passing it
 * the builder's group count removes exactly what was read.
 */
package com.huawei.hiai.pdk.dataupload;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataupload.bean.DataCacheBean;
import com.huawei.hiai.pdk.dataupload.bean.DataContentBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadConfig;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ZipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;

/**
 * 数据缓存管理类
 */
public class DataCacheManager {
    private static final String TAG = "DataCacheManager";

    // Upper bound of a single file's data size
    private static final int FILE_DATA_SIZE_UPPER_BOUND = 102400;

    // The local cache data size exceeds 2MB, the data is cleared
    private static final int CACHE_DATA_SIZE_UPPER_BOUND = 2097152;

    // Upper bound of the data size of a single upload
    private static final int UPLOAD_DATA_SIZE_UPPER_BOUND = 838860;

    // At least 734003 bytes of data are required for a single upload
    private static final int UPLOAD_DATA_SIZE_LOWER_BOUND = 734003;

    /**
     * 缓存数据大小, 与dataContent一一对应
     */
    private LinkedList<Integer> mDataValueLengthQueue;

    /**
     * 实际数据
     */
    private Map<String, byte[]> mDataValueMap;

    /**
     * 元数据
     */
    private LinkedList<Queue<DataContentBean>> mDataContentQueue;

    /**
     * 缓存占用的总大小
     */
    private int mDataValueLength;

    /**
     * The two lists stay parallel: entry i of the length queue is the byte total of group i in the
     * content queue, and mDataValueLength is the sum of the length queue. Bytes live in the map
     * keyed by file name, so rewriting a name replaces its bytes while its earlier group keeps
     * counting the old size.
     */
    private DataCacheManager() {
        mDataValueMap = new HashMap<>();
        mDataValueLengthQueue = new LinkedList<>();
        mDataValueLength = 0;
        mDataContentQueue = new LinkedList<>();
    }

    /**
     * The single instance is created when getInstance first touches this holder class.
     */
    public static final class InstanceHolder {
        private static final DataCacheManager INSTANCE = new DataCacheManager();    // 由JVM保证线程安全

        private InstanceHolder() {}
    }

    /**
     * 缓存管理类对外提供的单例接口
     *
     * @return 缓存类单例
     */
    public static DataCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 清空所有缓存数据
     */
    public void clearCacheData() {
        HiAILog.i(TAG, "clearCacheData");
        mDataValueMap.clear();
        mDataValueLengthQueue.clear();
        mDataValueLength = 0;
        mDataContentQueue.clear();
    }

    /**
     * 删除最早添加的若干组缓存数据
     *
     * @param deleteCount 删除的组数
     */
    private void deleteCacheData(int deleteCount) {
        // Groups are removed from the head of both lists together. deleteCount must not exceed the
        // number of groups, because removeFirst on an empty list throws NoSuchElementException;
        // both callers keep to that.
        for (int i = 0; i < deleteCount; i++) {
            // 更新mDataValueMap并删除已删除文件的内容
            Queue<DataContentBean> dataGroup = mDataContentQueue.removeFirst();
            for (DataContentBean dataContentBean : dataGroup) {
                // The group is already off the queue here, so its own entries do not count. A
                // file's bytes stay while any remaining group still lists the same name.
                if (!isFileNameInCache(dataContentBean.getFileName())) {
                    mDataValueMap.remove(dataContentBean.getFileName());
                }
            }

            // 更新mDataValueLength
            mDataValueLength -= mDataValueLengthQueue.removeFirst();
        }
    }

    /**
     * 判断剩余的缓存组中是否仍引用该文件名
     *
     * @param fileName 文件名
     * @return true: 仍被引用; false: 未被引用
     */
    private boolean isFileNameInCache(String fileName) {
        for (Queue<DataContentBean> group : mDataContentQueue) {
            for (DataContentBean bean : group) {
                if (fileName.equals(bean.getFileName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 删除早期数据，使加入新数据后缓存不超过阈值
     *
     * @param totalValueLength 待写入的数据大小
     */
    private void deleteOversizeCacheData(int totalValueLength) {
        HiAILog.i(TAG, "delete oversize cache data");
        int deleteCount = 0;
        int deleteValueLength = 0;
        int queueLength = mDataValueLengthQueue.size();
        // Adds group sizes from the oldest until the cache plus the new batch fits. Example:
        // groups 800000, 700000 and 500000 (2000000) plus a 300000 batch is 2300000; dropping the
        // first group leaves 1500000, so the loop breaks at i = 0.
        for (int i = 0; i < queueLength; i++) {
            deleteValueLength += mDataValueLengthQueue.get(i);
            if (mDataValueLength + totalValueLength - deleteValueLength <= CACHE_DATA_SIZE_UPPER_BOUND) {
                deleteCount = i;
                break;
            }
        }

        // i is zero-based, so one is added to get the number of groups in the prefix. The loop
        // always breaks by the last index, because dropping every group leaves only the new batch,
        // which writeData caps at 838860 bytes.
        ++deleteCount;
        deleteCacheData(deleteCount);
    }

    /**
     * 校验DataCacheBean是否符合要求
     *
     * @param dataCacheBean 待校验的DataCacheBean
     * @param callback 中间结果回调
     * @return true: 该数据有效; false: 该数据无效
     */
    private boolean isDataCacheBeanValid(DataCacheBean dataCacheBean, IDataUploadCallback callback) {
        // Each rejection reports its own result code through the callback, and writeData then
        // skips just that bean.
        if (dataCacheBean == null || dataCacheBean.getDataContentBean() == null) {
            HiAILog.e(TAG, "dataCacheBean is invalid");
            onIntermediateResultCallback(callback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return false;
        }

        DataContentBean dataContentBean = dataCacheBean.getDataContentBean();
        if (dataContentBean == null || TextUtils.isEmpty(dataContentBean.getFileName())) {
            HiAILog.e(TAG, "dataContentBean is invalid");
            onIntermediateResultCallback(callback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return false;
        }

        // The per-file limit is 102400 bytes, and a file of exactly that size is accepted.
        if (dataCacheBean.getDataValue().length > FILE_DATA_SIZE_UPPER_BOUND) {
            HiAILog.w(TAG, "the size of a single file is too large, " + dataCacheBean.getDataValue().length);
            onIntermediateResultCallback(callback, DataUploadResultCode.ERROR_SINGLE_IMAGE_TOO_LARGE);
            return false;
        }
        return true;
    }

    /**
     * 调用中间结果回调
     *
     * @param callback 中间结果回调
     * @param resultCode 中间结果
     */
    private void onIntermediateResultCallback(IDataUploadCallback callback, DataUploadResultCode resultCode) {
        // Without a callback the result code is only logged.
        if (callback == null) {
            HiAILog.w(TAG, "dataUploadCallback is null");
            return;
        }

        // DataUpload Intermediate results callback
        callback.onIntermediateResult(resultCode, null);
    }

    /**
     * 根据上传模式判断是否需要上传数据
     *
     * @param uploadMode 上传模式
     * @return true: 需要上传; false: 不需要上传
     */
    private boolean isNeedUploadData(DataUploadConfig.UploadMode uploadMode) {
        // A null mode is treated as POWER_CONSUMPTION.
        DataUploadConfig.UploadMode mode = uploadMode;
        if (uploadMode == null) {
            HiAILog.i(TAG, "model is empty, the default value is used");
            mode = DataUploadConfig.UploadMode.POWER_CONSUMPTION;
        }

        // EFFICIENCY uploads whenever any file bytes are cached. POWER_CONSUMPTION waits until the
        // group total reaches 734003, so 700000 cached gives false and 750000 gives true. Any
        // other mode gives false.
        if (DataUploadConfig.UploadMode.EFFICIENCY.equals(mode) && !mDataValueMap.isEmpty()) {
            return true;
        }

        if (DataUploadConfig.UploadMode.POWER_CONSUMPTION.equals(mode)
                && mDataValueLength >= UPLOAD_DATA_SIZE_LOWER_BOUND) {
            return true;
        }
        return false;
    }

    /**
     * 读入所有数据
     *
     * @return 读到的所有数据
     */
    private Optional<DataUploadBean.Builder> readAllData() {
        // Flattens every group, oldest first, so the metadata order matches the group order.
        List<DataContentBean> dataContentBeanList = new ArrayList<>();
        int queueLength = mDataContentQueue.size();
        for (int i = 0; i < queueLength; i++) {
            for (DataContentBean dataContentBean : mDataContentQueue.get(i)) {
                dataContentBeanList.add(dataContentBean);
            }
        }
        // The zip is built from a new HashMap holding the same entries, not from the live cache
        // map. The group count covers all groups, so deleteData with that count clears the cache.
        DataUploadBean.Builder builder = new DataUploadBean.Builder()
                .setDataValue(ZipUtil.zipData(new HashMap<>(mDataValueMap)))
                .setDataContentList(dataContentBeanList)
                .setUploadGroupCount(queueLength);
        return Optional.ofNullable(builder);
    }

    /**
     * 删除缓存数据
     *
     * @param deleteCount 删除的数据组数
     */
    public void deleteData(int deleteCount) {
        HiAILog.i(TAG, "deleteData");
        // A zero or negative count is ignored.
        if (deleteCount <= 0) {
            HiAILog.e(TAG, "deleteCount is invalid");
            return;
        }

        // 直接清空所有缓存数据
        if (deleteCount >= mDataContentQueue.size()) {
            clearCacheData();
            return;
        }
        // Here 0 < deleteCount < number of groups, so deleteCacheData cannot run out of groups.
        deleteCacheData(deleteCount);
        HiAILog.i(TAG, "after deleteData, mDataValueMap size is:" + mDataValueMap.size()
                + ", mDataValueLength is:" + mDataValueLength
                + ", mDataContentQueue size is:" + mDataContentQueue.size());
    }

    /**
     * 按照上传的模式读入数据
     *
     * @param uploadMode 按指定模式读入数据
     * @return 按指定模式读到的所有数据
     */
    public Optional<DataUploadBean.Builder> readData(DataUploadConfig.UploadMode uploadMode) {
        if (!isNeedUploadData(uploadMode)) {
            HiAILog.i(TAG, "no data needs to be uploaded");
            return Optional.empty();
        }

        // A cache of at most 838860 bytes goes out whole in one upload.
        if (mDataValueLength <= UPLOAD_DATA_SIZE_UPPER_BOUND) {
            HiAILog.i(TAG, "upload all data");
            return readAllData();
        }

        int groupCount = 0;
        int totalUploadLen = 0;
        int queueLength = mDataValueLengthQueue.size();

        // 计算所需数据上传的组数
        for (int i = 0; i < queueLength; i++) {
            // Counts the oldest groups whose running total stays within 838860. Example: groups
            // 500000, 300000 and 200000 total 1000000; the first two reach 800000 and the third
            // would reach 1000000, so groupCount is 2. A single group never exceeds 838860, so at
            // least one group is always counted.
            totalUploadLen += mDataValueLengthQueue.get(i);
            if (totalUploadLen > UPLOAD_DATA_SIZE_UPPER_BOUND) {
                break;
            }
            groupCount++;
        }

        // 未超过上限时不按组上传
        if (totalUploadLen <= UPLOAD_DATA_SIZE_UPPER_BOUND) {
            groupCount = 0;
        }

        List<DataContentBean> dataContentBeanList = new ArrayList<>();
        int cumulativeDataValueLength = 0;
        Map<String, byte[]> dataValueMap = new HashMap<>();
        for (int i = 0; i < groupCount; i++) {
            cumulativeDataValueLength += mDataValueLengthQueue.get(i);
            Queue<DataContentBean> dataGroup = mDataContentQueue.get(i);
            for (DataContentBean dataContentBean : dataGroup) {
                // Bytes are looked up by file name, so they are the latest bytes written under
                // that name. A name listed in two selected groups ends up in the zip once.
                dataValueMap.put(dataContentBean.getFileName(), mDataValueMap.get(dataContentBean.getFileName()));
                dataContentBeanList.add(dataContentBean);
            }
        }

        HiAILog.i(TAG, "readData"
                + ", dataValueMap size is:" + dataValueMap.size()
                + ", cumulativeDataValueLength is:" + cumulativeDataValueLength
                + ", dataContent size is:" + groupCount);

        // groupCount tells the caller how many groups to pass to deleteData after a successful
        // upload.
        DataUploadBean.Builder builder = new DataUploadBean.Builder()
                .setDataValue(ZipUtil.zipData(dataValueMap))
                .setDataContentList(dataContentBeanList)
                .setUploadGroupCount(groupCount);
        return Optional.ofNullable(builder);
    }

    /**
     * 写入数据到缓存的map
     *
     * @param dataCacheBeanList 写入的数据
     * @param callback 用于操作的中间结果回调
     */
    public void writeData(List<DataCacheBean> dataCacheBeanList, IDataUploadCallback callback) {
        if (dataCacheBeanList == null || dataCacheBeanList.isEmpty()) {
            HiAILog.e(TAG, "dataCacheBeanList is invalid");
            onIntermediateResultCallback(callback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return;
        }
        List<DataCacheBean> beanList = new ArrayList<>(dataCacheBeanList.size());
        int totalDataValueLength = 0;
        for (DataCacheBean dataCacheBean : dataCacheBeanList) {
            // Invalid beans are skipped one by one, and the rest of the batch is still processed.
            if (!isDataCacheBeanValid(dataCacheBean, callback)) {
                continue;
            }

            // 接收的单次多组数据超过UPLOAD_DATA_SIZE_UPPER_BOUND则后续数据不接收并回调错误码
            if (dataCacheBean.getDataValue().length + totalDataValueLength > UPLOAD_DATA_SIZE_UPPER_BOUND) {
                // The batch cap of 838860 bytes counts only accepted beans, and the bean that
                // crosses it and every bean after it are dropped. With 100000-byte beans, eight
                // are accepted (800000) and the ninth, which would make 900000, stops the loop.
                HiAILog.w(TAG, "the total data volume in dataCacheBeanList is too large");
                onIntermediateResultCallback(callback, DataUploadResultCode.ERROR_TOTAL_IMAGE_TOO_LARGE);
                break;
            }

            totalDataValueLength += dataCacheBean.getDataValue().length;
            beanList.add(dataCacheBean);
        }

        // Whole oldest groups are evicted so that the cache plus this batch stays within 2097152
        // bytes. The error code is still reported even though the batch itself is then stored.
        if (mDataValueLength + totalDataValueLength > CACHE_DATA_SIZE_UPPER_BOUND) {
            deleteOversizeCacheData(totalDataValueLength);
            onIntermediateResultCallback(callback, DataUploadResultCode.ERROR_CACHE_DATA_TOO_LARGE);
        }

        List<DataContentBean> dataContentBeanList = new ArrayList<>(beanList.size());
        for (DataCacheBean bean : beanList) {
            DataContentBean dataContentBean = bean.getDataContentBean();
            // An existing entry with the same file name is overwritten.
            mDataValueMap.put(dataContentBean.getFileName(), bean.getDataValue());
            dataContentBeanList.add(dataContentBean);
        }

        // A batch becomes a group only if it has bytes. Its total is recorded with it so that
        // eviction and readData can work group by group.
        if (totalDataValueLength != 0) {
            mDataValueLengthQueue.add(totalDataValueLength);
            mDataValueLength += totalDataValueLength;
            mDataContentQueue.add(new LinkedList<>(dataContentBeanList));
        }
        HiAILog.i(TAG, "after writeData, mDataValueMap size is:" + mDataValueMap.size()
                + ", mDataValueLength is:" + mDataValueLength
                + ", mDataContentQueue size is:" + mDataContentQueue.size());
    }
}
