/*
 * Describes one image or video for a picker as a Parcelable value. It carries the path, folder,
 * thumbnail, mime type, timestamp, video progress, speed and duration, size, rotation and
 * selection flags. Two items are equal when both have non-null, equal paths; otherwise equality
 * and hashing fall back to object identity. Sorting with compareTo puts larger timestamps first.
 * Timestamp ordering and path equality are independent, so two different files with the same
 * timestamp compare as 0. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them.
 */
package com.huawei.fastapp.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.fastapp.utils.FastAppLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片/视频封装类
 */
public class AlbumFile implements Parcelable, Comparable {
    /**
     * 图片类型
     */
    public static final int TYPE_IMAGE = 1;
    /**
     * 视频类型
     */
    public static final int TYPE_VIDEO = 2;

    /**
     * Used only by the debug log in compareTimestamp.
     */
    private static final String TAG = "AlbumFile";

    /**
     * 文件实际路径
     */
    private String path;
    /**
     * 文件夹名称
     */
    private String bucketName;
    /**
     * 缩略图路径
     */
    private String thumbnailPath;
    /**
     * 文件mimeType
     */
    private String mimeType;
    /**
     * 文件时间戳
     */
    private long timestamp;
    /**
     * 视频播放进度
     */
    private float percent;
    /**
     * 视频播放速度
     */
    private float speed;
    /**
     * 视频时长
     */
    private long duration;
    /**
     * 文件大小，byte
     */
    private long size;
    /**
     * 图像旋转角度
     */
    private int rotation;
    /**
     * 是否选中
     */
    private boolean checked;
    /**
     * 是否可以选择，如果Checkbox已经被选中，则该属性无效。
     * {@link #checked}
     */
    private boolean enabled = true;

    /**
     * Leaves strings null, numbers 0 and checked false, while enabled keeps its field default of
     * true.
     */
    public AlbumFile() {
    }

    /**
     * Android uses this to rebuild items from a Parcel; it delegates to the protected constructor.
     */
    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel source) {
            return new AlbumFile(source);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };

    /**
     * The reads must match the order and types in writeToParcel exactly. A new field has to go in
     * the same position in both methods, or every field after it is read wrongly.
     */
    protected AlbumFile(Parcel in) {
        path = in.readString();
        bucketName = in.readString();
        thumbnailPath = in.readString();
        timestamp = in.readLong();
        percent = in.readFloat();
        speed = in.readFloat();
        duration = in.readLong();
        size = in.readLong();
        mimeType = in.readString();
        rotation = in.readInt();
        // Booleans travel as bytes, and any nonzero byte reads back as true.
        checked = in.readByte() != 0;
        enabled = in.readByte() != 0;
    }

    /**
     * 比较两个{@code AlbumFile}的时间戳
     * 
     * @param other 要比较的对象
     * @return 若 {@code other} 的时间戳大于 this,返回正数 </br>
     *     若 {@code other} 的时间戳等于 this,返回0</br>
     *     若 {@code other} 的时间戳小于 this,返回负数</br>
     */
    public int compareTimestamp(AlbumFile other) {
        // Subtracting this timestamp from the other's gives a negative value when this item is
        // newer. That makes an ascending sort place larger timestamps first.
        long temp = other.getTimestamp() - getTimestamp();
        // Without clamping, the int cast can flip the sign. For example, a difference of
        // 3,000,000,000 would cast to -1,294,967,296, but here it becomes Integer.MAX_VALUE.
        if (temp > (long) Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (temp < (long) (-Integer.MAX_VALUE)) {
            // The lower bound is -Integer.MAX_VALUE, one above Integer.MIN_VALUE, so the range
            // stays symmetric.
            return -Integer.MAX_VALUE;
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
        return (int) temp;
    }

    /**
     * 按文件路径比较两个对象，路径为空时使用默认比较
     * 
     * @param obj 要比较的对象
     * @return true:路径相同 false:路径不同
     */
    @Override
    public boolean equals(Object obj) {
        // super.equals is Object identity, so null and non-AlbumFile arguments give false.
        if (obj == null || !(obj instanceof AlbumFile)) {
            return super.equals(obj);
        }
        String path = ((AlbumFile) obj).getPath();
        // If either path is null, only the very same object counts as equal; two distinct items
        // without paths never match.
        if (this.path == null || path == null) {
            return super.equals(obj);
        }
        return this.path.equals(path);
    }

    @Override
    public int hashCode() {
        // This mirrors equals: objects with equal paths share the path hash, and path-less items
        // use the identity hash.
        if (this.path == null) {
            return super.hashCode();
        } else {
            return this.path.hashCode();
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * 获取文件实际路径
     * 
     * @return 文件实际路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 设置文件实际路径
     * 
     * @param path 文件实际路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 获取文件夹名称
     * 
     * @return 文件夹名称
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * 设置文件夹名称
     * 
     * @param bucketName 文件夹名称
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * 获取可用于显示的路径
     * 
     * @return 文本缩略图路径
     */
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * 设置可用于缩略图显示的路径
     * 
     * @param thumbnailPath 可用于缩略图显示的路径
     */
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * 获取文件的mimeType
     * 
     * @return 文件的mimeType
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * 设置mimeType
     * 
     * @param mimeType 文件的mimeType
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 获取时间戳
     * 
     * @return 时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 设置时间戳
     * 
     * @param timestamp 时间戳
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 获取视频播放的百分比
     * 
     * @return 视频播放的百分比
     */
    public float getPercent() {
        return percent;
    }

    /**
     * 设置视频播放的百分比
     * 
     * @param percent 视频播放的百分比
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * 获取视频播放的倍速值
     * 
     * @return 视频播放的倍速值
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * 设置倍速值
     * 
     * @param speed 视频播放的倍速
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * 获取视频时长
     * 
     * @return 视频时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 设置视频时长
     * 
     * @param duration 视频时长
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 获取文件大小，byte
     * 
     * @return 文件大小，byte
     */
    public long getSize() {
        return size;
    }

    /**
     * 设置文件大小，byte
     * 
     * @param size 文件大小，byte
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 获取图像文件的旋转角度
     * 
     * @return 图像文件的旋转角度
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 设置图像旋转角度
     * 
     * @param rotation 图像旋转角度
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * 获取文件是否被选中
     * 
     * @return 文件是否被选中
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 文件是否被选中
     * 
     * @param checked 被选中时为true
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 文件是否可以选择
     * 
     * @return 可以选择是返回true {@see{@link #checked}}
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 文件是否可选
     * 
     * @param enabled 文件是否可选
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * With SOURCE retention this annotation is discarded at compile time and is absent at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the read order in the Parcel constructor.
        dest.writeString(this.path);
        dest.writeString(this.bucketName);
        dest.writeString(this.thumbnailPath);
        dest.writeLong(this.timestamp);
        dest.writeFloat(this.percent);
        dest.writeFloat(this.speed);
        dest.writeLong(this.duration);
        dest.writeLong(this.size);
        dest.writeString(this.mimeType);
        dest.writeInt(this.rotation);
        // Booleans are written as bytes 1 and 0 because the read side compares each byte with 0.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    @Override
    public int compareTo(Object obj) {
        // The cast throws ClassCastException for any object that is not an AlbumFile, and a null
        // argument throws NullPointerException inside compareTimestamp.
        return compareTimestamp((AlbumFile) obj);
    }
}
