/*
 * Supplies ContentSearchViewModel to the Android ViewModelProvider, building each one with a new
 * SearchTask bound to the stored Context.
 */
package com.huawei.fastapp.app.search.content.data;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.fastapp.app.search.content.data.request.SearchTask;
import com.huawei.fastapp.utils.JsonUtils;

public class ViewModelFactory implements ViewModelProvider.Factory {
    private Context context;

    public ViewModelFactory(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
        // isAssignableFrom accepts ContentSearchViewModel or any supertype of it; any other
        // requested class throws.
        if (aClass.isAssignableFrom(ContentSearchViewModel.class)) {
            return JsonUtils.createInstance(new ContentSearchViewModel(new SearchTask(context)), aClass, false);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
