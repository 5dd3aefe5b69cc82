package com.huawei.hiai.vision.visionkit.image.multicard;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.text.Card;

/**
 * 多证识别
 */
public abstract class MultiCard {
    /**
     * The tag is taken from the Card class, so these log lines appear under that class's name.
     */
    private static final String TAG = Card.class.getSimpleName();

    /**
     * 身份证正面
     */
    public static final int ID_CARD_FRONT = 1;
    /**
     * 身份证反面
     */
    public static final int ID_CARD_BACK = 2;

    /**
     * 机动车驾驶证正页
     */
    public static final int DRIVER_LICENSE_FRONT = 5;
    /**
     * 机动车行驶证副页
     */
    public static final int CAR_LICENSE_BACK = 4;
    /**
     * 机动车行驶证正页
     */
    public static final int CAR_LICENSE_FRONT = 3;
    /**
     * 机动车驾驶证副页
     */
    public static final int DRIVER_LICENSE_BACK = 6;

    /**
     * 护照
     */
    public static final int PASSPORT = 7;

    /**
     * 银行卡
     */
    public static final int BANK_CARD = 8;

    /**
     * Creates the card matching the rectify type stored in the bundle.
     *
     * @param bundle bundle
     * @return card, or null if the type is unknown or the bundle is null
     */
    public static MultiCard fromBundle(Bundle bundle) {
        // A null bundle gives null. So does a bundle without card_rectify_type, since getInt then
        // yields 0 and no case matches.
        if (bundle != null) {
            int cardType = bundle.getInt("card_rectify_type");
            // Front and back of each card share one subclass, and the returned card does not
            // record which side it was. The subclasses' own toBundle writes no card_rectify_type,
            // so their output alone maps to null here.
            switch (cardType) {
                case ID_CARD_FRONT:
                case ID_CARD_BACK:
                    return MultiCardIDCard.fromBundle(bundle);
                case CAR_LICENSE_BACK:
                case CAR_LICENSE_FRONT:
                    return MultiCardCarLicense.fromBundle(bundle);
                case DRIVER_LICENSE_BACK:
                case DRIVER_LICENSE_FRONT:
                    return MultiCardDriverLicense.fromBundle(bundle);
                case PASSPORT:
                    return MultiCardPassport.fromBundle(bundle);
                case BANK_CARD:
                    return MultiCardBankCard.fromBundle(bundle);
                default:
                    HiAILog.d(TAG, "There is no card rectify in the object(result)");
                    return null;
            }
        }
        return null;
    }

    /**
     * set card
     *
     * @param card card
     */
    public abstract void setCard(MultiCard card);

    /**
     * @return bundle holding the card fields
     */
    public abstract Bundle toBundle();
}
