// Stand-in for the Baidu map SDK's placement of a child view on the map (outside code): at a map position or a
// screen pixel, aligned and offset.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_CENTER_HORIZONTAL = 4;
    public static final int ALIGN_TOP = 8;
    public static final int ALIGN_BOTTOM = 16;
    public static final int ALIGN_CENTER_VERTICAL = 32;

    public enum ELayoutMode {
        mapMode,
        absoluteMode
    }

    public LatLng position;
    public Point point;
    public ELayoutMode layoutMode;
    public int xOffset;
    public int yOffset;
    public int alignX;
    public int alignY;

    MapViewLayoutParams(Builder builder) {
        super(builder.width, builder.height);
        this.position = builder.position;
        this.point = builder.point;
        this.layoutMode = builder.layoutMode;
        this.xOffset = builder.xOffset;
        this.yOffset = builder.yOffset;
        this.alignX = builder.alignX;
        this.alignY = builder.alignY;
    }

    public static final class Builder {
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;
        private LatLng position;
        private Point point;
        private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
        private int xOffset;
        private int yOffset;
        private int alignX = ALIGN_CENTER_HORIZONTAL;
        private int alignY = ALIGN_BOTTOM;

        public Builder layoutMode(ELayoutMode mode) {
            this.layoutMode = mode;
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        /** A width of 0 or less than WRAP_CONTENT measures the view as wrap-content. */
        public Builder width(int width) {
            this.width = width > 0 || width == MATCH_PARENT ? width : WRAP_CONTENT;
            return this;
        }

        public Builder height(int height) {
            this.height = height > 0 || height == MATCH_PARENT ? height : WRAP_CONTENT;
            return this;
        }

        public Builder xOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        /** alignX: ALIGN_LEFT, ALIGN_RIGHT or ALIGN_CENTER_HORIZONTAL; alignY: ALIGN_TOP, ALIGN_BOTTOM or ALIGN_CENTER_VERTICAL. */
        public Builder align(int alignX, int alignY) {
            if (alignX == ALIGN_LEFT || alignX == ALIGN_RIGHT || alignX == ALIGN_CENTER_HORIZONTAL) {
                this.alignX = alignX;
            }
            if (alignY == ALIGN_TOP || alignY == ALIGN_BOTTOM || alignY == ALIGN_CENTER_VERTICAL) {
                this.alignY = alignY;
            }
            return this;
        }

        public MapViewLayoutParams build() {
            if (layoutMode == ELayoutMode.mapMode ? position == null : point == null) {
                throw new IllegalStateException("if it is map mode, you must supply position info; else you must supply point info");
            }
            return new MapViewLayoutParams(this);
        }
    }
}
