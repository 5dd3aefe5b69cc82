// Stand-in for the swan SDK's base page fragment (outside code): the fragment that shows one smart-program page.
package com.baidu.swan.apps.core.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public class SwanAppBaseFragment extends Fragment {
    /** The page's action bar; the stand-in page draws none of its own. */
    public View getSwanAppActionBarRoot() {
        return null;
    }
}
