/*
 * Carries a template OCR result, an error code plus a list of TemplateData entries, and converts
 * it to and from an Android Bundle. toBundle tags the bundle with card type 6 and nests one Bundle
 * per entry. fromBundle accepts only bundles with that tag and rebuilds each entry, so the two
 * form a round trip.
 */
package com.huawei.hiai.vision.visionkit.text.templateocr;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.text.Card;
import com.huawei.hiai.vision.visionkit.text.config.CardKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Template ocr recognition result
 */
public class TemplateText extends Card {

    /**
     * Default until a result sets it, so a fresh or rejected instance reports -1.
     */
    private static final int ERROR_CODE = -1;

    @SerializedName("errorCode")
    private int mErrorCode = ERROR_CODE;

    @SerializedName("templateDataList")
    private List<TemplateData> mTemplateDataList = null;

    public static TemplateText fromBundle(Bundle bundle) {
        TemplateText templateText = new TemplateText();
        // card type 6 marks a template card bundle
        if (bundle != null && bundle.getInt("card_type") == 6) {
            // A bundle tagged 6 but lacking the error key yields 0 here, since Bundle.getInt
            // defaults to 0, not -1.
            templateText.setErrorCode(bundle.getInt(CardKey.TEMPLATE_ERROR_CODE));
            ArrayList<Parcelable> parcelableList = bundle.getParcelableArrayList(CardKey.TEMPLATE_DATA);
            if (parcelableList != null) {
                List<TemplateData> dataList = new ArrayList<TemplateData>(parcelableList.size());
                for (Parcelable parcelable : parcelableList) {
                    // Entries that are not Bundles are skipped, so the result list can be shorter
                    // than the stored one.
                    if (parcelable instanceof Bundle) {
                        TemplateData data = TemplateData.fromBundle((Bundle) parcelable);
                        dataList.add(data);
                    }
                }
                templateText.setTemplateData(dataList);
            }
        }
        return templateText;
    }

    /**
     * Get error code
     *
     * @return error code
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * List the recognition results of the template
     *
     * @return templateDataList
     */
    public List<TemplateData> getTemplateData() {
        return mTemplateDataList;
    }

    /**
     * Copies only from another TemplateText and shares its list instead of copying it; any other
     * Card leaves this object unchanged.
     */
    @Override
    public void setCard(Card card) {
        if (card instanceof TemplateText) {
            TemplateText templateText = (TemplateText) card;
            setErrorCode(templateText.getErrorCode());
            setTemplateData(templateText.getTemplateData());
        }
    }

    /**
     * set error code
     *
     * @param errorCode error code
     */
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * set the recognition results of template ocr
     *
     * @param templateData templateData
     */
    public void setTemplateData(List<TemplateData> templateData) {
        this.mTemplateDataList = templateData;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("card_type", 6);
        bundle.putInt(CardKey.TEMPLATE_ERROR_CODE, mErrorCode);
        // A null list omits the key, so fromBundle leaves the list null again.
        if (mTemplateDataList != null) {
            ArrayList<Bundle> dataList = new ArrayList<Bundle>(mTemplateDataList.size());
            for (TemplateData templateData : mTemplateDataList) {
                // Each entry must be non-null, since toBundle is called on it directly.
                Bundle data = templateData.toBundle();
                dataList.add(data);
            }
            bundle.putParcelableArrayList(CardKey.TEMPLATE_DATA, dataList);
        }
        return bundle;
    }
}
