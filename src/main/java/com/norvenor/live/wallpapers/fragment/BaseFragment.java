/*
 * Base for the app's fragments: a typed view lookup and a helper that attaches a
 * FeedScrollListener bound to this fragment to a list.
 */
package com.norvenor.live.wallpapers.fragment;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseFragment extends Fragment {

    public BaseFragment() {
        super();
    }

    /**
     * Returns null when the lookup throws, as when getView() is null before onCreateView.
     */
    public <T extends View> T findView(@IdRes int id) {
        try {
            return getView().findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new FeedScrollListener(this));
    }
}
