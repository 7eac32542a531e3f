package com.evronia.yayagushi.module.subject.mvp.contract;

import android.view.View;

import com.evronia.yayagushi.model.subject.SubjectListData;
import com.layzaudio.lib.arms.mvp.IView;

/**
 * The subject list: the subjects loaded, and the view that the empty and error states cover.
 */
public interface SubjectContract {

    interface ISubjectView extends IView {
        void onSubjectsLoaded(SubjectListData subjectListData);

        View getErrorView();

        /** The name the home page calls for the same answer. */
        default void showSubjectList(SubjectListData subjectListData) {
            onSubjectsLoaded(subjectListData);
        }
    }
}
