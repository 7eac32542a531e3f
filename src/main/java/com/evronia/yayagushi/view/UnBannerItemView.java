/*
 * Shows a list of recommended entries as a horizontal row of cards inflated from
 * layout_module_normal_item. setUnBannerData clears the row and fills each card with a title, a
 * pay-type label and a 300x300 cover; the card at index 1 gets an extra left margin. Each card
 * gets an ItemClickListener whose onClick goes through MediaPlayAspect.playClickSound with a
 * closure. When that closure runs it plays a click animation on the card and, once the animation
 * ends, opens the resource detail for the entry id.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.AnimUtils;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.LabelUtils;
import com.evronia.yayagushi.utils.listener.OnAnimationEndListener;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class UnBannerItemView extends LinearLayout {

    public UnBannerItemView(Context context) {
        this(context, null);
    }

    public UnBannerItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnBannerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    private void setItemMargin(int index, View itemView) {
        // Only the second card gets the dimen_13 left margin; the others keep the margins from the
        // item layout.
        if (index == 1) {
            LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
            layoutParams.leftMargin = ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_13);
            itemView.setLayoutParams(layoutParams);
        }
    }

    public void setUnBannerData(List<HomeItemInfo.RecommendEntityListInfo> recommendEntityListInfos) {
        // A null or empty list returns before removeAllViews, so the cards from the previous call
        // stay on screen.
        if (CollectionsUtil.isEmpty(recommendEntityListInfos)) {
            return;
        }
        removeAllViews();
        for (HomeItemInfo.RecommendEntityListInfo info : recommendEntityListInfos) {
            // indexOf returns the first equal element, so entries equal to an earlier one share
            // its index. For example, in [A, B, B] with equal Bs, both B cards get index 1 and the
            // margin.
            int index = recommendEntityListInfos.indexOf(info);
            // attachToRoot is false so the card is added later by addView. Its params are still
            // generated by this LinearLayout, which is why setItemMargin can cast them.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_module_normal_item, this, false);
            RoundDraweeView iv_normal = itemView.findViewById(R.id.iv_normal);
            ImageView iv_restype = itemView.findViewById(R.id.iv_restype);
            FontTextView tv_normal_title = itemView.findViewById(R.id.tv_normal_title);

            setItemMargin(index, itemView);
            tv_normal_title.setText(info.name);
            LabelUtils.setPayTypeLabel(info.tags, iv_restype);
            // The cover address is adjusted by CoverUtils for a 300x300 size before Fresco loads
            // it.
            FrescoUtils.loadImage(iv_normal, CoverUtils.withSize300x300(info.cover));
            addView(itemView);
            // The listener captures this row, the card and the entry, so the click animates the
            // card and jumps using this entry's id.
            itemView.setOnClickListener(new ItemClickListener(this, itemView, info));
        }
    }

    static class ItemClickListener implements View.OnClickListener {
    	/**
    	 * The static part is built in the static initializer; the annotation is cached on the
    	 * first click.
    	 */
    	private static JoinPoint.StaticPart onClickStaticPart = null;
    	private static Annotation onClickAnnotation;
    	final UnBannerItemView owner;
    	final View itemView;
    	final HomeItemInfo.RecommendEntityListInfo info;

    	static {
    		initJoinPoints();
    	}

    	ItemClickListener(UnBannerItemView owner, View itemView, HomeItemInfo.RecommendEntityListInfo info)
    	{
    		this.owner = owner;
    		this.itemView = itemView;
    		this.info = info;
    	}

    	// 为 onClick 创建切面连接点
    	private static void initJoinPoints() {
    		Factory factory = new Factory("UnBannerItemView.java", ItemClickListener.class);
    		onClickStaticPart = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.UnBannerItemView$ItemClickListener", "android.view.View", "v",
    						"", "void"), 67);
    	}

    	/**
    	 * The body the aspect proceeds into. The detail page opens only after the click animation
    	 * ends, using the owner's context and the entry id.
    	 */
    	static final void playClickAnimation(final ItemClickListener listener, View view, JoinPoint joinPoint) {
    		AnimUtils.playClickAnim(listener.itemView, listener.owner.getContext(), new OnAnimationEndListener() {
    			@Override
    			public void onAnimationEnd() {
    				JumpManager.openResourceDetail(listener.owner.getContext(), listener.info.id);
    			}
    		});
    	}

    	@Override
    	@MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    	public void onClick(View v) {
    		try {
    			// The join point carries this listener as this and target, and the clicked view as
    			// its argument.
    			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
    			MediaPlayAspect aspect = MediaPlayAspect.getInstance();
    			Object[] state = {this, v, joinPoint};
    			// The state order {listener, view, joinPoint} must match the casts in
    			// AjcClosure1.run.
    			ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(state).linkClosureAndJoinPoint(69648);
    			Annotation annotation = onClickAnnotation;
    			if (annotation == null) {
    				annotation = ItemClickListener.class.getDeclaredMethod("onClick", View.class)
    						.getAnnotation(MediaPlayApply.class);
    				onClickAnnotation = annotation;
    			}
    			aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
    		} catch (Throwable throwable) {
    			// Any throwable, including one from the reflective annotation lookup, is rethrown
    			// unchanged.
    			throw rethrow$(throwable);
    		}
    	}

    	// 不声明受检异常而重新抛出
    	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    		throw (T) thrown;
    	}

        public static class AjcClosure1 extends AroundClosure {
        	public AjcClosure1(Object[] args) {
        		super(args);
        	}

        	@Override
        	public Object run(Object[] args) {
        		// Ignores the run arguments and rebuilds the call from the state captured in
        		// onClick. It returns null because the body is void.
        		ItemClickListener.playClickAnimation((ItemClickListener) state[0],(View) state[1],(JoinPoint) state[2]);
        		return null;
        	}
        }
    }
}
