/*
 * Keeps a single LoginAspect built when the class loads, and opens the login screen on request.
 * getInstance returns that object, or throws NoAspectBoundException when it could not be built.
 * jumpToLogin asks JumpUtils to open LoginActivity with the application context.
 */
package com.evronia.yayagushi.aop;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.pt.JumpUtils;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

/**
 * 登录切面
 */
@Aspect
public class LoginAspect {

    public static LoginAspect instance = null;

    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            // The failure is stored rather than thrown, so the class still loads, and getInstance
            // later reports it as the cause.
            initError = e;
        }
    }

    public static LoginAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.evronia.yayagushi.aop.LoginAspect", initError);
        }
        return instance;
    }

    public static void jumpToLogin(LoginAspect aspectOf) {
        aspectOf.doJumpToLogin();
    }

    private void doJumpToLogin() {
        JumpUtils.getInstance().newParameter().setTargetClass(LoginActivity.class).start(MainApplication.getContext());
    }

    private static void createInstance() {
        instance = new LoginAspect();
    }
}
