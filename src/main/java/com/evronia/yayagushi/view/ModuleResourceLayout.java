/*
 * Shows one home-page recommendation module as a horizontal row that the user cannot scroll, plus
 * a "more" area. setModuleResource hands the module's banner and attach flags and its entity list
 * to a HomeNormalModuleAdapter. It also moves the link icon depending on whether attached content
 * exists, and installs a new MoreClickListener. A click on the more area goes to MediaPlayAspect,
 * which gets a join point wrapping jumpToModule and the MediaPlayApply annotation. jumpToModule
 * then opens a page chosen from the module's type.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

public class ModuleResourceLayout extends FrameLayout {
    private HomeNormalModuleAdapter mHomeNormalModuleAdapter;
    private RecyclerView mRecyclerView;
    private ConstraintLayout mLlModuleMore;
    private ImageView mIvLink;

    public ModuleResourceLayout(@NonNull Context context) {
        this(context, null);
    }

    public ModuleResourceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleResourceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a non-null root and no attach flag, inflate attaches the layout to this view and
        // returns this view, so the lookups below search its children.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.module_resource_layout, this);
        mRecyclerView = contentView.findViewById(R.id.module_recycler_list);
        mLlModuleMore = contentView.findViewById(R.id.ll_module_more);
        mIvLink = contentView.findViewById(R.id.iv_link);
        // Items are laid out horizontally, but returning false from canScrollHorizontally stops
        // the row from scrolling sideways.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(llm);
        mHomeNormalModuleAdapter = new HomeNormalModuleAdapter();
        mRecyclerView.setAdapter(mHomeNormalModuleAdapter);
    }

    /**
     * recommendInfo must not be null. Each call replaces the click listener with one that captures
     * this recommendInfo, so a click acts on the module from the most recent call.
     */
    public void setModuleResource(final HomeItemInfo.RecommendListInfo recommendInfo) {
        final List<HomeItemInfo.RecommendEntityListInfo> list = recommendInfo.recommendEntityList;
        // The two flags depend on whether bannerList and attachRecommendList are empty according
        // to CollectionsUtil. They are pushed to the adapter before the list itself.
        boolean hasBanner = !CollectionsUtil.isEmpty(recommendInfo.bannerList);
        boolean hasAttach = !CollectionsUtil.isEmpty(recommendInfo.attachRecommendList);
        mHomeNormalModuleAdapter.setHasBanner(hasBanner);
        mHomeNormalModuleAdapter.setHasAttachContent(hasAttach);
        if (hasAttach) {
            // The cast requires mIvLink's parent to be a ConstraintLayout, or it throws
            // ClassCastException. With attached content the icon's left margin becomes dimen_295,
            // otherwise dimen_113. Both are converted to pixels against the application context.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIvLink.getLayoutParams();
            layoutParams.leftMargin = ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_295);
            mIvLink.setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIvLink.getLayoutParams();
            layoutParams.leftMargin = ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_113);
            mIvLink.setLayoutParams(layoutParams);
        }
        mHomeNormalModuleAdapter.setDataList(list);
        mLlModuleMore.setOnClickListener(new MoreClickListener(this, recommendInfo));
    }


    /**
     * Holds the layout, used only for its Context, and the module captured when setModuleResource
     * ran. Both fields are final, so a listener never sees a later module.
     */
    static class MoreClickListener implements View.OnClickListener {
        final ModuleResourceLayout layout;
        final HomeItemInfo.RecommendListInfo recommendInfo;


        // Opens the page that matches the module type.
        static final void jumpToModule(MoreClickListener listener, View v, JoinPoint thizJP) {
          // Branches are tried in order and the first true check wins; if none matches, the click
          // opens nothing. Only the arithmetic branch passes moduleId; the others pass entityId.
          // Each passes its id as a string, along with moduleName.
          if(listener.recommendInfo.isArithmeticRecommModule()) {
            JumpManager.jumpByType(listener.layout.getContext(), 39, String.valueOf(listener.recommendInfo.moduleId), listener.recommendInfo.moduleName);
        } else if(listener.recommendInfo.isLabelCategoryModule()) {
            JumpManager.jumpByType(listener.layout.getContext(), 19, String.valueOf(listener.recommendInfo.entityId), listener.recommendInfo.moduleName);
        } else if(listener.recommendInfo.isLabelModule()) {
            JumpManager.jumpByType(listener.layout.getContext(), 21, String.valueOf(listener.recommendInfo.entityId), listener.recommendInfo.moduleName);
        } else if(listener.recommendInfo.isSpecilTopicModule()) {
            JumpManager.jumpByType(listener.layout.getContext(), 22, String.valueOf(listener.recommendInfo.entityId), listener.recommendInfo.moduleName);
        }

       }

      MoreClickListener(ModuleResourceLayout layout, HomeItemInfo.RecommendListInfo info) {
          this.layout = layout;
          this.recommendInfo = info;
        }

      /**
       * Built once in the static initializer and used by Factory.makeJP to describe each execution
       * of onClick.
       */
      private static org.aspectj.lang.JoinPoint.StaticPart clickStaticPart;
      /**
       * Stays null until the first click, which reads the MediaPlayApply annotation from onClick
       * by reflection and caches it here for later clicks.
       */
      private static Annotation mediaPlayAnnotation;

      static { initJoinPoints(); }

      private static void initJoinPoints() {
        // The Factory is tied to this class, so the static part it makes describes
        // MoreClickListener.onClick, which takes one View and returns void.
        Factory factory = new Factory("ModuleResourceLayout.java", MoreClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.ModuleResourceLayout$MoreClickListener", "android.view.View", "v", "", "void"), 87);
      }

      // The click runs through MediaPlayAspect, which plays the click sound around jumpToModule.
      @Override
      @MediaPlayApply(sounds = "btn_click3_voice.mp3")
        public void onClick(View v) {
        // Any Throwable raised by the aspect or by the wrapped call is rethrown unchanged through
        // sneakyThrow, so checked exceptions leave onClick without being declared.
        try {
          JoinPoint thizJP = Factory.makeJP(clickStaticPart, this, this, v);
          MediaPlayAspect aspect = MediaPlayAspect.getInstance();
          // The order this, v, thizJP must match the indices AjcClosure1.run reads from state;
          // swapping them would make its casts fail.
          Object[] args = {this, v, thizJP};
          ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
          Annotation annotation = mediaPlayAnnotation;
          if (annotation == null) {
            annotation = MoreClickListener.class.getDeclaredMethod("onClick", new Class[] { android.view.View.class }).getAnnotation(MediaPlayApply.class);
            mediaPlayAnnotation = annotation; }
          aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }



      /**
       * The cast to T is unchecked, so a checked Throwable can be thrown without being declared;
       * the RuntimeException return type only lets callers write throw sneakyThrow(t).
       */
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
          throw (T) t;
      }

        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
              super(args);
            }

          @Override
          public Object run(Object[] args) {
            MoreClickListener.jumpToModule((MoreClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
          }
        }
    }
}
