/*
 * Lays out one or two promotional cover images vertically and wires each to event reporting and
 * navigation. setAttachAdData clears old views, then shows one tall cover for a single item, or up
 * to two square covers for more, asking subclasses for the image views and the square ones' layout
 * params. Every shown item records a show event. A click goes through MediaPlayAspect, which runs
 * the wrapped handler; the handler reports the click, plays a click animation and jumps to the
 * item's target once the animation ends.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.RecommendEventInfo;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.AnimUtils;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.RecommendEventHelper;
import com.evronia.yayagushi.utils.listener.OnAnimationEndListener;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseAttachAdView extends LinearLayout {

    public BaseAttachAdView(Context context) {
        this(context, null);
    }

    public BaseAttachAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAttachAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
    }

    public void setAttachAdData(long parentCId,
                                @Nullable List<HomeItemInfo.ContentListInfo> contentList) {
        setAttachAdData(false, parentCId, contentList);
    }

    public void setAttachAdData(boolean showBg, long parentCId,
                                @Nullable List<HomeItemInfo.ContentListInfo> contentList) {
        // Old images go first, so an empty or null list leaves the view blank; the background is
        // touched only for a non-empty list, and only when showBg is true.
        removeAllViews();

        if (CollectionsUtil.isEmpty(contentList)) {
            return;
        }

        showAttachAdBg(showBg);

        if (contentList.size() == 1) {
            showRectAttachAd(parentCId, contentList);
        } else {
            showSquareAttachAd(parentCId, contentList);
        }
    }

    private void showAttachAdBg(boolean showBg) {
        if (showBg) {
            setBackgroundResource(R.drawable.shape_attach_ad_bg);
        }
    }

    private void showSquareAttachAd(long parentCId,
                                    @NonNull List<HomeItemInfo.ContentListInfo> contentList) {
        if (contentList.size() > 2) {
            // Only the first two entries are shown, through a subList view of the given list.
            contentList = contentList.subList(0, 2);
        }
        for (HomeItemInfo.ContentListInfo info : contentList) {
            // indexOf uses equals, so an entry equal to an earlier one gets that earlier index and
            // the first-ad layout params.
            int index = contentList.indexOf(info);
            RoundDraweeView squareAttachAdView = getLabelSquareAttachAdImage();
            FrescoUtils.displayImage(squareAttachAdView, CoverUtils.withSize196x196(info.cover));
            setAdLayoutParams(index, squareAttachAdView);
            addView(squareAttachAdView);

            onRecommendShow(parentCId, info);
            attachAdClick(squareAttachAdView, parentCId, info);
        }
    }

    /**
     * Index 0 takes the first-ad params and any other index the second; a null result keeps the
     * view's own params, and a non-null one must be a LinearLayout.LayoutParams or the cast
     * throws.
     */
    private void setAdLayoutParams(int index, RoundDraweeView adView) {
        LayoutParams layoutParams = null;
        if (index == 0) {
            layoutParams = (LayoutParams) getFirstAdLayoutParams(adView);
        } else {
            layoutParams = (LayoutParams) getSecondAdLayoutParams(adView);
        }
        if (layoutParams != null) {
            adView.setLayoutParams(layoutParams);
        }
    }

    private void showRectAttachAd(long parentCId,
                                  @NonNull List<HomeItemInfo.ContentListInfo> contentList) {
        HomeItemInfo.ContentListInfo info = contentList.get(0);
        RoundDraweeView rectAttachAdView = getLabelRectAttachAdImage();
        FrescoUtils.displayImage(rectAttachAdView, CoverUtils.withSize320x420(info.cover));
        addView(rectAttachAdView);

        onRecommendShow(parentCId, info);
        attachAdClick(rectAttachAdView, parentCId, info);
    }

    private void onRecommendShow(long parentCId, HomeItemInfo.ContentListInfo info) {
        // Recorded as each view is added, once per item on every setAttachAdData call.
        RecommendEventHelper.saveEventAsync(new RecommendEventInfo(parentCId, 3, info.publishType, info.publishValue));
    }

    /**
     * Defaults to null, so the first square keeps the params its view came with unless a subclass
     * overrides this.
     */
    protected ViewGroup.LayoutParams getFirstAdLayoutParams(RoundDraweeView squareAttachAdView) {
        return null;
    }

    protected abstract ViewGroup.LayoutParams getSecondAdLayoutParams(RoundDraweeView squareAttachAdView);

    protected abstract RoundDraweeView getLabelSquareAttachAdImage();

    protected abstract RoundDraweeView getLabelRectAttachAdImage();

    private void attachAdClick(View adView, long parentCId,
                               HomeItemInfo.ContentListInfo info) {
        adView.setOnClickListener(new AdClickListener(this, parentCId, info));
    }

    /**
     * Holds the parent view, its content id and the clicked item, so the jump that waits for the
     * animation can still reach them.
     */
    static class AdClickListener implements View.OnClickListener {
        private static Annotation ajc$anno$0;
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final /* synthetic */ BaseAttachAdView adView;
        final /* synthetic */ HomeItemInfo.ContentListInfo info;
        final /* synthetic */ long parentCId;

        static {
            // Built once for the class: a static description of onClick's signature that each
            // click's join point refers to.
            Factory factory = new Factory("BaseAttachAdView.java", AdClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.BaseAttachAdView$AdClickListener", "android.view.View", "v", "", "void"), 158);
        }

        AdClickListener(BaseAttachAdView adView, long j, HomeItemInfo.ContentListInfo contentListInfo) {
           this.adView = adView;
           this.parentCId = j;
           this.info = contentListInfo;
        }

        // Click handling runs through MediaPlayAspect so the click sound plays around it
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
                MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
                // Packs the listener, the view and the join point into a closure; when the aspect
                // proceeds, handleClick runs through AjcClosure1.run.
                ProceedingJoinPoint linkClosureAndJoinPoint = new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
                // The MediaPlayApply annotation is looked up by reflection on the first click and
                // cached in the static field; concurrent first clicks only repeat the lookup.
                Annotation annotation = ajc$anno$0;
                if (annotation == null) {
                    annotation = AdClickListener.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(MediaPlayApply.class);
                    ajc$anno$0 = annotation;
                }
                aspectOf.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Throwables from the aspect or the handler, checked or not, leave onClick as they
                // are, not wrapped.
                throw sneakyThrow(throwable);
            }
        }

        static final void handleClick(AdClickListener listener, View v, JoinPoint ajc$this$call) {
            // The click is reported first; the jump waits for the click animation's end callback.
            RecommendEventHelper.reportEventAsync(new RecommendEventInfo(listener.parentCId, 1, 0, listener.info.publishType, listener.info.publishValue));
            AnimUtils.playClickAnim(v, listener.adView.getContext(), new JumpAfterAnimationListener(listener));
        }

        // Rethrows any throwable unchecked
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static class JumpAfterAnimationListener implements OnAnimationEndListener {
            final /* synthetic */ AdClickListener listener;

            JumpAfterAnimationListener(AdClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onAnimationEnd() {
                // Navigates with the parent view's context, using the item's publish type, value
                // and title.
                JumpManager.jumpByType(this.listener.adView.getContext(), this.listener.info.publishType, this.listener.info.publishValue, this.listener.info.title);
            }
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] state) {
                // Reads the array passed to the constructor, not the state argument; its order
                // must stay listener, view, join point to match onClick.
                Object[] args = this.state;
                AdClickListener.handleClick((AdClickListener) args[0], (View) args[1], (JoinPoint) args[2]);
                return null;
            }
        }
    }
}
