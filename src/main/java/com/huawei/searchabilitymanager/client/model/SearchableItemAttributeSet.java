/*
 * Builds one index record on top of IndexData, putting each field under a named key constant: the
 * constructor puts the content type and package name, and each setter puts one more field.
 * getIndexFormList describes the same ten keys as index forms. A record and its schema therefore
 * match only while both use these constants, so adding a field needs a new key, a setter and a
 * matching form.
 */
package com.huawei.searchabilitymanager.client.model;

import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One searchable item of the app: the index entry with the fields SearchServiceAbility indexes and
 * deletes by (uniqueIdentifier, pkgName) plus its content type, display name and the app card fields (description, icon, name, deep link,
 * category, last use).
 */
public class SearchableItemAttributeSet extends IndexData {
    public static final String UNIQUE_IDENTIFIER = "uniqueIdentifier";

    public static final String PKG_NAME = "pkgName";

    public static final String CONTENT_TYPE = "contentType";

    public static final String DISPLAY_NAME = "displayName";

    public static final String DESCRIPTION = "description";

    public static final String ICON_URL = "iconUrl";

    public static final String NAME = "name";

    public static final String DEEP_LINK = "deepLink";

    public static final String CATEGORY = "category";

    public static final String LAST_USED_TIME = "lastUsedTime";

    /**
     * Every record starts with contentType and pkgName; each other field is put only when its
     * setter is called.
     */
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

    public void setDescription(String description) {
        put(DESCRIPTION, description);
    }

    public void setIconUrl(String iconUrl) {
        put(ICON_URL, iconUrl);
    }

    public void setName(String name) {
        put(NAME, name);
    }

    public void setDeepLink(String deepLink) {
        put(DEEP_LINK, deepLink);
    }

    public void setCategory(String category) {
        put(CATEGORY, category);
    }

    public void setLastUsedTime(Date lastUsedTime) {
        // This is the only field put as a Date rather than a String.
        put(LAST_USED_TIME, lastUsedTime);
    }

    /**
     * The index form of these items: one form per field.
     */
    public static List<IndexForm> getIndexFormList() {
        // A new list is built on each call, in the order the key constants are declared, and each
        // IndexForm is made from the key name alone.
        List<IndexForm> forms = new ArrayList<>();
        forms.add(new IndexForm(UNIQUE_IDENTIFIER));
        forms.add(new IndexForm(PKG_NAME));
        forms.add(new IndexForm(CONTENT_TYPE));
        forms.add(new IndexForm(DISPLAY_NAME));
        forms.add(new IndexForm(DESCRIPTION));
        forms.add(new IndexForm(ICON_URL));
        forms.add(new IndexForm(NAME));
        forms.add(new IndexForm(DEEP_LINK));
        forms.add(new IndexForm(CATEGORY));
        forms.add(new IndexForm(LAST_USED_TIME));
        return forms;
    }
}
