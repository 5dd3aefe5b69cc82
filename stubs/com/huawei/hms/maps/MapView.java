// Stand-in for the map kit's map view: a plain view that draws the map's overlays as shapes on a grey ground.
package com.huawei.hms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private HuaweiMap map;

    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xE1));
    }

    /**
     * onCreate ignores the saved bundle, and the lifecycle calls below it are empty except
     * onDestroy, which only stops later getMapAsync callbacks; the kit's MapView passes these
     * calls on to the map it hosts.
     */
    public void onCreate(Bundle savedInstanceState) {
        MapsInitializer.initialize(getContext());
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Hands the map to the callback on the view's thread; a destroyed view hands none. */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> {
            if (!destroyed && callback != null) {
                callback.onMapReady(getMap());
            }
        });
    }

    HuaweiMap getMap() {
        if (map == null) {
            map = MapDelegateFactory.newMap();
            map.attach(getWidth(), getHeight(), this::invalidate);
        }
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (map != null) {
            map.attach(w, h, this::invalidate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger is handled, as a tap whose tolerance is twice the touch slop; there
        // is no pan, pinch or rotate gesture here, unlike the kit's view, which moves the camera
        // on such gestures.
        if (map != null && event.getAction() == MotionEvent.ACTION_UP) {
            return map.dispatchTap(event.getX(), event.getY(), ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2);
        }
        return map != null || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            if (!line.isVisible()) {
                continue;
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                Point a = projection.toScreenLocation(points.get(i - 1));
                Point b = projection.toScreenLocation(points.get(i));
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), p.x - marker.getIcon().getBitmap().getWidth() / 2f,
                    p.y - marker.getIcon().getBitmap().getHeight(), null);
            } else {
                paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
                canvas.drawCircle(p.x, p.y - radius, radius, paint);
            }
        }
    }
}
