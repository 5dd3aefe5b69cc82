/*
 * Applies skin values to a Switch's thumb and track, each bound to the skinning framework under a
 * SkinAdapter key. On API 23 and later the platform tint lists are used. Below that, tint is
 * applied by wrapping and mutating the drawable through DrawableTintHelper with SRC_IN, and the
 * tint list is kept in a view tag so a drawable set later by setThumb or setTrack is tinted the
 * same way.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Switch;

import com.huawei.skinner.annotation.SkinAdapter;

public class SwitchSkinAdapter {

	@SkinAdapter(value = "thumbTint")
	public static void setThumbTint(Switch target, ColorStateList value) {
		if (Build.VERSION.SDK_INT >= 23) {
			target.setThumbTintList(value);
		} else {
			Drawable drawable = target.getThumbDrawable();
			if (drawable != null) {
				// mutate keeps the tint from reaching other drawables that share this one's state;
				// the wrapped result may be a new object, hence the check before setting it back.
				drawable = DrawableTintHelper.wrap(drawable).mutate();
				DrawableTintHelper.setTintList(drawable, value);
				DrawableTintHelper.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
				if (target.getThumbDrawable() != drawable) {
					target.setThumbDrawable(drawable);
				}
			}

			// The tag is written even when there is no thumb drawable yet, so the tint still
			// reaches a thumb set afterwards.
			target.setTag(1896482034, value);
		}
	}

	@SkinAdapter(value = "thumb")
	public static void setThumb(Switch target, Drawable value) {
		if (Build.VERSION.SDK_INT >= 23) {
			target.setThumbDrawable(value);
			// Reapplies the current tint list to the newly set drawable.
			target.setThumbTintList(target.getThumbTintList());
		} else {
			Object object = target.getTag(1896482034);
			if (object != null && object instanceof ColorStateList) {
				ColorStateList thumbTintList = (ColorStateList) object;
				value = DrawableTintHelper.wrap(value).mutate();
				DrawableTintHelper.setTintList(value, thumbTintList);
				DrawableTintHelper.setTintMode(value, PorterDuff.Mode.SRC_IN);
			}
			target.setThumbDrawable(value);
		}
		// Only when the runtime class name equals this string exactly, the field holding the thumb
		// drawable is also written by reflection; subclasses do not pass the equality test.
		String className = "huawei.widget.HwSwitch";
		if (target.getClass().getName().equals(className)) {
			ReflectUtil.setFieldValue(target.getClass(), target, "mThumbDrawable", value);
		}
	}

	@SkinAdapter(value = "trackTint")
	public static void setTrackTint(Switch target, ColorStateList value) {
		if (Build.VERSION.SDK_INT >= 23) {
			target.setTrackTintList(value);
		} else {
			Drawable drawable = target.getTrackDrawable();
			if (drawable != null) {
				drawable = DrawableTintHelper.wrap(drawable).mutate();
				DrawableTintHelper.setTintList(drawable, value);
				DrawableTintHelper.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
				if (target.getTrackDrawable() != drawable) {
					target.setTrackDrawable(drawable);
				}
			}
			target.setTag(1896482035, value);
		}
	}

	@SkinAdapter(value = "track")
	public static void setTrack(Switch target, Drawable value) {
		if (Build.VERSION.SDK_INT >= 23) {
			target.setTrackDrawable(value);
			target.setTrackTintList(target.getTrackTintList());
		} else {
			Object object = target.getTag(1896482035);
			if (object != null && object instanceof ColorStateList) {
				ColorStateList trackTintList = (ColorStateList) object;
				value = DrawableTintHelper.wrap(value).mutate();
				DrawableTintHelper.setTintList(value, trackTintList);
				DrawableTintHelper.setTintMode(value, PorterDuff.Mode.SRC_IN);
			}
			target.setTrackDrawable(value);
		}

		// 兼容公共控件
		String className = "huawei.widget.HwSwitch";
		if (target.getClass().getName().equals(className)) {
			ReflectUtil.setFieldValue(target.getClass(), target, "mTrackDrawable", value);
		}
	}

}
