/*
 * Holds one audio track's display data, list position, playback state and the event that last
 * changed that state. The PlayEvent constants name the allowed event codes. Equality treats a
 * track as its url, its uniqueId, its source and its parentId; name, progress and play state are
 * ignored. A bean with a null parentId equals only itself.
 */
package com.huawei.appmarket.support.audio;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放的音频实体信息
 */
public class AudioBean {
    /**
     * 播放类型-手动触发
     */
    public static final int TYPE_MANUAL = 0;

    /**
     * 播放类型-自动顺序播放
     */
    public static final int TYPE_AUTO = 1;

    /**
     * Starts empty, and setUrl turns null into "". This keeps url non-null, so equals and hashCode
     * can call its methods directly.
     */
    private String url = "";
    // 音频名字
    private String name;
    // 专辑icon
    private String icon;
    // 专辑名
    private String album;
    // 音频在列表中的位置
    private int position;
    // 音频在专辑中的顺序
    private int sequence;
    // 音频来源
    private int source;
    // 播放进度
    private int progress;
    // 埋点用的logId
    private String logId;
    // 父卡片ID
    private String parentId;
    // 是否在播放
    private boolean playing;
    // 自动连播和手动点击
    private int type;
    // 唯一标识，可为空
    private String uniqueId;
    // 当前播放状态
    private int event;

    public String getIcon() {
        return this.icon;
    }

    /**
     * Expected to be a PlayEvent code; it plays no part in equals or hashCode.
     */
    public void setEvent(int event) {
        this.event = event;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getEvent() {
        return this.event;
    }

    public void setName(String name) {
        // Null is stored as ""; a bean whose name was never set still returns null.
        this.name = name == null ? "" : name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getName() {
        return name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAlbum() {
        return album;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getParentId() {
        return parentId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLogId() {
        return logId;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public int getSequence() {
        return sequence;
    }

    public int getPosition() {
        return position;
    }

    public int getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Any type other than TYPE_AUTO, including an unset 0, counts as manual.
     */
    public boolean isAutoType() {
        return this.type == TYPE_AUTO;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AudioBean)) {
            return false;
        }
        AudioBean audioBean = (AudioBean) object;
        // A null uniqueId and an empty one match each other; otherwise the two ids must be equal
        // strings. The url and source must also match.
        boolean isSame = url.equals(audioBean.url)
                && (TextUtils.isEmpty(uniqueId) && TextUtils.isEmpty(audioBean.getUniqueId())
                ||!TextUtils.isEmpty(uniqueId) && uniqueId.equals(audioBean.getUniqueId()))
                && source == audioBean.getSource();
        // A null parentId makes the result false, even against an identical copy; only the same
        // instance passes the check above.
        return isSame && parentId != null && parentId.equals(audioBean.getParentId());
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields that equals compares, with 31 as the multiplier.
        int result = 17;
        result = 31 * result + url.hashCode();
        // A null id adds 0, and "".hashCode() is also 0. Beans that equals counts alike through an
        // empty id therefore still hash alike.
        result = 31 * result + (uniqueId == null ? 0 : uniqueId.hashCode());
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
        // The int source is added directly; for example, with every string part 0, the result is
        // 31·31·31·17 + source.
        result = 31 * result + source;
        return result;
    }

    /**
     * SOURCE retention means the allowed-value check is done only by tooling where the annotation
     * is applied; the class files do not keep it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            PlayEvent.MANUAL_PLAY,
            PlayEvent.AUTO_PLAY,
            PlayEvent.MANUAL_NEXT,
            PlayEvent.MANUAL_PREV,
            PlayEvent.MANUAL_PAUSE,
            PlayEvent.CLOSE,
            PlayEvent.END,
            PlayEvent.OTHER,
    })
    public @interface PlayEvent {
        /**
         * 手动点击播放
         */
        int MANUAL_PLAY = 0x0000;

        /**
         * 自动播放
         */
        int AUTO_PLAY = 0x0001;

        /**
         * 手动下一首
         */
        int MANUAL_NEXT = 0x0002;

        /**
         * 手动上一首
         */
        int MANUAL_PREV = 0x0003;

        /**
         * 手动暂停
         */
        int MANUAL_PAUSE = 0x0004;

        /**
         * 手动关闭
         */
        int CLOSE = 0x0005;

        /**
         * 播放结束
         */
        int END = 0x0006;

        /**
         * 用于扩展的点
         */
        int OTHER = 0x0007;
    }
}
