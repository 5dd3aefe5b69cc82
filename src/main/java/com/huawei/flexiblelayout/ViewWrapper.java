/*
 * Holds a single View built through ViewWrapperBuilder. Each build call creates a new wrapper and
 * sets its view through the private static assignView helper; getView returns that view, which may
 * be null.
 */
package com.huawei.flexiblelayout;

import android.view.View;

public class ViewWrapper {
    private View view;

    private ViewWrapper() {
    }

    private static View assignView(ViewWrapper container, View view) {
        container.view = view;
        return view;
    }

    public View getView() {
        return view;
    }

    public static class ViewWrapperBuilder {
        private View view;

        public ViewWrapperBuilder(View at) {
            this.view = at;
        }

        public ViewWrapper build() {
            ViewWrapper containerWrapper = new ViewWrapper();
            assignView(containerWrapper, view);
            return containerWrapper;
        }
    }
}
