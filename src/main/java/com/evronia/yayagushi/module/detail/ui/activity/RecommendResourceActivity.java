/*
 * Shows the page that follows a finished picture book: a reward comment or a top image, plus a
 * horizontal list of recommended resources for the book whose id arrives in the "id" extra.
 * onCreate binds the views, reads the id and stored detail through ResourceCompleteHelp, and
 * starts the recommendation request with 12 as its second argument. It then lets the helper show
 * its dialog, mark the record read and play audio. The helper also does the sharing and the jump
 * back into the detail, and this activity forwards results, resume, stop and destroy to it. Each
 * click goes to MediaPlayAspect.playClickSound with a closure whose run calls handleClick for the
 * back, replay and share actions.
 */
package com.evronia.yayagushi.module.detail.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.resource.ResourceItem;
import com.evronia.yayagushi.module.detail.ui.ResourceCompleteHelp;
import com.evronia.yayagushi.module.detail.ui.adapter.RecommResourceAdapter;
import com.evronia.yayagushi.server.ServerFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 绘本读完的资源推荐页
 */
public class RecommendResourceActivity extends BaseActivity implements View.OnClickListener, ResourceCompleteHelp.ShareCallback {
    /**
     * Starts INVISIBLE in initViews and becomes VISIBLE only when loadRecommendations finds no
     * reward comment.
     */
    private ImageView topImage;
    private Group rewardGroup;
    private TextView rewardText;
    private TextView tagText;
    private Group bottomGroup;

    /**
     * Taken from the "id" extra; stays 0 when the intent has no extras, and the recommendation
     * request is still sent with 0.
     */
    private long resourceId;

    /**
     * Null when there are no extras or the helper finds no detail; onAgainClick then does nothing.
     */
    private ResourceDetailSet resourceDetailSet;
    private RecommResourceAdapter adapter;
    private ResourceCompleteHelp completeHelp;

    @Override
    protected String getPageName() {
        return "绘本阅读完后的资源推荐页";
    }

    /**
     * Called by the helper; shows a progress dialog with the text until onShareDone dismisses it.
     */
    @Override
    public void showMessage(String msg) {
        showProgressDialog(msg);
    }

    @Override
    public void onShareDone() {
        RecommendResourceActivity.this.dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // completeHelp is created in onCreate, which runs before any result is delivered to this
        // instance.
        completeHelp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_act_recommend_resource);
        // The helper must exist before loadRecommendations, which uses it to load the detail.
        completeHelp = new ResourceCompleteHelp(this, this);
        initViews();
        loadRecommendations();
        reportEntry();

        // These run after loadRecommendations, so resourceId and the helper's detail are already
        // set; markRecordRead would otherwise get 0.
        completeHelp.showSupportDialog();
        completeHelp.markRecordRead(resourceId);
        completeHelp.initAndPlayAudio();
    }

    private void initViews() {
        topImage = findViewById(R.id.iv_top_image);
        rewardText = findViewById(R.id.reward_tv);
        rewardGroup = findViewById(R.id.top_reward_layout);
        rewardGroup.setVisibility(View.GONE);
        topImage.setVisibility(View.INVISIBLE);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.again_iv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        tagText = findViewById(R.id.tag_tv);
        bottomGroup = findViewById(R.id.group_bottom_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Gives the first item no left offset and each later item a left gap of dimen_20, so space
        // appears only between items.
        final int margin = getResources().getDimensionPixelSize(R.dimen.dimen_20);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = margin;
                }
            }
        });
        adapter = new RecommResourceAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void loadRecommendations() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            resourceId = bundle.getLong("id", 0L);
            this.resourceDetailSet = completeHelp.loadResourceDetail(resourceId);
            completeHelp.setResourceDetail(this.resourceDetailSet);
            // The reward block needs a detail with a non-empty comment; line breaks are removed,
            // so "Good\njob" is shown as "Goodjob".
            if (resourceDetailSet != null && resourceDetailSet.getResourceDetail() != null
                    && !TextUtils.isEmpty(resourceDetailSet.getResourceDetail().comment)) {
                String comment = resourceDetailSet.getResourceDetail().comment.replaceAll("\n", "");
                rewardText.setText(comment);
                topImage.setVisibility(View.INVISIBLE);
                rewardGroup.setVisibility(View.VISIBLE);
            } else {
                rewardGroup.setVisibility(View.GONE);
                topImage.setVisibility(View.VISIBLE);
            }
        }

        // The request runs on the io scheduler and results come back on the main thread, because
        // onNext changes views; the observer is kept so onDestroy can dispose it.
        recommendObserver = ServerFactory.getResourceServer()
                .getRecommendListByListen(resourceId, 12)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<ResourceItem>>() {
                    @Override
                    public void onNext(List<ResourceItem> resourceItems) {
                        // A non-empty list shows the tag and fills the adapter; a null or empty
                        // list hides the whole bottom group.
                        if (resourceItems != null && !resourceItems.isEmpty()) {
                            tagText.setVisibility(View.VISIBLE);
                            adapter.setData(resourceItems);
                        } else {
                            bottomGroup.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the tag is hidden; the bottom group keeps its current
                        // visibility.
                        tagText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void reportEntry() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getLong without a default gives 0 when "id" is missing.
            addPageParam("c3", bundle.getLong("id"));
        }
    }

    /**
     * Assigned in loadRecommendations and disposed in onDestroy.
     */
    private DisposableObserver<List<ResourceItem>> recommendObserver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops callbacks from touching views after destroy; the field is null only if
        // onCreate never reached the request.
        if (recommendObserver != null) {
            recommendObserver.dispose();
        }
        completeHelp.releaseShare();
    }

    /**
     * Built once in the static initializer and shared by every instance.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Filled by reflection on the first click and reused afterwards.
     */
    private static Annotation clickAnnotation;

    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            // The closure state holds the activity, the view and the join point in that order,
            // which AjcClosure1.run unpacks.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            MediaPlayAspect mediaPlayAspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);

            Annotation annotation = clickAnnotation;
            if (annotation == null) {
                annotation = RecommendResourceActivity.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                clickAnnotation = annotation;
            }
            // The aspect receives the closure and the annotation naming the sound file;
            // handleClick runs only when the closure is run.
            mediaPlayAspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Lets checked throwables, such as NoSuchMethodException from getDeclaredMethod, pass
            // through without a throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * Replays the book with the detail's own id, treating isInteration == 1 as interactive, then
     * finishes this page 1000 ms later on the main thread's looper.
     */
    private void onAgainClick() {
        if (resourceDetailSet == null || resourceDetailSet.getResourceDetail() == null) {
            return;
        }
        boolean isInteractive = resourceDetailSet.getResourceDetail().isInteration == 1;
        completeHelp.jumpToDetail(isInteractive, resourceDetailSet.getResourceDetail().id);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPage();
            }
        }, 1000L);
    }

    private void exitPage() {
        finish();
    }

    /**
     * Dispatches on the clicked view's id; ids other than back, replay and share are ignored.
     */
    static final void handleClick(RecommendResourceActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.back_iv:
                activity.exitPage();
                break;
            case R.id.again_iv:
                activity.onAgainClick();
                break;
            case R.id.share_iv:
                activity.completeHelp.showShareDialog();
                break;
            default:
                break;
        }
    }

    static {
        initClickJoinPoints();
    }

    /**
     * Describes the public void onClick(View v) method for the join point made in onClick.
     */
    private static void initClickJoinPoints() {
        Factory factory = new Factory("RecommendResourceActivity.java", RecommendResourceActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.activity.RecommendResourceActivity", "android.view.View", "v", "", "void"), 158);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        completeHelp.notifyShareDone();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the helper's sound whenever the page is no longer visible.
        completeHelp.stopSound();
    }

    // Rethrows any throwable from the woven advice without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown unchanged; the
        // return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Its state array must keep the order activity, view, join point that onClick builds.
     */
    public static class AjcClosure1 extends AroundClosure
    {

        public AjcClosure1(Object args[])
        {
            super(args);
        }

        @Override
        public Object run(Object args[])
        {
            Object closureState[] = state;
            RecommendResourceActivity.handleClick((RecommendResourceActivity)closureState[0], (View)closureState[1], (JoinPoint)closureState[2]);
            return null;
        }
    }
}
