package com.evronia.yayagushi.module.setting.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of SecuritySettingFragment$PhoneClickListener.onClick when the advice proceeds. The state holds
 * the listener, the view and the join point, in that order.
 */
public class SecuritySettingFragment$PhoneClickListener$AjcClosure1 extends AroundClosure {
    public SecuritySettingFragment$PhoneClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SecuritySettingFragment$PhoneClickListener.showModifyPwdDialog((SecuritySettingFragment$PhoneClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
