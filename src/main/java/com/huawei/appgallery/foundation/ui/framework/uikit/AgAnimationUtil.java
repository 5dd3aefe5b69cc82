/*
 * Reads animation switches as yes/no answers. Global switches come from RankingsTransDynConfigUtil
 * and per-card switches come from a card bean's component data; in every case the value 1 means
 * allowed.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import com.huawei.appgallery.foundation.global.RankingsTransDynConfigUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

public class AgAnimationUtil {
    /**
     * 判断是否允许转场动画
     *
     * @return true-允许转场动画
     */
    public static boolean isAllowTransformAnimation(){
        // Any value other than 1, including 0 or unset defaults from the config, disables the
        // transition.
        return RankingsTransDynConfigUtil.getDynamicEffectFromGlobal()==1;
    }
    /**
     * 判断Order应用详情是否允许转场动画
     *
     * @return true-允许转场动画
     */
    public static boolean isEnableOrderAppTransformAnimation(){
        return RankingsTransDynConfigUtil.getOrderAppDynamicEffectFromGlobal()==1;
    }

    /**
     * 判断卡片动效是否允许
     *
     * @return true-允许
     */
    public static boolean isEnableTransformAnimation(BaseCardBean baseCardBean){

        // A null bean or null component data counts as not allowed.
        if(baseCardBean !=null && baseCardBean.getComponentData() !=null){
            int animation = baseCardBean.getComponentData().getAnimation();
            baseCardBean.getComponentData();
            if(animation == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断详情页动效是否允许
     *
     * @return true-允许
     */
    public static boolean isAllowDetailTransformAnimation(){
        // Only a detail-page value of exactly 1 returns true.
        int dynamicEffectDetail = RankingsTransDynConfigUtil.getDynamicEffectDetailFromGlobal();
        if(dynamicEffectDetail == 1){
            return  true;
        }
        return false;
    }
}
