package com.lorrazo.fragment;

import android.support.v4.app.Fragment;

/**
 * The app's fragments (lists, input bars, the emoji panel) are support-library fragments, hosted by
 * CtFragmentActivity.
 */
public class BaseFragment extends Fragment {
}
