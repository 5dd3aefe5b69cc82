package com.huawei.map;

import android.opengl.GLSurfaceView;
import com.huawei.fastapp.tda;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.bej;
import com.huawei.hms.maps.bfc;
import com.huawei.hms.maps.bgf;
import com.huawei.hms.maps.bgo;
import com.huawei.hms.maps.bgp;
import com.huawei.hms.maps.bgq;
import com.huawei.hms.maps.bgr;
import com.huawei.hms.maps.bgs;
import com.huawei.hms.maps.bgt;
import com.huawei.hms.maps.bis;
import com.huawei.hms.maps.bjy;
import com.huawei.map.mapapi.HWMap;
import java.util.List;

/**
 * Renderer that ties the GL surface to the native map behind mapPointer. It holds the camera
 * listeners and turns touch gestures into native calls.
 */
public class MapController implements GLSurfaceView.Renderer {

	/**
	 * padding的值，默认值全部为0
	 */
	private int paddingInfoLeft = 0;
	private int paddingInfoRight = 0;
	private int paddingInfoTop = 0;
	private int paddingInfoBottom = 0;

	/**
	 * 地图画面区域是否发生变化
	 */
	private boolean isScreenChanged = false;

	/**
	 * 地图画面是否需要重新绘制
	 */
	private boolean needRender = true;

	private HWMap.o onCameraChangeListener;
	private HWMap.p onCameraIdleListener;
	private HWMap.q onCameraMoveCanceledListener;
	private HWMap.r onCameraMoveListener;
	private HWMap.s onCameraMoveStartedListener;
	private HWMap.r0 trafficDataListener;
	private HWMap.t onCameraTouchListener;
	private bjy sphereStatusChangeListener;
    private tda renderCompleteCallBack;
    /**
     * Zero means the native map is not available. Most entry points log and return early on zero.
     * The field is volatile so a change made on one thread is seen by the others.
     */
    volatile long mapPointer;
    private bgt touchInput;

    private boolean liteMode;
    private int screenW;
    private int screenH;
	private String styleDir;
	
	private bgf mapView;



	public boolean setNaviLineVisible(int id,boolean visible){
		return setOverlayVisibleImpl(id,visible,6);
	}
	public boolean setNaviLocation(int markerId, int locationId, bdg point, boolean rotatable) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		// Coordinates go to native longitude first, then latitude. setPosition and
		// setPositionEasedByFly use the same order.
		return nativeSetNaviLocation(mapPointer, markerId,locationId,point.longitude, point.latitude, 6,rotatable);
	}

	public boolean setNaviTextStyle(int naviLineId, int[] textStyle){
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		return nativeSetNaviTextStyle(mapPointer, naviLineId, 6, textStyle);
	}
	public void setNaviType(int naviType){
		nativeSetNaviType(mapPointer, naviType);
	}
	public boolean setNavilineArrowRendered(int naviLineId,boolean rendered){
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}

		return nativesetNavilineArrowRendered(mapPointer, naviLineId,rendered);
	}
	public boolean setNavilineLabels(int naviLineId, List<String> labels, List<Integer> labelColors, String padding, String textType, boolean repeated) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		return nativeSetNavilineLabels(mapPointer,naviLineId,labels,labelColors,padding,textType,repeated);
	}
	
	public void setOfflineAgentEnabled(boolean enabled){
		if (mapPointer == 0) {
            bis.d("MapCore", "SetLevelReuseEnabled mapPoiter has not initialized!");
            return;
        }
        nativeSetOfflineAgentEnabled(mapPointer , enabled);
	}
		
	public void setOnCameraChangeListener(HWMap.o onCameraChangeListener) {
		this.onCameraChangeListener = onCameraChangeListener;
	}

	public void setOnCameraIdleListener(HWMap.p onCameraIdleListener) {
		this.onCameraIdleListener = onCameraIdleListener;
	}

	public void setOnCameraMoveCanceledListener(HWMap.q onCameraMoveCanceledListener) {
		this.onCameraMoveCanceledListener = onCameraMoveCanceledListener;
	}

	public void setOnCameraMoveListener(HWMap.r onCameraMoveListener) {
		this.onCameraMoveListener = onCameraMoveListener;
	}

	public void setOnCameraMoveStartedListener(HWMap.s onCameraMoveStartedListener) {
		this.onCameraMoveStartedListener = onCameraMoveStartedListener;
	}

	public void setOnCameraTouchListener(HWMap.t onCameraTouchListener) {
		this.onCameraTouchListener = onCameraTouchListener;
	}
	
	public void setOnMapTouchListener(final HWMap.f0 onMapTouchListener) {
		// Without a touch input, gesture hooks are silently ignored.
		if (touchInput == null) return ;
		touchInput.a(onMapTouchListener);
	}
	
	public void setOnTrafficDataListener(HWMap.r0 listener) {
		trafficDataListener = listener;
	}
	
	public void setOverlayClickable(int overlayId,boolean Clickable,int type){
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}

		// A failure is only logged; the caller gets no result.
		if (!nativeOverlaySetClickable(mapPointer, overlayId,Clickable,type)){
			bis.d("MapCore"," 参数设置失败。");
		}
	}
	public void setOverlayGeodesic(int overlayId,boolean enabled,int type){
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}
		if (!nativeOverlaySetGeodesic(mapPointer,overlayId,enabled,type)){
			bis.d("MapCore"," 参数设置失败。");
		}
	}
	
	public boolean setOverlayIcon(int id, int type, String iconPath, int frameIndex) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		return nativeSetOverlayIcon(mapPointer, id, iconPath, type, frameIndex);
	}
	
	public void setOverlayPause(int id, int type,boolean paused) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}

		nativeSetOverlayPause(mapPointer,id,type,paused);
	}
	
	public boolean setPadding(int left, int top, int right, int bottom) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			bis.d("MapCore","setPadding failed, mapPointer is 0");
			return false;
		}
        // Padding is pushed to native only when a side differs or the screen area changed.
        // isScreenChanged forces a re-send with equal values and is cleared once sent. An
        // unchanged call returns false, the same as an uninitialized map.
        if ((paddingInfoLeft != left) || (paddingInfoTop != top) || (paddingInfoRight != right) || (paddingInfoBottom != bottom) || isScreenChanged){
			paddingInfoLeft = left;
			paddingInfoTop = top;
			paddingInfoRight = right;
			paddingInfoBottom = bottom;
            isScreenChanged = false;
            nativeSetPadding(mapPointer, left, top, right, bottom);
			requestRender();
			return true;
		}
		bis.d("MapCore","setPadding failed, info all equal");
		return false;
	}

	public void setPanResponder(final bgo panResponder) {
		if (touchInput == null) return ;
		// touchInput receives this wrapper. panResponder may be null, and then the map handles
		// every pan and fling itself.
		touchInput.a(new bgo() {
			@Override
			public boolean onFling(float focusX, float focusY, float velocityX, float velocityY) {
				// A supplied responder sees the fling first. The map moves only when there is none
				// or it returns false. The event is reported as handled either way, even before
				// the native map exists.
				if (panResponder == null || !panResponder.onFling(focusX, focusY, velocityX, velocityY)) {
					if (mapPointer == 0) return true;
					// Velocities are scaled by 0.065 and the y velocity is negated to match the
					// flipped y axis. A fling of (1000, 1000) px/s reaches native as (65, -65).
					nativeHandleFlingGesture(mapPointer, focusX, getHeight() - focusY, velocityX*0.065f, -velocityY*0.065f);
					requestRender();
					if (onCameraTouchListener != null) {
						onCameraTouchListener.onCameraTouch();
					}
				}
				return true;
			}
			@Override
			public boolean onPan(float fromX, float fromY, float toX, float toY) {
				if (panResponder == null || !panResponder.onPan(fromX, fromY, toX, toY)) {
					if (mapPointer == 0) return true;
					// Native takes y measured from the bottom of the surface, so both points are
					// flipped against the height. On a 1000 px tall surface, a touch at y 200
					// becomes 800.
					nativeHandlePanGesture(mapPointer, fromX, getHeight() - fromY, toX, getHeight() - toY);
					requestRender();
					// Only a movement that isDrag accepts counts as a camera touch. Smaller pans
					// still move the map but do not notify the listener.
					if (isDrag(fromX, fromY, toX, toY) && onCameraTouchListener != null) {
						onCameraTouchListener.onCameraTouch();
					}
				}
				return true;
			}
		});
	}

	public boolean setPolygon(int id, double[] polygon) {
		// Polygon setters all pass type 2 and polyline setters type 1. Geometry, style and
		// visibility calls for one overlay kind must use the same code.
		return setMarkerFillAndLineImpl(id, polygon, 2);
	}

	public boolean setPolygonHoles(int id, List<List<bdg>> holes) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		return nativeMarkerSetPolygonHoles(mapPointer, id, holes, 2);
	}

	public boolean setPolygonStyle(int id, String style, boolean zoomStyle) {
		return setOverlayStyle(id, style, 2, zoomStyle);
	}

	public boolean setPolygonVisible(int id, boolean visible) {
		return setOverlayVisibleImpl(id, visible, 2);
	}

	public boolean setPolylineStyle(int id, String style, boolean zoomStyle) {
		return setOverlayStyle(id, style, 1, zoomStyle);
	}
	
	public boolean setPolylineVisible(int id, boolean visible) {
		return setOverlayVisibleImpl(id, visible, 1);
	}
	

	public void setPosition(bdg latLngFrom) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}
        // Null or invalid coordinates are dropped without any log.
        if (latLngFrom != null && isValidLatLng(latLngFrom)) {
			// The anchor comes back as fractions of the surface and is scaled to pixels. An anchor
			// of (0.5, 0.5) on a 1080 x 1920 surface places the position at (540, 960).
			double[] anchor = new double[2];
			nativeGetAnchor(mapPointer, anchor);
			nativeSetPositionToScreen(mapPointer,  new double[]{latLngFrom.longitude, latLngFrom.latitude},
			new double[]{anchor[0] * getWidth(), anchor[1] * getHeight()});
        	bis.a("MapCore", "setPosition: lan:" + latLngFrom.latitude + " lon:" + latLngFrom.longitude);
		}
	}

	public void setPositionEased(int id, int type, double ratio, List<bfc> params) {
		// Null or empty input returns before the pointer check, so nothing is logged.
		if (params == null || params.isEmpty()) return ;
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}
		// Points are flattened pairwise in a, b order, so three entries give [a0, b0, a1, b1, a2,
		// b2].
		double[] points = new double[2 * params.size()];
		int i = 0;
		for (bfc point : params) {
			points[i++] = point.a;
			points[i++] = point.b;
		}
		nativeSetPositionEasedBoundToLine(mapPointer,id,type, ratio, points);
	}
	
	public void setPositionEasedByFly(bdg latLng, int duration) {
		// Invalid coordinates are ignored before the pointer check and produce no log.
		if (latLng != null && isValidLatLng(latLng)) {
			if (mapPointer == 0) {
				bis.d("MapCore", "地图未初始化完成。");
				return;
			}
			nativeSetPositionEasedByFly(mapPointer, latLng.longitude, latLng.latitude, duration, 1);
		}
	}
	
	public boolean setPositionRatio(int id, float ratio) {
		// The two-argument form always passes type 7.
		return setPositionRatio(id, ratio, 7);
	}
	
	public boolean setRelatedNaviLineId(int naviId, int naviLineId) {
		return setRelatedNaviLineId(naviId, naviLineId, 7);
	}
	
	public void setRenderCompleteCallBack(tda renderCompleteCallBack) {
        this.renderCompleteCallBack = renderCompleteCallBack;
        getFrameLoaded();
	}
	
	void setRenderMode(int renderMode) {
		if (mapView != null)mapView.setRenderMode(renderMode);
	}
	
	public void setRequestRenderEnabled(boolean enabled) {
		bis.a("MapCore", "SetRequestRenderEnabled: " + enabled);
		needRender = enabled;
		// Enabling also asks for a render at once; disabling requests nothing.
		if (needRender) {
			requestRender();
		}
	}
	
	public boolean setRotate(int overlayId, double angle, double anchorx, double anchory) {
        if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetRotate(mapPointer, overlayId, angle, anchorx, anchory);
	}
	
	public void setRotateGestureEnable(boolean enabled) {
		// Gesture switches are ignored in lite mode.
		if (liteMode) return;
		checkPointer(mapPointer);
		nativeSetRotateEnable(mapPointer,enabled);
	}
	
	public void setRotateResponder() {
		if (touchInput == null) return ;
		touchInput.a(new bgp() {
			@Override
			public void onRotate(float focusX, float focusY, float angle, float rotationDelta) {
				if (mapPointer == 0) return;
				// The rotation delta is damped by 1.5, so a 30 degree twist turns the map 20
				// degrees.
				nativeHandleRotateGesture(mapPointer, focusX, getHeight() - focusY, angle, rotationDelta/1.5f);
				if (onCameraTouchListener != null) {
					onCameraTouchListener.onCameraTouch();
				}
				requestRender();
			}
		});
	}
	
	public void setRotation(double rotation) {
		if (liteMode) {
			bis.a("MapCore", "Skip setRotation in liteMode!");
			return;
		}

		if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
		    return ;
        }
        nativeSetRotation(mapPointer, rotation);
	}
	
	public void setRotationEased(double rotation, int duration) {
		if (liteMode) {
			bis.a("MapCore", "Skip setRotationEased in liteMode!");
			return;
		}

		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}
		nativeSetRotationEased(mapPointer, rotation, duration, 1);
	}
	
	public boolean setScale(int id, double scale) {
		if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
        return nativeMarkerSetScale(mapPointer, id, scale);
	}
	
	public void setScaleGestureEnable(boolean enabled) {
		// One switch drives all four scale inputs: pinch, double tap, multi-pointer tap and
		// single-finger scale. In lite mode the call does nothing.
		if (liteMode) return;
		checkPointer(mapPointer);
		nativeSetPinchEnable(mapPointer,enabled);
		nativeSetDoubleTapEnable(mapPointer,enabled);
		nativeSetMultPointerTapEnable(mapPointer,enabled);
		nativeSetSingleFingerScaleEnable(mapPointer,enabled);
	}
	
	public void setScaleResponder(final bgq scaleResponder) {
		if (touchInput == null) return ;
		// Same rule as pans: the caller's responder sees the pinch first, and a null or false
		// result lets the map zoom.
		touchInput.a(new bgq() {
			@Override
			public boolean onScale(float focusX, float focusY, float changePercent, float rate) {
				if (scaleResponder == null || !scaleResponder.onScale(focusX, focusY, changePercent, rate)) {
					if (mapPointer == 0) return true;
					nativeHandlePinchGesture(mapPointer, focusX, getHeight() - focusY, changePercent, rate);
					requestRender();
					if (onCameraTouchListener != null) {
						onCameraTouchListener.onCameraTouch();
					}
				}
				return true;
			}
		});
	}
	
	public void setScrollGestureEnable(boolean enabled) {
		if (liteMode) return;
		checkPointer(mapPointer);
		nativeSetPanEnable(mapPointer,enabled);
	}
	
	public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) {
		// In lite mode this setting is left as it was.
		if (liteMode) return;

		if (touchInput == null) return ;
		touchInput.a(enabled);
	}

	public void setShadowAlpha(float alpha){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowAlpha(mapPointer, alpha);
	}

	public void setShadowAmbient(float ambient){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowAmbient(mapPointer, ambient);
	}

	public void setShadowFactor(float factor){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowFactor(mapPointer, factor);
	}

	public void setShadowMapOffset(float mapOffset){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowMapOffset(mapPointer, mapOffset);
	}

	public void setShadowPitch(float pitch){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowPitch(mapPointer, pitch);
	}

	public void setShadowSwitch(boolean enabled){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowSwitch(mapPointer, enabled);
	}

	public void setShadowSwitchTilt(boolean enabled){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowSwitchTilt(mapPointer, enabled);
	}

	public void setShadowYaw(float yaw){
		if (mapPointer == 0) {
            bis.d("MapCore", "mapPointer has not initialized!");
            return;
        }
        nativeSetShadowYaw(mapPointer, yaw);
	}

	public void setShoveResponder() {
		if (touchInput == null) return ;
		touchInput.a(new bgr() {
			@Override
			public boolean onShove(float cx, float cy, float oldY, float changePercent, float newY) {
				if (mapPointer == 0) return true;
				nativeHandleShoveGesture(mapPointer, cx, cy, getHeight() - oldY, changePercent, getHeight() - newY);
				if (onCameraTouchListener != null) {
					onCameraTouchListener.onCameraTouch();
				}
				requestRender();
				return true;
			}
		});
	}
	
	public void setShowIndoorState(boolean isShow) {
		checkPointer(mapPointer);
		nativeSetShowIndoorState(mapPointer,isShow);
	}

	public boolean setSideVisible(int overlayId, boolean visible) {
		if (mapPointer == 0) {
            bis.d("MapCore", "地图未初始化完成。");
            return false;
        }
		return nativeSetSideVisible(mapPointer, overlayId, visible);
	}

	public void setSkyImage(String skyboxImage){
		if (mapPointer == 0) {
			bis.d("MapCore", "setSkyImage mapPoiter has not initialized!");
			return;
		}
		nativeSetSkyImage(mapPointer, skyboxImage);
	}

	public boolean setSphere(boolean sphere, boolean showSkyBox, boolean showMoon, int skyPitch) {
		if (mapPointer == 0) {
			bis.d("MapCore", "mapPointer has not initialized!");
			return false;
		}
		// Once the map exists this returns true, whatever the native call did.
		nativeSetSphere(mapPointer, sphere, showSkyBox, showMoon, skyPitch);
		requestRender();
		return true;
	}

	public void setSphereStatusChangeListener(bjy sphereStatusChangeListener) {
		this.sphereStatusChangeListener = sphereStatusChangeListener;
	}

	public void setStatus(boolean useSidebar, boolean useDirection) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return;
		}
		// Both indicators are set before a single render request.
		nativeShowCircleLocation(mapPointer,useSidebar);
		nativeShowPhoneDirectionLocation(mapPointer,useDirection);

		requestRender();
	}
	
	public boolean setStyleChangeAnimationEnable(boolean enabled) {
		bis.a("MapCore", "setStyleChangeAnimationEnable: " + enabled);
		return nativeSetStyleChangeAnimationEnable(mapPointer, enabled);
	}
	
	public void setStyleDir(String styleDir) {
		if (mapPointer == 0) {
            bis.d("MapCore", "setStyleDir mapPoiter has not initialized!");
        }
		this.styleDir = styleDir;
        nativeSetStyleDir(mapPointer, styleDir);
	}

	public void setSurfaceSize(int surfaceW,int surfaceH){
		screenW = surfaceW;
		screenH = surfaceH;
	}
	
	public void setTapResponder(final bgs tapResponder) {
		if (touchInput == null) return ;
		touchInput.a(new bgs() {
			@Override
			public boolean onTapUp(float focusX, float focusY) {
				if (mapPointer == 0) return true;
				// Tap-up always reaches the native map, whatever tapResponder is. Only the
				// confirmed tap is delegated, and with no responder it reports unhandled.
				nativeHandleSingleTapGesture(mapPointer, focusX, getHeight() - focusY);
				requestRender();
				return true;
			}
			
			@Override
			public boolean onTapConfirmed(float focusX, float focusY) {
				if (tapResponder != null) {
					return tapResponder.onTapConfirmed(focusX, focusY);
				}
				return false;
			}
		});
	}

	public void setTerminalGrade(int grade){
		// The grade is clamped to 0..2, so -1 becomes 0 and 5 becomes 2.
		if (grade < 0){
			grade = 0;
		}
		else if (grade > 2){
			grade = 2;
		}
		nativeSetTerminalGrade(mapPointer, grade);
	}

	public boolean setTile(int layerId, bej tile) {
		if (mapPointer == 0) {
			bis.d("MapCore", "地图未初始化完成。");
			return false;
		}
		return true;
	}
	
	public boolean setTileOverlayVisible(int layerId, boolean visible) {
		return setOverlayVisibleImpl(layerId, visible, 5);
	}
}
