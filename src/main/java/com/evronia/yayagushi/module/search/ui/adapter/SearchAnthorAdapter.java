/*
 * Binds a list of AnchorInfo.AnthorInfoItem entries into a RecyclerView, choosing one of two row
 * layouts by list size and filling each row with avatar, name, description and a role badge.
 * onBindViewHolder sends each position to one of two bind methods. Both read the same item fields
 * but differ in how the avatar is loaded and which badge drawables applyRoleIcon picks. Each row
 * gets a click listener that keeps its adapter, item and holder. Its onClick hands a closure over
 * handleClick to MediaPlayAspect.playClickSound, and handleClick opens a screen through JumpUtils
 * with a publish type from mapPublishType and the item's user id.
 */
package com.evronia.yayagushi.module.search.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.module.search.ui.viewholder.SearchMoreViewHolder;
import com.evronia.yayagushi.module.search.ui.viewholder.SearchViewHolder;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Both layouts show the same four item fields; only the holder class, the avatar loading and the
 * badge drawables differ between them.
 */
public class SearchAnthorAdapter extends BaseRecyclerAdapter<AnchorInfo.AnthorInfoItem> {

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows and neither bind method
        // reads dataList.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list size, not on position: one item gives 1002 (single
        // layout), two or more give 1001 (more layout), so every row in a list shares one type.
        return dataList.size() == 1 ? 1002 : 1001;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is passed where getItemViewType takes a position; that method ignores its
        // argument, so this still yields 1001 or 1002 from the current list size.
        if (getItemViewType(viewType) == 1001) {
            return SearchMoreViewHolder.create(parent);
        } else {
            return SearchViewHolder.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same size test as onCreateViewHolder, so the cast in each bind method matches
        // the holder class created for that type.
        if (getItemViewType(position) == 1001) {
            bindMoreViewHolder(holder, position);
        } else {
            bindSearchViewHolder(holder, position);
        }
    }

    /**
     * Fills a SearchMoreViewHolder: FrescoUtils gets both the parsed Uri and the raw cover string,
     * and the badge uses the radius-8 drawables.
     */
    private void bindMoreViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AnchorInfo.AnthorInfoItem item = dataList.get(position);
        SearchMoreViewHolder moreHolder = ((SearchMoreViewHolder) holder);
        FrescoUtils.loadImage(moreHolder.avatar, Utils.parseUriOrEmpty(item.userCover), item.userCover);
        // Anchors show nickName; every other type, including ones applyRoleIcon has no badge for,
        // shows realName.
        moreHolder.nameText.setText(item.type == AnchorInfo.AnthorInfoItem.TYPE_ANCHOR? item.nickName: item.realName);
        moreHolder.descriptionText.setText(item.description);
        applyRoleIcon(true, item.type, moreHolder.roleText);
        // A new listener is set on every bind, so a recycled row acts on the item now at this
        // position.
        moreHolder.itemView.setOnClickListener(new MoreItemClickListener(this, item, holder));
    }

    /**
     * Fills a SearchViewHolder: the parsed cover Uri is set directly on the avatar view, and the
     * badge uses the radius-10 drawables.
     */
    private void bindSearchViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AnchorInfo.AnthorInfoItem item = dataList.get(position);
        SearchViewHolder searchHolder = ((SearchViewHolder) holder);
        searchHolder.avatar.setImageURI(Utils.parseUriOrEmpty(item.userCover));
        searchHolder.nameText.setText(item.type == AnchorInfo.AnthorInfoItem.TYPE_ANCHOR? item.nickName: item.realName);
        searchHolder.descriptionText.setText(item.description);
        applyRoleIcon(false, item.type, searchHolder.roleText);
        searchHolder.itemView.setOnClickListener(new SingleItemClickListener(this, item, holder));
    }

    /**
     * Picks a badge background and label by role type; anchor, writer and painter each get a pair,
     * with isMore choosing radius-8 or radius-10. Any other type leaves both at -1, and the badge
     * is hidden with INVISIBLE, so it still takes its layout space.
     */
    private void applyRoleIcon(boolean isMore, int type, FontTextView view) {
        int roleIconRes = -1;
        int roleIconText = -1;
        switch (type) {
            case AnchorInfo.AnthorInfoItem.TYPE_ANCHOR:
                roleIconRes = isMore? R.drawable.bg_job_icon_anchor_radius_8: R.drawable.bg_job_icon_anchor_radius_10;
                roleIconText = R.string.role_icon_text_anchor;
                break;
            case AnchorInfo.AnthorInfoItem.TYPE_WRITER:
                roleIconRes = isMore? R.drawable.bg_job_icon_writer_radius_8: R.drawable.bg_job_icon_writer_radius_10;
                roleIconText = R.string.role_icon_text_writer;
                break;
            case AnchorInfo.AnthorInfoItem.TYPE_PAINTER:
                roleIconRes = isMore? R.drawable.bg_job_icon_painter_radius_8: R.drawable.bg_job_icon_painter_radius_10;
                roleIconText = R.string.role_icon_text_painter;
                break;
        }
        if (roleIconRes == -1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            // The label is a string resource id, so it follows the app's string resources.
            view.setText(roleIconText);
            view.setBackgroundResource(roleIconRes);
        }
    }

    /**
     * Turns a role type into the publish_type extra sent on click: writer gives 32, painter gives
     * 33, and anchor or any other type falls through to 25. For example, a TYPE_PAINTER item opens
     * the target with publish_type 33.
     */
    final int mapPublishType(int type) {
        switch (type) {
            case AnchorInfo.AnthorInfoItem.TYPE_WRITER:
                return 32;
            case AnchorInfo.AnthorInfoItem.TYPE_PAINTER:
                return 33;
        }
        return 25;
    }

      /**
       * Click handler for rows filled by bindMoreViewHolder; the item is captured at bind time, so
       * the jump uses that item even if dataList changes afterwards.
       */
      static class MoreItemClickListener implements View.OnClickListener {
         /**
          * Shared by all instances: the static part is built once when the class loads, and the
          * annotation is looked up on the first click and reused after that.
          */
         private static JoinPoint.StaticPart onClickStaticPart;
         private static Annotation onClickAnnotation;
         final SearchAnthorAdapter adapter;
         final AnchorInfo.AnthorInfoItem item;
         final RecyclerView.ViewHolder holder;
        static {
            // onClick builds its join point from this static part, so it has to exist before any
            // click.
            MoreItemClickListener.initStaticParts();
        }

        MoreItemClickListener(SearchAnthorAdapter adapter, AnchorInfo.AnthorInfoItem item, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;

        }

        private static void initStaticParts() {
            // Describes onClick (public, one View parameter named v, returning void) as a
            // method-execution join point.
            Factory factory = new Factory("SearchAnthorAdapter.java", MoreItemClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.search.ui.adapter.SearchAnthorAdapter$MoreItemClickListener", "android.view.View", "v", "", "void"), 72);
        }

        static final void handleClick(MoreItemClickListener listener, View view, JoinPoint joinPoint) {
            // Asks JumpUtils for a parameter set built with 25, adds publish_type from
            // mapPublishType and user_id as text, then starts it from the row's context. Appending
            // an empty string turns any id into its text form, and a null id into the text "null".
            JumpUtils.getInstance().createParameter(25).putInt("publish_type", listener.adapter.mapPublishType(listener.item.type)).putString("user_id", listener.item.userId + "").start(listener.holder.itemView.getContext());
        }

        // Runs handleClick through MediaPlayAspect together with this method's MediaPlayApply annotation.
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                Object target = this;
                // Builds the join point for this call, with this listener as both this and target
                // and v as the argument.
                JoinPoint joinPoint = Factory.makeJP(MoreItemClickListener.onClickStaticPart, target, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                Object[] args = new Object[]{target, v, joinPoint};
                // Packs listener, view and join point into a closure whose run calls handleClick,
                // so handleClick runs only when the aspect proceeds.
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = MoreItemClickListener.onClickAnnotation;
                // Reflection happens only on the first click; later clicks reuse the cached
                // annotation.
                if(annotation == null) {
                    annotation = MoreItemClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    MoreItemClickListener.onClickAnnotation = annotation;
                }

                aspect.playClickSound(proceedingJoinPoint, ((MediaPlayApply) annotation));
            } catch (Throwable throwable) {
                // Checked exceptions from reflection or the aspect leave onClick as they are, not
                // wrapped.
                throw rethrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable is thrown unchanged; the
            // RuntimeException return type only lets callers write throw rethrow(...).
            throw (T) thrown;
        }

        /**
         * Closure passed to the aspect; its state array holds listener, view and join point in
         * that order, matching the args built in onClick.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Reads the stored state rather than the run argument, so the call uses the values
                // captured in onClick.
                MoreItemClickListener.handleClick((MoreItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

      /**
       * Same flow as MoreItemClickListener, for rows filled by bindSearchViewHolder; handleClick
       * sends the same jump, so both layouts open the same target for a given item.
       */
      static class SingleItemClickListener implements View.OnClickListener {
         private static JoinPoint.StaticPart onClickStaticPart;
         private static Annotation onClickAnnotation;
         final SearchAnthorAdapter adapter;
         final AnchorInfo.AnthorInfoItem item;
         final RecyclerView.ViewHolder holder;
        static {
            SingleItemClickListener.initStaticParts();
        }

        SingleItemClickListener(SearchAnthorAdapter adapter, AnchorInfo.AnthorInfoItem item, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;

        }

        private static void initStaticParts() {
            Factory factory = new Factory("SearchAnthorAdapter.java", SingleItemClickListener.class);
            // Same descriptor shape as the other listener, but declared for this class's onClick.
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.search.ui.adapter.SearchAnthorAdapter$SingleItemClickListener", "android.view.View", "v", "", "void"), 142);
        }

        static final void handleClick(SingleItemClickListener listener, View view, JoinPoint joinPoint) {
            JumpUtils.getInstance().createParameter(25).putInt("publish_type", listener.adapter.mapPublishType(listener.item.type)).putString("user_id", listener.item.userId + "").start(listener.holder.itemView.getContext());
        }

        // Runs handleClick through MediaPlayAspect together with this method's MediaPlayApply annotation.
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                Object target = this;
                JoinPoint joinPoint = Factory.makeJP(SingleItemClickListener.onClickStaticPart, target, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                Object[] args = new Object[]{target, v, joinPoint};
                // The closure wraps this class's handleClick, not the one in
                // MoreItemClickListener.
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = SingleItemClickListener.onClickAnnotation;
                if(annotation == null) {
                    // Cached per class, so the two listeners look up their annotations separately.
                    annotation = SingleItemClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    SingleItemClickListener.onClickAnnotation = annotation;
                }

                aspect.playClickSound(proceedingJoinPoint, ((MediaPlayApply) annotation));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // The casts follow the order of the args array built in onClick: listener, view,
                // join point.
                SingleItemClickListener.handleClick((SingleItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

}
