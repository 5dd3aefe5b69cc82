/*
 * Converts LatLng points between the Baidu, GCJ and WGS84 coordinate systems. Each method passes
 * latitude and longitude to a native JNITools routine and wraps the returned pair in a new LatLng.
 * It returns null when the input is null or when the native call returns null.
 */
package com.baidu.mapcomplatform.comapi.util;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcomplatform.comjni.tools.JNITools;

/**
 * 坐标转换
 */
public class CoordTrans {

	/**
	 * 百度坐标系  转  国测局坐标系
	 * @param baiduPoint 百度坐标系下的点
	 */
	public static LatLng baiduToGcj(LatLng baiduPoint){
		if(baiduPoint == null){
			return null;
		}
		double [] result = JNITools.baiduToGcj(baiduPoint.latitude, baiduPoint.longitude);
		if(result == null){
			return null;
		}
		// result[0] is taken as latitude and result[1] as longitude, the same order as the
		// arguments passed in.
		LatLng out = new LatLng(result[0], result[1]);
		return out;
	}
	
	
	/**
	 * 国测局坐标系  转  百度坐标系
	 * @param gcjPoint 国测局坐标系下的点
	 */
	public static LatLng gcjToBaidu(LatLng gcjPoint){
		if(gcjPoint == null){
			return null;
		}
		double [] result = JNITools.gcjToBaidu(gcjPoint.latitude, gcjPoint.longitude);
		if(result == null){
			return null;
		}
		LatLng out = new LatLng(result[0], result[1]);
		return out;
	}
	

	/**
	 * WGS84坐标系  转  百度坐标系
	 * @param wgsPoint  WGS84坐标系下的点
	 */
	public static LatLng wgsToBaidu(LatLng wgsPoint){
		if(wgsPoint == null){
			return null;
		}
		double [] result = JNITools.wgsToBaidu(wgsPoint.latitude, wgsPoint.longitude);
		if(result == null){
			return null;
		}
		LatLng out = new LatLng(result[0], result[1]);
		return out;
	}
}
