package com.evronia.yayagushi.module.logo.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.logo.LogoInfo;

import io.reactivex.Observable;

public interface ILogoDataModel extends IModel{
    /**
     * Emits the logo info for the given cacheFlags and advertType.
     */
    Observable<LogoInfo> fetchLogo(int cacheFlags, String advertType);
}
