/*
 * Binds the items of a ranked top module list and routes taps on them. onBindViewHolder loads each
 * 300x300 cover, picks a rank badge by position, sets labels and attaches an ItemClickListener
 * that copies the item's type and id. A tap in onClick builds an AspectJ join point and passes
 * MediaPlayAspect's around advice a closure. When the advice proceeds, AjcClosure1.run calls
 * handleClick, which opens a detail page, resumes saved playback or opens a video.
 */
package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeTopModuleViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.LabelUtils;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class HomeTopModuleAdapter extends BaseRecyclerAdapter<HomeItemInfo.RecommendEntityListInfo> {
    private void bindLabels(HomeItemInfo.RecommendEntityListInfo item, FontTextView textView) {
        if (item.resourceType == 1) {
            LabelUtils.setDynamicLabel(item.tags, textView);
        } else {
            // The holder may be recycled from an item that had tags, so the text is cleared rather
            // than left stale.
            textView.setText("");
        }
    }

    private void bindClickListener(HomeTopModuleViewHolder holder, int resourceType, long id) {
        // A new listener replaces any earlier one on the recycled view, and it copies the type and
        // id rather than keeping the item.
        holder.itemView.setOnClickListener(new ItemClickListener(this, resourceType, id));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return HomeTopModuleViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeTopModuleViewHolder topModuleViewHolder = (HomeTopModuleViewHolder) holder;
        HomeItemInfo.RecommendEntityListInfo item = getDataList().get(position);
        FrescoUtils.displayImage(topModuleViewHolder.topImage, CoverUtils.withSize300x300(item.cover));
        // Only positions 0 and 1 get their own badges; every later position, such as 5, gets the
        // third badge.
        topModuleViewHolder.rankIcon.setBackgroundResource(position == 0 ? R.drawable.icon_no1_list_s :
                position == 1 ? R.drawable.icon_no2_list_s : R.drawable.icon_no3_list_s);
        topModuleViewHolder.topImage.setContentDescription(item.name);
        bindLabels(item, topModuleViewHolder.dynamicText);
        bindClickListener(topModuleViewHolder, item.resourceType, item.id);
    }

    static class ItemClickListener implements View.OnClickListener {
        /**
         * Holds the MediaPlayApply annotation of onClick once the first click has looked it up; it
         * is shared by all listeners.
         */
        private static Annotation ajc$anno$0;
        /**
         * Describes onClick's execution; ajc$preClinit sets it in the static initializer, before
         * any click can use it.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final HomeTopModuleAdapter adapter;
        final int resourceType;
        final long resourceId;

        static {
            ajc$preClinit();
        }

        ItemClickListener(HomeTopModuleAdapter adapter, int resourceType, long resourceId) {
            this.adapter = adapter;
            this.resourceType = resourceType;
            this.resourceId = resourceId;
        }

        static final void handleClick(ItemClickListener listener, View view, JoinPoint joinPoint) {
            // Every type other than 2 opens the resource detail, and only type 2 looks up a listen
            // record.
            if (listener.resourceType != 2) {
                JumpManager.openResourceDetail(view.getContext(), listener.resourceId);
                return;
            }
            ListenRecord listenRecordForAlbum = ListenRecordDatabaseHelper.getListenRecord(listener.resourceId);
            if (listenRecordForAlbum != null) {
                long chapterPosition = listenRecordForAlbum.chapterPosition;
                int chapterSection = listenRecordForAlbum.chapterSection;
                // The stored chapter position is multiplied by 1000 in long arithmetic, so 45 is
                // passed as 45000, along with the saved section.
                JumpManager.playVideo(view.getContext(), listener.resourceId, true, chapterPosition * 1000, chapterSection);
                return;
            }
            // Reached only when no record exists, and it passes false where the resume path passes
            // true.
            JumpManager.openVideo(view.getContext(), listener.resourceId, false);
        }

        // Runs handleClick through MediaPlayAspect, which plays the annotated click sound.
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
                MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
                // AjcClosure1.run reads this array by index, so the order listener, view, join
                // point must match its casts.
                Object[] state = {this, view, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(state).linkClosureAndJoinPoint(69648);
                Annotation annotation = ajc$anno$0;
                // The annotation is fetched by reflection only while the cache is empty, and later
                // clicks reuse it.
                if (annotation == null) {
                    annotation = ItemClickListener.class.getDeclaredMethod("onClick", View.class)
                            .getAnnotation(MediaPlayApply.class);
                    ajc$anno$0 = annotation;
                }
                aspect.aroundMediaPlayApply(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Any Throwable from the advice, including checked ones, leaves onClick without
                // being wrapped.
                throw rethrow(throwable);
            }
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("HomeTopModuleAdapter.java", ItemClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.home.ui.adapter.HomeTopModuleAdapter$ItemClickListener", "android.view.View", "v", "", "void"), 65);
        }

        /**
         * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
         * RuntimeException return type only lets callers write throw rethrow(...); the method
         * never returns normally.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] closureState) {
                super(closureState);
            }

            @Override
            public Object run(Object[] arguments) {
                // The arguments parameter is ignored. The listener, view and join point come from
                // the state array passed to the constructor.
                ItemClickListener.handleClick((ItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

}
