package com.evronia.yayagushi.module.setting.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of SecuritySettingFragment$PhoneChangeClickListener.onClick when the advice proceeds. The state holds
 * the listener, the view and the join point, in that order.
 */
public class SecuritySettingFragment$PhoneChangeClickListener$AjcClosure1 extends AroundClosure {
    public SecuritySettingFragment$PhoneChangeClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SecuritySettingFragment$PhoneChangeClickListener.showModifyPhoneDialog((SecuritySettingFragment$PhoneChangeClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
