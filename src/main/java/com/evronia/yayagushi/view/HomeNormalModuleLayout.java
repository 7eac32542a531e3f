/*
 * Shows one horizontal list module on the home page. The constructor inflates the layout and wires
 * a non-scrolling RecyclerView to a HomeNormalModuleAdapter. setModuleResource then pushes one
 * RecommendListInfo into the adapter, sets the link icon's left margin from the module's attached
 * content, shows or hides the more button, and attaches a MoreClickListener. That listener holds
 * the layout and the module info. Its onClick passes a closure and the MediaPlayApply annotation
 * to MediaPlayAspect, and the closure's run calls handleClick, which picks a JumpManager target
 * from the module's kind. Each later call to setModuleResource replaces the data, the margin and
 * the listener.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.home.ui.adapter.HomeNormalModuleAdapter;
import com.evronia.yayagushi.pt.JumpManager;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class HomeNormalModuleLayout extends FrameLayout {

    /**
     * Created once in initView and kept so that setLinkLayout and setModuleResource can update the
     * list's flags and data after inflation.
     */
    private HomeNormalModuleAdapter mHomeNormalModuleAdapter;
    /**
     * The more button: gone for the last module, otherwise the click target for MoreClickListener.
     */
    private ConstraintLayout mLlModuleMore;
    /**
     * Only its left margin changes, in setLinkLayout.
     */
    private ImageView mIvLink;

    public HomeNormalModuleLayout(@NonNull Context context) {
        this(context, null);
    }

    public HomeNormalModuleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNormalModuleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here after super, so the views and the adapter exist before
        // setModuleResource is called.
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout directly and returns this, so the
        // findViewById calls below search the new children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_module_normal,
                this);
        RecyclerView recycler = rootView.findViewById(R.id.module_recycler_list);
        mLlModuleMore = rootView.findViewById(R.id.ll_module_more);
        mIvLink = rootView.findViewById(R.id.iv_link);
        // Overrides canScrollHorizontally() to always return false for this list's layout manager.
        recycler.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // Because this returns false, the RecyclerView does not scroll the list on
                // horizontal drags.
                return false;
            }
        });
        mHomeNormalModuleAdapter = new HomeNormalModuleAdapter();
        recycler.setAdapter(mHomeNormalModuleAdapter);
        recycler.setFocusable(false);
        recycler.setFocusableInTouchMode(false);
    }

    /**
     * Tells the adapter whether attached content exists, then sets the link icon's left margin by
     * converting the dimension resource to pixels with ConvertUtils against the application
     * context.
     */
    private void setLinkLayout(boolean hasAttachContent, int marginLeftResId) {
        mHomeNormalModuleAdapter.setHasAttachContent(hasAttachContent);
        // The cast requires iv_link's parent in the inflated layout to be a ConstraintLayout; any
        // other parent type makes this throw ClassCastException.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mIvLink.getLayoutParams();
        lp.leftMargin = ConvertUtils.dimenToPx(MainApplication.getContext(), marginLeftResId);
        // Setting the params again requests a new layout, so the changed margin takes effect.
        mIvLink.setLayoutParams(lp);
    }

    /**
     * 配置后 数据
     */
    public void setModuleResource(HomeItemInfo.RecommendListInfo moduleInfo) {
        // moduleInfo is dereferenced without a null check, so callers must pass a non-null module.
        List<HomeItemInfo.RecommendEntityListInfo> entityList = moduleInfo.recommendEntityList;
        boolean hasBannerInfo = !CollectionsUtil.isEmpty(moduleInfo.bannerList);
        List<HomeItemInfo.AttachRecommendListInfo> attachList = moduleInfo.attachRecommendList;
        /**是否推荐轮播图*/
        mHomeNormalModuleAdapter.setHasBanner(hasBannerInfo);
        // Only the first attach entry is read. Example: if its contentList has 1 item, the margin
        // is dimen_295 and attach content is on; with 3 items it is dimen_237. If that contentList
        // is empty, or there is no attach entry at all, the margin is dimen_113 and attach content
        // is off.
        if (!CollectionsUtil.isEmpty(attachList)) {
            HomeItemInfo.AttachRecommendListInfo attachRecommendListInfo = attachList.get(0);
            List<HomeItemInfo.ContentListInfo> contentList = attachRecommendListInfo.contentList;
            if (!CollectionsUtil.isEmpty(contentList)) {
                int size = contentList.size();
                setLinkLayout(true, size == 1
                        ? R.dimen.dimen_295 : R.dimen.dimen_237);
            } else {
                setLinkLayout(false, R.dimen.dimen_113);
            }
        } else {
            setLinkLayout(false, R.dimen.dimen_113);
        }
        /**数据源*/
        mHomeNormalModuleAdapter.setDataList(entityList);
        /**
         * 是否是最后一个模块
         */
        mLlModuleMore.setVisibility(moduleInfo.lastModule ? View.GONE : View.VISIBLE);
        // A new listener replaces the old one on each call, so a click always uses the latest
        // moduleInfo. It is set even when the button is gone.
        mLlModuleMore.setOnClickListener(new MoreClickListener(this, moduleInfo));
    }

    /**
     * A static nested class that holds explicit references to the layout and the module instead of
     * capturing them implicitly.
     */
    static class MoreClickListener implements View.OnClickListener {
        /**
         * Static description of the onClick join point. It is built once in the static initializer
         * and reused by every click.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        /**
         * Cache for the MediaPlayApply annotation read from onClick. It is filled on the first
         * click that finds it null.
         */
        private static Annotation ajc$anno$0;
        final HomeNormalModuleLayout layout;
        final HomeItemInfo.RecommendListInfo moduleInfo;

        static {
            // Runs before any instance exists, so ajc$tjp_0 is set before onClick passes it to
            // Factory.makeJP.
            ajc$preClinit();
        }

        MoreClickListener(HomeNormalModuleLayout layout, HomeItemInfo.RecommendListInfo info) {
            this.layout = layout;
            this.moduleInfo = info;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("HomeNormalModuleLayout.java", MoreClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.HomeNormalModuleLayout$MoreClickListener", "android.view.View", "v", "", "void"), 94);
        }

        /**
         * Checks the module kind in a fixed order, and the first predicate that matches decides
         * the jump; a module that matches none does nothing on click. The arithmetic case passes
         * moduleId, while the other three pass entityId. Every case passes the module name and its
         * own fixed type code.
         */
        static final void handleClick(MoreClickListener listener, View v, JoinPoint joinPoint) {
            if (listener.moduleInfo.isArithmeticRecommModule()) {
                JumpManager.jumpByType(listener.layout.getContext(), 39, String.valueOf(listener.moduleInfo.moduleId), listener.moduleInfo.moduleName);
            } else if (listener.moduleInfo.isLabelCategoryModule()) {
                JumpManager.jumpByType(listener.layout.getContext(), 19, String.valueOf(listener.moduleInfo.entityId), listener.moduleInfo.moduleName);
            } else if (listener.moduleInfo.isLabelModule()) {
                JumpManager.jumpByType(listener.layout.getContext(), 21, String.valueOf(listener.moduleInfo.entityId), listener.moduleInfo.moduleName);
            } else if (listener.moduleInfo.isSpecilTopicModule()) {
                JumpManager.jumpByType(listener.layout.getContext(), 22, String.valueOf(listener.moduleInfo.entityId), listener.moduleInfo.moduleName);
            }
        }

        @Override // android.view.View.OnClickListener
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
                MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
                ProceedingJoinPoint linkClosureAndJoinPoint = new AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648);
                Annotation annotation = ajc$anno$0;
                // The reflective lookup runs only while the cache is null; later clicks reuse the
                // stored annotation.
                if (annotation == null) {
                    annotation = MoreClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    ajc$anno$0 = annotation;
                }
                aspectOf.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original throwable is thrown as it is.
            // The RuntimeException return type lets the caller write throw rethrow$(...) to end
            // the catch block.
            throw (T) thrown;
        }

        /**
         * The closure's state array holds the listener, the view and the join point in that order.
         * run reads them back by index, so the array built in onClick must keep that order.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] objs) {
                super(objs);
            }

            @Override
            public Object run(Object[] args) {
                MoreClickListener.handleClick((MoreClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                // Returns null because onClick returns void.
                return null;
            }
        }
    }
}
