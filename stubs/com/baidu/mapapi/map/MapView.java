// Stand-in for the Baidu map SDK's map view (outside code): a view group that holds a BaiduMap and lays out the views
// added with MapViewLayoutParams at their map position or screen pixel; a tap goes to the marker under it or the map,
// a drag moves the map. No tiles are drawn (the native renderer is not rebuilt).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
    private final BaiduMap map;
    private boolean zoomControlsShown;
    private boolean scaleControlShown;
    private Point zoomControlsPosition;
    private Point scaleControlPosition;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, (BaiduMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public MapView(Context context, BaiduMapOptions options) {
        this(context, null, options);
    }

    private MapView(Context context, AttributeSet attrs, BaiduMapOptions options) {
        super(context, attrs);
        BitmapDescriptorFactory.init(context);
        this.map = new BaiduMap(this, options);
        this.zoomControlsShown = options == null || options.zoomControlsEnabled;
        this.scaleControlShown = options == null || options.scaleControlEnabled;
        setWillNotDraw(false);
    }

    public final BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, as are onSaveInstanceState, onResume and onPause; the SDK's map view
     * uses these lifecycle calls to manage its map and to pause or resume rendering.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        removeAllViews();
    }

    /**
     * Only stores the flag, as do showScaleControl and the two position setters; no zoom buttons
     * or scale bar are drawn in this stub, unlike the SDK, which shows them on the map.
     */
    public void showZoomControls(boolean show) {
        this.zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        this.scaleControlShown = show;
    }

    public void setZoomControlsPosition(Point point) {
        this.zoomControlsPosition = point;
    }

    public void setScaleControlPosition(Point point) {
        this.scaleControlPosition = point;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params != null;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Projection projection = map.getProjection();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (!(child.getLayoutParams() instanceof MapViewLayoutParams)) {
                child.layout(0, 0, width, height);
                continue;
            }
            MapViewLayoutParams params = (MapViewLayoutParams) child.getLayoutParams();
            Point at = params.layoutMode == MapViewLayoutParams.ELayoutMode.mapMode
                    ? projection.toScreenLocation(params.position) : params.point;
            if (at == null) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int x = at.x + params.xOffset;
            int y = at.y + params.yOffset;
            if (params.alignX == MapViewLayoutParams.ALIGN_RIGHT) {
                x -= width;
            } else if (params.alignX == MapViewLayoutParams.ALIGN_CENTER_HORIZONTAL) {
                x -= width / 2;
            }
            if (params.alignY == MapViewLayoutParams.ALIGN_BOTTOM) {
                y -= height;
            } else if (params.alignY == MapViewLayoutParams.ALIGN_CENTER_VERTICAL) {
                y -= height / 2;
            }
            child.layout(x, y, x + width, y + height);
        }
        map.onLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop
                        && map.getUiSettings().isScrollGesturesEnabled()) {
                    dragging = true;
                    map.scrollBy(event.getX() - lastX, event.getY() - lastY, true);
                } else if (dragging) {
                    map.scrollBy(event.getX() - lastX, event.getY() - lastY, false);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    map.scrollEnd();
                } else {
                    map.tap(Math.round(event.getX()), Math.round(event.getY()));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.scrollEnd();
                }
                return true;
            // Second-finger actions such as ACTION_POINTER_DOWN land here and are ignored, so
            // pinch zoom, rotation and tilt gestures have no effect in this stub, unlike the SDK's
            // map view.
            default:
                return true;
        }
    }
}
