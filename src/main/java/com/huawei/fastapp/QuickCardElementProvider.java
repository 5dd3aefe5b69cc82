package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

/**
 * Tool for QuickCard element method.
 */
public class QuickCardElementProvider implements ExpressionEngineAware {
    public static final String TAG = "QuickCardElementUtils";

    public ExpressionEngine3 viewModel;

    @Override
    public void onResult(ExpressionEngine3 vm) {
        // viewModel is set only here, so onResult must run before getElementById.
        viewModel = vm;
    }

    /**
     * Get element by ID.
     *
     * @param id Element id.
     * @return Return the element which id is same as element in QuickCard; if not found, return an empty object.
     */
    @QuickMethod
    public Object getElementById(String id) {
        Object element = viewModel.findElementById(id);
        if (element == null) {
            // When no element matches, a fresh empty Object is returned, so the caller never
            // receives null.
            return new Object();
        }
        return element;
    }

}
