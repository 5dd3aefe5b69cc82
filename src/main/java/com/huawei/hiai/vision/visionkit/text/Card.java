/*
 * An abstract base for recognized card results that travel between components as Bundles. Each
 * subtype's toBundle writes an int card_type plus its own keyed fields. The static fromBundle
 * reads that tag and hands the Bundle to the matching subtype parser. setCard lets a subtype copy
 * another instance of its own type into itself.
 */
package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.text.templateocr.TemplateText;

/**
 *
 * @note 卡的类型
 */
public abstract class Card {
    private static final String TAG = "Card";

    /**
     * 模板
     */
    public static final int TEMPLATE = 6;

    /**
     * 身份证
     */
    public static final int IDCARD = 0;

    /**
     * 护照
     */
    public static final int PASSPORT = 1;

    /**
     * 驾照
     */
    public static final int DRIVERLICENSE = 2;

    /**
     * 行驶证
     */
    public static final int CARLICENSE = 3;

    /**
     * 银行卡
     */
    public static final int BANKCARD = 4;

    /**
     * 用户卡
     */
    public static final int USERCARD = 5;

    /**
     * 将bundle数据转化为Card
     *
     * @param b 返回的Bundle
     * @return 卡的种类
     */
    public static Card fromBundle(Bundle b) {
        if (b != null) {
            // Dispatches on the int tag. A missing card_type reads as 0 and is parsed as an
            // IDCARD. USERCARD has no case, so it falls to default and returns null, like unknown
            // tags; a null Bundle also returns null.
            switch (b.getInt("card_type")) {
                case IDCARD:
                    return IDCard.fromBundle(b);
                case PASSPORT:
                    return Passport.fromBundle(b);
                case DRIVERLICENSE:
                    return DriverLicense.fromBundle(b);
                case CARLICENSE:
                    return DrivingPermit.fromBundle(b);
                case BANKCARD:
                    return BankCard.fromBundle(b);
                case TEMPLATE:
                    return TemplateText.fromBundle(b);
                default:
                    HiAILog.d(TAG, "There is no card in the object(result)");
                    return null;
            }
        }
        return null;
    }

    /**
     * 将Card转为Bundle格式对象
     *
     * @return Bundle对象
     */
    public abstract Bundle toBundle();

    /**
     * @note Card 子类,继承此设置该卡的相关信息
     * @param card
     */
    public abstract void setCard(Card card);
}
