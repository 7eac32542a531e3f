package com.evronia.yayagushi.module.usercenter.ui.fragment;

import com.evronia.yayagushi.base.BaseFragment;

/**
 * Subclasses give their item count and a data-loading hook.
 */
public abstract class BaseUserCenterFragment extends BaseFragment {

    public abstract int getDataCount();

    public abstract void initData();

}
