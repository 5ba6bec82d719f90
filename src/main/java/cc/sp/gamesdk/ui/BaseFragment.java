/*
 * Runs a fixed sequence of subclass hooks inside onCreateView and returns whatever root
 * setContentView inflated. Subclasses must call setContentView in loadViewLayout before their
 * findViewById looks up views, because every lookup goes through that root.
 */
package cc.sp.gamesdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment template with the BaseActivity hooks: getExtraParams, loadViewLayout (setContentView
 * inflates the root that onCreateView returns), findViewById, setListener, processLogic.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        // Returns null if loadViewLayout never called setContentView, which leaves the fragment
        // without a view.
        return mRootView;
    }

    public void setContentView(int layoutResId) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // system adds the returned root itself.
        mRootView = mInflater.inflate(layoutResId, mContainer, false);
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}
