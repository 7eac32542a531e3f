/*
 * Builds a state's view lazily through onCreateView the first time show runs, then reuses that
 * same view on every later show, adding it to the given container.
 */
package com.evronia.lib.common.view.uistate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractState implements State {

    private View stateView;

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup parent);

    @Override
    public void show(ViewGroup target) {
        if(stateView == null){
            LayoutInflater inflater = LayoutInflater.from(target.getContext());
            stateView = onCreateView(inflater, target);
        }
        target.addView(stateView);
    }

}
