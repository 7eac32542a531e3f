package com.evronia.yayagushi.module.subject.mvp.model;

import com.evronia.yayagushi.model.subject.CourseLevelData;
import com.evronia.yayagushi.server.ServerManager;
import com.layzaudio.lib.arms.mvp.IModel;

import io.reactivex.Observable;

/**
 * The levels of a subject, from the server.
 */
public class CourseLevelListModel implements IModel {

    public Observable<CourseLevelData> getLevelList(long subjectId, int cacheFlags) {
        return ServerManager.getCourseLevels(subjectId, cacheFlags);
    }

    /**
     * The requests are subscribed and disposed by their caller, so there is nothing to free.
     */
    @Override
    public void dispose() {
    }
}
