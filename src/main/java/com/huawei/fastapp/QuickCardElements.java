package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

/**
 * QuickCard Element Info
 */
public class QuickCardElements implements ViewModelAware {
    public static final String TAG = "QuickCardElementUtils";

    public QuickCardViewModel viewModel;

    @Override
    public void setViewModel(QuickCardViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Get element by id
     *
     * @param id id
     * @return the element, or an empty object if none is found
     */
    @QuickMethod
    public Object getElementById(String id) {
        // viewModel must be set beforehand. A miss returns a new empty Object rather than null, a
        // distinct instance each time.
        Object obj = viewModel.findElementById(id);
        if (obj == null) {
            return new Object();
        }
        return obj;
    }
}
