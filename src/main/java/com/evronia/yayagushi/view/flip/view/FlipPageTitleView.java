package com.evronia.yayagushi.view.flip.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * Title bar over the flip pages. It slides in from above and back up, and its buttons post
 * FlipActionEvent codes.
 */
public class FlipPageTitleView extends FrameLayout {
    private View view;
    private FontTextView titleTv;
    private ImageView chapterBt;
    private ImageView moreIv;
    private boolean isShow = false;
    private ObjectAnimator mObjectAnimator;

    public FlipPageTitleView(@NonNull Context context) {
        this(context, null);
    }

    public FlipPageTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlipPageTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
        // Must follow initViews, which sets the fields these listeners are attached to.
        setListeners();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this view. So view is the whole bar, and
        // animating it moves everything.
        view = LayoutInflater.from(getContext()).inflate(R.layout.pic_flip_item_title, this, true);
        titleTv = view.findViewById(R.id.title_tv);
        chapterBt = view.findViewById(R.id.chapter_bt);
        moreIv = view.findViewById(R.id.more_iv);
    }

    private void setListeners(){
        view.findViewById(R.id.iv_back).setOnClickListener(new FlipPageTitleView$1(this));

        chapterBt.setOnClickListener(new FlipPageTitleView$2(this));

        moreIv.setOnClickListener(new FlipPageTitleView$3(this));
    }

    public void showMoreBt(boolean isShow){
        moreIv.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
    }

    /**
     * A null set leaves the button as it was.
     */
    public void showChapterDir(ResourceDetailSet resource) {
        if (resource != null) {
            ResourceDetail resourceDetail = resource.getResourceDetail();
            chapterBt.setVisibility(resourceDetail.isHideBtnDir() ? GONE : VISIBLE);
        }
    }

    public void showChapterBt(boolean video) {
        chapterBt.setVisibility(video ? VISIBLE : GONE);
    }

    public void cancelAnimation() {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
    }

    public void show() {
        isShow = true;
        view.setVisibility(View.VISIBLE);
        // Slides from one measured height above down to 0 in 200 ms, e.g. -120 px to 0 for a 120
        // px bar.
        mObjectAnimator = ObjectAnimator.ofFloat(view, "translationY", -view.getMeasuredHeight(), 0).setDuration(200);
        mObjectAnimator.start();
    }

    public void hide() {
        isShow = false;
        mObjectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getMeasuredHeight()).setDuration(200);
        mObjectAnimator.start();
    }

    public void switchView() {
        if (isShow) {
            hide();
        } else {
            show();
        }
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Sets the state without animating. INVISIBLE keeps the bar measured, so a later show still
     * slides by its height.
     */
    public void setData(boolean visible) {
        isShow = visible;
        view.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
