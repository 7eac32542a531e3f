/*
 * Lets MediaPlayAspect proceed into the player jump by unpacking the helper, listen record and
 * join point from state in that order and calling gotoPlayerBody.
 */
package com.evronia.yayagushi.view;

import com.evronia.yayagushi.db.entity.ListenRecord;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GotoPlayerClosure extends AroundClosure {

    public GotoPlayerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        HomeNavigationPlayStateHelp.gotoPlayerBody((HomeNavigationPlayStateHelp) state[0], (ListenRecord) state[1], (JoinPoint) state[2]);
        return null;
    }
}
