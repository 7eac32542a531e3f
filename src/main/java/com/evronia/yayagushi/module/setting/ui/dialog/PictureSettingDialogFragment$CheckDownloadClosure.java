/*
 * Lets PermissonAspect proceed into runCheckDownloadStatus. The array built in checkDownloadStatus
 * holds the fragment and then the join point, and run casts them back in that order.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PictureSettingDialogFragment$CheckDownloadClosure extends AroundClosure {
    public PictureSettingDialogFragment$CheckDownloadClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        PictureSettingDialogFragment.runCheckDownloadStatus((PictureSettingDialogFragment) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
