/*
 * Supplies ContentSearchViewModel instances to ViewModelProvider, each built around a new
 * ContentSearchService created from the context held by the factory.
 */
package com.huawei.fastapp.app.search.content.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.fastapp.app.search.content.data.repository.ContentSearchService;
import com.huawei.fastapp.utils.IntentUtils;

public class ContentSearchViewModelFactory implements ViewModelProvider.Factory {
    private Context context;

    public ContentSearchViewModelFactory(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts ContentSearchViewModel itself or any supertype such as
        // ViewModel; any other class is rejected.
        if (!modelClass.isAssignableFrom(ContentSearchViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }

        // Each call creates a new service and view model; reuse within a scope is left to
        // ViewModelProvider.
        return (T) IntentUtils.cast(new ContentSearchViewModel(new ContentSearchService(this.context)), modelClass, false);
    }
}
