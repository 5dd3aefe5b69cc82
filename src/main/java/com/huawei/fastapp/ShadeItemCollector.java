package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.uikit.transition.ITransitionStartPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Collect shade items from activity.
 */
public final class ShadeItemCollector {

	/**
	 * Collects the shade items under the activity's content view and, when shown, the status bar background.
	 *
	 * @param shadePage the transition start page.
	 * @param context context.
	 * @return a list of shade items, empty when the context is not an activity.
	 */
	public static List<ITransitionStartPage.ShadeItem> collectShadeItems(ITransitionStartPage shadePage, Context context) {
		// A context that is not an Activity has no content view to scan, so a new empty list is
		// returned.
		if (!(context instanceof Activity)) {
			return new ArrayList<ITransitionStartPage.ShadeItem>();
		}
		Activity activity = (Activity) context;
		// the content view is the root under which shade items are collected
		List<ITransitionStartPage.ShadeItem> shadeItemList = ITransitionStartPage.Util
				.getShadeItemList(activity.findViewById(android.R.id.content));
		// The status bar background is added only when it exists, is visible and has a non-zero
		// height. It is appended after the content view's items.
		View statusViewTmp = activity.findViewById(android.R.id.statusBarBackground);
		if (statusViewTmp != null && statusViewTmp.getVisibility() == View.VISIBLE && statusViewTmp.getHeight() > 0) {
			shadeItemList.add(new ITransitionStartPage.ShadeItem(statusViewTmp));
		}
		return shadeItemList;
	}
}
