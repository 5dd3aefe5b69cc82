package com.huawei.hiai.vision.visionkit.text.config;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * The configuration of certificate card
 */
public class CardConfiguration extends BaseTextConfiguration {

	private static final String TAG = "CardConfiguration";

	/**
	 * idcard
	 */
	public static final int IDCARD = 0;

	/**
	 * passport
	 */
	public static final int PASSPORT = 1;

	/**
	 * driver license
	 */
	public static final int DRIVERLICENSE = 2;

	/**
	 * car license
	 */
	public static final int CARLICENSE = 3;

	/**
	 * bank card
	 */
	public static final int BANKCARD = 4;

	/**
	 * user card
	 */
	public static final int USERCARD = 5;


	@SerializedName("cardType")
    private int mCardType;

    /**
     * Constructor of CardConfiguration
     *
     */
	public CardConfiguration() {
        HiAILog.d(TAG, "CardConfiguration method start");
        // 196613 lies inside the range setEngineType accepts, so it is stored. A value outside
        // that range would leave the engine type at 0.
        setEngineType(196613);
        // New configurations start with the IDCARD type, which is 0.
        mCardType = IDCARD;
    }

    /**
     * Always returns false.
     */
    public static boolean isOverseasVersion(){
		return false;
	}

    /**
     * Get the type of card
     *
     * @return the type of card
     */
    public int getCardType() {
        return mCardType;
    }

    /**
     * Set the type of card
     *
     * @param cardType card type, one of IDCARD, PASSPORT, DRIVERLICENSE, CARLICENSE,
     *        BANKCARD and USERCARD
     */
    public void setCardType(int cardType) {
        mCardType = cardType;
    }

}
