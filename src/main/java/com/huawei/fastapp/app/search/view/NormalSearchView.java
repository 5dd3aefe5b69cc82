/*
 * A search bar that wraps an HwSearchView, its inner text field, a search button and a back
 * button, and passes user actions to a SearchActionListener. initViews, called by every
 * constructor, inflates one of two layouts chosen by font scale and wires the buttons;
 * setupListeners must be called separately to attach the editor and query listeners. A submission
 * from the keyboard or the button goes through performSearch, which may fall back to the hint
 * text, reports an analytics event and then calls onSearchSubmitted. Query changes reach
 * onQueryChanged only while neither the toResult nor the autoDataFromPersistent flag is set, and
 * autoDataFromPersistent is cleared after each change the listener sees.
 */
package com.huawei.fastapp.app.search.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.support.widget.SingleClickProxy;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.BiFactory;
import com.huawei.fastapp.StringUtils5;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

public class NormalSearchView extends LinearLayout {

    public static final String TAG = "NormalSearchView";

    /**
     * Maximum number of characters the text field accepts, enforced by the LengthFilter set in
     * initViews.
     */
    public static final int MAX_INPUT_LENGTH = 50;

    public HwSearchView searchView;

    public EditText searchEditText;

    public HwButton searchButton;

    public String hint;

    public SearchActionListener actionListener;

    /**
     * One-shot flag: when set, the next non-empty query change is not forwarded, and
     * onQueryTextChange then clears the flag.
     */
    public boolean autoDataFromPersistent = false;

    public String extraParam;

    public Context context;

    /**
     * When true, dispatchKeyEventPreIme takes the back key before the input method sees it and
     * closes the screen instead.
     */
    public boolean hardKeyboardShow = false;

    /**
     * While true, typed text is not forwarded to onQueryChanged; onQueryTextSubmit resets it to
     * false.
     */
    public boolean toResult = false;

    public NormalSearchView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NormalSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NormalSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The back key is consumed on both down and up, but onBackPressed runs only on ACTION_UP,
        // so one press goes back once. A context that is not an Activity falls through to default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && hardKeyboardShow) {
            if (getContext() instanceof Activity) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    ((Activity) getContext()).onBackPressed();
                }
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public HwSearchView getSearchView() {
        return searchView;
    }

    public void setupListeners() {
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // A null event, as from a soft keyboard action, or an ACTION_DOWN starts the
                    // search. Any other key action is consumed without searching, so a hardware
                    // Enter press searches only once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    performSearch();
                    // Moves focus from the text field to the search button after submitting.
                    searchButton.requestFocus();
                    return true;
                }
            });
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                new StringBuilder().append("onQueryTextSubmit: ").append(query);
                setmIsToResult(false);
                // Returning false leaves the submit to the search view's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                new StringBuilder().append("onQueryTextChange: ").append(newText);
                if (actionListener != null) {
                    // Clearing the text restores the stored hint, or the default hint when none is
                    // stored, and notifies onSearchCleared.
                    if (StringUtils5.isEmpty(newText)) {
                        applyHint(hint);
                        actionListener.onSearchCleared();
                    } else {
                        if (!toResult && !autoDataFromPersistent) {
                            actionListener.onQueryChanged(newText);
                        }
                    }
                    // Reset only when a listener is set, so without a listener the flag stays set.
                    autoDataFromPersistent = false;
                }
                return true;
            }
        });
    }

    public class SearchButtonClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            performSearch();
        }
    }

    public final void performSearch() {
        if (searchView == null) {
            return;
        }

        String content = String.valueOf(searchView.getQuery());
        String returnParams = "";
        int source = 3;
        // With an empty query and a non-empty hint, the hint is searched together with extraParam
        // and source 0. A typed query uses source 3 and empty return params. When both are empty,
        // nothing is reported or submitted.
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(hint)) {
            content = hint;
            returnParams = extraParam;
            source = 0;
        }
        if (!TextUtils.isEmpty(content) && actionListener != null) {
            // 将连续的空白字符替换成1个空格
            content = content.replaceAll("\\s+", " ");
            reportSearchBi(source, content);
            // The last argument is false, because a search started here is not a click on a
            // history word.
            actionListener.onSearchSubmitted(content, returnParams, false);
        }
    }

    public final void initViews() {
        // A larger font scale selects the alternative layout.
        int layoutId = TextSizeUtils.isFontScaleLarge(context) ? 1896677408
                : 1896677406;
        View view = LayoutInflater.from(context).inflate(layoutId, this);
        ScreenUiHelper.setViewLayoutPadding((LinearLayout) view.findViewById(1896482418));
        searchView = (HwSearchView) view.findViewById(1896483367);
        AppCompatImageView closeBtn = searchView
                .findViewById(androidx.appcompat.R.id.search_close_btn);
        if (closeBtn != null) {
            closeBtn.setContentDescription(context.getString(1897005571));
        }
        ImageView goBackBtn = view.findViewById(1896481149);
        if (goBackBtn != null) {
            UiHelper.applyStartMargin(goBackBtn, context);
            goBackBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 返回时，回到上一个界面
                    if (context instanceof Activity) {
                        ((Activity) context).onBackPressed();
                    }
                }
            });
        }
        searchButton = (HwButton) view.findViewById(1896482119);
        if (searchButton != null) {
            searchButton.setText(context.getResources().getString(1897006747));
            // The search view is expanded only when the layout contains a search button.
            searchView.onActionViewExpanded();
            // SingleClickProxy wraps the listener, so rapid repeated taps are handled through it
            // rather than directly.
            searchButton.setOnClickListener(new SingleClickProxy(new SearchButtonClickListener()));
            TextSizeUtils.limitTextSize(context, searchButton, getResources().getDimension(1896284915), 2.0F);
        }
        searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (searchEditText != null) {
            searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_LENGTH)});
            // Text direction follows the locale rather than the typed content.
            searchEditText.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        }
    }

    /**
     *  上报搜索埋点
     * @param content
     */
    public final void reportSearchBi(int source,String content) {
        SearchBIManager searchBIManager = BiFactory.instantiate(SearchBIManager.class);
        // Sends the source value from performSearch, the constant 4 and the submitted text to
        // SearchBIManager.
        searchBIManager.reportSearch(context, source, 4, content);
    }

    public void requestSearchFocus() {
        if (searchEditText != null) {
            searchEditText.requestFocus();
        }
    }

    /**
     * The hint and the extra parameter are stored together, because performSearch submits both
     * when the field is empty.
     */
    public void setHints(String hints, String extra) {
        this.hint = hints;
        this.extraParam = extra;
        applyHint(hint);
    }

    public final void applyHint(String hint) {
        // An empty hint falls back to a default hint string from resources.
        if (!TextUtils.isEmpty(hint)) {
            searchEditText.setHint(hint);;
        } else {
            searchEditText.setHint(getResources().getString(1897006748));;
        }
    }

    public void setAutoDataFromPersistent(boolean autoDataFromPersistent) {
        this.autoDataFromPersistent = autoDataFromPersistent;
    }

    public void setHardKeyboardShow(boolean hardKeyboardShow) {
        this.hardKeyboardShow = hardKeyboardShow;
    }

    public interface SearchActionListener {
        void onSearchSubmitted(String keyWords, String returnParams, boolean isClickHisWord);

        void onSearchCleared();

        void onBackRequested();

        void onQueryChanged(String newText);
    }

    public void setOnSearchActionBarListener(SearchActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Passing true stops typed text from being forwarded to onQueryChanged until the next query
     * submit resets it.
     */
    public void setmIsToResult(boolean isToResult) {
        this.toResult = isToResult;
    }
}
