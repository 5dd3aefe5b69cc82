/*
 * Stores per-user, per-media playback positions through a lazily created singleton built on
 * AbsDataDAO. Each row's userId_ is passed through AESUtil.sha256EncryptStr by VideoProgressInfo,
 * so every lookup or update must transform the caller's user id the same way before matching.
 * insertProgress asks queryProgress first, then updates the matching row or adds a new one.
 */
package com.huawei.appgallery.videokit.impl.util.store.db;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.database.AbsDataDAO;
import com.huawei.appgallery.videokit.VideoKitLog;
import com.huawei.appgallery.videokit.impl.util.store.aes.AESUtil;

import java.util.List;
import java.util.Objects;

public class VideoProgressDAO extends AbsDataDAO {
    private static final String TAG = "UpdateConfigDAO";

    private static final int UN_KNOWN = -1;

    private static VideoProgressDAO instance;

    private static final Object LOCK = new Object();

    private VideoProgressDAO(Context context) {
        super(context, VideoProgressDataBase.class, VideoProgressInfo.class);
    }

    public static VideoProgressDAO getInstance(Context context) {
        // The first caller's context builds the instance; contexts passed later are ignored.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new VideoProgressDAO(context);
            }
            return instance;
        }
    }

    private boolean hasProgressRecord(String userId, String mediaId) {
        // Empty ids report no record, and because insertProgress only rejects null, they take the
        // insert branch.
        return !TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(userId) && queryProgress(userId, mediaId) != UN_KNOWN;
    }

    private void updateMediaIdProgress(VideoProgressInfo progressInfo, String userId, String mediaId) {
        String whereClause = "userId_=? and mediaId_=?";
        String[] args = new String[] {userId, mediaId};
        // userId must already be transformed here, since it is matched against the stored column.
        mDbHandler.update(progressInfo, whereClause, args);
    }

    public void clear() {
        mDbHandler.delete(null, null);
    }

    public void clearProgressByMediaId(String userId, String mediaId) {
        VideoProgressInfo progressInfo = new VideoProgressInfo();
        progressInfo.setUserId_(userId);
        progressInfo.mediaId_ = mediaId;
        // Resets the position to 0 instead of deleting the row.
        progressInfo.progress_ = 0;
        String whereClause = "userId_=? and mediaId_=?";
        String[] args = new String[] {AESUtil.sha256EncryptStr(userId), mediaId};
        mDbHandler.update(progressInfo, whereClause, args);
    }

    public void insertProgress(String userId, String mediaId, long progress) {
        if (userId == null || mediaId == null) {
            VideoKitLog.LOG.i(TAG, "package list is empty, can not add to database");
            return;
        }
        VideoProgressInfo progressInfo = new VideoProgressInfo();
        progressInfo.setUserId_(userId);
        progressInfo.mediaId_ = mediaId;
        progressInfo.progress_ = progress;
        if (hasProgressRecord(userId, mediaId)) {
            updateMediaIdProgress(progressInfo, AESUtil.sha256EncryptStr(userId), mediaId);
        } else {
            insertProgress(progressInfo);
        }
    }

    public long queryProgress(String userId, String mediaId) {
        // Filters by mediaId_ in SQL and by transformed user id in Java; the first match wins, and
        // -1 means no row, e.g. a media id stored only for other users.
        String selections = "mediaId_=?";
        String[] selectionArgs = new String[] {mediaId};
        List<VideoProgressInfo> progressList =
            mDbHandler.query(VideoProgressInfo.class, selections, selectionArgs, null, null, null);
        for (VideoProgressInfo progressInfo : progressList) {
            if (Objects.equals(AESUtil.sha256EncryptStr(userId), progressInfo.getUserId_())) {
                return progressInfo.progress_;
            }
        }
        return UN_KNOWN;
    }

    private void insertProgress(VideoProgressInfo progressInfo) {
        mDbHandler.insert(progressInfo);
    }
}
