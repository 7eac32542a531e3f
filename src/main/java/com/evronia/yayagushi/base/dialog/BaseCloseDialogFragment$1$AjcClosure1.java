package com.evronia.yayagushi.base.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseCloseDialogFragment$1$AjcClosure1 extends AroundClosure {
        public BaseCloseDialogFragment$1$AjcClosure1(Object[] args) {
            super(args);
        }

        /**
         * state holds {listener, view, joinPoint} in the order onClick builds it. The args
         * parameter is ignored, and null stands for the void result.
         */
        public Object run(Object[] args) {
            Object[] state = this.state;
            BaseCloseDialogFragment$1.onClickBody((BaseCloseDialogFragment$1) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
