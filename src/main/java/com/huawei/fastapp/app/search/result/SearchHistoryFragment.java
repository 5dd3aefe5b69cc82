/*
 * Keeps a list of recent search words, shows them as tappable word items, and stores them in app
 * preferences as one colon-joined string. The list is rebuilt from preferences when the view is
 * created and again on every resume. addHistoryWord and the clear dialog edit it in memory, and
 * onPause writes it back only when historyChanged is set. A SearchView2 host activity is bound in
 * onAttach and dropped in onDetach; it receives word taps and clear requests.
 */
package com.huawei.fastapp.app.search.result;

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
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.dialog.DialogUtil;
import com.huawei.fastapp.app.base.fragment.LoadStateFragment;
import com.huawei.fastapp.app.helper.ActivityUtil;
import com.huawei.fastapp.app.helper.ListUtils;
import com.huawei.fastapp.app.search.view.SearchView2;
import com.huawei.fastapp.app.storage.prefs.FastAppPrefs;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import huawei.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class SearchHistoryFragment extends LoadStateFragment {

    private static final String TAG = "FragSearchHistory";

    /**
     * Upper bound on stored words; addHistoryWord trims from the end, so the oldest entries are
     * dropped first.
     */
    private static int MAX_HISTORY_SIZE = 20;

    private LinearLayout historyLayout;

    private LinearLayout wordContainer;

    private List<String> historyList;

    private SearchView2 historyListener;

    /**
     * Set by any edit to the list and reset after saving, so a pause with no edits skips the
     * preference write.
     */
    private boolean historyChanged = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SearchView2) {
            historyListener = (SearchView2) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        historyListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_search_history, container, false);
        // initData must run before bindViews and refreshViews: it creates historyList, which
        // loadHistory clears and fills.
        initData();
        bindViews(rootView);
        applyPadding(rootView);
        return rootView;
    }

    private void initData() {
        historyList = new ArrayList<>();
        loadHistory();
    }

    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }
        HwTextView hwTextView = rootView.findViewById(R.id.clear_action_right);
        hwTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
        historyLayout = rootView.findViewById(R.id.llHistoryContainer);
        wordContainer = rootView.findViewById(R.id.history_search_container_ll);
    }

    private void applyPadding(View rootView) {
        ScreenUiHelper.setViewLayoutPadding(rootView.findViewById(R.id.llSearchContainer));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Edits are saved in onPause, which runs before the next onResume, so reloading from
        // preferences here picks them up before redrawing.
        loadHistory();
        refreshViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (historyChanged) {
            saveHistory();
            historyChanged = false;
        }
    }

    /**
     * The listener's clear() is called as soon as this method runs, before the user chooses; the
     * history list itself is emptied only by the positive button.
     */
    private void showClearDialog() {
        if (historyListener != null) {
            historyListener.clear();
        }
        AlertDialog.Builder builder = DialogUtil.createBuilder(getActivity());
        builder.setTitle(getString(R.string.is_or_not_to_clear_search_history));
        builder.setNegativeButton(getString(R.string.dialog_cancel), null);
        builder.setPositiveButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Marking the change makes onPause write an empty string, which loads back as an
                // empty list.
                historyChanged = true;
                historyList.clear();
                refreshViews();
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // This check comes after the dialog is built, so nothing is shown when ActivityUtil
        // reports the activity invalid, although the listener's clear() has already run.
        if (ActivityUtil.isActivityInvalid(getActivity())) {
            return;
        }
        dialog.show();
    }

    private void saveHistory() {
        removeDuplicates(historyList);
        StringBuilder stringBuilder = new StringBuilder();
        // Each word is followed by a colon, e.g. ["b", "a"] becomes "b:a:"; on load, split and the
        // empty check discard the trailing empty piece.
        for (String stringHistory: historyList) {
            stringBuilder.append(stringHistory).append(":");
        }
        FastAppPrefs.getInstance(getActivity()).setString("key_fastapp_search_history",
                    stringBuilder.toString());
    }

    private void loadHistory() {
        historyList.clear();
        String historyString = FastAppPrefs.getInstance(getActivity())
                    .getString("key_fastapp_search_history", "");
        // Empty pieces are skipped, so the empty default string, which splits to [""], gives an
        // empty list.
        String[] array = historyString.split(":");
        for (String value : array) {
            if (!TextUtils.isEmpty(value)) {
                historyList.add(value);
            }
        }
        removeDuplicates(historyList);
    }

    /**
     * Dedupes in place through a LinkedHashSet, keeping each word at its first position, e.g. [a,
     * b, a] becomes [a, b]; the caller's list object is refilled, not replaced.
     */
    private void removeDuplicates(List<String> stringHistory) {
        if (CollectionUtils.isEmpty(stringHistory)) {
            return;
        }
        // 去重并保持原有顺序
        LinkedHashSet<String> resultSet = new LinkedHashSet<>(stringHistory);
        stringHistory.clear();
        stringHistory.addAll(resultSet);
    }

    /**
     * Moves a query to the front of the history; nothing changes when the query is empty or the
     * activity is reported invalid.
     */
    public void addHistoryWord(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        if (ActivityUtil.isActivityInvalid(getActivity())) {
            FastAppLog.error(TAG, "activity destoryed.");
            return;
        }
        historyChanged = true;
        // 将搜索词插入第一个
        historyList.remove(query);
        historyList.add(0, query);
        // Removing the old copy first keeps each word only once; with 20 words and a new one, the
        // size reaches 21 and the last, oldest entry is removed.
        while (historyList.size() > MAX_HISTORY_SIZE) {
            historyList.remove(historyList.size() - 1);
        }
        refreshViews();
    }

    private void refreshViews() {
        // Every call rebuilds all word items from scratch; an empty list hides the whole history
        // section instead.
        wordContainer.removeAllViews();
        if (ListUtils.isEmpty(historyList)) {
            historyLayout.setVisibility(View.GONE);
            return;
        } else {
            historyLayout.setVisibility(View.VISIBLE);
        }
        for (String word : historyList) {
            View view = getLayoutInflater().inflate(
                    R.layout.search_history_word_item_layout, wordContainer, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            TextView historyItem = view.findViewById(R.id.history_word_item);
            historyItem.setText(word);
            wordContainer.addView(view);
            historyItem.setOnClickListener(v -> onWordClicked(v));
        }
    }

    /**
     * Tapping a word puts it into the host's query and asks the host to show results; when the
     * fragment is detached and historyListener is null, the tap does nothing.
     */
    private void onWordClicked(View wordView) {
        if (wordView instanceof TextView) {
            String word = ((TextView) wordView).getText().toString();
            if (historyListener != null) {
                historyListener.setQuery(word);
                historyListener.showResult(word, 0, true, true);
            }
        }
    }
}
