package com.evronia.yayagushi.module.subject.mvp.contract;

import android.view.View;

import com.evronia.yayagushi.model.subject.CourseResourceData;
import com.evronia.yayagushi.model.subject.SubjectBaseData;
import com.layzaudio.lib.arms.mvp.IView;

import java.util.List;

/**
 * The course list of a subject level: the subject's courses and level, then the resources of the
 * chosen course. dataFrom is the caller's: 0 first load, 1 refresh, 2 next page.
 */
public interface CourseContract {

    interface ICourseView extends IView {
        void showSubjectData(int dataFrom, SubjectBaseData subjectBaseData);

        void showResourceList(int dataFrom, CourseResourceData.AttachColumnBean attachColumnBean,
                              List<CourseResourceData.ResourceListBean> resourceList);

        void hideContentViews();

        void showError();

        View getErrorView();

        boolean isErrorLayoutEnabled();
    }
}
