/*
 * Shows a filter page as one RecyclerView list in which recommendation modules come first and
 * filtered resources follow, with both lists held by the adapter and reached through one flat
 * position. getItemViewType maps each position to a view type, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it and stores ids, types and publish data as view
 * tags. Click listeners read those tags back: resource taps open a detail page or resume a video
 * from its listen record, while picture and classify taps jump by publish type. The two nested
 * listeners route onClick through MediaPlayAspect with an annotated click sound.
 */
package com.evronia.yayagushi.module.filter.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.RecommendEventInfo;
import com.evronia.yayagushi.model.filter.FilterRecommendData;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.module.filter.ui.viewholder.FilterRecommendClassifyViewHolder;
import com.evronia.yayagushi.module.filter.ui.viewholder.FilterRecommendPictureViewHolder;
import com.evronia.yayagushi.module.filter.ui.viewholder.FilterResourceViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.AnimUtils;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.LabelUtils;
import com.evronia.yayagushi.utils.RecommendEventHelper;
import com.evronia.yayagushi.utils.SoundPoolManager;
import com.evronia.yayagushi.utils.listener.OnAnimationEndListener;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class FilterResAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Types 1 and 2 are recommend rows and types 3 to 5 are resource rows; getItemViewType returns
     * -1 for unknown resource types, and that row gets an empty placeholder holder.
     */
    private final int viewTypeClassify = 1;
    private final int viewTypePicture = 2;
    private final int viewTypeAudio = 3;
    private final int viewTypeHuiben = 4;
    private final int viewTypeVideo = 5;

    /**
     * Recommends fill positions 0 to recommendList.size()-1 and resources follow them, so the
     * resource index is position minus recommendList.size().
     */
    private List<FilterRecommendData.Recommend> recommendList;
    private List<FilterResInfo.ResourceList> resourceList;

    public FilterResAdapter() {
        recommendList = new ArrayList<>();
        resourceList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // The two lists share one position range; for example, 3 recommends and 10 resources give
        // 13 rows.
        return recommendList.size() + resourceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        // For example, with 3 recommends, position 5 falls into the resource branch as
        // realPosition 2. Any moduleType other than MODULE_TYPE_CLASSIFY is shown as a picture
        // row.
        if (position < recommendList.size()) {
            int moduleType = recommendList.get(position).moduleType;
            viewType = moduleType == FilterRecommendData.MODULE_TYPE_CLASSIFY ? viewTypeClassify : viewTypePicture;
        } else {
            int realPosition = position - recommendList.size();
            int resourceType = resourceList.get(realPosition).resourceType;
            // Resource types 0, 1 and 2 each have a row layout; any other value maps to -1.
            switch (resourceType) {
                case 0:
                    viewType = viewTypeAudio;
                    break;
                case 1:
                    viewType = viewTypeHuiben;
                    break;
                case 2:
                    viewType = viewTypeVideo;
                    break;
                default:
                    viewType = -1;
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case viewTypeClassify:
                holder = FilterRecommendClassifyViewHolder.create(viewGroup);
                break;
            case viewTypePicture:
                holder = FilterRecommendPictureViewHolder.create(viewGroup);
                break;
            case viewTypeAudio:
                holder = FilterResourceViewHolder.create(viewGroup, R.layout.filter_audio_label_item);
                break;
            case viewTypeHuiben:
                holder = FilterResourceViewHolder.create(viewGroup, R.layout.filter_huiben_label_item);
                break;
            case viewTypeVideo:
                holder = FilterResourceViewHolder.create(viewGroup, R.layout.filter_video_label_item);
                break;
            default:
                // An unknown type still gets a holder, so RecyclerView never receives null;
                // onBindViewHolder binds nothing into this blank view.
                holder = new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
                };
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The type is computed again from the position, so the lists must not change between
        // creating and binding without a notifyDataSetChanged call, as the add and clear methods
        // do.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case viewTypeClassify:
                bindRecommendClassify(viewHolder, position);
                break;
            case viewTypePicture:
                bindRecommendPicture(viewHolder, position);
                break;
            case viewTypeAudio:
            case viewTypeHuiben:
            case viewTypeVideo:
                // Passes the resource-list index, not the flat adapter position.
                bindResource(viewHolder, position - recommendList.size());
            default:
                break;
        }
    }

    /**
     * 点击跳转
     */
    private View.OnClickListener resourceClickListener = new ResourceClickListener(this);

    private View.OnClickListener pictureClickListener = new PictureClickListener(this);

    /**
     * Handles taps on a classify module title. The module_id tag is an Integer and goes through a
     * string to become the long that playPromptTone takes. handleRecommendClick then needs the
     * publish tags set in bindRecommendClassify.
     */
    private View.OnClickListener classifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int moduleId = (Integer) v.getTag(R.id.module_id);
            SoundPoolManager.getInstance().playPromptTone(Long.parseLong(String.valueOf(moduleId)), 125);
            handleRecommendClick(v);
        }
    };

    /**
     * Needs the resource_type and entity_id tags. For type 2 it looks up a listen record; when one
     * exists it resumes the video at chapterPosition times 1000 (90 becomes 90000) in
     * chapterSection. Without a record the video opens with false. Every other type opens the
     * resource detail page.
     */
    private void openResource(View v) {
        int resourceType = (Integer) v.getTag(R.id.resource_type);
        if (resourceType == 2) {
            long resourceId = (Long) v.getTag(R.id.entity_id);
            ListenRecord listenRecord = ListenRecordDatabaseHelper.getListenRecordNotInSyncState(resourceId, 2);
            if (listenRecord != null) {
                long progress = listenRecord.chapterPosition;
                int chapterNumber = listenRecord.chapterSection;
                JumpManager.playVideo(v.getContext(), resourceId, true, progress * 1000, chapterNumber);
            } else {
                JumpManager.openVideo(v.getContext(), resourceId, false);
            }
        } else {
            JumpManager.openResourceDetail(v.getContext(), (Long) v.getTag(R.id.entity_id));
        }
    }

    /**
     * openResource and ResourceClickListener cast these tags back to Long, Integer and Boolean and
     * unbox them. All three must be set on any view that uses resourceClickListener.
     */
    private void setClickTags(View view, long entityId, int resourceType, boolean showAnim) {
        view.setTag(R.id.entity_id, entityId);
        view.setTag(R.id.resource_type, resourceType);
        view.setTag(R.id.item_show_anim, showAnim);
        view.setOnClickListener(resourceClickListener);
    }

    /**
     * The publish_type tag must be set because it is unboxed to int. An entity_id tag is optional;
     * when it is present a RecommendEventInfo is reported before the jump. Picture views set
     * entity_id to the module id, but classify title views never get one in this adapter, so their
     * taps only jump.
     */
    private void handleRecommendClick(View v) {
        int type = (Integer) v.getTag(R.id.publish_type);
        String link = (String) v.getTag(R.id.publish_value);
        String name = (String) v.getTag(R.id.title);
        if (v.getTag(R.id.entity_id) != null) {
            long entityId = (Long) v.getTag(R.id.entity_id);
            RecommendEventHelper.reportEventAsync(new RecommendEventInfo(entityId, 1, 0, type, link));
        }
        JumpManager.jumpByType(v.getContext(), type, link, name);
    }

    /**
     * Holders are recycled, so every cover, name and listener is cleared first; otherwise a row
     * with fewer entities would keep images and clicks from an earlier binding.
     */
    private void bindRecommendClassify(RecyclerView.ViewHolder holder, int position) {
        FilterRecommendClassifyViewHolder classifyViewHolder = (FilterRecommendClassifyViewHolder) holder;
        if (position < recommendList.size()) {
            final FilterRecommendData.Recommend recommend = recommendList.get(position);
            classifyViewHolder.classifyNameView.setText(recommend.title);
            classifyViewHolder.classifyNameView.setTag(R.id.module_id, recommend.moduleId);
            classifyViewHolder.classifyNameView.setTag(R.id.title, recommend.title);
            classifyViewHolder.classifyNameView.setTag(R.id.publish_type, recommend.publishType);
            classifyViewHolder.classifyNameView.setTag(R.id.publish_value, recommend.publishValue);
            classifyViewHolder.classifyNameView.setOnClickListener(classifyClickListener);
            classifyViewHolder.coverLayout.setOnClickListener(null);
            for (int i = 0; i < classifyViewHolder.coverViews.length; i++) {
                FrescoUtils.loadImage(classifyViewHolder.coverViews[i], null);
            }
            for (int i = 0; i < classifyViewHolder.resourceNameViews.length; i++) {
                classifyViewHolder.resourceNameViews[i].setText("");
                classifyViewHolder.resourceNameViews[i].setOnClickListener(null);
            }
            // Entities are applied only when there are more than two. Entity 0 goes to the cover
            // and coverLayout, and entity i (i ≥ 1) goes to resourceNameViews[i-1]. For example,
            // with 4 cover views and 3 entities, covers 0 to 2 load and name views 0 and 1 get
            // entities 1 and 2. resourceNameViews must therefore have at least coverViews.length -
            // 1 entries.
            if (recommend.recommendEntityList != null && recommend.recommendEntityList.size() > 2) {
                // If there are fewer entities than cover views, the remaining views stay cleared.
                int count = Math.min(classifyViewHolder.coverViews.length, recommend.recommendEntityList.size());
                for (int i = 0; i < count; i++) {
                    FilterRecommendData.Recommend.RecommendEntity entity = recommend.recommendEntityList.get(i);
                    FrescoUtils.loadImage(classifyViewHolder.coverViews[i], CoverUtils.withSize300x300(entity.cover));
                    if (i == 0) {
                        // Passing false makes these views open at once on a tap, with no click
                        // animation.
                        setClickTags(classifyViewHolder.coverLayout, entity.id, entity.resourceType, false);
                    } else {
                        classifyViewHolder.resourceNameViews[i - 1].setText(entity.name);
                        setClickTags(classifyViewHolder.resourceNameViews[i - 1], entity.id, entity.resourceType, false);
                    }
                }
            }
        }
    }

    /**
     * The picture's entity_id tag is the module id, so handleRecommendClick reports each tap on
     * this row.
     */
    private void bindRecommendPicture(RecyclerView.ViewHolder holder, int position) {
        FilterRecommendPictureViewHolder recommendPictureViewHolder = (FilterRecommendPictureViewHolder) holder;
        if (position < recommendList.size()) {
            final FilterRecommendData.Recommend recommend = recommendList.get(position);
            FrescoUtils.loadImage(recommendPictureViewHolder.pictureView, CoverUtils.withSize320x420(recommend.cover));
            long entityId = recommend.moduleId;
            recommendPictureViewHolder.pictureView.setContentDescription(recommend.title);
            recommendPictureViewHolder.pictureView.setTag(R.id.entity_id, entityId);
            recommendPictureViewHolder.pictureView.setTag(R.id.title, recommend.title);
            recommendPictureViewHolder.pictureView.setTag(R.id.publish_type, recommend.publishType);
            recommendPictureViewHolder.pictureView.setTag(R.id.publish_value, recommend.publishValue);
            recommendPictureViewHolder.pictureView.setOnClickListener(pictureClickListener);

            // Runs on every bind, so scrolling a row out and back saves the event again.
            RecommendEventHelper.saveEventAsync(new RecommendEventInfo(recommend.moduleId, 3, recommend.publishType, recommend.publishValue));
        }
    }

    /**
     * The position here is the index into resourceList, as computed in onBindViewHolder.
     */
    private void bindResource(RecyclerView.ViewHolder holder, int position) {
        FilterResourceViewHolder filterResourceViewHolder = (FilterResourceViewHolder) holder;
        if (position < resourceList.size()) {
            // resource is the item of resourceList at this position.
            FilterResInfo.ResourceList resource = this.resourceList.get(position);
            filterResourceViewHolder.nameView.setText(resource.name);
            FrescoUtils.loadImage(filterResourceViewHolder.imageView, CoverUtils.withSize300x300(resource.cover));
            // Passing true makes resource taps play the click animation before the resource opens.
            setClickTags(filterResourceViewHolder.itemView, resource.id, resource.resourceType, true);
            // Some resource layouts lack the pay-type or dynamic label view, so each label is set
            // only when its view exists.
            if (filterResourceViewHolder.payTypeIcon != null) {
                LabelUtils.setPayTypeLabel(resource.tags, filterResourceViewHolder.payTypeIcon);
            }
            if (filterResourceViewHolder.dynamicView != null) {
                LabelUtils.setDynamicLabel(resource.tags, filterResourceViewHolder.dynamicView);
            }
        }
    }

    /**
     * Appends rather than replaces. Because recommends come first, adding them shifts every
     * resource position, which is why the whole list is refreshed. An empty list causes no
     * refresh.
     */
    public void addRecommends(List<FilterRecommendData.Recommend> dataList) {
        if (!CollectionsUtil.isEmpty(dataList)) {
            this.recommendList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing resources; an empty list causes no refresh.
     */
    public void addResources(List<FilterResInfo.ResourceList> resourceList) {
        if (!CollectionsUtil.isEmpty(resourceList)) {
            this.resourceList.addAll(resourceList);
            notifyDataSetChanged();
        }
    }

    /**
     * Callers can use this count to turn a flat position into a resource index.
     */
    public int getRecommendCount() {
        return recommendList.size();
    }

    /**
     * Clears both lists together so the flat position layout stays consistent.
     */
    public void clearData() {
        this.recommendList.clear();
        this.resourceList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the adapter so the click can reach its private openResource.
     */
    static class ResourceClickListener implements View.OnClickListener {
        private static Annotation ajc$anno$0;
        private static JoinPoint.StaticPart ajc$tjp_0;
        final FilterResAdapter adapter;

        static {
            // Builds the static join-point part once, when the class loads, before any onClick
            // call.
            ajc$preClinit();
        }

        ResourceClickListener(FilterResAdapter filterResAdapter) {
            this.adapter = filterResAdapter;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("FilterResAdapter.java", ResourceClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.filter.ui.adapter.FilterResAdapter$ResourceClickListener", "android.view.View", "v", "", "void"), 239);
        }

        /**
         * The item_show_anim tag must be set, because it is unboxed. When it is true, openResource
         * runs only when the click animation ends; when it is false, it runs at once. The
         * joinPoint argument is not used here.
         */
        static final void handleClick(ResourceClickListener listener, View view, JoinPoint joinPoint) {
            if ((Boolean) view.getTag(R.id.item_show_anim)) {
                AnimUtils.playClickAnim(view, view.getContext(), new OpenResourceAnimationEndListener(listener, view));
            } else {
                listener.adapter.openResource(view);
            }

        }

        // Runs handleClick through MediaPlayAspect, which plays the annotated click sound.
        @Override
        @MediaPlayApply(
                sounds = "btn_default_click_voice.mp3"
        )
        public void onClick(View view) {
            try {
                // A join point describing this onClick call is built on each tap and handed to the
                // aspect.
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                // The closure carries the listener, view and join point, and runs handleClick only
                // if the aspect proceeds with it.
                ProceedingJoinPoint proceedingJoinPoint = (new AjcClosure1(new Object[]{this, view, joinPoint})).linkClosureAndJoinPoint(69648);
                Annotation annotation = ajc$anno$0;
                // The annotation lookup is cached in a static field, so reflection runs only until
                // the first lookup is stored.
                if (annotation == null) {
                    annotation = ResourceClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    ajc$anno$0 = annotation;
                }

                // The annotation gives the aspect the sound file named on onClick.
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Rethrows any failure, checked ones included, as is, since onClick cannot declare
                // checked exceptions.
                throw sneakyThrow(throwable);
            }
        }

        /**
         * T is inferred as an unchecked type at the call site, which lets a checked Throwable pass
         * without a throws clause; the return type exists only so callers can write throw.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Keeps the tapped view so the resource can open once the click animation finishes.
         */
        static class OpenResourceAnimationEndListener implements OnAnimationEndListener {
            final ResourceClickListener host;
            final View view;

            OpenResourceAnimationEndListener(ResourceClickListener host, View view) {
                this.host = host;
                this.view = view;
            }

            @Override
            public void onAnimationEnd() {
                this.host.adapter.openResource(this.view);
            }
        }

        /**
         * Its state array holds the listener, the view and the join point, in the order the
         * constructor array in onClick sets them; run casts them in that same order.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] arguments) {
                super(arguments);
            }

            @Override
            public Object run(Object[] arguments) {
                Object[] closureState = this.state;
                ResourceClickListener.handleClick((ResourceClickListener) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
                return null;
            }
        }
    }

    /**
     * Unlike ResourceClickListener, a picture tap always plays the click animation before
     * handling.
     */
    static class PictureClickListener implements View.OnClickListener {
        private static Annotation ajc$anno$0;
        private static JoinPoint.StaticPart ajc$tjp_0;
        final FilterResAdapter adapter;

        static {
            ajc$preClinit();
        }

        PictureClickListener(FilterResAdapter filterResAdapter) {
            this.adapter = filterResAdapter;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("FilterResAdapter.java", PictureClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.filter.ui.adapter.FilterResAdapter$PictureClickListener", "android.view.View", "v", "", "void"), 278);
        }

        static final void handleClick(PictureClickListener listener, View view, JoinPoint joinPoint) {
            // The recommend jump is deferred to RecommendClickAnimationEndListener, so it happens
            // only after the animation ends.
            AnimUtils.playClickAnim(view, view.getContext(), new RecommendClickAnimationEndListener(listener, view));
        }

        // Runs handleClick through MediaPlayAspect, which plays the annotated click sound.
        @Override
        @MediaPlayApply(
                sounds = "btn_default_click_voice.mp3"
        )
        public void onClick(View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                // The closure wraps handleClick, which runs only if MediaPlayAspect proceeds.
                ProceedingJoinPoint proceedingJoinPoint = (new AjcClosure1(new Object[]{this, view, joinPoint})).linkClosureAndJoinPoint(69648);
                Annotation annotation = ajc$anno$0;
                // Caches the annotation lookup in a static field, as in ResourceClickListener.
                if (annotation == null) {
                    annotation = PictureClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    ajc$anno$0 = annotation;
                }

                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Rethrows any failure unchanged, through the same unchecked cast as in
                // ResourceClickListener.
                throw sneakyThrow(throwable);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static class RecommendClickAnimationEndListener implements OnAnimationEndListener {
            final PictureClickListener host;
            final View view;

            RecommendClickAnimationEndListener(PictureClickListener host, View view) {
                this.host = host;
                this.view = view;
            }

            @Override
            public void onAnimationEnd() {
                // Calls the adapter's handleRecommendClick, which reads the picture view's publish
                // and entity tags.
                this.host.adapter.handleRecommendClick(this.view);
            }
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] arguments) {
                super(arguments);
            }

            @Override
            public Object run(Object[] arguments) {
                // The state order (listener, view, join point) must match the array built in
                // onClick.
                Object[] closureState = this.state;
                PictureClickListener.handleClick((PictureClickListener) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
                return null;
            }
        }
    }
}
