package com.huawei.flexiblelayout.data;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.card.FLCellData;
import com.huawei.flexiblelayout.card.FLParent;

import java.util.HashMap;
import java.util.Map;

/**
 * The data of one card of a flexible layout: its type, id, visibility, parent node, and tags that
 * helpers keep on it by key.
 */
public class FLCardData implements FLCellData {
    private final String type;

    private String id;

    private boolean visible = true;

    private FLCardData parent;

    /** The group this data was added to as a top node of a data source; see FLDataSource. */
    FLDataGroup dataGroup;

    private final Map<String, Object> tags = new HashMap<>();

    public FLCardData(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public FLCardData getParent() {
        return parent;
    }

    void setParent(FLCardData parent) {
        this.parent = parent;
    }

    public Object getTag(@NonNull String key) {
        return tags.get(key);
    }

    public void setTag(@NonNull String key, Object value) {
        tags.put(key, value);
    }

    /**
     * Called when the card of this data is attached under the parent chain; true when the data
     * stands as a card of its own there.
     */
    public boolean onAttach(FLParent<FLCardData> parent) {
        return true;
    }

    public void onDetach(FLParent<FLCardData> parent) {
    }
}
