/*
 * Server response listing the tracks for continuous play. toAudioBeans turns each AudioInfo into
 * an AudioBean through AudioPlayManager.createAudioBean, using its url and name. The source,
 * parentId, logId, album and fallback icon come from the bean now playing, so every entry shares
 * that bean's source and parentId.
 */
package com.huawei.appmarket.support.audio;

import android.text.TextUtils;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频连播列表响应
 */
public class AudioPlayListResponse extends BaseResponseBean {
    /**
     * 音频信息列表
     */
    private List<AudioInfo> list_;

    /**
     * 将服务端音频播放列表响应转为音频bean列表
     *
     * @param response 音频的播放列表
     * @param audioBean 播放的单个歌曲信息
     * @return List<AudioBean> 音频bean列表
     */
    public static List<AudioBean> toAudioBeans(AudioPlayListResponse response, AudioBean audioBean) {
        // Returns an empty list when the response or its list is null. audioBean is dereferenced
        // for every item, so it must be non-null whenever the list has entries.
        List<AudioBean> list = new ArrayList<>();
        if (response != null && response.getList() != null) {
            for (AudioInfo info : response.getList()) {
                AudioBean bean = AudioPlayManager.getInstance().createAudioBean(info.getUrl_(),
                        audioBean.getSource(),
                        audioBean.getParentId(),
                        info.getName_());
                // The name doubles as uniqueId, so entries with the same url, name, source and
                // parent are equal AudioBeans.
                bean.setUniqueId(info.getName_());
                // Narrowing to int keeps only the low 32 bits, so a duration above
                // Integer.MAX_VALUE can come out negative. Zero or negative values leave progress
                // untouched.
                int duration = (int) info.getDuration_();
                if (duration > 0) {
                    bean.setProgress(duration);
                }
                // 音频名
                bean.setName(info.getName_());
                // 音频icon
                bean.setIcon(TextUtils.isEmpty(info.getIcon_()) ? audioBean.getIcon() : info.getIcon_());
                // The log id comes from the playing bean; the entry's own logId_ is not read here.
                bean.setLogId(audioBean.getLogId());
                bean.setAlbum(audioBean.getAlbum());
                list.add(bean);
            }
        }
        return list;
    }

    public void setList(List<AudioInfo> list) {
        this.list_ = list;
    }

    /**
     * May be null when the server sent no list; toAudioBeans then yields an empty list.
     */
    public List<AudioInfo> getList() {
        return list_;
    }

    /**
     * 音频单个歌曲信息
     */
    public static class AudioInfo extends JsonBean {
        /**
         * 音频图标
         */
        private String icon_;

        /**
         * 音频名字
         */
        private String name_;

        /**
         * 音频地址
         */
        private String url_;

        /**
         * 音频时长
         */
        private long duration_;

        /**
         * 埋点用的log_id
         */
        private String logId_;

        public void setDuration_(long duration_) {
            this.duration_ = duration_;
        }

        public void setLogId_(String logId_) {
            this.logId_ = logId_;
        }

        public String getIcon_() {
            return icon_;
        }

        public String getName_() {
            return name_;
        }

        public String getUrl_() {
            return url_;
        }

        public long getDuration_() {
            return duration_;
        }

        public String getLogId_() {
            return logId_;
        }

        public void setIcon_(String icon_) {
            this.icon_ = icon_;
        }

        public void setName_(String name_) {
            this.name_ = name_;
        }

        public void setUrl_(String url_) {
            this.url_ = url_;
        }
    }
}
