/*
 * Renders the try-watch banner shown over a video preview: an icon plus a line of text whose
 * clickable spans lead to buying the chapter, joining VIP or logging in. setPreViewTxt picks the
 * VIP or paid wording from the chapter, and adds a login span only for logged-out users. Every
 * span click first goes through MediaPlayAspect.playClickSound with the method's MediaPlayApply
 * annotation. The actual action lives in a static performClick, which runs only when that aspect
 * proceeds the join point. Buy clicks reuse the listener stored by setPreViewTxt, and VIP clicks
 * read mResourceId, so setResourceId should be called before the banner can be tapped.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.TextSpanUtil;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 视频试看模板
 */
public class VideoPreView extends FrameLayout {

    private ImageView mIvPreView;
    private FontTextView mTvPreView;
    private View mPreView;
    /**
     * Passed to the VIP page when a VIP span is tapped; it stays 0 until setResourceId is called.
     */
    long mResourceId;
    /**
     * Replaced on every setPreViewTxt call and read by the nested listeners through their outer
     * reference when a buy span is tapped.
     */
    View.OnClickListener mOnClickListener;

    public VideoPreView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }



    /**
     * The shorter constructors delegate here, so the layout is inflated exactly once per instance.
     */
    public VideoPreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds the logged-in sentence with one clickable span, buyOrVipDesc, inside preTxt, and
     * applies the gold colour and dimen_12 size to it.
     */
    private void initBuyOrVipTxt(String preTxt, String buyOrVipDesc, boolean isBuy) {
        int unclickableTxtColor = getResources().getColor(R.color.color_DDAA5F);
        int unclickableTxtSize = getResources().getDimensionPixelSize(R.dimen.dimen_12);
        // Listeners line up by index with the span text array, so this single entry handles the
        // only span.
        View.OnClickListener[] listeners = new View.OnClickListener[]{new BuyOrVipClickListener(this, isBuy)};
        TextSpanUtil.applyColoredTextSpans(mTvPreView, new String[]{buyOrVipDesc}, preTxt, unclickableTxtColor, unclickableTxtSize, false, listeners);
    }

    /**
     * Builds the logged-out sentence with two spans: index 0 is buy or VIP in gold, index 1 is
     * login in the second colour. The colours and listeners must stay in that same order.
     */
    private void initBuyOrVipWithLoginTxt(String preTxt, String buyOrVipDesc, String logonDesc, boolean isBuy) {
        int clickableTxtColor = getResources().getColor(R.color.color_DDAA5F);
        int clickableTxtColor2 = getResources().getColor(R.color.color_e78e6b);
        int clickableTxtSize = getResources().getDimensionPixelSize(R.dimen.dimen_12);
        int[] clickableColors = new int[]{clickableTxtColor, clickableTxtColor2};
        View.OnClickListener[] listeners = new View.OnClickListener[]{new BuyOrVipWithLoginClickListener(this, isBuy),
                new LoginClickListener(this)};
        TextSpanUtil.applyTextSpansWithColorsNoUnderline(mTvPreView, new String[]{buyOrVipDesc, logonDesc}, preTxt, clickableColors
                , clickableTxtSize, listeners);
    }


    /**
     * Inflating with this as the root attaches the layout to this frame, so the lookups below
     * search the attached children.
     */
    private void initView() {
        View rootView = View.inflate(getContext(), R.layout.video_play_preview_view, this);
        mIvPreView = rootView.findViewById(R.id.iv_preview);
        mTvPreView = rootView.findViewById(R.id.tv_preview);
        mPreView = rootView.findViewById(R.id.ll_pre_view);

    }

    /**
     * Branch order matters: a chapter that has either strategy flag gets the VIP crown and wording
     * even if it is also a pay chapter. When neither case matches, nothing is changed, so the icon
     * and text keep whatever an earlier call set, although the listener is still replaced.
     */
    public void setPreViewTxt(ChapterItem item, View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        if (ResStrategyHelper.hasFlagOne(item.strategy) ||
                ResStrategyHelper.hasFlagTwo(item.strategy)) {
            mIvPreView.setImageResource(R.drawable.icon_crown_buy);
            // For example, when logged in with a strategy flag, only the VIP span appears and
            // tapping it opens the VIP page (isBuy is false).
            if (AccountHelper.isLoggedIn()) {
                initBuyOrVipTxt(getResources().getString(R.string.video_preview_vip),
                        getResources().getString(R.string.video_vip),
                        false);
            } else {
                initBuyOrVipWithLoginTxt(getResources().getString(R.string.video_preview_vip_login),
                        getResources().getString(R.string.video_vip),
                        getResources().getString(R.string.video_preview_login)
                        , false);
            }
        } else if (item.isPayChapter()) {
            mIvPreView.setImageResource(R.drawable.icon_pay_try);
            if (AccountHelper.isLoggedIn()) {
                initBuyOrVipTxt(getResources().getString(R.string.video_preview_buy),
                        getResources().getString(R.string.video_buy),
                        true);
            } else {
                initBuyOrVipWithLoginTxt(getResources().getString(R.string.video_preview_buy_login),
                        getResources().getString(R.string.video_buy),
                        getResources().getString(R.string.video_preview_login)
                        , true);
            }

        }
    }

    /**
     * Hides or shows both this frame and the inner ll_pre_view container, so the two never get out
     * of step after this call.
     */
    public void setPreVisibility(int visibility) {
        setVisibility(visibility);
        mPreView.setVisibility(visibility);

    }

    public void setResourceId(long resourceId) {
        this.mResourceId = resourceId;

    }


    /**
     * Static nested class that holds its VideoPreView explicitly in outer. isBuy chooses between
     * the caller's buy action and the VIP page.
     */
    static class BuyOrVipClickListener implements View.OnClickListener {
      @Override
      @MediaPlayApply(audioFile = "btn_default_click_voice.mp3")
      public void onClick(View v) {
        try {
          // Describes this onClick execution, with this listener as both this and target and the
          // clicked view as the argument.
          JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
          MediaPlayAspect aspect = MediaPlayAspect.getInstance();
          // The closure's state array holds the listener, the view and the join point in indices
          // 0, 1 and 2. run reads them back in that order.
          ProceedingJoinPoint proceedingJoinPoint = (new AjcClosure1(new Object[]{this, v, joinPoint})).linkClosureAndJoinPoint(69648);
          // The annotation is looked up by reflection only on the first click; later clicks reuse
          // the static cache.
          Annotation annotation = onClickAnnotation;
          if (annotation == null) {
            annotation = BuyOrVipClickListener.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(MediaPlayApply.class);
            onClickAnnotation = annotation;
          }

          aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
          // Rethrows anything from the aspect or the reflective lookup unchanged, including
          // checked exceptions that onClick cannot declare.
          throw sneakyThrow(throwable);
        }
      }

      private static Annotation onClickAnnotation;

      /**
       * Buy spans forward the click to the listener from setPreViewTxt and do nothing if it is
       * null. VIP spans open the VIP page with true and the current resource id. The join point
       * argument is not used.
       */
      final static void performClick(BuyOrVipClickListener clickListener, View v, JoinPoint joinPoint) {
        if (clickListener.isBuy) {

          if (clickListener.outer.mOnClickListener != null) {
            clickListener.outer.mOnClickListener.onClick(v);
          }
        } else {

          JumpManager.openUserVip(clickListener.outer.getContext(), true, clickListener.outer.mResourceId);
        }

      }

      /**
       * Built once in the static block below and shared by every instance's join points.
       */
      private static JoinPoint.StaticPart onClickStaticPart = null;

      static {
        // Describes the public void onClick(View) signature for the join point factory.
        Factory factory = new Factory("VideoPreView.java", BuyOrVipClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.VideoPreView$BuyOrVipClickListener", "android.view.View", "view", "", "void"), 107);
      }

      final boolean isBuy;

      final VideoPreView outer;

      BuyOrVipClickListener(VideoPreView view, boolean buy) {
        this.outer = view;
        this.isBuy = buy;
      }

      // Rethrows a checked throwable without declaring it
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }

        /**
         * run ignores its args parameter and calls performClick with the state captured at
         * construction.
         */
        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
            super(args);
          }

          @Override
          public Object run(Object[] args) {
            BuyOrVipClickListener.performClick((BuyOrVipClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
          }
        }
    }

    /**
     * Used for the first span of the logged-out sentence. Its click flow and performClick match
     * BuyOrVipClickListener, but it caches its own annotation and static part.
     */
    static class BuyOrVipWithLoginClickListener implements View.OnClickListener {
      @Override
      @MediaPlayApply(audioFile = "btn_default_click_voice.mp3")
      public void onClick(View v) {
        try {
          JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
          MediaPlayAspect aspect = MediaPlayAspect.getInstance();
          ProceedingJoinPoint proceedingJoinPoint = (new AjcClosure1(new Object[]{this, v, joinPoint})).linkClosureAndJoinPoint(69648);
          Annotation annotation = onClickAnnotation;
          if (annotation == null) {
            annotation = BuyOrVipWithLoginClickListener.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(MediaPlayApply.class);
            onClickAnnotation = annotation;
          }

          aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      private static Annotation onClickAnnotation;

      /**
       * Same choice as the logged-in variant: a buy span forwards to the caller's listener, and a
       * VIP span opens the VIP page with mResourceId.
       */
      final static void performClick(BuyOrVipWithLoginClickListener clickListener, View v, JoinPoint joinPoint) {
        if (clickListener.isBuy) {

          if (clickListener.outer.mOnClickListener != null) {
            clickListener.outer.mOnClickListener.onClick(v);
          }
        } else {

          JumpManager.openUserVip(clickListener.outer.getContext(), true, clickListener.outer.mResourceId);
        }

      }

      private static JoinPoint.StaticPart onClickStaticPart = null;

      static {
        Factory factory = new Factory("VideoPreView.java", BuyOrVipWithLoginClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.VideoPreView$BuyOrVipWithLoginClickListener", "android.view.View", "view", "", "void"), 136);
      }

      final boolean isBuy;

      final VideoPreView outer;

      BuyOrVipWithLoginClickListener(VideoPreView view, boolean buy) {
        this.outer = view;
        this.isBuy = buy;
      }

      // Rethrows a checked throwable without declaring it
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }

        /**
         * Unpacks listener, view and join point from state indices 0 to 2, in the order onClick
         * packed them.
         */
        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
            super(args);
          }

          @Override
          public Object run(Object[] args) {
            BuyOrVipWithLoginClickListener.performClick((BuyOrVipWithLoginClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
          }
        }
    }

    /**
     * Handles the login span, which exists only in the logged-out sentence. It has no isBuy flag
     * and always navigates the same way.
     */
    static class LoginClickListener implements View.OnClickListener {
      @Override
      @MediaPlayApply(audioFile = "btn_default_click_voice.mp3")
      public void onClick(View v) {
        try {
          JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
          MediaPlayAspect aspect = MediaPlayAspect.getInstance();
          ProceedingJoinPoint proceedingJoinPoint = (new AjcClosure1(new Object[]{this, v, joinPoint})).linkClosureAndJoinPoint(69648);
          Annotation annotation = onClickAnnotation;
          if (annotation == null) {
            annotation = LoginClickListener.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(MediaPlayApply.class);
            onClickAnnotation = annotation;
          }

          aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      private static Annotation onClickAnnotation;

      /**
       * Opens LoginActivity through JumpUtils using the banner's context. The view and join point
       * are ignored.
       */
      final static void performClick(LoginClickListener clickListener, View v, JoinPoint joinPoint) {
        JumpUtils.getInstance().newParameter().setTargetClass(LoginActivity.class).navigate(clickListener.outer.getContext());
      }

      private static JoinPoint.StaticPart onClickStaticPart = null;

      static {
        Factory factory = new Factory("VideoPreView.java", LoginClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.VideoPreView$LoginClickListener", "android.view.View", "view", "", "void"), 149);
      }

      final VideoPreView outer;

      LoginClickListener(VideoPreView view) {
        this.outer = view;
      }

      // Rethrows a checked throwable without declaring it
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }

        /**
         * Closure whose run forwards the captured listener, view and join point to
         * LoginClickListener.performClick.
         */
        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
            super(args);
          }

          @Override
          public Object run(Object[] args) {
            LoginClickListener.performClick((LoginClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
          }
        }
    }
}
