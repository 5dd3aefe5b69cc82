/*
 * Sets left and right insets for items in a three-column RecyclerView grid that holds history
 * items (view type 1) and my-apps items (view type 3). getItemOffsets works out which column an
 * item occupies, and applyOffsets copies that column's values from offsetMap into outRect. History
 * columns come straight from the adapter position modulo 3. My-apps columns are counted from the
 * lowest my-apps position seen, using three counters that applyOffsets increments, so results
 * depend on the number and order of calls across layout passes. Other view types leave outRect
 * untouched.
 */
package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class HistoryAppLargeFontsSpaceDecoration extends RecyclerView.ItemDecoration {

    public static final String TAG = "HistoryAppLargeFontsItemSpaceDecoration";

    public static final String LEFT_LEFT_KEY = "left_left_decoration";

    public static final String LEFT_RIGHT_KEY = "left_right_decoration";

    public static final String CENTER_LEFT_KEY = "center_left_decoration";

    public static final String CENTER_RIGHT_KEY = "center_right_decoration";

    public static final String RIGHT_LEFT_KEY = "right_left_decoration";

    public static final String RIGHT_RIGHT_KEY = "right_right_decoration";

    /**
     * Keys are the six *_KEY constants. A missing key leaves that side of outRect unchanged, and a
     * null map makes getItemOffsets return before any offset is set.
     */
    public final HashMap<String, Integer> offsetMap;

    // 真假用以判断当前RecycleView的布局中有无个人区的FastApps
    public boolean mIsFirstComeInMyApps = true;

    public boolean mIsMyAppsItem = false;

    // 当个人区还有FastApps应用时，需要在最后一个应用图标后加上一个偏移量，由于个人区是三个为一组，因此至多三个偏移量
    public int mMyAppsLeftItemOffset = 0;

    public int mMyAppsCenterItemOffset = 0;

    public int mMyAppsRightItemOffset = 0;

    /**
     * Lowest my-apps adapter position seen so far. It is set on the first my-apps item and lowered
     * whenever a smaller position arrives.
     */
    public int mFirstComeInMyAppsPosition;

    public HistoryAppLargeFontsSpaceDecoration(HashMap<String, Integer> offsetMap) {
        this.offsetMap = offsetMap;
    }

    /**
     * Each true flag applies that column's left and right values. If several flags are true, later
     * columns overwrite earlier ones. The matching counter advances only while mIsMyAppsItem is
     * true, so getItemOffsets must set that flag before calling.
     */
    public final void applyOffsets(@NonNull Rect outRect, @NonNull RecyclerView parent, boolean position1,
        boolean position2, boolean position3) {
        if (position1) {
            if (mIsMyAppsItem) {
                // 设置个人区左边图标偏移量
                mMyAppsLeftItemOffset++;
            }
            if (offsetMap.get(LEFT_LEFT_KEY) != null) {
                outRect.left = offsetMap.get(LEFT_LEFT_KEY);
            }
            if (offsetMap.get(LEFT_RIGHT_KEY) != null) {
                outRect.right = offsetMap.get(LEFT_RIGHT_KEY);
            }
        }

        if (position2) {
            if (mIsMyAppsItem) {
                // 设置个人区中间图标偏移量
                mMyAppsCenterItemOffset++;
            }
            if (offsetMap.get(CENTER_LEFT_KEY) != null) {
                outRect.left = offsetMap.get(CENTER_LEFT_KEY);
            }
            if (offsetMap.get(CENTER_RIGHT_KEY) != null) {
                outRect.right = offsetMap.get(CENTER_RIGHT_KEY);
            }
        }

        if (position3) {
            if (mIsMyAppsItem) {
                // 设置个人区右边图标偏移量
                mMyAppsRightItemOffset++;
            }
            if (offsetMap.get(RIGHT_LEFT_KEY) != null) {
                outRect.left = offsetMap.get(RIGHT_LEFT_KEY);
            }
            if (offsetMap.get(RIGHT_RIGHT_KEY) != null) {
                outRect.right = offsetMap.get(RIGHT_RIGHT_KEY);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int viewType = adapter.getItemViewType(childAdapterPosition);
        if (offsetMap == null) {
            return;
        }
        switch (viewType) {
            // history item
            case 1:
                new StringBuilder().append("VIEW_TYPE_HISTORY => " + "childAdapterPosition：")
                    .append(childAdapterPosition);
                mIsMyAppsItem = false;
                // Example: position 4 gives (4+2)%3 == 0, so left; 5 gives center; 6 gives right;
                // and 0 gives 0%3 == 0, so right.
                boolean position1 = (childAdapterPosition + 2) % 3 == 0;
                boolean position2 = (childAdapterPosition + 1) % 3 == 0;
                boolean position3 = childAdapterPosition % 3 == 0;
                applyOffsets(outRect, parent, position1, position2, position3);
                break;
            // my apps item
            case 3:
                new StringBuilder().append("VIEW_TYPE_MY_APPS => " + "childAdapterPosition：")
                    .append(childAdapterPosition);
                // Set before applyOffsets so the column counters advance only for my-apps items.
                mIsMyAppsItem = true;
                if (mIsFirstComeInMyApps) {
                    mFirstComeInMyAppsPosition = childAdapterPosition;
                    mIsFirstComeInMyApps = false;
                }
                if (mFirstComeInMyAppsPosition > childAdapterPosition) {
                    mFirstComeInMyAppsPosition = childAdapterPosition;
                }

                // Example: if the first my-apps item is at 10 and all counters are 0, then 10 is
                // left, 11 center and 12 right. After each counter reaches 1, position 13 matches
                // 10 + 3*1 and is left.
                boolean isMyAppsLeftItem =
                    (childAdapterPosition == mFirstComeInMyAppsPosition + 3 * mMyAppsLeftItemOffset) ? true : false;
                boolean isMyAppsCenterItem =
                    (childAdapterPosition == mFirstComeInMyAppsPosition + 1 + 3 * mMyAppsCenterItemOffset) ? true
                        : false;
                boolean isMyAppsRightItem =
                    (childAdapterPosition == mFirstComeInMyAppsPosition + 2 + 3 * mMyAppsRightItemOffset) ? true
                        : false;

                // Catches items laid out again after their counter has moved on. With the left
                // counter at 2, position 10 no longer equals 10 + 6, but the loop matches it at i
                // = 0. applyOffsets then increments the counter once more.
                if (!isMyAppsLeftItem) {
                    for (int i = 0; i < mMyAppsLeftItemOffset; i++) {
                        if (childAdapterPosition == mFirstComeInMyAppsPosition + 3 * i) {
                            isMyAppsLeftItem = true;
                            break;
                        }
                    }
                }

                if (!isMyAppsCenterItem) {
                    for (int i = 0; i < mMyAppsCenterItemOffset; i++) {
                        if (childAdapterPosition == mFirstComeInMyAppsPosition + 1 + 3 * i) {
                            isMyAppsCenterItem = true;
                            break;
                        }
                    }
                }
                if (!isMyAppsRightItem) {
                    for (int i = 0; i < mMyAppsRightItemOffset; i++) {
                        if (childAdapterPosition == mFirstComeInMyAppsPosition + 2 + 3 * i) {
                            isMyAppsRightItem = true;
                            break;
                        }
                    }
                }

                new StringBuilder().append("isFirstComeInMyApps：")
                    .append(mIsFirstComeInMyApps)
                    .append("," + "mFirstComeInMyAppsPosition：")
                    .append(mFirstComeInMyAppsPosition)
                    .append("," + "mMyAppsLeftItemOffset：")
                    .append(mMyAppsLeftItemOffset)
                    .append("," + "isMyAppsLeftItem：")
                    .append(isMyAppsLeftItem)
                    .append("," + "mMyAppsCenterItemOffset：")
                    .append(mMyAppsCenterItemOffset)
                    .append("," + "isMyAppsCenterItem：")
                    .append(isMyAppsCenterItem)
                    .append("," + "mMyAppsRightItemOffset：")
                    .append(mMyAppsRightItemOffset)
                    .append("," + "isMyAppsRightItem：")
                    .append(isMyAppsRightItem);

                applyOffsets(outRect, parent, isMyAppsLeftItem, isMyAppsCenterItem, isMyAppsRightItem);
                break;
            default:
                // Clears the flag so a later my-apps-free call cannot advance the counters.
                mIsMyAppsItem = false;
                break;
        }
    }
}
