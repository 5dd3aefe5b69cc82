/*
 * Fragment that lists entries in a RecyclerView and relies on a host implementing ListStateView
 * for the search keyword and for showing the list state. onAttach stores the host. onCreateView
 * builds the views and starts the first load with the loading view. Later resumes reload quietly.
 * Each load runs a SearchHistoryTask on the shared executor, whose callback reaches
 * onRequestResult. That method drops results that no longer match the host's keyword. Tapping an
 * item opens HistoryAppInfoActivity with the entry's details and then asks the host to refresh.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.management.ui.activity.ListStateView;
import com.huawei.fastapp.app.management.ui.adapter.RpkPermissionManagerAdapter;
import com.huawei.fastapp.app.ui.LoadStateView;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

public class RpkPermissionManagerFragment extends BaseFragment2 {
    public static final String TAG = "FragRpkPermissionManager";

    public RecyclerView recyclerView;
    public RpkPermissionManagerAdapter adapter;
    /**
     * Set in onAttach only when the context implements ListStateView, and cleared in onDetach.
     * While it is null, no load is started and no result is applied.
     */
    public ListStateView activity;

    public LoadStateView loadStateView;

    /**
     * The first onResume is skipped because onCreateView has already requested data. Without this
     * flag the list would be loaded twice when the fragment first appears.
     */
    public boolean isFirstResume = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rpk_permission_manager_recyclerView);

        loadStateView = (LoadStateView)view.findViewById(R.id.recent_content_layout);

        Context mContext = getContext();
        // Returning here leaves the adapter null and the RecyclerView without a layout manager.
        // onRequestResult checks for a null adapter.
        if (mContext == null) {
            FastLogUtils.eF(TAG, "initView context == null");
            return;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RpkPermissionManagerAdapter(mContext);
        // The method reference sends row taps to onItemClick, which looks up the item at that
        // position and opens its page.
        adapter.setItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
    }

    private void setupPadding(View view) {
        View contentView = view.findViewById(R.id.rpk_permission_manager_container_layout);
        ScreenUiHelper.setViewLayoutPadding(contentView);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ListStateView) {
            activity = ((ListStateView) context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fast_app_management_rpk_permission_manager_fragment,
            container, false);
        initData();
        initView(view);
        setupPadding(view);

        // The field is copied to a local so that the null check and the call use the same
        // reference.
        ListStateView listStateView = activity;
        if (listStateView != null) {
            requestUsageRecord(listStateView.getSearchKeyword(), true);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume is skipped. Every later resume reloads with the current keyword
        // and without showing the loading view.
        if(isFirstResume){
            isFirstResume = false;
            return;
        }

        ListStateView listStateView = activity;
        if (listStateView != null) {
            requestUsageRecord(listStateView.getSearchKeyword(), false);
        }
    }

    public final void jumpToManagerPage(AppRpkInfo rpkInfo) {
        if (rpkInfo == null) {
            FastLogUtils.eF(TAG, "jumpToManagerPage rpkInfo == null");
            return;
        }
        Context mContext = getContext();
        if (mContext == null) {
            FastLogUtils.eF(TAG, "jumpToManagerPage context == null");
            return;
        }
        Intent intent = new Intent(mContext, HistoryAppInfoActivity.class);

        intent.putExtra("app_icon", rpkInfo.getAppIcon());
        intent.putExtra("icon_url", rpkInfo.getIconUrl());
        intent.putExtra("app_name", rpkInfo.getAppName());
        intent.putExtra("app_package_name", rpkInfo.getPackageName());
        intent.putExtra("app_type", rpkInfo.getAppType());
        // putDetailExtras returns the intent, and that result replaces the local before the
        // remaining extra is added.
        intent = AppUtils3.putDetailExtras(intent, rpkInfo.getFirstDetailExtra(),
            rpkInfo.getSecondDetailExtra(), rpkInfo.getThirdDetailExtra());
        intent.putExtra("is_game", rpkInfo.isGame());
        ActivityNavigator.startContextActivity(mContext, intent);

        // After the page is launched, the host is told to refresh if it is still attached.
        ListStateView listStateView = activity;
        if (listStateView != null) {
            listStateView.refresh();
        }

    }

    public final void onItemClick(View view, int position) {
        jumpToManagerPage(adapter.getItem(position));
    }

    public final void onRequestResult(String keyword, List resultList) {
        // Returning early here leaves both views as they are, so a loading view shown earlier
        // stays visible.
        if (AppDetailNavigator.isActivityInvalid(getContext())
                || activity == null || adapter == null) {
            return;
        }
        new StringBuilder().append("onExecuted:,keyword:").append(keyword)
            .append(",getCurrentKeyword:").append(activity.getSearchKeyword());

        // only apply results that match the current search keyword
        if (keyword != null && keyword.equals(activity.getSearchKeyword())) {
            // An empty list with an empty keyword shows CONTENT_EMPTY, while an empty list for a
            // keyword such as "abc" shows SEARCH_EMPTY. Any non-empty list shows LIST.
            adapter.setData(resultList);
            if (AppUtils2.isEmptyList(resultList)) {
                if (TextUtils.isEmpty(keyword)) {
                    activity.setState(ListStateView.ListState.CONTENT_EMPTY);
                } else {
                    activity.setState(ListStateView.ListState.SEARCH_EMPTY);
                }
            } else {
                activity.setState(ListStateView.ListState.LIST);
            }
        }

        // This runs even when the keyword did not match, so a stale result still hides the loading
        // view and shows the list, but it leaves the data unchanged.
        loadStateView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }

    public void requestUsageRecord(String keyword, boolean isShowLoadView) {
        new StringBuilder().append("requestUsageRecord:").append(keyword);
        Context mContext = getContext();
        if (mContext == null) {
            FastLogUtils.eF(TAG, "requestUsageRecord context == null");
            return;
        }
        // INVISIBLE keeps the list's layout space while the load state view is driven with the
        // loading tips string.
        if (isShowLoadView) {
            recyclerView.setVisibility(View.INVISIBLE);
            loadStateView.getViewByTag(mContext.getResources()
                .getString(R.string.app_loading_tips));
        }

        SearchHistoryTask task =
            new SearchHistoryTask(getContext(), keyword, (resultList) -> {
                onRequestResult(keyword, resultList);
            });
        // The task is given the adapter's current data list before it is queued.
        task.setHistoryList(adapter.getDataList());
        ThreadPools2.getExecutor().execute(task);
    }
}
