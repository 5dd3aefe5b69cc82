/*
 * Hosts the search page: a search box on top and one container, flContainer, that shows one
 * fragment at a time according to a SearchState (hot words or history, loading, result, no result,
 * load failed). Typing, the keyboard action key and the search buttons all end in showResult,
 * which records history when asked, hides the keyboard and hands the keyword to the result
 * fragment. showFragment keeps currentFragment as the only visible fragment by hiding the previous
 * one in the same transaction. The visible fragment's tag and the last search type are saved with
 * the instance state, so a recreated page can hide the stale fragment and reuse the type once.
 */
package com.huawei.fastapp.app.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.fastapp.SearchHost;
import com.huawei.fastapp.R;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.base.listener.Interceptable;
import com.huawei.fastapp.app.helper.ListUtils;
import com.huawei.fastapp.app.helper.StatusBarColor;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.app.restriction.RpkRestrictionsManager;
import com.huawei.fastapp.app.search.appgallery.search.ui.HotWordFragment;
import com.huawei.fastapp.app.search.appgallery.search.ui.HotWordFragmentProtocol;
import com.huawei.fastapp.SearchHistoryManager;
import com.huawei.fastapp.app.search.content.common.RenderInstanceManager;
import com.huawei.fastapp.app.search.result.LoadingFragment2;
import com.huawei.fastapp.app.search.result.NoNetWorkFragment;
import com.huawei.fastapp.app.search.result.SearchEmptyFragment;
import com.huawei.fastapp.app.search.result.SearchHistoryFragment;
import com.huawei.fastapp.app.search.fragment.FragSearchResult;
import com.huawei.fastapp.app.search.view.SearchView2;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.secure.android.common.intent.SafeIntent;

import huawei.widget.HwSearchView;

import java.util.List;

/**
 * 快应用搜索页逻辑类
 */
public class SearchFastAppActivity extends BaseFastAppActivity implements Interceptable, SearchView2, SearchHost {
    /**
     * Intent extra read as a KeywordInfo; its keyword becomes the box hint and the query used when
     * a search is started on an empty box.
     */
    public static final String QUERY_HINT_EXTRA = "intent_query_hint";

    private static final String TAG = "SearchFastAppActivity";

    /**
     * Tags under which fragments are added to flContainer; getFragmentTag maps each fragment class
     * to one, and the saved "lastVisibleFragment" value is one of them.
     */
    private static final String TAG_LOADING = "search_fast_app_FragLoading";

    private static final String TAG_NO_NETWORK = "search_fast_app_FragNoNetWork";

    private static final String TAG_SEARCH_EMPTY = "search_fast_app_FragSearchEmpty";

    private static final String TAG_SEARCH_RESULT = "search_fast_app_FragSearchResult";

    private static final String TAG_HOT_WORD = "search_fast_app_FragHotWord";

    /**
     * Created in initFragments and kept for the page's lifetime; showResult forwards every
     * non-blank search to it.
     */
    private FragSearchResult resultFragment;
    private NoNetWorkFragment noNetworkFragment;
    private LoadingFragment2 loadingFragment;
    private SearchEmptyFragment emptyFragment;

    /**
     * Fragment now visible in flContainer; showFragment hides it before showing another and skips
     * the transaction when asked to show it again.
     */
    private Fragment currentFragment;
    /**
     * A HotWordFragment from the Launcher in the China region, else a SearchHistoryFragment;
     * showHint and onResume branch on which one it is.
     */
    private Fragment hotWordFragment;

    private HwSearchView searchView;
    private EditText searchEditText;

    /**
     * Type restored from saved state, -1 meaning none; the first non-empty query change consumes
     * it and resets it to -1.
     */
    private int storedSearchType = -1;

    /**
     * Type of the last search passed to showResult; saved under "mStoreSearchType".
     */
    private int searchType = -1;

    /**
     * Stays null when the extra is missing or cannot be read, in which case the default hint is
     * used.
     */
    private KeywordInfo keywordInfo;

    /**
     * Where the last picked search came from (1 hot word, 2 history), as the search report names it.
     */
    private int searchSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);

        StatusBarColor.setBarColorsFromRes(this, R.color.emui_white, R.color.emui_white);
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);

        setContentView(R.layout.activity_search_fast_app);
        parseIntent();
        initAll();
        applyLayoutPadding();

        // Adds the result fragment, then the hot-word fragment, which hides the first;
        // showState(history) below then finds the hot-word fragment already current and commits
        // nothing.
        initFragments();

        showState(SearchState.history);
        UiHelper.showSoftInput(this, searchView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        RpkRestrictionsManager manager = RpkRestrictionsManager.getInstance();
        // the result list's taps read the parent-control switch through it
        manager.initAppContextIfAbsent(this);
        if (manager.getSupportState() == 2) {
            manager.requestGradeInfoFromAppGallery();
        }

        if (hotWordFragment instanceof HotWordFragment) {
            ((HotWordFragment) hotWordFragment).refreshList();
        }
    }

    /**
     * The extra is read through SafeIntent inside a try; any exception is only logged and
     * keywordInfo stays null.
     */
    private void parseIntent() {
        if (getIntent() != null) {
            SafeIntent intent = new SafeIntent(getIntent());
            try {
                keywordInfo = intent.getParcelableExtra(QUERY_HINT_EXTRA);
            } catch (Exception exception) {
                FastAppLog.error(TAG, "get value from intent exception");
            }
        }
    }

    /**
     * Finds searchView and wires the two search controls and the back button; it must run before
     * bindSearchView, which reads searchView.
     */
    protected void registerExitReceiver() {
        searchView = findViewById(R.id.svHwSearchView);

        // The padding_s dimension is rounded to whole pixels and set on the left and right of the
        // search bar only.
        int padding = Math.round(getResources().getDimension(R.dimen.padding_s));

        LinearLayout searchBar = searchView.findViewById(R.id.search_bar);
        searchBar.setPadding(padding, 0, padding, 0);

        LinearLayout llDoSearch = findViewById(R.id.llDoSearch);
        View btDoSearch = findViewById(R.id.btDoSearch);
        // Both controls share clickListener, which tells them apart by view id.
        llDoSearch.setOnClickListener(clickListener);
        btDoSearch.setOnClickListener(clickListener);

        View backButton = findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        hideActionBar();

        // Fix search edit padding issue
        fixSearchEditPadding();
    }

    private void initAll() {
        registerExitReceiver();
        bindSearchView();
    }

    private void initFragments() {
        resultFragment = new FragSearchResult();

        hotWordFragment = createHotWordFragment();

        showFragment(resultFragment, true);
        showFragment(hotWordFragment, true);
    }

    /**
     * In the China region the page is made by the Launcher from an Offer named "BaseHotSearch"
     * whose request asks for hot words from the "hotsearch" uri as a non-single fragment;
     * elsewhere a history list is used. A null result is logged and ignored by showFragment.
     */
    private Fragment createHotWordFragment() {
        Fragment fragment;
        if (AgreementUtil.INSTANCE.isChinaRegion()) {
            HotWordFragmentProtocol hotWordFragProtocol = new HotWordFragmentProtocol();
            HotWordFragmentProtocol.Request requestProtocol = new HotWordFragmentProtocol.Request();
            requestProtocol.setNeedRequestHotWord(true);
            requestProtocol.setUri("hotsearch");
            requestProtocol.setSingleFragment(false);
            hotWordFragProtocol.setRequest(requestProtocol);

            Offer offer = new Offer("BaseHotSearch", hotWordFragProtocol);
            fragment = Launcher.getLauncher().makeFragment(offer);
            FastAppLog.debug(TAG, "getHotWordFragment:" + fragment);
        } else {
            fragment = new SearchHistoryFragment();
        }

        return fragment;
    }

    /**
     * getIdentifier returns 0 when no resource has that name, so the lookup is skipped; otherwise
     * the platform search edit frame's relative padding is set to zero.
     */
    private void fixSearchEditPadding() {
        int searchEditFrame = getResources().getIdentifier("android:id/search_edit_frame", null, null);
        if (searchEditFrame != 0) {
            LinearLayout searchEditView = findViewById(searchEditFrame);
            if (searchEditView != null) {
                FastAppLog.debug(TAG, "initView---------------->searchEditView.setPaddingRelative");
                searchEditView.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

    /**
     * onActionViewExpanded keeps the search view expanded instead of iconified; the query listener
     * set here is detached and reattached by setQuery.
     */
    private void bindSearchView() {
        if (searchView != null) {
            searchView.onActionViewExpanded();
            searchView.setOnQueryTextListener(queryTextListener);

            searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
            updateHint();

            if (searchEditText != null) {
                searchEditText.setOnEditorActionListener(editorActionListener);
            }
        }
    }

    /**
     * With add true and the fragment not yet in the manager's list it is added under its tag,
     * otherwise only shown. Example: first switch from history to loading hides the hot-word
     * fragment and adds the loading one as TAG_LOADING; going back hides loading and shows the
     * hot-word one. commit schedules the change instead of running it at once.
     */
    private void showFragment(Fragment fragment, boolean add) {
        if (fragment == null) {
            FastAppLog.error(TAG, "fragment is null");
            return;
        }
        if (fragment == currentFragment) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        currentFragment = fragment;
        boolean added = false;
        List<Fragment> attachedFragments = getSupportFragmentManager().getFragments();
        if (!ListUtils.isEmpty(attachedFragments)) {
            added = attachedFragments.contains(fragment);
        }
        if (add && !added) {
            transaction.add(R.id.flContainer, fragment, getFragmentTag(fragment));
        } else {
            transaction.show(fragment);
        }

        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called at bind time and whenever the text is cleared, so the intent keyword, or the
     * search_header_hint string when it is empty, comes back as the hint.
     */
    private void updateHint() {
        if (keywordInfo != null && !TextUtils.isEmpty(keywordInfo.getKeyword_())) {
            searchEditText.setHint(keywordInfo.getKeyword_());
        } else {
            searchEditText.setHint(getResources().getString(R.string.search_header_hint));
        }
    }

    private void applyLayoutPadding() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.llSearchContainer));
    }

    @Override
    public void showState(SearchState state) {
        FastAppLog.debug(TAG, "changeContentWithState-------------->" + state);

        boolean isFragmentNull = true;
        switch (state) {
            // The four query states do nothing while the box is empty, leaving the current
            // fragment in place.
            case result:
                if (TextUtils.isEmpty(getQuery())) {
                    return;
                }

                if (resultFragment == null) {
                    resultFragment = new FragSearchResult();
                } else {
                    isFragmentNull = false;
                }

                showFragment(resultFragment, isFragmentNull);
                break;
            case noResult:
                if (TextUtils.isEmpty(getQuery())) {
                    return;
                }

                if (emptyFragment == null) {
                    emptyFragment = new SearchEmptyFragment();
                } else {
                    isFragmentNull = false;
                }

                showFragment(emptyFragment, isFragmentNull);
                break;
            case loading:
                if (TextUtils.isEmpty(getQuery())) {
                    return;
                }

                if (loadingFragment == null) {
                    loadingFragment = LoadingFragment2.newInstance(getResources().getString(R.string.searching));
                } else {
                    isFragmentNull = false;
                }

                showFragment(loadingFragment, isFragmentNull);
                break;
            case loadFailed:
                if (TextUtils.isEmpty(getQuery())) {
                    return;
                }

                if (noNetworkFragment == null) {
                    // Retry reruns the current text as type 0 without recording history and hides
                    // the keyboard.
                    noNetworkFragment = NoNetWorkFragment.newInstance(new NoNetWorkView.NoNetWorkRetryListener() {
                        @Override
                        public void onRetry() {
                            showResult(getQuery(), 0, false, true);
                        }
                    });
                } else {
                    isFragmentNull = false;
                }

                showFragment(noNetworkFragment, isFragmentNull);
                break;
            default:
                if (hotWordFragment == null) {
                    hotWordFragment = createHotWordFragment();
                } else {
                    isFragmentNull = false;
                }

                showFragment(hotWordFragment, isFragmentNull);
                break;
        }
    }

    @Override
    public void showHint(String keyWord) {
        if (hotWordFragment instanceof SearchHistoryFragment) {
            ((SearchHistoryFragment) hotWordFragment).addHistoryWord(keyWord);
        } else {
            SearchHistoryManager.getInstance().addHistory(this, keyWord);
            if (hotWordFragment instanceof HotWordFragment) {
                ((HotWordFragment) hotWordFragment).refreshList();
            }
        }
    }

    @Override
    public void setQuery(String query) {
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
            if (query == null) {
                query = "";
            }
            searchView.setQuery(query, false);
            searchView.setOnQueryTextListener(queryTextListener);
        }
    }

    @Override
    public String getQuery() {
        return (searchView != null && searchView.getQuery() != null) ? searchView.getQuery().toString() : null;
    }

    @Override
    public void showResult(String keyWord, int searchType, boolean getFocus, boolean hideSoftkey) {
        if (TextUtils.isEmpty(keyWord)) {
            FastAppLog.info(TAG, "key word is empty.");
            return;
        }
        if (TextUtils.isEmpty((keyWord.trim()))) {
            if (searchType == 0) {
                setQuery("");
                showState(SearchState.history);
            } else {
                showState(SearchState.result);
            }
            return;
        }

        if (getFocus) {
            showHint(keyWord);
        }

        if (hideSoftkey) {
            UiHelper.hideSoftInput(this, searchView);
        }

        this.searchType = searchType;

        if (resultFragment != null) {
            resultFragment.search(keyWord, searchType, getFocus, hideSoftkey);
        }
    }

    @Override
    public void onKeywordSelected(boolean isHotWord, String keyword) {
        setQuery(keyword);
    }

    @Override
    public void setSearchSource(int source) {
        searchSource = source;
    }

    @Override
    public String getSearchInfo() {
        return getQuery();
    }

    @Override
    public void onCardClick() {
        clear();
    }

    @Override
    public void clear() {
        UiHelper.hideSoftInput(this, searchView);
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RenderInstanceManager.getInstance().destroyAll(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lastVisibleFragment", getFragmentTag(currentFragment));
        outState.putInt("mStoreSearchType", searchType);
    }

    /**
     * The fragment that was visible at save time is hidden so it does not show under the fresh
     * fragments initFragments adds.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            storedSearchType = savedInstanceState.getInt("mStoreSearchType", -1);
            String mLastFragTag = savedInstanceState.getString("lastVisibleFragment");
            FastAppLog.debug(TAG, "mLastFragTag:" + mLastFragTag);

            if (!TextUtils.isEmpty(mLastFragTag)) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(mLastFragTag);
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(fragment);
                    transaction.commit();
                }
            }
        }
    }

    /**
     * Hot-word and history fragments share TAG_HOT_WORD as only one of them exists per page; null
     * or any other class yields "".
     */
    private String getFragmentTag(Fragment fragment) {
        if (fragment instanceof FragSearchResult) {
            return TAG_SEARCH_RESULT;
        }
        if (fragment instanceof SearchHistoryFragment) {
            return TAG_HOT_WORD;
        }
        if (fragment instanceof HotWordFragment) {
            return TAG_HOT_WORD;
        }
        if (fragment instanceof SearchEmptyFragment) {
            return TAG_SEARCH_EMPTY;
        }
        if (fragment instanceof LoadingFragment2) {
            return TAG_LOADING;
        }
        if (fragment instanceof NoNetWorkFragment) {
            return TAG_NO_NETWORK;
        }

        return "";
    }

    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    /**
     * Key events other than ACTION_DOWN are consumed unused, so one key press searches once
     * instead of on both down and up; a null event from the action button passes. An empty box
     * with an intent keyword is filled with it first, then searched as type 0 with history
     * recorded.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (TextUtils.isEmpty(getQuery()) && keywordInfo != null
                    && !TextUtils.isEmpty(keywordInfo.getKeyword_())) {
                setQuery(keywordInfo.getKeyword_());
            }
            showResult(getQuery(), 0, true, true);
            return true;
        }
    };

    /**
     * Submit is consumed without action; searches start from the editor action and the search
     * buttons.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String newText) {
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Clearing the box restores the hint, empties the results and returns to history.
            if (TextUtils.isEmpty(newText)) {
                updateHint();
                if (resultFragment != null) {
                    resultFragment.clearResults();
                }
                showState(SearchState.history);
            } else {
                FastAppLog.info(TAG, "onQueryTextChange----->" + storedSearchType);
                // The first non-empty change after a restore searches with the saved type, once;
                // later typing searches as type 1 without recording history.
                if (storedSearchType != -1) {
                    showResult(newText, storedSearchType, false, false);
                    storedSearchType = -1;
                } else {
                    showResult(newText, 1, false, false);
                }
            }
            return true;
        }
    };

    /**
     * Same flow as the editor action: fill an empty box from the intent keyword, then search as
     * type 0.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.btDoSearch || i == R.id.llDoSearch) {
                if (TextUtils.isEmpty(getQuery()) && keywordInfo != null
                        && !TextUtils.isEmpty(keywordInfo.getKeyword_())) {
                    setQuery(keywordInfo.getKeyword_());
                }
                showResult(getQuery(), 0, true, true);
            }
        }
    };
}
