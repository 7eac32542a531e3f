/*
 * Declares the view callbacks the logo presenter drives: a non-empty advert list, or no data.
 */
package com.evronia.yayagushi.module.logo.mvp.contract;

import com.layzaudio.lib.arms.mvp.IView;
import com.evronia.yayagushi.model.logo.LogoInfo;

import java.util.List;

public interface LogoContract {
    interface View extends IView {

        void showAdverts(List<LogoInfo.AdvertInfo> advertinfos);

        void showNoData();

    }
}
