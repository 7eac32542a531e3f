/*
 * Fetches a subject level's base data and pages through a course's resources, handing each result
 * to the view with the dataFrom value the caller passed. The referId field holds the paging
 * position. Each resource request sends it with PAGE_SIZE, and each non-empty page replaces it
 * with its last resource's referId. A call with dataFrom 2 continues from there, while any other
 * dataFrom resets it first. destroy forwards to the base presenter's onDestroy.
 */
package com.evronia.yayagushi.module.subject.mvp.presenter;

import com.evronia.yayagushi.model.subject.CourseResourceData;
import com.evronia.yayagushi.model.subject.SubjectBaseData;
import com.evronia.yayagushi.module.subject.mvp.contract.CourseContract;
import com.evronia.yayagushi.module.subject.mvp.model.CourseModel;
import com.layzaudio.lib.arms.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Loads a subject level and its course resources, page by page: the next page (dataFrom 2) starts
 * after the referId of the last resource shown.
 */
public class CoursePresenter extends BasePresenter<CourseModel, CourseContract.ICourseView> {
    /**
     * Number of resources asked for in each page request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Paging position: the referId of the last resource received, reset whenever a request is not
     * a continuation.
     */
    private String referId = "";

    public CoursePresenter(CourseModel model, CourseContract.ICourseView view) {
        super(model, view);
    }

    /**
     * dataFrom is not used here except to be handed back to the view unchanged.
     */
    public void requestSubjectData(long subjectId, long levelId, final int dataFrom, int cacheFlags) {
        addDisposable(model.getSubjectData(subjectId, levelId, cacheFlags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SubjectBaseData>() {
                    @Override
                    public void onNext(SubjectBaseData subjectBaseData) {
                        view.showSubjectData(dataFrom, subjectBaseData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed base-data load hides the content views before showing the
                        // error.
                        view.hideContentViews();
                        view.showError();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    public void requestCourseResources(long subjectId, long levelId, long courseId, int cacheFlags, final int dataFrom) {
        // Example: a call with dataFrom 1 resets referId, and its page of 20 sets referId to the
        // 20th item's referId; a following call with dataFrom 2 sends that value and gets the next
        // page.
        if (dataFrom != 2) {
            referId = "";
        }
        addDisposable(model.getCourseResources(subjectId, levelId, courseId, referId, PAGE_SIZE, cacheFlags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CourseResourceData>() {
                    @Override
                    public void onNext(CourseResourceData data) {
                        List<CourseResourceData.ResourceListBean> resources = data.resourceList;
                        // A null or empty page leaves referId unchanged, so the next continuation
                        // asks from the same point again.
                        if (resources != null && !resources.isEmpty()) {
                            referId = resources.get(resources.size() - 1).referId;
                        }
                        view.showResourceList(dataFrom, data.attachColumn, resources);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a non-continuation failure reaches the view; a failed dataFrom-2
                        // page shows nothing and keeps referId.
                        if (dataFrom != 2) {
                            view.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Hands cleanup to the base presenter.
     */
    public void destroy() {
        onDestroy();
    }
}
