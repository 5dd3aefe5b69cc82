/*
 * Shows the per-app permission list with a search box, placing one of three fragments in a single
 * container: the permission list, an empty-search page and a no-content page. onCreate hides any
 * fragment left visible from saved state, builds the views and search listeners, then asks
 * setState for the list state. setState reuses the fragment held in its field or one found by its
 * tag, or else creates one, and hands it to switchFragment, which hides currentFragment and adds
 * or shows the new one. Typed search text goes to the list fragment's requestUsageRecord, and a
 * touch overlay appears while the box is focused and empty.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.EmptyPageFragment;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkPermissionManagerFragment;
import com.huawei.fastapp.StatusBarUtil;
import com.huawei.fastapp.UiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RpkPermissionManagerActivity extends BaseFastAppActivity implements ListStateView {
    public static final String TAG = "RpkPermissionManagerActivity";

    /**
     * Fragment Tag 使用当前的类名 + Fragment简写
     */
    public static final String LIST_FRAGMENT_TAG = "permission_manager_FragRpkPermissionManager";

    /**
     * Tag for the empty-search page; setState looks it up with findFragmentByTag after the
     * activity is recreated.
     */
    public static final String SEARCH_EMPTY_FRAGMENT_TAG = "search_fast_app_FragSearchEmpty";

    /**
     * Tag for the no-content page, used the same way as the other two tags.
     */
    public static final String CONTENT_EMPTY_FRAGMENT_TAG = "permission_manager_FragContentEmpty";

    /**
     * Shown while the search box has focus and an empty query; touching it hides it and clears the
     * search focus.
     */
    public View overlayView;

    public LinearLayout contentLayout;

    public HwSearchView searchView;

    public RpkPermissionManagerFragment listFragment;

    public EmptyPageFragment searchEmptyFragment;

    public EmptyPageFragment contentEmptyFragment;

    /**
     * The fragment switchFragment last made visible; it starts null, so the first switch hides
     * nothing, and onSaveInstanceState saves its tag.
     */
    public Fragment currentFragment;

    /**
     * Applies the shared screen padding to the content area; it must run after setContentView so
     * the view exists.
     */
    private void setupContentPadding() {
        View v = findViewById(R.id.fast_app_rpk_permissions_content);
        ScreenUiHelper.setViewLayoutPadding(v);
    }

    /**
     * Hides the fragment that was visible when state was saved, found by the tag
     * onSaveInstanceState stored. Fragments come back with the activity, but currentFragment
     * starts null, so switchFragment would not hide the old one when setState shows the list. A
     * missing bundle, an empty tag or a tag matching no fragment does nothing.
     */
    private void restoreLastFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        String mLastFragTag = savedInstanceState.getString("lastVisibleFragment");
        if (!TextUtils.isEmpty(mLastFragTag)) {
            Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(mLastFragTag);
            if (lastFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(lastFragment);
                transaction.commit();
            }
        }
    }

    private void initView() {
        // 初始化除列表页和空页面之外的view
        overlayView = findViewById(R.id.fast_app_search_activity_overlay);
        contentLayout = findViewById(R.id.fast_app_rpk_permissions_content);
        // initSearchView must run before bindQueryListener, which attaches nothing while
        // searchView is null.
        initSearchView();
        bindQueryListener();
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                overlayView.setVisibility(View.GONE);
                clearSearchFocus();
                // Returning false leaves the touch unconsumed after the overlay is hidden.
                return false;
            }
        });
    }

    /**
     * Hides the soft keyboard, then drops focus from the search box; the null check covers calls
     * made before initSearchView.
     */
    public void clearSearchFocus() {
        UiHelper.hideSoftInput(this, searchView);
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * 切换显示的fragment
     *
     * @param fragment 待显示的fragment
     * @param needAdd  是否需要添加fragment
     */
    public final void switchFragment(Fragment fragment, boolean needAdd) {
        if (fragment == null) {
            return;
        }
        // Selecting the fragment already shown is a no-op, so it is never hidden and shown in the
        // same transaction.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // 记录将要显示的fragment
        currentFragment = fragment;
        // needAdd alone is not relied on: a fragment already in the manager, for example one found
        // by tag after recreation, is shown, because adding it a second time would fail.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean hasAdded = false;
        if (!CollectionUtils.isEmpty(fragments)) {
            hasAdded = fragments.contains(fragment);
        }
        // Example: after recreation setState finds the list fragment by tag and passes needAdd as
        // true, but getFragments contains it, so it is shown, not added.
        if (needAdd && !hasAdded) {
            String tag = getFragmentTag(fragment);
            transaction.add(R.id.fast_app_rpk_permissions_fragment_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    /**
     * Maps the three known fragments to tags, one tag per fragment.
     * Null and any other fragment get the same fallback string.
     */
    public final String getFragmentTag(Fragment fragment) {
        if (fragment == null) {
            return "getFragmentTag_unknown_permission_frag";
        }
        // Matching is by identity, so another instance of the same fragment class gets the
        // fallback tag.
        if (fragment == listFragment) {
            return LIST_FRAGMENT_TAG;
        } else if (fragment == searchEmptyFragment) {
            return SEARCH_EMPTY_FRAGMENT_TAG;
        } else if (fragment == contentEmptyFragment) {
            return CONTENT_EMPTY_FRAGMENT_TAG;
        }
        return "getFragmentTag_unknown_permission_frag";
    }

    public final void showListState() {
        setState(ListState.LIST);
    }

    public final void prepareLayout() {}

    public final void setContentVisibility(int visibility) {
        if (contentLayout != null) {
            contentLayout.setVisibility(visibility);
        }
    }

    /**
     * Each branch takes the fragment from its field. If the field is null it uses a fragment
     * restored under its tag or creates a new one, leaving needAdd true so switchFragment may add
     * it. A fragment already in its field is only shown.
     */
    @Override
    public void setState(ListState state) {
        boolean needAdd = true;
        switch (state) {
            case LIST:
                setContentVisibility(View.VISIBLE);
                if (listFragment == null) {
                    Fragment restored = getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
                    listFragment = restored instanceof RpkPermissionManagerFragment
                            ? (RpkPermissionManagerFragment) restored : new RpkPermissionManagerFragment();
                } else {
                    needAdd = false;
                }
                switchFragment(listFragment, needAdd);
                break;
            case CONTENT_EMPTY:
                // The no-content page hides both the overlay and the content layout; the list and
                // empty-search states make the content layout visible again.
                overlayView.setVisibility(View.GONE);
                setContentVisibility(View.GONE);
                if (contentEmptyFragment == null) {
                    Fragment restoredContent = getSupportFragmentManager().findFragmentByTag(CONTENT_EMPTY_FRAGMENT_TAG);
                    contentEmptyFragment = restoredContent instanceof EmptyPageFragment ? (EmptyPageFragment) restoredContent
                            : EmptyPageFragment.newInstance(
                            R.string.permission_no_permission_and_msg, R.drawable.fast_app_sm_permission_no_item);
                } else {
                    needAdd = false;
                }
                switchFragment(contentEmptyFragment, needAdd);
                break;
            case SEARCH_EMPTY:
                setContentVisibility(View.VISIBLE);
                if (searchEmptyFragment == null) {
                    Fragment restoredSearch = getSupportFragmentManager().findFragmentByTag(SEARCH_EMPTY_FRAGMENT_TAG);
                    searchEmptyFragment = restoredSearch instanceof EmptyPageFragment ? (EmptyPageFragment) restoredSearch
                            : EmptyPageFragment.newInstance(
                            R.string.permission_search_empty_title, R.drawable.fast_app_sm_permission_search_empty);
                } else {
                    needAdd = false;
                }
                switchFragment(searchEmptyFragment, needAdd);
                break;
            // Any other state leaves the screen unchanged.
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: restoreLastFragment runs once super.onCreate has restored the fragments, and
     * setContentView must come before initView, setupContentPadding and showListState, which need
     * its views and fragment container. The final clearSearchFocus drops any focus the search box
     * took during setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreLastFragment(savedInstanceState);
        StatusBarColorUtil.changeStatusBarColor(this, R.color.WHITE, R.color.WHITE);
        StatusBarUtil.changeStatusBarColor(this, R.color.WHITE);
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);
        setContentView(R.layout.fast_app_activity_rpk_permissions);
        setupTitleBar(R.string.permission_rpk_perm_to_use_app_title);
        prepareLayout();
        initView();
        setupContentPadding();
        showListState();
        clearSearchFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no current fragment the fallback tag is saved; no fragment added here carries that
        // tag, so nothing is hidden on restore.
        outState.putString("lastVisibleFragment", getFragmentTag(currentFragment));
    }

    public final void bindQueryListener() {
        if (searchView != null) {
            searchView.setOnQueryTextListener(queryListener);
        }
    }

    /**
     * The overlay stays visible only while the box has focus, its query is empty and the
     * no-content page is not current. The same check runs on each focus change and on each layout
     * change of the search box.
     */
    public void initSearchView() {
        searchView = findViewById(R.id.search_view);
        searchView.setQueryHint(getResources().getString(R.string.fast_app_search));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && TextUtils.isEmpty(searchView.getQuery())
                        && currentFragment != contentEmptyFragment) {
                    overlayView.setVisibility(View.VISIBLE);
                } else {
                    overlayView.setVisibility(View.GONE);
                }
            }
        });
        searchView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (searchView.hasFocus() && TextUtils.isEmpty(searchView.getQuery())
                        && currentFragment != contentEmptyFragment) {
                    overlayView.setVisibility(View.VISIBLE);
                } else {
                    overlayView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reloads the list for the current search text; does nothing before the list fragment exists.
     */
    @Override
    public void refresh() {
        if (listFragment != null) {
            listFragment.requestUsageRecord(getSearchKeyword(), false);
        }
    }

    @Override
    public String getSearchKeyword() {
        if (searchView != null) {
            // Joining with an empty string turns the CharSequence query into a String; before the
            // search view exists the result is an empty string.
            return "" + searchView.getQuery();
        }
        return "";
    }

    /**
     * Submitting returns true, so the submit counts as handled. Each text change queries the list
     * again with the new text and shows the overlay when the text is empty, hiding it otherwise.
     */
    public final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (listFragment != null) {
                listFragment.requestUsageRecord(newText, false);
            }
            if (TextUtils.isEmpty(newText)) {
                // Unlike the focus check, this does not test focus or whether the no-content page
                // is current.
                overlayView.setVisibility(View.VISIBLE);
            } else {
                overlayView.setVisibility(View.GONE);
            }
            return true;
        }
    };
}
