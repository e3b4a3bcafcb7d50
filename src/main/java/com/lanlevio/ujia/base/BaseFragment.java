package com.lanlevio.ujia.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    /**
     * The fragments are kept as singletons, so a view still attached to an old container is
     * detached before it is handed out again.
     */
    public View initBaseView(View view) {
        // A fresh view has no parent, so instanceof is false and nothing is removed.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
