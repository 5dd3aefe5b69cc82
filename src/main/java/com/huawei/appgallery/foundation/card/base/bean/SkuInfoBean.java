/*
 * Serializable holder for one service item: a detail id, a nested ServiceInfo, a link, a name and
 * an int ctype. It has direct getters and setters for each and a toString that lists every field.
 * The ServiceInfo is kept by reference, so it is shared with whoever set it.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import androidx.annotation.NonNull;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;

public class SkuInfoBean extends JsonBean implements Serializable {

    private static final long serialVersionUID = 1857083861528444326L;

    /**
     * 服务ID
     */
    @NetworkTransmission
    private String detailId;

    /**
     * 服务信息
     */
    @NetworkTransmission
    private ServiceInfo serviceInfo;

    /**
     * 服务跳转地址
     */
    @NetworkTransmission
    private String link;

    /**
     * 服务名称
     */
    @NetworkTransmission
    private String name;

    /**
     * Has a setter here, unlike the ctype in ServiceInfo, and defaults to 0 when never set.
     */
    @NetworkTransmission
    private int ctype;

    /**
     * 获取 服务ID
     */
    public String getDetailId() {
        return detailId;
    }

    /**
     * 获取 服务跳转地址
     */
    public String getLink() {
        return link;
    }

    /**
     * 获取 服务名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取 服务信息
     */
    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    /**
     * 设置 服务ID
     */
    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    /**
     * 设置 服务跳转地址
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * 设置 服务名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置 服务信息
     */
    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    @NonNull
    @Override
    public String toString() {
        // Null strings print as 'null' in quotes, and ctype prints in quotes under the label
        // cType. With detailId "d1", ctype 2 and nothing else set, the result is
        // SkuInfoBean{detailId='d1', serviceInfo=null, cType='2', link='null', name='null'}.
        return "SkuInfoBean{"
                + "detailId='" + detailId + '\''
                + ", serviceInfo=" + serviceInfo
                + ", cType='" + ctype + '\''
                + ", link='" + link + '\''
                + ", name='" + name + '\''
                + '}';
    }
}
