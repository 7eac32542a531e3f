/*
 * View contract for a subject's level list: the view shows levels from one CourseLevelData and can
 * hide its content.
 */
package com.evronia.yayagushi.module.subject.mvp.contract;

import android.view.View;

import com.evronia.yayagushi.model.subject.CourseLevelData;
import com.layzaudio.lib.arms.mvp.IView;

/**
 * The levels of a subject to pick from.
 */
public interface CourseLevelListContract {

    interface ICourseLevelListView extends IView {
        void showLevelList(CourseLevelData result);

        void hideContent();

        View getErrorView();
    }
}
