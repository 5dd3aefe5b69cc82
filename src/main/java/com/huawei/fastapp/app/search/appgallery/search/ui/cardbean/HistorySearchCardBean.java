/*
 * Holds a card's search-history keywords and the selected index, and gives each keyword a detail
 * id built from a template. The selection getters return an empty string while the index is -1,
 * out of range or pointing at a null entry.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.cardbean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class HistorySearchCardBean extends BaseDistCardBean {
    /**
     * Regex for the literal placeholder ${keyword}.
     */
    private static final String DETAILID_REPLACED_STR = "\\$\\{keyword\\}";
    /**
     * Encoded form of the same placeholder, which setHistoryData also uses as a regex pattern.
     */
    private static final String DETAILID_REPLACED_STR_ENCODE = StringUtils2.encodeUtf8Strict("${keyword}");
    private static final long serialVersionUID = -6554781885743674496L;
    private static final String TAG = "HistorySearchCardBean";
    private List<KeywordInfo> historyList;
    private int selectedIndex = -1;

    @Override
    public String getCardId() {
        return "searchhistorycard";
    }

    public String getSelectedDetailId() {
        return !ListUtils3.isNullOrEmpty(historyList) && selectedIndex >= 0 && selectedIndex < historyList.size()
                && getHistoryList().get(selectedIndex) != null
                ? getHistoryList().get(selectedIndex).getDetailId_() : "";
    }

    public String getSelectedKeyword() {
        return !ListUtils3.isNullOrEmpty(historyList) && selectedIndex >= 0 && selectedIndex < historyList.size()
                && getHistoryList().get(selectedIndex) != null
                ? getHistoryList().get(selectedIndex).getKeyword_() : "";
    }

    public List<KeywordInfo> getHistoryList() {
        return historyList;
    }

    /**
     * When the list is empty or the decoded template is empty, the list is stored as given, with
     * no ids added. Otherwise a new list keeps only entries with a non-empty keyword. In each id,
     * the placeholder becomes the keyword and its encoded form becomes the encoded keyword, so a
     * template of search|${keyword} with keyword abc gives search|abc. quoteReplacement keeps any
     * $ or backslash in a keyword literal. If a replacement throws, the entry is kept with its
     * earlier id.
     */
    public void setHistoryData(List<KeywordInfo> historyList, String detailIdTemplate) {
        if (ListUtils3.isNullOrEmpty(historyList) || TextUtils.isEmpty(StringUtils2.decodeUtf8(detailIdTemplate))) {
            this.historyList = historyList;
            return;
        }
        List<KeywordInfo> list = new ArrayList<>();
        for (KeywordInfo info : historyList) {
            if (info != null && !TextUtils.isEmpty(info.getKeyword_())) {
                try {
                    info.setDetailId_(detailIdTemplate.replaceAll(DETAILID_REPLACED_STR,
                            Matcher.quoteReplacement(info.getKeyword_()))
                            .replaceAll(DETAILID_REPLACED_STR_ENCODE,
                            Matcher.quoteReplacement(StringUtils2.encodeUtf8Strict(info.getKeyword_()))));
                } catch (Exception unused) {
                }

                list.add(info);
            }
        }

        this.historyList = list;
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }
}
