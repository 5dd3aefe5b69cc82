/*
 * Moves a marker along a list of points and grows a polyline behind it. start stores the marker,
 * the line, the points and the flags, then posts a message that runs startAnimation after 300 ms.
 * startAnimation jumps the camera to the first point and runs a linear ValueAnimator over the
 * point indices. On each frame, onAnimationUpdate places the marker by interpolation and redraws
 * the polyline. If asked, it also rotates the marker and moves the camera. stop cancels the
 * pending message and the animator, removes the polyline and returns the camera to the start
 * point.
 */
package com.huawei.ascf.components.map;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.huawei.hms.maps.CameraUpdate;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动轨迹适配
 *
 */
public class MapTrajectoryHelper {
    private HuaweiMap map;
    private Marker marker;
    private Polyline polyline;
    private List<LatLng> points;
    private ValueAnimator animator;

    private long lastCameraTime = 0;
    private LatLng lastCameraPosition = null;

    private LatLng startPosition;

    private boolean rotateWithPath;
    private boolean followCamera;

    /**
     * Bound to the main looper, so the animation always starts on the UI thread. what 100 marks
     * the delayed-start message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 100) {
                long duration = (long) msg.obj;
                startAnimation(duration);
            }
        }
    };

    public MapTrajectoryHelper(HuaweiMap map) {
        this.map = map;
    }

    public void start(Marker marker, Polyline polyline, List<LatLng> points,
                      long duration, boolean rotateWithPath, boolean followCamera) {
        this.marker = marker;
        this.polyline = polyline;
        this.points = points;
        this.rotateWithPath = rotateWithPath;
        this.followCamera = followCamera;

        // Dropping a pending start means calls made less than 300 ms apart collapse into one
        // animation that uses the latest arguments.
        handler.removeMessages(100);
        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = duration;
        handler.sendMessageDelayed(msg, 300);
    }

    private void startAnimation(long duration) {
        // With fewer than two points there is no segment to move along. startPosition then stays
        // unset, so stop does not move the camera.
        if (points == null || points.size() < 2) return;

        startPosition = points.get(0);
        CameraUpdate update = CameraUpdateFactory.newLatLng(startPosition);
        map.moveCamera(update);

        lastCameraTime = System.currentTimeMillis();
        lastCameraPosition = startPosition;

        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        // The animated value runs over point indices. For example, 4 points and 3000 ms animate 0
        // to 3, so each segment takes 1000 ms.
        animator = ValueAnimator.ofFloat(0, points.size() - 1);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.start();
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Value 1.25 gives idx 1 and frac 0.25, which puts the marker a quarter of the way from
        // point 1 to point 2.
        int idx = (int) value;
        float frac = value - idx;

        // At the final value idx equals size - 1 and there is no p2, so that frame is drawn as
        // the end of the last segment.
        if (idx > 0 && idx == points.size() - 1) {
            idx--;
            frac = 1;
        }
        if (idx < points.size() - 1) {
            LatLng p1 = points.get(idx);
            LatLng p2 = points.get(idx + 1);

            LatLng newPosition = interpolate(p1, p2, frac);
            marker.setPosition(newPosition);

            // Rotation changes only mid-segment, so frames at a segment end keep the last
            // rotation. Moving due north gives bearing 90, so direction = 360 - 90 + 90 = 360.
            // Changes under 1 degree are skipped.
            if (rotateWithPath && frac > 0 && frac < 1) {
                float currentDirection = 360 - bearing(p1, p2) + 90;
                if (Math.abs(currentDirection - marker.getRotation()) > 1) {
                    marker.setRotation(currentDirection);
                }
            }

            updatePolyline(idx, newPosition);

            if (followCamera) {
                if (map != null) {
                    long now = System.currentTimeMillis();
                    double distance = distance(lastCameraPosition, newPosition);

                    // The camera follows once 100 ms have passed or the marker has moved more than
                    // 0.0001 degrees, measured as planar distance.
                    if (now - lastCameraTime > 100 || distance > 0.0001) {
                        CameraUpdate update = CameraUpdateFactory.newLatLng(newPosition);
                        map.animateCamera(update);
                        lastCameraTime = now;
                        lastCameraPosition = newPosition;
                    }
                }
            }
        }
    }

    private void updatePolyline(int idx, LatLng newPosition) {
        // For idx 2, the line is points 0, 1 and 2 plus the marker's current position.
        List<LatLng> drawPoints = new ArrayList<>(points.subList(0, idx + 1));
        drawPoints.add(newPosition);
        polyline.setPoints(drawPoints);
    }

    public void stop() {
        handler.removeMessages(100);
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }

        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }

        if (startPosition != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(startPosition));
            startPosition = null;
        }
    }

    /**
     * Linear in raw degrees, not along a great circle.
     */
    private LatLng interpolate(LatLng from, LatLng to, float f) {
        double lat = from.latitude + f * (to.latitude - from.latitude);
        double lng = from.longitude + f * (to.longitude - from.longitude);
        return new LatLng(lat, lng);
    }

    private float bearing(LatLng from, LatLng to) {
        double lat = to.latitude - from.latitude;
        double lng = to.longitude - from.longitude;
        // atan2(dLat, dLng) in degrees: 0 is east, 90 is north, and the range is -180 to 180.
        return (float) (Math.atan2(lat, lng) * 180 / Math.PI);
    }

    private double distance(LatLng a, LatLng b) {
        // A missing position counts as infinitely far away, so the first follow frame always moves
        // the camera.
        if (a == null || b == null) return Double.MAX_VALUE;
        return Math.sqrt(Math.pow(a.latitude - b.latitude, 2) +
                         Math.pow(a.longitude - b.longitude, 2));
    }
}
