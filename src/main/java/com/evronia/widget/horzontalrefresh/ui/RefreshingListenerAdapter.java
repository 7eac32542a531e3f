package com.evronia.widget.horzontalrefresh.ui;

/**
 * Empty OnRefreshListener to override only what is needed.
 */
public class RefreshingListenerAdapter implements SmoothRefreshLayout.OnRefreshListener {
    @Override
    public void onRefreshBegin(boolean isRefresh) {
    }
}
