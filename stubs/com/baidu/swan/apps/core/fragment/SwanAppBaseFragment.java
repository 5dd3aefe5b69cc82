// Stand-in for the swan SDK's base page fragment (outside code): the fragment that shows one smart-program page.
package com.baidu.swan.apps.core.fragment;

import androidx.fragment.app.Fragment;

public class SwanAppBaseFragment extends Fragment {
}
