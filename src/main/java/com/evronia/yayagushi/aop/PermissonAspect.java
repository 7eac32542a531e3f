package com.evronia.yayagushi.aop;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evronia.permissionlib.Permission;
import com.evronia.permissionlib.PermissionCallback;
import com.evronia.permissionlib.PermissionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.PermissonApply;
import com.evronia.yayagushi.utils.ToastUtil;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 权限切面
 */
@Aspect
public class PermissonAspect {

    public static PermissonAspect instance = null;

    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static PermissonAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.evronia.yayagushi.aop.PermissonAspect", initError);
        }
        return instance;
    }

    private static void createInstance() {
        instance = new PermissonAspect();
    }

    @Around("@annotation(permissonApply)")
    public void checkPermission(ProceedingJoinPoint joinPoint, PermissonApply permissonApply) throws Throwable {
        //Obtain the permissions in the annotation
        if (permissonApply != null) {
            String[] permissions = permissonApply.permissions();
            //Resolve the context
            Activity activity = getActivityFrom(this,joinPoint);
            // With no Activity the request can't be made, so this returns without reaching
            // joinPoint.proceed() and shows no message.
            if (activity == null)
                return;
            // joinPoint.proceed() is reached only from this callback and only when permission.granted is
            // true. A refusal shows the permission_not_grant toast instead.
            PermissionsUtil.getInstance().requestPermissions(activity, new PermissionCallback() {
                @Override
                public void onPermissionResult(Permission permission) {
                    if (permission.granted) {
                        try {
                            joinPoint.proceed();
                        } catch (Throwable throwable) {
                            // A Throwable from joinPoint.proceed() inside the callback is printed, not
                            // passed back to whoever called the annotated method.
                            throwable.printStackTrace();
                        }
                    } else {
                        ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.permission_not_grant));
                    }
                }
            }, permissions);
        }
    }

    public static Activity getActivityFrom(PermissonAspect aspect, ProceedingJoinPoint p) {
        return aspect.resolveActivity(p);
    }

    /**
     * An Activity target is used directly. A Fragment yields its host Activity, or null when
     * detached. A View's context is unwrapped until an Activity is found. Any other target yields null, which makes
     * checkPermission return early.
     */
    private Activity resolveActivity(ProceedingJoinPoint p) {
        Activity context = null;
        Object target = p.getTarget();
        if (target instanceof Activity) {
            context = (Activity) target;
        } else if (target instanceof Fragment) {
            context = ((Fragment) target).getActivity();
        } else if (target instanceof View) {
            View view = ((View) target);
            context = findActivity(view.getContext());
        }
        return context;
    }

    private static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

}
