package com.huawei.fastapp.api.component.fontface;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.fastapp.FontFaceLoader;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.quickapp.framework.QASDKInstance;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class records the information of font family.
 */
public class FontFamilyInfo implements Parcelable {
    public AtomicInteger selectedIndex;
    public String familyName;
    public ArrayList<FontFaceLoader> fonts;

    /**
     * construtor
     *
     * @param familyValue the value of familyValue.
     * @param fontFaceUrl the url of font.
     * @param instance the instance the fonts are loaded for.
     */
    public FontFamilyInfo(String familyValue, String fontFaceUrl, QASDKInstance instance) {
        // Starts at Integer.MAX_VALUE so isValidIndex accepts every non-negative index until
        // findAvailableFont has picked a font.
        selectedIndex = new AtomicInteger(Integer.MAX_VALUE);
        fontFaceUrl = fontFaceUrl.trim();
        this.familyName = familyValue;
        String[] fontUrls = fontFaceUrl.split(",");
        //delete the space of fontUrls.
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < fontUrls.length; j++) {
            if (sb.length() != 0 && !TextUtils.isEmpty(fontUrls[j].trim())) {
                sb.append(",");
            }
            // Each URL is trimmed before it reaches FontFaceLoader. The order of the list is kept,
            // and findAvailableFont treats that order as priority.
            fontUrls[j] = fontUrls[j].trim();
            if (!TextUtils.isEmpty(fontUrls[j])) {
                sb.append(fontUrls[j]);
            }
        }
        fontUrls = sb.toString().split(",");
        this.fonts = new ArrayList<FontFaceLoader>(fontUrls.length);
        //new FontFaceLoader and add them in the list.
        for (int i = 0; i < fontUrls.length; i++) {
            // Every loader gets this family as a back-reference, so all of them share one
            // selectedIndex.
            FontFaceLoader font = new FontFaceLoader(this, fontUrls[i], instance);
            fonts.add(font);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex.get();
    }

    public ArrayList<FontFaceLoader> getFonts() {
        return fonts;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * find the available font in list
     *
     * @return FontFaceLoader.
     */
    public FontFaceLoader findAvailableFont() {
        // Returns the first font in declaration order whose typeface is loaded, and records its
        // index. Returns null when none is loaded yet, leaving selectedIndex unchanged.
        if (fonts.size() > 0) {
            for (int i = 0; i < fonts.size(); i++) {
                if (fonts.get(i).getTypeface() != null) {
                    selectedIndex.set(i);
                    return fonts.get(i);
                }
            }
        }
        return null;
    }

    /**
     * get a bool value to check the @param
     * it compares the @param with the value of selectedIndex
     *
     * @param i the intValue want to check.
     * @return true if (0 <= @param < selectedIndex) else false.
     */
    public boolean isValidIndex(int i) {
        // Only fonts declared before the selected one count as valid. For example, after index 2
        // is selected, indices 0 and 1 pass and 2 or higher fail.
        return i >= 0 && i < selectedIndex.get();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(familyName);
        dest.writeSerializable(selectedIndex);
        dest.writeList(fonts);
    }

    public static final Creator<FontFamilyInfo> CREATOR = new Creator<FontFamilyInfo>() {
        @Override
        public FontFamilyInfo createFromParcel(Parcel source) {
            return new FontFamilyInfo(source);
        }

        @Override
        public FontFamilyInfo[] newArray(int size) {
            return new FontFamilyInfo[size];
        }
    };

    public FontFamilyInfo(Parcel in) {
        this.familyName = in.readString();
        this.selectedIndex = SystemUtils3.castTo(in.readSerializable(), AtomicInteger.class, true);
        this.fonts = in.readArrayList(FontFaceLoader.class.getClassLoader());
    }
}
