/*
 * Shows the VIP pay button, the current payment method name and a switch link, and forwards their
 * clicks to listeners set by the owner. Each click runs through an AspectJ chain: onPayClick or
 * onSwitchClick builds a JoinPoint from a static part made once in the static initializer, wraps
 * the view and JoinPoint in a closure, and hands that closure with the method's MediaPlayApply
 * annotation to MediaPlayAspect.playClickSound. The closure's run calls the static body that
 * invokes the listener. setCurPayType picks which payment method to show and reports it back
 * through OnInitShowCurPayType. The annotation lookups are cached in static fields shared by all
 * instances.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.payment.PayTypeInfo;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.PayUtil;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * vip支付方式View 切换
 */
public class VipSwitchPayView extends FrameLayout implements View.OnClickListener{

    /**
     * Static join point descriptors, filled by initJoinPoints from the static initializer before
     * any instance exists; onPayClick and onSwitchClick pass them to Factory.makeJP on each click.
     */
    private static JoinPoint.StaticPart onPayClickJoinPoint;
    private static JoinPoint.StaticPart onSwitchClickJoinPoint;

    /**
     * Callback through which setCurPayType reports the name and type code of the method it chose
     * to display.
     */
    public interface OnInitShowCurPayType {
        void onShowPayType(String payTypeName, int payType);
    }

    private BtnPressShapeLayout mActiveVipNow;
    private FontTextView mTvPayName;
    private FontTextView mTvPaySwitch;
    private Group mGroupSwitch;
    /**
     * Both listeners are optional; the body methods skip the call when they are null, so a click
     * with no listener set invokes nothing.
     */
    private OnPayClickListener mOnPayClickListener;
    private OnSwitchClickListener mOnSwitchClickListener;


    public VipSwitchPayView(@NonNull Context context) {
        this(context, null);
    }

    public VipSwitchPayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so the layout is inflated and wired once however the
     * view is created.
     */
    public VipSwitchPayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children directly to the
        // FrameLayout, so findViewById on the returned view finds them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_switch, this);
        mTvPaySwitch = view.findViewById(R.id.tv_switch);
        mTvPayName = view.findViewById(R.id.tv_payname);
        mActiveVipNow = view.findViewById(R.id.btn_vip_pay);
        mGroupSwitch = view.findViewById(R.id.group_switch);

        mTvPaySwitch.setOnClickListener(this);
        // The pay button reports through its own OnBtnClickListener rather than this class's
        // onClick, which handles only the switch text.
        mActiveVipNow.setOnBtnClickListener(new BtnPressShapeLayout.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                onPayClick();
            }
        });
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void onPayClick() {
        try {
            // Builds a runtime JoinPoint for this call from the shared static part, with this view
            // as both the this-object and the target.
            JoinPoint joinPoint = Factory.makeJP(onPayClickJoinPoint, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // The closure carries this view and the JoinPoint in its state array; its run reads
            // them back at indexes 0 and 1, so the order here must match.
            ProceedingJoinPoint proceedingJoinPoint = new OnPayClickClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = onPayClickAnnotation;
            // The annotation is looked up by reflection only on the first click and then kept in
            // the static cache for every later click and instance.
            if (annotation == null) {
                annotation = VipSwitchPayView.class.getDeclaredMethod("onPayClick").getAnnotation(MediaPlayApply.class);
                onPayClickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, including checked ones from reflection or the aspect,
            // leave a method that declares none, without wrapping it.
            throw rethrow(throwable);
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void onSwitchClick() {
        try {
            // Same chain as onPayClick, but the closure ends in onSwitchClickBody and the switch
            // listener.
            JoinPoint joinPoint = Factory.makeJP(onSwitchClickJoinPoint, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new OnSwitchClickClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = onSwitchClickAnnotation;
            if (annotation == null) {
                annotation = VipSwitchPayView.class.getDeclaredMethod("onSwitchClick").getAnnotation(MediaPlayApply.class);
                onSwitchClickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the switch text registers this listener, so clicks from any other view are ignored.
        if (view == mTvPaySwitch) {
            onSwitchClick();
        }
    }

    /**
     * 设置按钮上的文字
     */
    public void setPayBtnText(String price){
        // Members see the price filled into vip_active_vip_amount_now; non-members get
        // vip_active_vip_now, which leaves the price unused.
        if (AccountHelper.loadMemberInfo().isVip()) {
            mActiveVipNow.setText(MainApplication.getInstance().getResources().
                    getString(R.string.vip_active_vip_amount_now,price));
        } else {
            mActiveVipNow.setText(MainApplication.getInstance().getResources().
                    getString(R.string.vip_active_vip_now));
        }

    }

    public void setSwitchVisibility(int visibility) {
        // Shows or hides every view in the constraint Group at once; takes VISIBLE, INVISIBLE or
        // GONE.
        mGroupSwitch.setVisibility(visibility);
    }

    public void setCurPayName(String payName) {
        mTvPayName.setText(payName);
    }

    /**
     * 设置支付方式
     */
    public void setCurPayType(List<PayTypeInfo> payTypes, OnInitShowCurPayType onInitShowCurPayType) {
        PayTypeInfo payType;
        // When StringUtil.isClassAvailable reports the named class, the choice is delegated to
        // PayUtil.selectPayType; otherwise the first entry of the list is shown.
        if (StringUtil.isClassAvailable("com.evronia.lib.pay.zeus.ZeusSDKService")) {//包含本地多付SDK
            payType = PayUtil.selectPayType(payTypes);
            // The switch link is hidden only when exactly one method is offered: one entry hides
            // it, while two or more entries, or a null list, leave it visible.
            mTvPaySwitch.setVisibility(payTypes != null && payTypes.size() == 1 ? GONE : VISIBLE);
            mTvPayName.setText(payType.payName);
            if (onInitShowCurPayType != null) {
                onInitShowCurPayType.onShowPayType(payType.payName,payType.payType);
            }
        } else {
            // An empty list hides the whole switch group and never calls the callback; a list of,
            // for example, three methods shows the first and keeps the switch visible.
            if (payTypes.size() > 0) {
                mTvPaySwitch.setVisibility(payTypes.size() == 1 ? GONE : VISIBLE);
                payType = payTypes.get(0);
                mTvPayName.setText(payType.payName);
                if (onInitShowCurPayType != null) {
                    onInitShowCurPayType.onShowPayType(payType.payName,payType.payType);
                }
            } else {
                mGroupSwitch.setVisibility(GONE);
            }
        }
    }

    static {
        // Runs once at class load so both static join point parts exist before any click can use
        // them.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The Factory records the source file name and class that the join point signatures refer
        // to.
        Factory factory = new Factory("VipSwitchPayView.java", VipSwitchPayView.class);
        onPayClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onPayClick", "com.evronia.yayagushi.view.VipSwitchPayView", "", "", "", "void"), 77);
        onSwitchClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onSwitchClick", "com.evronia.yayagushi.view.VipSwitchPayView", "", "", "", "void"), 84);
    }

    /**
     * 将受检异常原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is inferred as an unchecked type at the call site, the cast lets a checked
        // Throwable pass unwrapped; the method never returns normally, and its RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Set by the owning screen and invoked from onPayClickBody when the pay button is pressed.
     */
    public interface OnPayClickListener{
        void onPayClick();
    }

    public interface OnSwitchClickListener{
        void onSwitchClick();
    }

    public void setOnPayClickListener(OnPayClickListener onPayClickListener) {
        mOnPayClickListener = onPayClickListener;
    }

    public void setOnSwitchClickListener(OnSwitchClickListener onSwitchClickListener) {
        mOnSwitchClickListener = onSwitchClickListener;
    }

    private static Annotation onPayClickAnnotation;
    /**
     * Static, so it receives the view as a parameter; this is the actual click action, reached
     * through OnPayClickClosure.run.
     */
    static final void onPayClickBody(VipSwitchPayView vipSwitchPayView, JoinPoint joinPoint) {
        if (vipSwitchPayView.mOnPayClickListener != null) {
            vipSwitchPayView.mOnPayClickListener.onPayClick();
        }
    }
    private static Annotation onSwitchClickAnnotation;
    static final void onSwitchClickBody(VipSwitchPayView vipSwitchPayView, JoinPoint joinPoint) {
        if (vipSwitchPayView.mOnSwitchClickListener != null) {
            vipSwitchPayView.mOnSwitchClickListener.onSwitchClick();
        }
    }


    /**
     * Closure handed to the aspect; run ignores its args, uses the state captured at construction,
     * and returns null because the body is void.
     */
    public static class OnPayClickClosure extends AroundClosure {
        public OnPayClickClosure(Object[] state) {
            super(state);
        }

        public Object run(Object[] args) {
            VipSwitchPayView.onPayClickBody((VipSwitchPayView) state[0], (JoinPoint) state[1]);
            return null;
        }
    }

    /**
     * Same shape as OnPayClickClosure, but it runs onSwitchClickBody.
     */
    public static class OnSwitchClickClosure extends AroundClosure {
        public OnSwitchClickClosure(Object[] state) {
            super(state);
        }

        public Object run(Object[] args) {
            VipSwitchPayView.onSwitchClickBody((VipSwitchPayView) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
