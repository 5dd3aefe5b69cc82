package com.huawei.fastapp;

/**
 * A card row of the content search (ContentSearchCardViewHolder renders it): the card's detail id (reported with a
 * card click), the package the card comes from, its template and title, and the JSON data it is drawn with.
 */
public class ContentSearchCardItem implements SearchItem {
    private final String cardDetailId;

    private final String packageName;

    private final String templateId;

    private final String title;

    private final String content;

    public ContentSearchCardItem(String cardDetailId, String packageName, String templateId, String title,
        String content) {
        this.cardDetailId = cardDetailId;
        this.packageName = packageName;
        this.templateId = templateId;
        this.title = title;
        this.content = content;
    }

    public String getCardDetailId() {
        return cardDetailId;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "ContentSearchCardItem{cardDetailId='" + cardDetailId + "', packageName='" + packageName
            + "', templateId='" + templateId + "', title='" + title + "', content=" + content + "}";
    }

    /** The list shows it as a card row (view type 2). */
    @Override
    public CardInfo getCardInfo() {
        return () -> 2;
    }
}
