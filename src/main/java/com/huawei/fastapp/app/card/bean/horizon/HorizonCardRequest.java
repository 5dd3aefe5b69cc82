/*
 * Builds the request for the client.getLayoutDetail call, carrying the uri, version, layout id,
 * page size, page number and trace that callers set. The constructor fixes the method name and
 * copies grade type and level from the RestrictionsManager singleton when its priority is nonzero.
 * It then runs loadPersonalSetting to attach the personal recommendation string and the common
 * store parameters. personalSetting lives in this class's own field marked for network
 * transmission, which the getter and setter overrides read and write.
 */
package com.huawei.fastapp.app.card.bean.horizon;

import android.text.TextUtils;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.PersonalRecommendUtils;
import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.StoreRequestCommonUtil;

public class HorizonCardRequest extends BaseRequestBean {
    /**
     * APIMETHOD
     */
    public static final String APIMETHOD = "client.getLayoutDetail";
    /**
     * uri
     */
    private String uri_;
    /**
     * version
     */
    private String version_;
    /**
     * layoutId
     */
    private String layoutId_;
    /**
     * maxResults
     */
    private int maxResults_;
    /**
     * reqPageNum
     */
    private int reqPageNum_;
    /**
     * trace
     */
    private String trace_;

    /**
     * HorizonCardRequest
     */
    public HorizonCardRequest() {
        setMethod_(APIMETHOD);
        RestrictionsManager manager = RestrictionsManager.getInstance();
        // With priority zero the grade fields are left untouched; any other value copies the
        // manager's version, as text, into the grade type and its type into the grade level.
        if (manager.getPriority() != 0) {
            setGradeType_(String.valueOf(manager.getVersion()));
            setGradeLevel_(manager.getType());
        }
        // Runs last, so the personal and common parameters are added to a request whose method and
        // grade fields are already filled.
        loadPersonalSetting();
    }

    /**
     * getLayoutId
     */
    public String getLayoutId() {
        return layoutId_;
    }

    /**
     * getMaxResults
     */
    public int getMaxResults() {
        return maxResults_;
    }

    /**
     * getUri
     */
    public String getUri() {
        return uri_;
    }

    /**
     * getVersion
     */
    public String getVersion() {
        return version_;
    }

    /**
     * getReqPageNum
     */
    public int getReqPageNum() {
        return reqPageNum_;
    }

    /**
     * getTrace
     */
    public String getTrace() {
        return trace_;
    }

    /**
     * Declared final because the constructor calls it, so no subclass can override it and have its
     * version run before its own fields are set up.
     */
    public final void loadPersonalSetting() {
        // The personal setting is built only when recommendation is allowed for the application
        // context; a null or empty result leaves personalSetting unset.
        if (PersonalRecommendUtils.isRecommendAllowed(ApplicationWrapper.d().b())) {
            String personalSetting = PersonalRecommendUtils.buildPersonalSetting(ApplicationWrapper.d().b());
            if (!TextUtils.isEmpty(personalSetting)) {
                setPersonalSetting(personalSetting);
            }
        }
        // Common parameters and the recommend switch are applied whether or not recommendation is
        // allowed, and the switch comes after personalSetting may have been set.
        StoreRequestCommonUtil.addCommonParams(this, ApplicationWrapper.d().b());
        PersonalRecommendUtils.applyRecommendSwitch(this);
    }

    /**
     * personal setting
     */
    @NetworkTransmission
    private String personalSetting;

    @Override
    public String getPersonalSetting() {
        return personalSetting;
    }

    @Override
    public void setPersonalSetting(String personalSetting) {
        this.personalSetting = personalSetting;
    }

    /**
     * setUri
     *
     */
    public void setUri(String paramString) {
        uri_ = paramString;
    }

    /**
     * setVersion
     *
     */
    public void setVersion(String paramString) {
        version_ = paramString;
    }

    /**
     * setLayoutId
     *
     */
    public void setLayoutId(String paramString) {
        layoutId_ = paramString;
    }

    /**
     * setMaxResults
     *
     */
    public void setMaxResults(int paramInt) {
        maxResults_ = paramInt;
    }

    /**
     * setReqPageNum
     *
     */
    public void setReqPageNum(int paramInt) {
        reqPageNum_ = paramInt;
    }

    /**
     * setTrace
     *
     */
    public void setTrace(String paramString) {
        trace_ = paramString;
    }
}
