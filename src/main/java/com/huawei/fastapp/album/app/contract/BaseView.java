package com.huawei.fastapp.album.app.contract;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

import com.huawei.fastapp.album.R;

/**
 * The view half of a picker screen: it owns the screen's toolbar (R.id.toolbar), builds its menu
 * through onCreateOptionsMenu, hands menu clicks to onOptionsItemSelected and the navigation
 * button to the activity's back handling.
 */
public abstract class BaseView {
    private final Activity activity;

    private final BasePresenter presenter;

    private final Toolbar toolbar;

    public BaseView(Activity activity, BasePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        this.toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
            toolbar.setOnMenuItemClickListener(item -> {
                onOptionsItemSelected(item);
                return true;
            });
            onCreateOptionsMenu(toolbar.getMenu());
        }
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    public MenuInflater getMenuInflater() {
        return activity.getMenuInflater();
    }

    protected void onCreateOptionsMenu(Menu menu) {
    }

    protected void onOptionsItemSelected(MenuItem item) {
    }

    public void setTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void setHomeAsUpIndicator(@DrawableRes int icon) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    public abstract void applyTheme();

    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract void setFinishVisible(boolean enable);

    public abstract void setLoadingVisible(boolean isShow);

    public abstract void loadFiles();
}
