package com.huawei.fastapp;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's plain page fragments (EmptyPageFragment, RpkPermissionManagerFragment): an androidx Fragment.
 */
public class BaseFragment2 extends Fragment {
}
