/*
 * Shows the completion page for a curriculum picture book: up to three numbered sections built
 * from the curriculum score of the resource whose id arrives in the "id" extra. The sections are
 * knowledge text, a five-axis ability radar and a parent suggestion. onCreate binds the views,
 * fills the sections from the detail loaded by ResourceCompleteHelp, and then lets the helper show
 * its dialog, mark the record read and play audio. The helper also handles sharing and the replay
 * jump, and receives this activity's results, resume, stop and destroy. Clicks pass through
 * MediaPlayAspect.playClickSound with a closure that reaches handleClick.
 */
package com.evronia.yayagushi.module.detail.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.share.Ability;
import com.evronia.yayagushi.model.share.ShareInfo;
import com.evronia.yayagushi.module.detail.ui.ResourceCompleteHelp;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.radar.RadarData;
import com.evronia.yayagushi.view.radar.RadarView;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class ResourceCompleteActivity extends BaseActivity implements View.OnClickListener, ResourceCompleteHelp.ShareCallback {
    /**
     * Each section has a group, a number label, a title and, for the two text sections, a content
     * view; the radar section draws into radarView instead.
     */
    Group knowledgeGroup;
    Group outlookGroup;
    Group radarGroup;

    TextView knowledgeCountText;
    TextView outlookCountText;
    TextView radarCountText;

    TextView knowledgeTitleText;
    TextView outlookTitleText;
    TextView radarTitleText;

    TextView knowledgeContentText;
    TextView outlookContentText;

    RadarView radarView;

    /**
     * Set only when the "id" extra exists; otherwise loadResult calls finish, but onCreate still
     * continues and passes 0 to markRecordRead.
     */
    private long resourceId;

    private ResourceDetailSet resourceDetailSet;
    private ResourceCompleteHelp completeHelp;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, since Android requires it
     * to start an activity from such a context.
     */
    public static void start(Context context, long resourceId){
        Intent intent = new Intent(context, ResourceCompleteActivity.class);
        intent.putExtra("id", resourceId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "课程体系绘本读完页";
    }

    @Override
    public void showMessage(String msg) {
        showProgressDialog(msg);
    }

    @Override
    public void onShareDone() {
        ResourceCompleteActivity.this.dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        completeHelp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_complete);
        // The helper must exist before loadResult, and the helper calls after loadResult rely on
        // resourceId and the detail it sets.
        completeHelp = new ResourceCompleteHelp(this, this);
        bindViews();
        loadResult();
        reportEntry();

        completeHelp.showSupportDialog();
        completeHelp.markRecordRead(resourceId);
        completeHelp.initAndPlayAudio();
    }

    private void reportEntry() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Adds the "c3" page parameter only when the id key is present.
            if (bundle.containsKey("id")) {
                addPageParam("c3", bundle.getLong("id"));
            }
        }
    }

    private void bindViews() {
        knowledgeGroup = findViewById(R.id.item_num1_group);
        outlookGroup = findViewById(R.id.item_num2_group);
        radarGroup = findViewById(R.id.item_num3_group);

        knowledgeCountText = findViewById(R.id.item_num1);
        outlookCountText = findViewById(R.id.item_num2);
        radarCountText = findViewById(R.id.item_num3);

        knowledgeTitleText = findViewById(R.id.item_num1_title);
        outlookTitleText = findViewById(R.id.item_num2_title);
        radarTitleText = findViewById(R.id.item_num3_title);

        knowledgeContentText = findViewById(R.id.item_num1_content);
        outlookContentText = findViewById(R.id.item_num2_content);

        radarView = findViewById(R.id.radar_view);
        // Sets 100 as the radar's maximum; the scores parsed in loadResult are passed against it.
        radarView.setMaxValue(100.0F);

        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_again).setOnClickListener(this);
    }

    private void loadResult() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id")) {
            resourceId = bundle.getLong("id");
            resourceDetailSet = completeHelp.loadResourceDetail(resourceId);
            completeHelp.setResourceDetail(resourceDetailSet);

            if (resourceDetailSet == null || resourceDetailSet.getCurriculumScore() == null) {
                // Without a curriculum score all sections are hidden and no numbers are set.
                knowledgeGroup.setVisibility(View.GONE);
                radarGroup.setVisibility(View.GONE);
                outlookGroup.setVisibility(View.GONE);
                return;
            }

            ShareInfo shareInfo = resourceDetailSet.getCurriculumScore();
            // Numbers only the visible sections, in the order knowledge, radar, suggestion; with
            // empty knowledge but radar and suggestion present, the radar gets 1 and the
            // suggestion gets 2.
            int sectionNum = 1;
            if (!TextUtils.isEmpty(shareInfo.knowledge)) {
                knowledgeCountText.setText(String.valueOf(sectionNum));
                knowledgeTitleText.setText(R.string.resource_complete_knowledge);
                knowledgeContentText.setText(shareInfo.knowledge);
                sectionNum++;
            } else {
                knowledgeGroup.setVisibility(View.GONE);
            }

            ArrayList<Ability> intelligence = null;
            if (shareInfo.abilityObj != null) {
                intelligence = shareInfo.abilityObj.intelligence;
            }
            // The radar needs at least five abilities and uses only the first five, so a sixth is
            // ignored and four hide the section.
            if (intelligence != null && intelligence.size() >= 5) {
                radarCountText.setText(String.valueOf(sectionNum));
                radarTitleText.setText(R.string.resource_complete_intelligence);
                List<RadarData> dataList = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    Ability ability = intelligence.get(i);
                    // Each point takes the ability's key as its label and its score text parsed by
                    // Utils.parseDoubleOrZero.
                    dataList.add(new RadarData(ability.key, Utils.parseDoubleOrZero(ability.score)));
                }
                radarView.setDataList(dataList);
                sectionNum++;
            } else {
                radarGroup.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(shareInfo.parentSuggest)) {
                outlookCountText.setText(String.valueOf(sectionNum));
                outlookTitleText.setText(R.string.resource_complete_outlook);
                outlookContentText.setText(shareInfo.parentSuggest);
            } else {
                outlookGroup.setVisibility(View.GONE);
            }
        } else {
            // Without an "id" extra the page closes.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the helper release its sharing resources when the page is destroyed.
        completeHelp.releaseShare();
    }

    /**
     * Created once in the static initializer and shared by all instances.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Read by reflection on the first click and cached for later clicks.
     */
    private static Annotation clickAnnotation;

    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            MediaPlayAspect mediaPlayAspect = MediaPlayAspect.getInstance();
            // The closure keeps the activity, the view and the join point in the order
            // AjcClosure1.run expects.
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);

            Annotation annotation = clickAnnotation;
            if (annotation == null) {
                annotation = ResourceCompleteActivity.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                clickAnnotation = annotation;
            }
            // handleClick runs only when the aspect runs the closure it receives here.
            mediaPlayAspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Passes checked throwables, such as NoSuchMethodException from getDeclaredMethod, on
            // without declaring them.
            throw rethrow(throwable);
        }
    }

    /**
     * Replays using the id from the extra and isInteration == 1 as the interactive flag, then
     * finishes after 1000 ms through a Handler on the main looper.
     */
    private void onAgainClick() {
        if (resourceDetailSet == null || resourceDetailSet.getResourceDetail() == null) {
            return;
        }
        boolean isInteractive = resourceDetailSet.getResourceDetail().isInteration == 1;
        completeHelp.jumpToDetail(isInteractive, resourceId);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000L);
    }

    static final void handleClick(ResourceCompleteActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Uses onBackPressed, so whatever the base activity does on back applies here.
                activity.onBackPressed();
                break;
            case R.id.btn_again:
                activity.onAgainClick();
                break;
            case R.id.btn_share:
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
     * Describes the public void onClick(View v) method used for the join point built in onClick.
     */
    private static void initClickJoinPoints() {
        Factory factory = new Factory("ResourceCompleteActivity.java", ResourceCompleteActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.activity.ResourceCompleteActivity", "android.view.View", "v", "", "void"), 155);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, the first one included.
        completeHelp.notifyShareDone();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the helper's sound as soon as the page stops being visible.
        completeHelp.stopSound();
    }

    // Rethrows any throwable from the woven advice without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased, unchecked cast throws the throwable as it is; returning RuntimeException
        // lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * The state array must stay in the order activity, view, join point, as built in onClick.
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
            ResourceCompleteActivity.handleClick((ResourceCompleteActivity)closureState[0], (View)closureState[1], (JoinPoint)closureState[2]);
            return null;
        }
    }
}
