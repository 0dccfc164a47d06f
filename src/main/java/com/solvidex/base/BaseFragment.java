package com.solvidex.base;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. Fragments that act as an MVP view hand out the launching screen's
 * intent, as an activity view would.
 */
public class BaseFragment extends Fragment {

    public Intent getIntent() {
        return getActivity().getIntent();
    }
}
