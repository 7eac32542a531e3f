/*
 * A title bar that inflates its layout into itself and reads a title and three flags from
 * styleable attributes before wiring the back and close icons. It keeps a right-side LinearLayout,
 * and action views (icons, circle text, custom views, a play state view) are appended to it in
 * call order. Back and close clicks do not act directly: each builds a join point and a closure
 * and passes them to MediaPlayAspect.playClickSound, and the closure runs the matching static body
 * method. Back calls the registered OnBackClickListener if there is one and otherwise finishes the
 * host Activity; close always finishes it.
 */
package com.evronia.yayagushi.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 标题栏
 */
public class TitleBarView extends FrameLayout {

    /**
     * MediaPlayApply annotations for closeClickFinish (0) and finishActivity (1), looked up by
     * reflection on the first click and then reused.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    /**
     * Static join point parts for closeClickFinish (0) and finishActivity (1). They are filled by
     * ajc$preClinit in the static initializer, so they exist before any click builds a join point
     * from them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    private FontTextView mTvTitle;
    private ImageView mIvBack;
    private OnBackClickListener mOnBackClickListener;
    private LinearLayout rightContentLayout;
    private ImageView mIvClose;
    private String title;
    /**
     * When true, initView adds the search icon and, unless isHidePlay, the play state view.
     */
    private boolean isDefaultTitle;
    private PlayStateView mPlayStateView;
    /**
     * Defaults to true when the attribute is absent, so the play view is added only if a layout
     * sets it false.
     */
    private boolean isHidePlay;
    private boolean isHideBackground;

    static {
        ajc$preClinit();
    }

    public TitleBarView(@NonNull Context context) {
        this(context, null);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index: 3 is the title, 1 the default-title flag, 2 hide-play and
        // 0 hide-background. This must run before initView, which reads title and isDefaultTitle.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        if (a != null) {
            title = a.getString(3);
            isDefaultTitle = a.getBoolean(1, false);
            isHidePlay = a.getBoolean(2, true);
            isHideBackground = a.getBoolean(0, false);
            a.recycle();
        }

        initView();
    }

    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            closeClickFinish();
        }
    };

    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finishActivity();
        }
    };

    private OnClickListener searchClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the jump built by createParameter(3) from this view's context.
            JumpUtils.getInstance().createParameter(3).start(getContext());
        }
    };

    // 为点击处理方法创建切面连接点
    private static void ajc$preClinit() {
        // tjp_0 describes the execution of closeClickFinish and tjp_1 that of finishActivity. The
        // click methods pass them to Factory.makeJP.
        Factory factory = new Factory("TitleBarView.java", TitleBarView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "closeClickFinish", "com.evronia.yayagushi.view.TitleBarView", "", "", "", "void"),
                194);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "finishActivity", "com.evronia.yayagushi.view.TitleBarView", "", "", "", "void"), 199);
    }

    private void initView() {
        // With a non-null root the inflated layout is attached to this view and the root is
        // returned, so rootView is this TitleBarView.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.lat_title_bar, this);

        mTvTitle = (FontTextView) rootView.findViewById(R.id.tv_title);
        mTvTitle.setText(title);
        mIvBack = rootView.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(backClickListener);//返回事件

        mIvClose = rootView.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(closeClickListener);

        rightContentLayout = rootView.findViewById(R.id.ll_right_layout);

        // Runs after rightContentLayout is assigned, because the default actions are added to it.
        if (isDefaultTitle) {
            addDefualtAction();
        }
    }

    /*
    * 为TitleBar添加搜索和播放按钮
    *
    * */
    private void addDefualtAction() {
        //添加搜索
        View view = createImageView(R.drawable.button_search_nevbar, searchClickListener);
        // Search is added first, so it is the child with a zero left margin.
        rightContentLayout.addView(view);

        //添加播放器
        if (!isHidePlay) {
            // The play view comes after search and is added without the size and margin helper.
            addPlayStateView();
        }
    }

    /**
     * 设置返回按钮图标
     *
     * @param resId 资源id
     */
    public void setBackIcon(@DrawableRes int resId) {
        mIvBack.setImageResource(resId);
    }

    /**
     * 关闭按钮可见性
     */
    public void setCloseVisibility(int visibility) {
        mIvClose.setVisibility(visibility);
    }

    /**
     * 添加图片
     */
    public TitleBarView addActionView(@DrawableRes int drawableId, OnClickListener clickListener) {
        // The icon gets a fixed 42-dimension square size and a spacing margin that depends on how
        // many actions already exist.
        View customView = createImageView(drawableId, clickListener);
        rightContentLayout.addView(customView);
        return this;
    }

    /**
     * 添加图片，带contentDescription
     */
    public TitleBarView addActionView(String contentDescription, @DrawableRes int drawableId, OnClickListener clickListener) {
        View customView = createImageView(drawableId, clickListener);
        // The content description gives the icon-only action an accessibility label.
        customView.setContentDescription(contentDescription);
        rightContentLayout.addView(customView);
        return this;
    }

    private LinearLayout.LayoutParams getLayoutParams(View customView) {
        // A freshly created view has no layout params yet, so a WRAP_CONTENT set is created. Its
        // width and height are overwritten below anyway.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) customView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The margin is chosen by the child count at creation time. The first action gets 0 and
        // later ones dimen_24, so a created view must be added before the next one is created or
        // the spacing is wrong.
        if (rightContentLayout.getChildCount() == 0) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24);
        }
        // Width and height are both fixed to dimen_42, whatever the content.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dimen_42);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dimen_42);
        return layoutParams;
    }

    private View createTextView(String text, OnClickListener onClickListener) {
        View customView = new CircleTextView(getContext());
        ((CircleTextView) customView).setText(text);
        customView.setOnClickListener(onClickListener);
        //自定义view属性
        ((CircleTextView) customView).setTextColor(getResources().getColor(R.color.color_ffffff));
        LinearLayout.LayoutParams layoutParams = getLayoutParams(customView);
        customView.setLayoutParams(layoutParams);
        return customView;
    }

    private View createImageView(int drawableId, OnClickListener clickListener) {
        View customView = new ImageView(getContext());
        ((ImageView) customView).setImageResource(drawableId);
        customView.setOnClickListener(clickListener);
        LinearLayout.LayoutParams layoutParams = getLayoutParams(customView);
        customView.setLayoutParams(layoutParams);
        return customView;
    }

    /**
     * 添加文字
     */
    public TitleBarView addActionView(String text, OnClickListener clickListener) {
        View customView = createTextView(text, clickListener);
        rightContentLayout.addView(customView);
        return this;
    }

    /**
     * 添加自定义title_bar的右侧按钮
     *
     * @param customView    view
     * @param clickListener 事件监听
     */
    public void addCustomActionView(View customView, OnClickListener clickListener) {
        // A null view is ignored. The custom view keeps its own layout params, without the size
        // and margin helper.
        if (customView != null) {
            customView.setOnClickListener(clickListener);
            rightContentLayout.addView(customView);
        }
    }

    /**
     * The click sound goes through MediaPlayAspect.playClickSound. The back action in
     * finishActivityBody runs only when the aspect proceeds the join point it is given.
     */
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void finishActivity() {
        try {
            // Wraps the private body in AjcClosure3 with state {this, joinPoint} and hands it to
            // the aspect. The flag value passed to linkClosureAndJoinPoint is fixed.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure3(state).linkClosureAndJoinPoint(69648);
            // The annotation is read once by reflection and cached in the static field; later
            // clicks skip getDeclaredMethod.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = TitleBarView.class.getDeclaredMethod("finishActivity").getAnnotation(MediaPlayApply.class);
                ajc$anno$1 = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Any throwable, including a reflection failure, is rethrown unchanged without being
            // wrapped.
            throw rethrow$(throwable);
        }
    }

    static final void finishActivityBody(TitleBarView titleBarView, JoinPoint joinPoint) {
        OnBackClickListener onBackClickListener = titleBarView.mOnBackClickListener;
        // A set back listener replaces finishing. Without one, the context must be an Activity or
        // the cast fails.
        if (onBackClickListener != null) {
            onBackClickListener.onBackClick();
        } else {
            ((Activity) titleBarView.getContext()).finish();
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void closeClickFinish() {
        try {
            // Same pattern as finishActivity, using tjp_0, AjcClosure1 and the annotation cached
            // in ajc$anno$0.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = TitleBarView.class.getDeclaredMethod("closeClickFinish")
                        .getAnnotation(MediaPlayApply.class);
                ajc$anno$0 = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Close ignores the back listener and always finishes the context, which must be an Activity.
     */
    static final void closeClickFinishBody(TitleBarView titleBarView, JoinPoint joinPoint) {
        ((Activity) titleBarView.getContext()).finish();
    }

    /**
     * 添加播放按钮
     *
     * @return this
     */
    public TitleBarView addPlayStateView() {
        // Each call creates and adds a new PlayStateView and overwrites mPlayStateView, so only
        // the latest one is refreshed by updatePlayStateView.
        mPlayStateView = new PlayStateView(getContext());
        mPlayStateView.setImageStyle(PlayStateView.TOP_IMAGE_STYLE);
        rightContentLayout.addView(mPlayStateView);
        return this;
    }

    /**
     * 更新播放状态
     */
    public void updatePlayStateView() {
        // Does nothing if no play view was ever added.
        if (mPlayStateView != null) {
            mPlayStateView.updatePlayState();
        }
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        mOnBackClickListener = onBackClickListener;
    }

    public void setTitle(String title) {
        // Only the text view changes; the title field read from attributes keeps its old value.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    // 不声明受检异常而重新抛出
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The generic type is erased, so this throws a checked throwable without declaring it. The
        // RuntimeException return type lets callers write throw rethrow$(...) so the compiler sees
        // the path end.
        throw (T) thrown;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    /**
     * The closure the aspect proceeds into for close. It ignores the run arguments and calls
     * closeClickFinishBody with the view and join point held in state. It returns null because the
     * body is void.
     */
    public static class AjcClosure1 extends AroundClosure {
    	public AjcClosure1(Object[] args) {
    		super(args);
    	}

    	@Override
    	public Object run(Object[] args) {
    		TitleBarView.closeClickFinishBody((TitleBarView) state[0],(JoinPoint) state[1]);
    		return null;
    	}
    }

    /**
     * The closure for back; it passes state[0] and state[1] to finishActivityBody the same way.
     */
    public static class AjcClosure3 extends AroundClosure {
    	public AjcClosure3(Object[] args) {
    		super(args);
    	}

    	@Override
    	public Object run(Object[] args) {
    		TitleBarView.finishActivityBody((TitleBarView) state[0],(JoinPoint) state[1]);
    		return null;
    	}
    }
}
