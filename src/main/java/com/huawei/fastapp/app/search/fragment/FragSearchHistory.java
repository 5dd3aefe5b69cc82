/*
 * Keeps the user's search words, shows them as tappable items and turns a tap into a new search on
 * the host activity. In memory, historyWords holds the words newest first. In preferences they are
 * one string with a colon after each word. The dirty flag ties the lifecycle together: adding or
 * clearing sets it, onPause writes only when it is set, and onResume reloads only when it is not,
 * so the older stored copy never overwrites unsaved changes.
 */
package com.huawei.fastapp.app.search.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SearchHost;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.app.base.fragment.BaseFastAppFragment;
import com.huawei.fastapp.BiFactory;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * display user's search history
 */
public class FragSearchHistory extends BaseFastAppFragment {
    private static final String TAG = FragSearchHistory.class.getSimpleName();
    /**
     * Upper bound enforced only in addKeyword; a longer list read by loadHistory stays whole until
     * the next add.
     */
    private static int MAX_HISTORY_SIZE = 20;

    private LinearLayout historyContainer;
    private LinearLayout historyWordContainer;

    /**
     * True while historyWords holds changes not yet written to preferences.
     */
    private boolean dirty = false;
    private List<String> historyWords;

    private SearchHost host;

    /**
     * Removes repeats in place and keeps the first occurrence of each word, so order holds: [b, a,
     * b] becomes [b, a].
     */
    private void dedupeHistory(List<String> history) {
        if (ListUtils.isEmpty(history)) {
            return;
        }

        LinkedHashSet<String> lhs = new LinkedHashSet<>(history);
        history.clear();
        history.addAll(lhs);
    }

    private void bindPadding(View rootView) {
        View container = rootView.findViewById(R.id.llSearchContainer);
        ScreenUiHelper.setViewLayoutPadding(container);
    }

    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }

        HwTextView clearHistoryBtn = rootView.findViewById(R.id.clear_action_right);
        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });

        historyContainer = (LinearLayout) rootView.findViewById(R.id.llHistoryContainer);
        historyWordContainer = rootView.findViewById(R.id.history_search_container_ll);
    }

    private void refreshHistoryViews() {
        // Children are removed first, so each refresh rebuilds the list instead of adding
        // duplicates.
        historyWordContainer.removeAllViews();

        if (CollectionUtils.isEmpty(historyWords)) {
            historyContainer.setVisibility(View.GONE);
            return;
        } else {
            historyContainer.setVisibility(View.VISIBLE);
        }

        for (String words : historyWords) {
            View item = getLayoutInflater()
                    .inflate(R.layout.search_history_word_item_layout, historyWordContainer, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(params);
            TextView textView = (TextView) item.findViewById(R.id.history_word_item);
            textView.setText(words);

            historyWordContainer.addView(item);
            // Each item reads its own text when tapped. Only if a host is attached does it make
            // that text the query, start a result search and report the event.
            textView.setOnClickListener(v -> {
                if (v instanceof TextView) {
                    String text = ((TextView) v).getText().toString();

                    if (host != null) {
                        host.setQuery(text);
                        host.setSearchSource(2);
                        host.showResult(text, 0, true, true);
                        reportSearchBi();
                    }
                }
            });
        }
    }

    private void showClearDialog() {
        // host.clear() runs before the dialog is shown, whatever the user then chooses.
        if (host != null) {
            host.clear();
        }

        AlertDialog.Builder builder = DialogFactory.createBuilder(getActivity());
        builder.setTitle(getString(R.string.is_or_not_to_clear_search_history));
        builder.setNegativeButton(getString(R.string.dialog_cancel), null);
        builder.setPositiveButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Marks the now empty list for saving, so onPause writes an empty string to
                // preferences.
                dirty = true;

                historyWords.clear();
                refreshHistoryViews();
            }
        });
        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        // The dialog is built even when the activity is gone, but it is shown only while the
        // activity is alive.
        if (!ActivityUtils.isDestroyed(getActivity())) {
            alertDialog.show();
        }
    }

    private void initData() {
        historyWords = new ArrayList<>();
        loadHistory();
    }

    private void loadHistory() {
        historyWords.clear();
        String fastAppHistory = FastAppPreferenceManager.getInstance(getActivity())
                .getString("key_fastapp_search_history", "");
        // For example, a stored "a:b:a:" splits into [a, b, a], and dedupe gives [a, b]. A missing
        // value gives "", whose single empty piece is skipped, leaving an empty list.
        String[] historyArr = fastAppHistory.split(":");
        for (String keyWord : historyArr) {
            if (!TextUtils.isEmpty(keyWord)) {
                historyWords.add(keyWord);
            }
        }
        dedupeHistory(historyWords);
    }

    private void reportSearchBi() {
        SearchBIManager biManager = BiFactory.instantiate(SearchBIManager.class);
        if (biManager != null && host != null) {
            biManager.reportSearchEvent(getContext(), 2,
                    4, host.getSearchInfo());
        }
    }

    private void saveHistory() {
        // Deduped again before joining. [b, a] is written as "b:a:", and an empty list as an empty
        // string.
        dedupeHistory(historyWords);

        StringBuilder history = new StringBuilder();
        for (String word : historyWords) {
            history.append(word).append(":");
        }

        FastAppPreferenceManager.getInstance(getActivity())
                .putString("key_fastapp_search_history", history.toString());
    }

    /**
     * Needs historyWords, which initData creates in onCreateView, so call it only after the view
     * exists.
     */
    public void addKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (ActivityUtils.isDestroyed(getActivity())) {
            Logger2.warn(TAG, "activity destoryed.");
            return;
        }

        dirty = true;
        // With [a, b] and keyword b, the remove gives [a] and the insert gives [b, a]. Afterwards
        // the tail is cut until at most MAX_HISTORY_SIZE words remain.
        historyWords.remove(keyword);
        historyWords.add(0, keyword);

        while (historyWords.size() > MAX_HISTORY_SIZE) {
            historyWords.remove(historyWords.size() - 1);
        }
        refreshHistoryViews();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the activity is not a SearchHost, host stays null and taps and the clear action skip
        // their host calls.
        if (context instanceof SearchHost) {
            this.host = (SearchHost) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_search_history, container, false);

        initData();

        bindViews(rootView);
        bindPadding(rootView);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Writes at most once per pause, however many changes were made. Resetting dirty lets the
        // next onResume read the stored copy again.
        if (dirty) {
            saveHistory();
            dirty = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update search history.
        if (!dirty) {
            loadHistory();
        }
        refreshHistoryViews();
    }
}
