package com.evronia.yayagushi.module.subject.mvp.model;

import com.evronia.yayagushi.model.subject.CourseResourceData;
import com.evronia.yayagushi.model.subject.SubjectBaseData;
import com.evronia.yayagushi.server.ServerManager;
import com.layzaudio.lib.arms.mvp.IModel;

import io.reactivex.Observable;

/**
 * A subject level's courses and a course's resources, from the server.
 */
public class CourseModel implements IModel {

    public Observable<SubjectBaseData> getSubjectData(long subjectId, long levelId, int cacheFlags) {
        return ServerManager.getSubjectBaseInfo(subjectId, levelId, cacheFlags);
    }

    public Observable<CourseResourceData> getCourseResources(long subjectId, long levelId, long courseId,
                                                             String referId, int size, int cacheFlags) {
        return ServerManager.getCourseResources(subjectId, levelId, courseId, referId, size, cacheFlags);
    }

    /**
     * The requests are subscribed and disposed by their caller, so there is nothing to free.
     */
    @Override
    public void dispose() {
    }
}
