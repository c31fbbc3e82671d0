/*
 * Base fragment that inflates a layout chosen by the subclass, records lifecycle state, and runs
 * view setup once the host activity is created. onCreateView inflates getLayoutId without
 * attaching it to the container. onActivityCreated then calls initViews, sets the initialized flag
 * and calls onViewReady, so onViewReady can rely on the views that initViews prepared.
 */
package com.obvanor.tasty.business;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private FragmentState state = FragmentState.CREATE;
    private boolean initialized = false;

    @LayoutRes
    protected abstract int getLayoutId(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState);

    /**
     * Throws IllegalStateException whenever getView is null, such as before onCreateView returns.
     * The return type is inferred from the caller, so a wrong type fails with ClassCastException
     * at the assignment.
     */
    public <T extends View> T findView(int id){
        if(getView() == null){
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        } else {
            return getView().findViewById(id);
        }
    }

    protected abstract void initViews(Bundle savedInstanceState);

    protected void onViewReady(Bundle savedInstanceState){
    }

    public FragmentState getState() {
        return state;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(savedInstanceState);
        // Set between the two hooks, so isInitialized reads false inside initViews and true inside
        // onViewReady.
        initialized = true;
        onViewReady(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // State is set before each super call, and fragments here have no RESTART phase.
        state = FragmentState.CREATE;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container,
                false);
    }

    @Override
    public void onDestroy() {
        state = FragmentState.DESTROY;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        state = FragmentState.PAUSE;
        super.onPause();
    }

    @Override
    public void onResume() {
        state = FragmentState.RESUME;
        super.onResume();
    }

    @Override
    public void onStart() {
        state = FragmentState.START;
        super.onStart();
    }

    @Override
    public void onStop() {
        state = FragmentState.STOP;
        super.onStop();
    }
}
