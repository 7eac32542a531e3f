package com.evronia.yayagushi.module.usercenter.ui.fragment;

import com.evronia.yayagushi.base.BaseFragment;

/**
 * Subclasses give their layout id and a data-loading hook.
 */
public abstract class BaseUserCenterFragment extends BaseFragment {

    public abstract int getLayoutId();

    public abstract void initData();

}
