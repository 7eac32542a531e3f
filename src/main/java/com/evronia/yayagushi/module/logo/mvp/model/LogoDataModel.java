/*
 * Supplies the logo presenter's data by passing the cache flags and advert type unchanged to
 * ServerManager.getAdvertList and returning its Observable.
 */
package com.evronia.yayagushi.module.logo.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.logo.LogoInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class LogoDataModel extends BaseViewModel implements ILogoDataModel {
    @Override
    public Observable<LogoInfo> fetchLogo(int cacheFlags, String advertType) {
        return ServerManager.getAdvertList(cacheFlags, advertType);
    }
}
