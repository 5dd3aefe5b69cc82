/*
 * Connects a host fragment's ViewPager2 page callbacks to its activity, when that activity
 * implements IHeadImageContainer, to drive an ambience header image effect. attach stores the tabs
 * and gives each tab a dark or light hint, taken from a shared store or worked out later from the
 * image's color. onPageScrolled reports the two tabs the pager is moving between, with a progress
 * fraction. onPageSelected records a pending selection and opens or closes the ambience effect.
 * onPageScrollStateChanged commits that selection once the pager is idle. All callbacks do nothing
 * until attach sets the host, and again after deAttach clears it.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.api.PicType;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ColorUtils4;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.DarkLightColorStore;
import com.huawei.fastapp.TabHeaderInfo;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.fastapp.IHeadImageContainer;
import com.huawei.hmf.repository.ComponentRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 沉浸式标题栏和ViewPager2的Fragment交互，主要功能为滑动效果以及Position选中大图设置
 *
 */
public class TitleImmerseHelper {

    private static final String TAG = "TitleImmerseHelper";

    /**
     * While this is null, every page callback logs and returns early.
     */
    private Fragment host;

    /**
     * Offset from the last scroll callback that got past checkPositionValid; that check reads it.
     */
    private float lastPositionOffset = 0f;

    /**
     * Committed tab index. It is set by attach and updated only when the pager goes idle, and
     * onPageScrolled compares against it to decide the swipe direction.
     */
    private int currentSelected;

    /**
     * Set just before oneClickAmbienceGraph runs, which then passes it to every container call.
     */
    private boolean isShowAmbience = false;

    protected List<PageTabInfo> tabItemList = new ArrayList<>();

    /**
     * Latest index from onPageSelected, still waiting to be committed into currentSelected; it
     * stays 0 until the first selection.
     */
    private int currentSelectTemp;

    /**
     * Returns true for callbacks that onPageScrolled ignores: an overscroll past the last tab, an
     * overscroll before the first tab, an offset above 1, or a zero offset following a stored
     * offset above 1.
     */
    private boolean checkPositionValid(int position, float positionOffset) {
        return (position == tabItemList.size() - 1 && positionOffset > 0)
                || (position == 0 && positionOffset < 0)
                || (lastPositionOffset > 1 && positionOffset == 0f)
                || (positionOffset > 1);
    }

    /**
     * Picks the header image variant that matches the device's column count. For example, an
     * 8-column layout returns getEightGrids(). Null input, or any count other than 4, 8 or 12,
     * gives an empty string, and callers treat that as a tab with no header image.
     */
    public static String getTabHeaderImage(Context context, StartupResponse.TabInfo.TabHeaderImage tabHeaderImage) {
        if (tabHeaderImage == null || context == null) {
            return "";
        }
        int columnCount = HwColumnSystemUtils.getColumnCount(context);
        if (columnCount == 4) {
            return tabHeaderImage.getFourGrids();
        } else if (columnCount == 8) {
            return tabHeaderImage.getEightGrids();
        } else if (columnCount == 12) {
            return tabHeaderImage.getTwelveGrids();
        }
        FastAppLogger.warn(TAG, "unexpect Column Count " + columnCount);
        return "";
    }

    /**
     * True only for a non-empty list and 0 <= position <= size - 1; with 3 tabs, only 0, 1 and 2
     * pass.
     */
    private boolean judgePositionBoundary(int position) {
        return !CollectionUtils.isEmpty(tabItemList) && position >= 0 && position <= tabItemList.size() - 1;
    }

    /**
     * The tabs are appended to tabItemList, so deAttach must run before attaching again. The same
     * PageTabInfo objects are stored, so the async color callback updates the items that
     * onPageSelected reads later. The host must be non-null.
     */
    public void attach(Fragment host, List<PageTabInfo> tabItems, final int currentSelected) {
        this.host = host;
        tabItemList.addAll(tabItems);
        this.currentSelected = currentSelected;

        for (final PageTabInfo tabItem : tabItems) {
            // The URL is resolved for the current column count, so the cached hint belongs to that
            // variant.
            String imageUrl = getTabHeaderImage(host.getContext(), tabItem.getTabHeaderImage());
            tabItem.setTabImageInfo(DarkLightColorStore.getInstance().getStoredDarkLight(imageUrl));
            // The async load starts only when the store has no value for this URL. Until its
            // callback fires, the tab's image info stays null, and onPageSelected passes that null
            // on.
            if (tabItem.getTabImageInfo() == null && !TextUtils.isEmpty(imageUrl)) {
                getTabHeaderImageColor(imageUrl, new DarkLightCallBack() {
                    @Override
                    public void call(String title) throws RemoteException {
                        tabItem.setTabImageInfo(title);
                    }
                });
            }
        }
    }

    /**
     * Does not reset currentSelected, currentSelectTemp or lastPositionOffset, so they carry over
     * into the next attach unless attach overwrites them.
     */
    public void deAttach() {
        host = null;
        tabItemList.clear();
    }

    /**
     * Loads the image asynchronously and accepts only a Bitmap or a BitmapDrawable; for any other
     * result the callback never runs. The dominant bitmap color is reduced to a dark-or-not
     * boolean and passed on as a string. A RemoteException thrown by the callback is logged and
     * not rethrown.
     */
    public void getTabHeaderImageColor(String imageUrl, final DarkLightCallBack darkLightCallBack) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        IImageLoader imageLoader = ComponentRepository.getRepository().lookup("ImageLoader").create(IImageLoader.class);
        imageLoader.asyncLoad(imageUrl, new ImageBuilder.Builder()
                .setPicType(PicType.PIC_TYPE_IMG)
                .setNoUseHardwareConfig(true)
                .setImageLoadedListener(drawable -> {
                    if (!(drawable instanceof Bitmap) && !(drawable instanceof BitmapDrawable)) {
                        return;
                    }
                    int color = ColorUtils4.getBitmapColor(
                            drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : (Bitmap) drawable);
                    try {
                        // String.valueOf on a boolean yields "true" or "false", and that is the
                        // only form the callback receives.
                        String color1 = String.valueOf(ColorUtils4.isDarkColor(color));
                        darkLightCallBack.call(color1);
                        FastAppLogger.info(TAG, "getTabHeaderImageColor callback result is " + color1);
                    } catch (RemoteException e) {
                        FastAppLogger.error(TAG, "getTabHeaderImageColor callback failed.");
                    }
                }).build());

    }

    /**
     * On SCROLL_STATE_IDLE, copies the pending index into currentSelected and notifies
     * onTabSelected once. For example, a swipe from tab 1 to tab 2 gets onPageSelected(2), which
     * sets the pending index to 2; at idle, currentSelected becomes 2 and onTabSelected(2) is
     * called. A later idle with no new selection changes nothing.
     */
    public void onPageScrollStateChanged(final int state) {
        FastAppLogger.info(TAG, "onPageScrollStateChanged state = " + state +
                " currentSelected " + currentSelected + " currentSelectTemp " + currentSelectTemp);
        if (host == null) {
            FastAppLogger.warn(TAG, "onPageScrollStateChanged host is null.");
            return;
        }
        if (state == ViewPager2.SCROLL_STATE_IDLE && host.getActivity() instanceof IHeadImageContainer) {
            if (currentSelected != currentSelectTemp) {
                currentSelected = currentSelectTemp;
                if (host.getActivity() instanceof IHeadImageContainer) {
                    ((IHeadImageContainer) host.getActivity()).onTabSelected(currentSelected);
                }
            }
        }
    }

    /**
     * ViewPager2 reports the lower index of the two visible pages. If currentSelected <= position,
     * the swipe moves toward higher indexes: current is position, next is position + 1, and
     * progress is positionOffset. Otherwise current is position + 1, next is position, and
     * progress is 1 - positionOffset. Example: with currentSelected 2, dragging back gives
     * position 1 and offset 0.7, so current is tab 2, next is tab 1 and progress is 0.3.
     */
    public void onPageScrolled(int position, final float positionOffset, int positionOffsetPixels) {
        if (host == null) {
            FastAppLogger.warn(TAG, "onPageScrolled is null.");
            return;
        }
        if (!(host.getActivity() instanceof IHeadImageContainer)) {
            FastAppLogger.warn(TAG, "activity is not IIHeadImageContainer.");
            return;
        }
        if (checkPositionValid(position, positionOffset)) {
            return;
        }
        // Stored only after the filter, so skipped callbacks never change it.
        lastPositionOffset = positionOffset;

        if (currentSelected <= position) {// 左划
            int newPosition = position;
            // Skips the final callback once the pager has settled on a page that is selected but
            // not yet committed. Example: currentSelected 1, onPageSelected(2), then
            // onPageScrolled(2, 0) returns here.
            if (currentSelectTemp == newPosition && currentSelectTemp != currentSelected && positionOffset == 0f) {
                FastAppLogger.info(TAG, "move already end.");
                return;
            }
            // newPosition may equal the list size. nextUrl then stays empty, but a TabHeaderInfo
            // is still built with that index.
            newPosition = newPosition + 1;

            if (!judgePositionBoundary(position)) {
                FastAppLogger.info(TAG, "currentPosition invalid.");
                return;
            }
            PageTabInfo currentTab = tabItemList.get(position);
            String currentUrl = getTabHeaderImage(host.getActivity(), currentTab.getTabHeaderImage());
            TabHeaderInfo currentInfo = new TabHeaderInfo(position, currentUrl); //左划为当前页

            String nextUrl = "";
            if (judgePositionBoundary(newPosition)) {
                PageTabInfo newTab = tabItemList.get(newPosition);
                nextUrl = getTabHeaderImage(host.getActivity(), newTab.getTabHeaderImage());
            }
            TabHeaderInfo nextInfo = new TabHeaderInfo(newPosition, nextUrl); //左划下时为下一页

            ((IHeadImageContainer) host.getActivity()).onTabScrolled(position, positionOffset, currentInfo, nextInfo);
        } else {
            int newPostion = position + 1;
            // A right swipe needs position + 1 to be a real tab; if it is not, nothing is
            // reported.
            if (!judgePositionBoundary(newPostion)) {
                FastAppLogger.info(TAG, "position invalid.");
                return;
            }
            PageTabInfo currentTab = tabItemList.get(newPostion);
            String currentUrl = getTabHeaderImage(host.getActivity(), currentTab.getTabHeaderImage());
            TabHeaderInfo currentInfo = new TabHeaderInfo(newPostion, currentUrl); //右划时为当前页

            String nextUrl = "";
            if (judgePositionBoundary(position)) {
                PageTabInfo newTab = tabItemList.get(position);
                nextUrl = getTabHeaderImage(host.getActivity(), newTab.getTabHeaderImage());
            }
            TabHeaderInfo nextInfo = new TabHeaderInfo(position, nextUrl); //右划下时为下一页
            ((IHeadImageContainer) host.getActivity()).onTabScrolled(position, 1 - positionOffset, currentInfo, nextInfo);
        }
    }

    /**
     * Records the pending index even when the activity is not a container. The effect opens when
     * the tab has a header image for the current column count and closes otherwise. host.getView()
     * may be null, and then showAmbienceGraph is skipped.
     */
    public void onPageSelected(final int position) {
        FastAppLogger.info(TAG, "onPageSelected start position = " + position);
        if (host == null) {
            FastAppLogger.warn(TAG, "onPageScrollStateChanged host is null.");
            return;
        }

        currentSelectTemp = position;

        if (host.getActivity() instanceof IHeadImageContainer) {
            if (!judgePositionBoundary(position)) {
                FastAppLogger.info(TAG, "position invalid.");
                return;
            }
            PageTabInfo tabItem = tabItemList.get(position);
            IHeadImageContainer titleImageListener = ((IHeadImageContainer) host.getActivity());
            String imageUrl = getTabHeaderImage(host.getActivity(), tabItem.getTabHeaderImage());
            if (!TextUtils.isEmpty(imageUrl)) {
                oneClickOpenAmbienceGraph(titleImageListener, host.getView(), tabItem.getSelectedTitleColor(), tabItem.getTabImageInfo());
            } else {
                oneClickCloseAmbienceGraph(titleImageListener, host.getView());
            }
        }
    }

    /**
     * 关闭一镜到底效果
     */
    public void oneClickCloseAmbienceGraph(final IHeadImageContainer topTitleImageListener, final View view) {
        // Clears the flag first, so the shared routine passes false along with a null color and a
        // null image.
        isShowAmbience = false;
        oneClickAmbienceGraph(topTitleImageListener, view, null, null);
    }

    /**
     * 开启一镜到底效果
     */
    public void oneClickOpenAmbienceGraph(final IHeadImageContainer topTitleImageListener, final View view,
                                          StartupResponse.TabInfo.TabTitleSelectColor tabTitleSelectColor, final String imageUrl) {
        if (topTitleImageListener == null) {
            FastAppLogger.info(TAG, "oneClickOpenAmbienceGraph listener is null");
            return;
        }
        // A container without ambience support falls back to the close path, so the flag never
        // turns true there.
        if (!topTitleImageListener.isAmbienceSupported()) {
            oneClickCloseAmbienceGraph(topTitleImageListener, view);
            return;
        }
        isShowAmbience = true;
        oneClickAmbienceGraph(topTitleImageListener, view, tabTitleSelectColor, imageUrl);
    }

    /**
     * Calls the container in a fixed order: image, shown flag, showAmbienceGraph (only when a view
     * exists), then the enabled flag. The image and the flags are therefore updated even without a
     * view.
     */
    private void oneClickAmbienceGraph(final IHeadImageContainer topTitleImageListener, final View view,
                                       StartupResponse.TabInfo.TabTitleSelectColor tabTitleSelectColor, final String imageUrl) {
        if (topTitleImageListener == null) {
            FastAppLogger.info(TAG, "oneClickAmbienceGraph listener is null");
            return;
        }
        topTitleImageListener.setAmbienceImage(imageUrl);
        topTitleImageListener.setAmbienceShown(isShowAmbience);
        if (view != null) {
            topTitleImageListener.showAmbienceGraph(view, isShowAmbience, tabTitleSelectColor, imageUrl);
        }
        topTitleImageListener.setAmbienceEnabled(isShowAmbience);
    }

    /**
     * getTabHeaderImageColor passes "true" or "false" here; a RemoteException thrown from call is
     * caught and logged by that method.
     */
    public interface DarkLightCallBack {
        void call(String title) throws RemoteException;
    }

}
