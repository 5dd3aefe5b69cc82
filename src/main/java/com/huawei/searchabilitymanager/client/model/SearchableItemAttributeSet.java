package com.huawei.searchabilitymanager.client.model;

import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;

import java.util.ArrayList;
import java.util.List;

/**
 * One searchable item of the app: the index entry with the fields SearchServiceAbility indexes and
 * deletes by (uniqueIdentifier, pkgName) plus its content type and display name.
 */
public class SearchableItemAttributeSet extends IndexData {
    public static final String UNIQUE_IDENTIFIER = "uniqueIdentifier";

    public static final String PKG_NAME = "pkgName";

    public static final String CONTENT_TYPE = "contentType";

    public static final String DISPLAY_NAME = "displayName";

    public SearchableItemAttributeSet(String contentType, String packageName) {
        put(CONTENT_TYPE, contentType);
        put(PKG_NAME, packageName);
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        put(UNIQUE_IDENTIFIER, uniqueIdentifier);
    }

    public void setDisplayName(String displayName) {
        put(DISPLAY_NAME, displayName);
    }

    /**
     * The index form of these items: one form per field.
     */
    public static List<IndexForm> getIndexFormList() {
        List<IndexForm> forms = new ArrayList<>();
        forms.add(new IndexForm(UNIQUE_IDENTIFIER));
        forms.add(new IndexForm(PKG_NAME));
        forms.add(new IndexForm(CONTENT_TYPE));
        forms.add(new IndexForm(DISPLAY_NAME));
        return forms;
    }
}
