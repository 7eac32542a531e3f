/*
 * Shows the top module on the home page. initView inflates the layout, finds the title, the more
 * icon and the attached-ad view, and binds a non-scrolling horizontal RecyclerView to a
 * HomeTopModuleAdapter. setTopModuleResource then fills the adapter, shows or hides the attached
 * ad from the first attach entry, sets the title, and gives the more icon a MoreClickListener.
 * That listener's onClick passes an AjcClosure1 to MediaPlayAspect.playClickSound, and the
 * closure's run calls handleClick.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.home.ui.adapter.HomeTopModuleAdapter;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class HomeTopModuleLayout extends FrameLayout {

    /**
     * Created in initView; setTopModuleResource replaces its data on each call.
     */
    private HomeTopModuleAdapter mHomeTopModuleAdapter;
    private HomeAttachAdView mAdAttach;
    private ImageView mIvModuleMore;
    private FontTextView mTvModuleTitle;

    public HomeTopModuleLayout(@NonNull Context context) {
        this(context, null);
    }

    public HomeTopModuleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HomeTopModuleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors chain here, so the views exist before setTopModuleResource is called.
        initView();

    }


    private void initView() {
        // Inflating with this as the root attaches the layout directly and returns this, so the
        // lookups below search the new children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_module_top, this);
        RecyclerView recycler = rootView.findViewById(R.id.recycler_list);

        mIvModuleMore = rootView.findViewById(R.id.iv_more);
        mTvModuleTitle = rootView.findViewById(R.id.tv_module_title);
        mAdAttach = rootView.findViewById(R.id.top_ad_attach);

        // Same layout manager setup as HomeNormalModuleLayout: canScrollHorizontally() is
        // overridden to always return false.
        recycler.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // Horizontal drag gestures do not scroll this list.
                return false;
            }
        });
        mHomeTopModuleAdapter = new HomeTopModuleAdapter();
        recycler.setAdapter(mHomeTopModuleAdapter);

    }

    /**
     * Only the first attach entry counts. The ad view is shown with that entry's id and contents
     * when it has contents; otherwise it is gone, including when attachList itself is empty.
     */
    private void setTopAttachInfo(List<HomeItemInfo.AttachRecommendListInfo> attachList) {
        if (!CollectionsUtil.isEmpty(attachList)) {
            HomeItemInfo.AttachRecommendListInfo attachRecommendListInfo = attachList.get(0);
            List<HomeItemInfo.ContentListInfo> contentList = attachRecommendListInfo.contentList;
            if (!CollectionsUtil.isEmpty(contentList)) {
                mAdAttach.setVisibility(VISIBLE);
                mAdAttach.setAttachAdData(attachRecommendListInfo.id, contentList);
            } else {
                mAdAttach.setVisibility(GONE);
            }
        } else {
            mAdAttach.setVisibility(GONE);
        }
    }

    public void setTopModuleResource(HomeItemInfo.RecommendListInfo moduleInfo) {
        // A null moduleInfo leaves every view as the previous call set it.
        if (moduleInfo != null) {
            /**数据源*/
            List<HomeItemInfo.RecommendEntityListInfo> recommendEntityList = moduleInfo.recommendEntityList;
            // Each call replaces the previous data. The data, attach, title and listener steps do
            // not depend on one another.
            mHomeTopModuleAdapter.setDataList(recommendEntityList);
            /**附着内容*/
            setTopAttachInfo(moduleInfo.attachRecommendList);
            /**模块的标题*/
            String moduleTitle = moduleInfo.moduleName;
            // A null or empty name becomes an empty title, which clears any text left from an
            // earlier module.
            mTvModuleTitle.setText(!TextUtils.isEmpty(moduleTitle) ? moduleTitle : "");
            /**模块点击事件*/
            mIvModuleMore.setOnClickListener(new MoreClickListener(this, moduleInfo));
        }
    }


    /**
     * Holds the layout and the module so that the click can build the jump from them later.
     */
    static class MoreClickListener implements View.OnClickListener {
        /**
         * Static description of the onClick join point. It is set once by the static initializer
         * and reused by every click.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        /**
         * Cache for the MediaPlayApply annotation on onClick. It is filled on the first click that
         * finds it null.
         */
        private static Annotation ajc$anno$0;
        final HomeTopModuleLayout layout;
        final HomeItemInfo.RecommendListInfo moduleInfo;

        static {
            // Runs before any instance exists, so ajc$tjp_0 is ready when onClick passes it to
            // Factory.makeJP.
            ajc$preClinit();
        }

        MoreClickListener(HomeTopModuleLayout layout, HomeItemInfo.RecommendListInfo info) {
            this.layout = layout;
            this.moduleInfo = info;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("HomeTopModuleLayout.java", MoreClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.HomeTopModuleLayout$MoreClickListener", "android.view.View", "v", "", "void"), 80);
        }

        /**
         * Ignores the view and the join point. It always jumps with the fixed type code 23,
         * passing the module's entityId as a string and its name, from the layout's context.
         */
        static final void handleClick(MoreClickListener listener, View v, JoinPoint joinPoint) {
            JumpManager.jumpByType(listener.layout.getContext(), 23, String.valueOf(listener.moduleInfo.entityId), listener.moduleInfo.moduleName);
        }

        @Override // android.view.View.OnClickListener
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
                MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
                ProceedingJoinPoint linkClosureAndJoinPoint = new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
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
            // The erased cast throws the original throwable as it is. The RuntimeException return
            // type lets the caller write throw rethrow$(...).
            throw (T) thrown;
        }

        /**
         * Its state array holds the listener, the view and the join point in that order, and run
         * reads them back by index.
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
