/*
 * Moves a FaceClusterConfiguration into and out of a list of MemoryShare objects using Java object
 * serialization. transferToMemory cuts each FaceInfoGroup into chunks of at most 1000 faces that
 * keep the group's id, serializes each chunk and stores the bytes in a new MemoryShare.
 * transferFromMemory deserializes each share through a SecureObjectInputStream given the caller's
 * allowed class names and adds each group to a new configuration. Once either direction has
 * started on the shares, a failure releases all of them and returns null; transferFromMemory
 * releases every share it reads, so the input list cannot be read twice.
 */
package com.huawei.hiai.vision.visionkit.internal;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.common.SecureObjectInputStream;
import com.huawei.hiai.vision.visionkit.face.FaceClusterConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceInfo;
import com.huawei.hiai.vision.visionkit.face.FaceInfoGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataTransfer {

    private static final int DEFAULT_ARRAY_SIZE = 10;

    /**
     * The largest number of faces serialized into one MemoryShare; a larger group spans several
     * shares that carry the same group id.
     */
    private static final int MAX_TRANSFER_FACE_INFO_SIZE = 1000;

    private static final String TAG = "DataTransfer";

    private DataTransfer() {
    }

    /**
     * 截获FaceInfoGroup实例
     * @param faceInfoGroup 人脸信息
     * @param offset 偏移
     * @param fragLen 剪切的长度
     */
    private static FaceInfoGroup cutFaceInfoGroup(FaceInfoGroup faceInfoGroup, int offset, int fragLen) {
        int faceInfoListLen = 0;
        FaceInfoGroup groupResult = new FaceInfoGroup();
        groupResult.setGroupId(faceInfoGroup.getGroupId());
        faceInfoListLen = faceInfoGroup.getFaceInfoSize();
        // Once offset reaches the end, an empty group with the same id is returned; for example,
        // offset 2000 on a 2000-face group.
        if (offset >= faceInfoListLen) {
            return groupResult;
        }

        // A group that fits in one chunk is returned as the original object, not a copy. With the
        // caller's offsets, which are multiples of fragLen, this case is reached only at offset 0.
        if (faceInfoListLen <= fragLen) {
            return faceInfoGroup;
        }

        List<FaceInfo> faceInfoList = faceInfoGroup.getFaceInfos();
        List<FaceInfo> faceResultInfoList = new ArrayList<>(DEFAULT_ARRAY_SIZE);

        int expectEndPos = offset + fragLen;
        // Example: 2500 faces, offset 2000 and fragLen 1000 give an expectEndPos of 3000, clamped
        // to 2500, so faces 2000 to 2499 are copied.
        int actualEndPos = ((faceInfoListLen < expectEndPos) ? faceInfoListLen : expectEndPos);

        for (int index = offset; index < actualEndPos; index++) {
            faceResultInfoList.add(faceInfoList.get(index));
        }
        groupResult.setFaceInfos(faceResultInfoList);
        return groupResult;
    }

    /**
     * Releases every share and then empties the list, so the caller's list holds nothing
     * afterwards.
     */
    private static void releaseMemory(List<MemoryShare> memorySharesToAllocate) {
        int shareSize = memorySharesToAllocate.size();
        for (int index = 0; index < shareSize; index++) {
            MemoryShare share = memorySharesToAllocate.get(index);
            share.release();
        }
        memorySharesToAllocate.clear();
    }

    /**
     * Returns null for null data and when reading fails with IOException or
     * ClassNotFoundException. The failures are logged, not thrown.
     */
    private static Object transferFromBytes(byte[] data, ArrayList<String> resolveClassList) {
        if (data == null) {
            HiAILog.d(TAG, "transfer: data is null");
            return null;
        }
        SecureObjectInputStream ois = null;
        Object obj = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ois = new SecureObjectInputStream(bais, resolveClassList);
            obj = ois.readObject();
            ois.close();
        } catch (IOException e) {
            HiAILog.w(TAG, "ObjectInputStream transfer io error: " + e.getMessage());
        } catch (ClassNotFoundException e) {
            HiAILog.w(TAG, "ObjectInputStream transfer ClassNotFoundException error: " + e.getMessage());
        } finally {
            // The finally block closes the stream on the failure paths too, where the close inside
            // the try block was skipped.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ioException) {
                    HiAILog.w(TAG, "close is error " + ioException.getMessage());
                }
            }
        }
        return obj;
    }

    /**
     * @param groups             the groups to transfer
     * @param resolveClassList the class names allowed to be deserialized
     * @return the faceClusterTransferData
     */
    public static FaceClusterConfiguration transferFromMemory(List<MemoryShare> groups,
                                                              ArrayList<String> resolveClassList) {
        // Both checks return null before any share is read or released.
        if (groups == null || groups.size() == 0) {
            HiAILog.w(TAG, "groups is null");
            return null;
        }

        if (resolveClassList == null || resolveClassList.size() == 0) {
            HiAILog.w(TAG, "resolveClassList is null");
            return null;
        }

        HiAILog.d(TAG, "transferData " + groups.size());
        FaceClusterConfiguration configuration = new FaceClusterConfiguration();
        int memoryShareSize = groups.size();
        for (int index = 0; index < memoryShareSize; index++) {
            MemoryShare share = groups.get(index);
            FaceInfoGroup faceInfoGroup = (FaceInfoGroup) transferFromBytes(share.getData(), resolveClassList);
            // Each share is released right after its bytes are read, whether or not they decode,
            // so no share is released twice.
            share.release();
            if (faceInfoGroup == null) {
                HiAILog.w(TAG, "group is null");
                // Dropping the groups already added and releasing shares from index + 1 onward
                // leaves every share released and returns no partial configuration.
                configuration.clearGroups();
                for (int rest = index + 1; rest < memoryShareSize; rest++) {
                    groups.get(rest).release();
                }
                return null;
            }
            HiAILog.d(TAG, "transferData group id " + faceInfoGroup.getGroupId() +
                    ", size = " + faceInfoGroup.getFaceInfoSize());

            configuration.addFaceInfoGroup(faceInfoGroup);
        }
        return configuration;
    }

    /**
     * An empty array marks failure. It is returned for a null object and when writing throws, and
     * transferToMemory checks for length 0.
     */
    private static byte[] transferToBytes(Object object) {
        if (object == null) {
            HiAILog.d(TAG, "transfer: object is null");
            return new byte[] {};
        }
        ByteArrayOutputStream baos;
        ObjectOutputStream os = null;
        try {
            baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(object);
            os.close();
            return baos.toByteArray();
        } catch (IOException e) {
            HiAILog.w(TAG, "ObjectOutputStream transfer error: " + e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioException) {
                    HiAILog.w(TAG, "close os error " + ioException.getMessage());
                }
            }
        }
        return new byte[] {};
    }

    /**
     * @param configuration 人脸分组信息
     * @return the memory shares holding the serialized groups, or null on error
     */
    public static List<MemoryShare> transferToMemory(FaceClusterConfiguration configuration) {
        if (configuration == null) {
            return null;
        }
        List<MemoryShare> memoryShares = new ArrayList<>(DEFAULT_ARRAY_SIZE);
        Collection<FaceInfoGroup> groups = configuration.getFaceGroups().values();
        for (FaceInfoGroup group: groups) {
            HiAILog.d(TAG, "transferToMemory group id " + group.getGroupId() +
                    ", size " + group.getFaceInfoSize());

            int offset = 0;
            // Example: a 2500-face group gives chunks of 1000, 1000 and 500, and the loop ends on
            // the short one. A 2000-face group ends when the third cut comes back empty, and an
            // empty group adds no share at all.
            for (; ;) {
                FaceInfoGroup onceGroup = cutFaceInfoGroup(group, offset, MAX_TRANSFER_FACE_INFO_SIZE);

                int onceGroupSize = onceGroup.getFaceInfoSize();
                if (onceGroupSize == 0) {
                    break;
                }

                HiAILog.d(TAG, "transfer id=" + onceGroup.getGroupId() +", size=" + onceGroup.getFaceInfoSize());

                byte[] bytes = transferToBytes(onceGroup);
                // On failure, the shares made so far are released and the list is cleared before
                // returning null, so the caller gets nothing to release.
                if (bytes.length == 0) {
                    HiAILog.w(TAG, "Data transfer error");
                    releaseMemory(memoryShares);
                    return null;
                }
                MemoryShare share = new MemoryShare();
                share.setData(bytes);
                memoryShares.add(share);

                // A chunk smaller than the maximum must be the last one, so stopping here saves
                // one more cut that would come back empty.
                if (onceGroupSize < MAX_TRANSFER_FACE_INFO_SIZE) {
                    break;
                } else {
                    offset += MAX_TRANSFER_FACE_INFO_SIZE;
                }
            }
        }
        return memoryShares;
    }
}
