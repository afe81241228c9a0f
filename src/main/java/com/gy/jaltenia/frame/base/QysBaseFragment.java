/*
 * Works out whether a fragment is really visible to the user and turns changes in that state into
 * onFirstVisible, onVisible and onInvisible calls for subclasses. It combines the view-created
 * state, the hidden flag, the user-visible hint, resume and pause, and the visibility of a parent
 * QysBaseFragment. Every path goes through dispatchUserVisibleHint, which drops repeated states
 * and passes each change on to child fragments. The root view is inflated once and reused, while
 * initView runs on every onCreateView.
 */
package com.gy.jaltenia.frame.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltenia.library.utils.LogUtils;

import java.util.List;

public abstract class QysBaseFragment extends Fragment {
    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void onFirstVisible();

    protected void onVisible() {}

    protected void onInvisible() {}

    /**
     * Static, so every instance shares it; each onCreateView overwrites it with that subclass's
     * simple name.
     */
    public static String logTag = "QysBaseFragment";
    /**
     * Fragment 的rootView
     */
    protected View rootView = null;
    /**
     * True from onCreateView until onDestroyView; while false, setUserVisibleHint only stores the
     * hint and onCreateView does the first dispatch.
     */
    private boolean viewCreated = false;
    /**
     * Last visibility dispatched; dispatchUserVisibleHint compares against it so each transition
     * fires once.
     */
    private boolean userVisible = false;
    /**
     * Stays true until the first visible dispatch, so onFirstVisible runs once per instance and
     * onResume skips re-dispatching before then.
     */
    private boolean firstLoad = true;

    private void dispatchChildVisibility(boolean visible) {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment child : childFragments) {
                // Hidden children and children hinted invisible are skipped, so they stay
                // invisible when this fragment becomes visible.
                if (child instanceof QysBaseFragment && !child.isHidden() && child.getUserVisibleHint()) {
                    ((QysBaseFragment) child).dispatchUserVisibleHint(visible);
                }
            }
        }
    }

    private void dispatchUserVisibleHint(boolean visible) {
        LogUtils.i(logTag,"dispatchUserVisibleHint: " + visible);

        // A child cannot become visible while its parent is not; the parent later reaches it
        // through dispatchChildVisibility(true).
        if (visible && isParentInvisible()) return;
        // Repeated requests stop here, e.g. onHiddenChanged(false) followed by onResume calls
        // onVisible only once.
        if (this.userVisible == visible) return;
        // Set before the children are notified, so a child's isParentInvisible already sees this
        // fragment as visible.
        this.userVisible = visible;
        if (visible) {
            if (firstLoad) {
                firstLoad = false;
                onFirstVisible();
            }
            onVisible();
            dispatchChildVisibility(true);
        }else {
            onInvisible();
            dispatchChildVisibility(false);
        }
    }

    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        // Only a QysBaseFragment parent is checked; no parent or a plain Fragment parent counts as
        // visible.
        if (parentFragment instanceof QysBaseFragment) {
            QysBaseFragment parent = (QysBaseFragment) parentFragment;
            return !parent.isUserVisible();
        }
        return false;
    }

    protected boolean isUserVisible() {
        return userVisible;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept after onDestroyView and reused when the view is created again, so
        // initView must cope with a view it has already set up.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }

        initView(rootView);
        viewCreated = true;
        logTag = getClass().getSimpleName();
        // Dispatches the starting visible state; a fragment hinted invisible here becomes visible
        // later through setUserVisibleHint(true).
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // userVisible is left as it is; this only stops setUserVisibleHint from dispatching until
        // the view exists again.
        viewCreated = false;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchUserVisibleHint(false);
        }else {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fragment that was already made invisible, for example by being hidden, is not
        // dispatched a second time.
        if (userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first visible dispatch, onResume does nothing; afterwards it restores the
        // visible state that onPause took away, if not hidden and hinted visible.
        if (!firstLoad) {
            if (!isHidden() && !userVisible && getUserVisibleHint()) {
                dispatchUserVisibleHint(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; then only super stores it and onCreateView
        // reads it through getUserVisibleHint.
        if (viewCreated) {
            if (isVisibleToUser && !userVisible) {
                dispatchUserVisibleHint(true);
            }else if (!isVisibleToUser && userVisible) {
                dispatchUserVisibleHint(false);
            }
        }
    }
}
