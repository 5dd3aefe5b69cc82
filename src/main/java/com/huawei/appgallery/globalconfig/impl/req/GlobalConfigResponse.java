package com.huawei.appgallery.globalconfig.impl.req;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

import java.util.List;

/**
 * 获取全局配置响应体
 * <p>
 * API： client.getConfigList; the configs of the requested country, each with its update time.
 */
public class GlobalConfigResponse extends BaseResponseBean {
    private List<ConfigInfo> configList_;

    public List<ConfigInfo> getConfigList() {
        return configList_;
    }

    public void setConfigList(List<ConfigInfo> configList) {
        this.configList_ = configList;
    }

    /**
     * One config: its key, value type, value as a string, and the time it was last changed.
     */
    public static class ConfigInfo extends JsonBean {
        private String configKey_;

        private String configType_;

        private String configValue_;

        private long ts_;

        public String getConfigKey() {
            return configKey_;
        }

        public String getConfigType() {
            return configType_;
        }

        public String getConfigValue() {
            return configValue_;
        }

        public long getTs() {
            return ts_;
        }
    }
}
