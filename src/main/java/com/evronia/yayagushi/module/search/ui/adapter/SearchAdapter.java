/*
 * Feeds a search result list that mixes header rows of anchors with audio, picture-text and video
 * resource rows, picking each row's layout from its viewType and resourceType. Headers embed a
 * nested vertical list of up to two anchors and a more button, while resource rows store their id
 * and type as view tags and share one click listener. Both listeners send onClick through
 * MediaPlayAspect as an AspectJ join point wrapped in a closure. The real action runs only if the
 * aspect proceeds: opening AnchorMoreActivity with the row's keyword, or playing a click animation
 * and then opening a video or resource detail page.
 */
package com.evronia.yayagushi.module.search.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.model.search.SearchAnthorInfo;
import com.evronia.yayagushi.model.search.SearchInfo;
import com.evronia.yayagushi.module.anthor.ui.activity.AnchorMoreActivity;
import com.evronia.yayagushi.module.filter.ui.viewholder.FilterResourceViewHolder;
import com.evronia.yayagushi.module.search.ui.viewholder.SearchHeaderViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.AnimUtils;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.LabelUtils;
import com.evronia.yayagushi.utils.listener.OnAnimationEndListener;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class SearchAdapter extends BaseRecyclerAdapter<SearchAnthorInfo> {

    /**
     * Adapter view type codes; getItemViewType returns -1 for rows that match none of them.
     */
    private final int viewTypeHeader = 1;
    private final int viewTypeAudio = 2;
    private final int viewTypePicture = 3;
    private final int viewTypeVideo= 4;

    @Override
    public int getItemViewType(int position) {
        // viewType 1 makes a header whatever its resource; otherwise resourceType 0, 1 and 2 map
        // to audio, picture and video, so resourceType 2 gives viewTypeVideo (4). A non-header row
        // with no resource item or another resourceType gets -1.
        SearchAnthorInfo info = dataList.get(position);
        if (info.viewType == 1)
            return viewTypeHeader;
        else {
            if (info.searchResourceItem != null && info.searchResourceItem.resourceType == 0)//音频
                return viewTypeAudio;
            else if (info.searchResourceItem != null && info.searchResourceItem.resourceType == 1)//图文
                return viewTypePicture;
            else if (info.searchResourceItem != null && info.searchResourceItem.resourceType == 2)//视频
                return viewTypeVideo;
            else
                return -1;
        }
    }

    /**
     * Returns an empty placeholder holder for any view type not listed, including -1.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case viewTypeHeader:
                holder = SearchHeaderViewHolder.create(parent);
                break;
            case viewTypeAudio:
                holder = FilterResourceViewHolder.create(parent, R.layout.search_audio_item);
                break;
            case viewTypePicture:
                holder = FilterResourceViewHolder.create(parent, R.layout.search_picture_item);
                break;
            case viewTypeVideo:
                holder = FilterResourceViewHolder.create(parent, R.layout.search_video_item);
                break;
            default:
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows typed -1 match no case and are left unbound, keeping the empty placeholder view.
        switch (getItemViewType(position)) {
            case viewTypeHeader:
                bindHeaderViewHolder(holder, position);
                break;
            case viewTypeAudio:
            case viewTypePicture:
            case viewTypeVideo:
                bindResourceViewHolder(holder, position);
                break;
        }
    }

    /**
     * Shows at most two anchors: with 5 anchors, moreView is visible and only the first 2 reach
     * the nested adapter; with 2 or fewer, moreView is gone. A null list goes to the nested
     * adapter unchanged and leaves moreView's visibility as it was.
     */
    private void bindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SearchHeaderViewHolder headerHolder = (SearchHeaderViewHolder) holder;
        List<AnchorInfo.AnthorInfoItem> anchorList = dataList.get(position).anthorInfoItems;
        if (anchorList != null) {
            if (anchorList.size() > 2) {
                headerHolder.moreView.setVisibility(View.VISIBLE);
                // subList is a view backed by the row's own list, and that view is what the nested
                // adapter receives.
                anchorList = anchorList.subList(0, 2);
            } else {
                headerHolder.moreView.setVisibility(View.GONE);
            }
        }
        // The divider keeps its space but is hidden when the header is the list's only row.
        headerHolder.dividerView.setVisibility(getItemCount() <= 1 ? View.INVISIBLE : View.VISIBLE);
        // Each bind builds a new layout manager and SearchAnthorAdapter for the nested list,
        // replacing those from any earlier bind of this holder.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        headerHolder.recyclerView.setLayoutManager(linearLayoutManager);
        SearchAnthorAdapter adapter = new SearchAnthorAdapter();
        adapter.setData(anchorList);
        headerHolder.recyclerView.setAdapter(adapter);
        // The listener keeps the bind-time position, which it later uses to read the keyword from
        // getDataList().
        headerHolder.moreView.setOnClickListener(new MoreClickListener(this, holder, position));
    }

    private void bindResourceViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterResourceViewHolder resourceHolder = (FilterResourceViewHolder) holder;
        // searchResourceItem is non-null here, since getItemViewType only returns the three
        // resource types for rows that have one.
        SearchInfo.SearchResourceItem resourceItem = dataList.get(position).searchResourceItem;
        resourceHolder.nameView.setText(resourceItem.name);
        FrescoUtils.loadImage(resourceHolder.imageView, CoverUtils.withSize300x300(resourceItem.cover));

        // Pay-type and dynamic label views are optional, so layouts without them just skip those
        // labels.
        if (resourceHolder.payTypeIcon != null)
            LabelUtils.setPayTypeLabel(resourceItem.tags, resourceHolder.payTypeIcon);
        if (resourceHolder.dynamicView != null)
            LabelUtils.setDynamicLabel(resourceItem.tags, resourceHolder.dynamicView);

        // ResourceClickListener.OpenResourceAnimationEndListener reads these tags back: entity_id as
        // a Long and resource_type as an Integer.
        resourceHolder.itemView.setTag(R.id.entity_id, resourceItem.id);
        resourceHolder.itemView.setTag(R.id.resource_type, resourceItem.resourceType);
        resourceHolder.itemView.setOnClickListener(itemClickListener);
    }

    /**
     * One listener instance serves every resource row; it identifies the clicked item only through
     * the tags set in bindResourceViewHolder.
     */
    private View.OnClickListener itemClickListener = new ResourceClickListener(this);

    /**
     * Click handler for the header's more button. The body runs only when the aspect proceeds through
     * AjcClosure1.
     */
    static class MoreClickListener implements View.OnClickListener {
        /**
         * Static part of the join point for onClick, built once per class and shared by every
         * click.
         */
        private static JoinPoint.StaticPart joinPointStatic = null;
        final SearchAdapter adapter;
        private static Annotation cachedAnnotation;
        final RecyclerView.ViewHolder holder;
        final int position;

        static {
            // Runs once when the class is loaded, so joinPointStatic is set before any onClick
            // uses it.
            initJoinPoints();
        }

        MoreClickListener(SearchAdapter searchAdapter, RecyclerView.ViewHolder viewHolder, int position) {
            this.adapter = searchAdapter;
            this.holder = viewHolder;
            this.position = position;
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("SearchAdapter.java", MoreClickListener.class);
            joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.search.ui.adapter.SearchAdapter$MoreClickListener", "android.view.View", "v", "", "void"), 140);
        }

        // Opens the anchor list for the keyword of the clicked header
        static final void startAnchorMoreActivity(MoreClickListener listener, View view, JoinPoint joinPoint) {
            // Nothing opens when the holder's context is not an Activity.
            if (listener.holder.itemView.getContext() instanceof Activity) {
                Context context = listener.holder.itemView.getContext();
                // Reads the keyword at the bind-time position from the adapter's current data
                // list.
                context.startActivity(new Intent(context, AnchorMoreActivity.class).putExtra("keyword", (listener.adapter.getDataList().get(listener.position)).keyword));
            }
        }

        @Override // android.view.View.OnClickListener
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View view) {
            try {
                // Builds the runtime join point with this listener as both this and target, and
                // the view as the argument.
                JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
                MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
                Object[] args = {this, view, joinPoint};
                // The closure carries the listener, view and join point so the aspect can reach
                // startAnchorMoreActivity through it.
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = cachedAnnotation;
                // The MediaPlayApply annotation on onClick is fetched by reflection on the first
                // click and reused afterwards.
                if (annotation == null) {
                    annotation = MoreClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    cachedAnnotation = annotation;
                }
                // The aspect gets the closure and the annotation, whose sounds value names the
                // click sound file.
                aspectOf.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // getDeclaredMethod's checked NoSuchMethodException and anything the aspect throws
                // leave onClick as they are, even though onClick declares no checked exceptions.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Closure handed to the aspect; run ignores its args parameter and uses the state array
         * given to the constructor.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override // org.aspectj.runtime.internal.AroundClosure
            public Object run(Object[] args) {
                // The order of state is [listener, view, joinPoint], the same order
                // MoreClickListener.onClick builds its args in.
                MoreClickListener.startAnchorMoreActivity((MoreClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Shared click listener for resource rows, routed through MediaPlayAspect the same way as
     * MoreClickListener, with animateClick as its real action.
     */
    static class ResourceClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPointStatic = null;
        final SearchAdapter adapter;
        private static Annotation cachedAnnotation;

		static {
			initJoinPoints();
		}

		ResourceClickListener(SearchAdapter searchAdapter) {
			this.adapter = searchAdapter;
		}

		private static void initJoinPoints() {
			Factory factory = new Factory("SearchAdapter.java", ResourceClickListener.class);
			joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.search.ui.adapter.SearchAdapter$ResourceClickListener", "android.view.View", "v", "", "void"), 169);
		}

		static final void animateClick(ResourceClickListener listener, View view, JoinPoint joinPoint) {
			// The target page opens only when the click animation ends, from
			// OpenResourceAnimationEndListener.
			AnimUtils.playClickAnim(view, view.getContext(), new OpenResourceAnimationEndListener(listener, view));
		}

		/**
		 * The body runs only when MediaPlayAspect proceeds through AjcClosure1. The
		 * annotation is looked up once and cached.
		 */
		@Override // android.view.View.OnClickListener
		@MediaPlayApply(sounds = "btn_default_click_voice.mp3")
		public void onClick(View view) {
			try {
				JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
				MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
				Object[] args = {this, view, joinPoint};
				// The args order must match how AjcClosure1.run unpacks them.
				ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
				Annotation annotation = cachedAnnotation;
				if (annotation == null) {
					annotation = ResourceClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
					cachedAnnotation = annotation;
				}
				aspectOf.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
			} catch (Throwable throwable) {
				throw sneakyThrow(throwable);
			}
		}

		// Rethrows any throwable without wrapping it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
			throw (T) throwable;
		}

        static class OpenResourceAnimationEndListener implements OnAnimationEndListener {
            final ResourceClickListener listener;
            final View view;

			OpenResourceAnimationEndListener(ResourceClickListener listener, View view) {
				this.listener = listener;
				this.view = view;
			}

			@Override // com.evronia.yayagushi.utils.listener.OnAnimationEndListener
			public void onAnimationEnd() {
				// resource_type 2 is the video path: if a listen record for this id and type 2
				// exists outside the sync state, playback resumes at chapterPosition times 1000
				// (90 becomes 90000) with its chapter section; otherwise the video page opens. Any
				// other type opens the resource detail page.
				if (((Integer) this.view.getTag(R.id.resource_type)).intValue() == 2) {
					// A missing tag leaves null here, and unboxing it throws a
					// NullPointerException.
					long resourceId = (long) this.view.getTag(R.id.entity_id);
					ListenRecord listenRecordByIdAndType = ListenRecordDatabaseHelper.getListenRecordNotInSyncState(resourceId, 2);
					if (listenRecordByIdAndType != null) {
						long chapterPosition = listenRecordByIdAndType.chapterPosition;
						int chapterSection = listenRecordByIdAndType.chapterSection;
						JumpManager.playVideo(this.view.getContext(), resourceId, true, chapterPosition * 1000, chapterSection);
						return;
					}
					JumpManager.openVideo(this.view.getContext(), resourceId, false);
					return;
				}
				JumpManager.openResourceDetail(this.view.getContext(), (long) this.view.getTag(R.id.entity_id));
			}
        }

        /**
         * Same closure shape as in MoreClickListener, but run forwards to animateClick and its
         * args parameter is not used.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override // org.aspectj.runtime.internal.AroundClosure
            public Object run(Object[] args) {
                ResourceClickListener.animateClick((ResourceClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

}
