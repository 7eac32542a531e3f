/*
 * Overlays a flip page with a title bar and one of three panels, error, loading or purchase,
 * chosen by showStateView from an @IntDef state. Each show method sets the visibility of every
 * panel at once, so at most one panel is visible, and STATE_GONE or any unknown value hides
 * everything. Button taps do not act locally. Instead they post FlipActionEvent objects on the
 * default EventBus. The retry tap goes through MediaPlayAspect.playClickSound with a join point
 * whose proceed posts the event. setBuyData picks VIP or purchase wording for the buy panel from
 * the chapter's strategy and the current account.
 */
package com.evronia.yayagushi.view.flip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.ViewUtils;
import com.evronia.yayagushi.view.flip.event.FlipActionEvent;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class FlipPageStateView extends FrameLayout {

    public static final int STATE_ERROR = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_GONE = 2;
    public static final int STATE_BUY = 3;

    @IntDef({STATE_ERROR, STATE_LOADING, STATE_GONE, STATE_BUY})
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
    }

    /**
     * Last value passed to showStateView, which getState returns unchanged even when it matched no
     * case.
     */
    private int mState;
    private boolean isHideBtnDir;
    /**
     * True only while the loading panel is shown; hide and the error and buy paths reset it.
     */
    private boolean isShowLoading;

    private FlipPageTitleView titleLayout;
    private View errorView;
    private View loadView;
    private FontTextView progressTv;
    private ImageView progressIv;
    private View buyView;
    private FontTextView buyTitleTv;
    private FontTextView buyDescTv;
    private ImageButton buyIb;

    public FlipPageStateView(@NonNull Context context) {
        this(context, null);
    }

    public FlipPageStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlipPageStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pic_flip_item_state_view, this, true);
        initTitleView(view);
        initLoadView(view);
        initErrorView(view);
        initBuyView(view);
        // The spinner is started once here while the loading panel is still gone; showLoading only
        // makes the panel visible and does not restart it.
        ViewUtils.startAnimation(progressIv);
    }

    private void initLoadView(View view) {
        loadView = view.findViewById(R.id.load_view);
        loadView.setVisibility(GONE);
        progressTv = loadView.findViewById(R.id.progress_tv);
        progressIv = loadView.findViewById(R.id.load_iv);
    }

    private void initTitleView(View view) {
        titleLayout = view.findViewById(R.id.title_layout);
        titleLayout.setVisibility(GONE);
    }

    private void initErrorView(View view) {
        errorView = view.findViewById(R.id.error_view);
        View errorIb = view.findViewById(R.id.error_retry_ib);
        // The retry click goes through RetryClickListener, which wraps it in MediaPlayAspect.
        // When the aspect proceeds, it posts FlipActionEvent(TYPE_LOADING).
        errorIb.setOnClickListener(new RetryClickListener(this));
        errorView.setVisibility(GONE);
    }

    private void initBuyView(View view) {
        buyView = view.findViewById(R.id.buy_view);
        buyTitleTv = view.findViewById(R.id.buy_title_tv);
        buyDescTv = view.findViewById(R.id.buy_desc_tv);
        buyIb = view.findViewById(R.id.buy_error_retry_ib);
        buyIb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buy and VIP panels share this button, so both post the same
                // FlipActionEvent(TYPE_BUY).
                EventBus.getDefault().post(new FlipActionEvent(FlipActionEvent.TYPE_BUY));
            }
        });
        buyView.setVisibility(GONE);
    }

    private void hide() {
        isShowLoading = false;
        titleLayout.setVisibility(GONE);
        errorView.setVisibility(GONE);
        loadView.setVisibility(GONE);
        buyView.setVisibility(GONE);
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    /**
     * Loading hides the title's chapter and more buttons, which the error and buy panels show
     * again.
     */
    private void showLoading() {
        isShowLoading = true;
        titleLayout.setVisibility(VISIBLE);
        loadView.setVisibility(VISIBLE);
        titleLayout.showChapterBt(false);
        titleLayout.showMoreBt(false);
        errorView.setVisibility(GONE);
        buyView.setVisibility(GONE);
    }

    private void showError() {
        isShowLoading = false;
        titleLayout.setVisibility(VISIBLE);
        titleLayout.showChapterBt(true);
        titleLayout.showMoreBt(true);
        errorView.setVisibility(VISIBLE);
        loadView.setVisibility(GONE);
        buyView.setVisibility(GONE);
    }

    private void showBuyView() {
        isShowLoading = false;
        titleLayout.setVisibility(VISIBLE);
        titleLayout.showChapterBt(true);
        titleLayout.showMoreBt(true);
        buyView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        loadView.setVisibility(GONE);
    }

    public void showStateView(@State int state) {
        this.mState = state;
        switch (mState) {
            case STATE_ERROR:
                showError();
                break;
            case STATE_LOADING:
                showLoading();
                break;
            case STATE_BUY:
                showBuyView();
                break;
            // STATE_GONE and any value outside the annotated set end up here and hide the title
            // bar along with every panel.
            default:
                hide();
                break;
        }
    }

    public void setHideBtnDirFlag(boolean hideBtnDir) {
        isHideBtnDir = hideBtnDir;
    }

    public int getState() {
        return mState;
    }

    public void cancleAnimation() {
        titleLayout.cancelAnimation();
    }

    public void setTitle(String title) {
        titleLayout.setTitle(title);
    }

    /**
     * The given text is inserted as-is into the download-progress string resource.
     */
    public void updateProgress(String progress) {
        progressTv.setText(getContext().getString(R.string.detail_download_progress, progress));
    }

    /**
     * chapterItem must not be null. The VIP wording and retry-style background are used only when
     * the chapter's strategy carries either flag and the account lacks the user flag. Otherwise
     * the purchase wording and buy background apply.
     */
    public void setBuyData(ChapterItem chapterItem) {
        if (ResStrategyHelper.hasEitherFlag(chapterItem.strategy) && !AccountHelper.hasUserFlag()) {
            buyTitleTv.setText(R.string.flip_page_text_vip_title);
            buyDescTv.setText(R.string.flip_page_text_vip_tips);
            buyIb.setBackgroundResource(R.drawable.error_retry_btn);
        } else {
            buyTitleTv.setText(R.string.flip_page_text_buy_title);
            buyDescTv.setText(R.string.flip_page_text_buy_tips);
            buyIb.setBackgroundResource(R.drawable.btn_buy);
        }
    }


    static class RetryClickListener implements View.OnClickListener{
    	RetryClickListener(FlipPageStateView stateView){
    		this.stateView = stateView;
    	}

       /**
         * AspectJ woven around @MediaPlayApply method
         *
         * @param v  parameter of the around method
         */
        @Override
        @MediaPlayApply(value = "btn_default_click_voice.mp3")
        public void onClick(View v){
            try{
                // Builds the join point for this execution from the static part prepared in the
                // static initializer, with this listener as both this and target and v as the
                // argument.
                JoinPoint thisJointPoint = Factory.makeJP(ajc$tjp_0,  this,  this,  v);
                MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
                // Order matters: AjcClosure1.run reads index 0 as the listener, 1 as the view and
                // 2 as the join point.
                Object[] argumentsAll = new Object[]{ this,v,thisJointPoint };
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(argumentsAll).linkClosureAndJoinPoint(69648);
                // The annotation is read by reflection on the first click and cached in a static
                // field shared by every listener, so later clicks skip getDeclaredMethod.
                Annotation aspectAnnotation = mediaPlayAnnotation;
                if(aspectAnnotation == null){
                    aspectAnnotation = (Annotation) RetryClickListener.class.getDeclaredMethod("onClick"
                        ,View.class
                        ).getAnnotation(MediaPlayApply.class);
                    mediaPlayAnnotation = aspectAnnotation;
                }
                aspectOf.playClickSound(proceedingJoinPoint,(MediaPlayApply)aspectAnnotation);
            }
            catch(Throwable e) {
                // sneakyThrow never returns normally, so the original Throwable leaves onClick
                // unwrapped and the outer throw is never reached.
                throw sneakyThrow(e);
            }
        }

         /**
          * Runs when the aspect proceeds; its parameter order matches the closure's state array.
          */
         static final void postFlipActionEvent(RetryClickListener thiz, View v, JoinPoint joinPoint) {
             EventBus.getDefault().post(new FlipActionEvent(FlipActionEvent.TYPE_LOADING));
         }

        /**
         * The cast to T is unchecked and erased, so a checked exception passes through callers
         * that do not declare it.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

         private static Annotation mediaPlayAnnotation;

    	final FlipPageStateView stateView;
    	/**
    	 * Builds the static part describing the execution of onClick(View), which every join point
    	 * made in onClick refers to.
    	 */
    	private static void ajc$preClinit(){
    		 Factory factory2 = new Factory("FlipPageStateView.java",RetryClickListener.class);
    		ajc$tjp_0 = factory2.makeSJP("method-execution", factory2.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.flip.view.FlipPageStateView$RetryClickListener", "android.view.View", "v", "", "void"), 91);
	
    	}

    	static{
    		// Runs at class initialization, so ajc$tjp_0 is set before any click can happen.
    		ajc$preClinit();
    	}

    	/**
    	 * This field and mediaPlayAnnotation have no initializer, so the value assigned by the
    	 * earlier static block is kept even though the declaration comes later in the class.
    	 */
    	private static JoinPoint.StaticPart ajc$tjp_0;

        /**
         * Closure given to the aspect; its state is the array built in onClick.
         */
        public static class AjcClosure1 extends AroundClosure{
        	public AjcClosure1(Object[] args){
        		super(args);
        	}
        	@Override
        	public Object run(Object[] state){
        		Object[] closureState = this.state;
        		JoinPoint thisJoinPoint = (JoinPoint) closureState[2];
        		RetryClickListener.postFlipActionEvent((RetryClickListener)closureState[0],(View)closureState[1], thisJoinPoint);
        		// Returns null because onClick returns nothing.
        		return null;
        	}
        }
    }
}
