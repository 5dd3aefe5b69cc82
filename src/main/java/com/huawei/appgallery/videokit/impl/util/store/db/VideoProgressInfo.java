/*
 * A row of the VideoProgressData table; the three @EnableDatabase fields are its columns.
 */
package com.huawei.appgallery.videokit.impl.util.store.db;

import com.huawei.appgallery.datastorage.database.EnableDatabase;
import com.huawei.appgallery.datastorage.database.RecordBean;
import com.huawei.appgallery.videokit.impl.util.store.aes.AESUtil;

public class VideoProgressInfo extends RecordBean {
    public static final String TABLE_NAME = "VideoProgressData";

    @EnableDatabase
    private String userId_;

    @EnableDatabase
    public String mediaId_;

    @EnableDatabase
    public long progress_;

    @Override
    public String getDefaultTableName() {
        return TABLE_NAME;
    }

    public String getUserId_() {
        return userId_;
    }

    /**
     * Stores the transformed value, so getUserId_ never returns the raw id and callers must
     * transform before comparing.
     */
    public void setUserId_(String userId) {
        this.userId_ = AESUtil.sha256EncryptStr(userId);
    }

}
