package com.evronia.yayagushi.module.subject.mvp.model;

import com.evronia.yayagushi.model.subject.SubjectListData;
import com.evronia.yayagushi.server.ServerManager;
import com.layzaudio.lib.arms.mvp.IModel;

import io.reactivex.Observable;

/**
 * The subjects of the subject list, from the server (cacheFlags as ServerManager takes them).
 */
public class SubjectModel implements IModel {

    public Observable<SubjectListData> getSubjectList(int cacheFlags) {
        return ServerManager.getSubjectList(cacheFlags);
    }

    /**
     * The requests are subscribed and disposed by their caller, so there is nothing to free.
     */
    @Override
    public void dispose() {
    }
}
