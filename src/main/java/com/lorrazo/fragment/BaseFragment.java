package com.lorrazo.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments (support library), hosted by FragmentActivity screens.
 */
public class BaseFragment extends Fragment {
}
