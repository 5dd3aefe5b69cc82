/*
 * Shows a no-network screen with a retry area and buttons that open wireless or network settings,
 * and swaps to a progress indicator when a retry starts. onCreateView must run before excute or
 * showNoNetworkView, because it looks up and stores every view those methods toggle. Tapping the
 * retry view calls excute. Unless onPrepareRequestParams has set skipLoading, excute shows the
 * loader and hides the retry view, and showNoNetworkView reverses that. The return button finishes
 * the host activity.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.List;

public class NoNetworkLoadingFragment extends TaskFragment implements View.OnClickListener {
    public static final String TAG = "NoNetworkLoadingFragment";
    /**
     * Set only by onPrepareRequestParams. When true, excute runs just the superclass step and
     * leaves the views as they are.
     */
    public boolean skipLoading = false;

    public TextView titleView;

    public ImageView iconView;

    public HwButton firstButton;

    public HwButton secondButton;

    public View loadingContainer;

    public View retryView;

    public ProgressBar progressBar;

    @Override
    public void excute() {
        // The superclass step runs first, even when skipLoading stops the view changes below.
        super.excute();
        if (skipLoading) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
        // 隐藏“重试”按钮
        retryView.setVisibility(View.GONE);
    }

    /**
     * Undoes excute: hides the loading views and shows the retry view again.
     */
    public void showNoNetworkView() {
        // 隐藏pregressbar
        loadingContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // 显示重试按钮
        retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int viewId = view.getId();
            // The two checks are independent. The button ids differ, so at most one settings
            // screen opens per click.
            if (viewId == R.id.open_wireless_settings_btn) {
                NetConfigUtils.openWirelessSettings(getActivity());
            }
            if (viewId == R.id.no_network_btn) {
                NetConfigUtils.openNetworkSettings(getActivity());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The data-ready flag is set before super.onCreate, so it is already in place while the
        // superclass performs its creation work.
        setDataReady(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflated root gets no layout params from the container.
        View view = inflater.inflate(R.layout.app_loading_fragment, null);
        ScreenUiHelper.setViewLayoutPadding(view);
        progressBar = (ProgressBar) view.findViewById(R.id.htmlProgressBar);
        // The loader starts hidden and the retry view starts visible, so the first screen is the
        // no-network state.
        progressBar.setVisibility(View.GONE);
        loadingContainer = view.findViewById(R.id.loading_container);
        loadingContainer.setBackgroundColor(view.getContext().getResources().getColor(R.color.hiappbase_white));
        loadingContainer.setVisibility(View.GONE);
        if (getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }
        view.findViewById(R.id.no_network_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.no_network_return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        titleView = (TextView) view.findViewById(androidx.media.R.id.title);
        titleView.setText(getResources().getString(R.string.app_bottom_load_error));
        iconView = (ImageView) view.findViewById(R.id.icon_image);
        // 重试界面
        retryView = view.findViewById(R.id.no_network_container);
        retryView.setBackgroundColor(getResources().getColor(R.color.hiappbase_white));
        retryView.setVisibility(View.VISIBLE);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the retry view goes through the same excute path as the task
                // framework's own call.
                excute();
            }
        });
        firstButton = (HwButton) view.findViewById(R.id.open_wireless_settings_btn);
        secondButton = (HwButton) view.findViewById(R.id.no_network_btn);
        // When FastAppService reports unavailable, the network-settings button is hidden, but it
        // still gets its click listener below.
        if (!InterfaceBusManager.callMethod(FastAppService.class).isAvailable()) {
            secondButton.setVisibility(View.GONE);
        }
        secondButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView assigned the progress
        // bar.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareRequestParams(TaskFragment fragment, List parameters) {
        super.onPrepareRequestParams(fragment, parameters);
        // A null or empty parameter list, as judged by ListUtils3, makes later excute calls skip
        // the loader.
        skipLoading = ListUtils3.isNullOrEmpty(parameters);
    }
}
