/*
 * Shows each row as a summary of its current choice: the chosen name, plus a delete icon that
 * appears only when the chosen index is above 0. Row positions map as in the base class. Tapping a
 * name calls onTitleClick. Tapping delete reports index 0 for that row through onFilterSelected
 * and then refreshes the list. The delete body runs through MediaPlayAspect, which receives the
 * sound file named on onClick.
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
import com.evronia.yayagushi.model.filter.FilterLabelData;
import com.evronia.yayagushi.module.filter.ui.viewholder.FilterRecordViewHolder;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class FilterRecordAdapter extends BaseFilterLabelAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return FilterRecordViewHolder.create(parent);
    }

    /**
     * Here position is already an index into filterList, with the type and label rows subtracted
     * by the caller.
     */
    private void bindFilterItem(FilterRecordViewHolder recordViewHolder, int position,
                                FilterLabelData.TypeListBean typeListBean) {
        FilterLabelData.TypeListBean.FilterListBean filterListBean = typeListBean.filterList.get(position);
        String text = filterListBean.filterItems.get(filterListBean.selectIndex).name;
        bindTitle(recordViewHolder, text, filterListBean.selectIndex);
    }

    private void bindTitle(FilterRecordViewHolder recordViewHolder, String text, int index) {
        recordViewHolder.recordNameView.setText(text);
        // INVISIBLE keeps the icon's space, so names stay aligned whether or not the icon shows.
        recordViewHolder.deleteIcon.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        FilterRecordViewHolder recordViewHolder = (FilterRecordViewHolder) holder;
        FilterLabelData.TypeListBean typeListBean = filterLabelData.typeList.get(filterLabelData.selectIndex);
        if (position == 0) {
            // The type row shows the type's name and uses the type list's selected index for the
            // icon.
            bindTitle(recordViewHolder, typeListBean.name, filterLabelData.selectIndex);
        } else if (!CollectionsUtil.isEmpty(typeListBean.labelList)) {
            if (position == 1) {
                String text = typeListBean.labelList.get(typeListBean.selectIndex).name;
                bindTitle(recordViewHolder, text, typeListBean.selectIndex);
            } else {
                bindFilterItem(recordViewHolder, position - 2, typeListBean);
            }
        } else {
            bindFilterItem(recordViewHolder, position - 1, typeListBean);
        }

        // The adapter position is stored on the icon so the listener can read back which row was
        // tapped.
        recordViewHolder.deleteIcon.setTag(R.id.position, position);
        recordViewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this));

        recordViewHolder.recordNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FilterRecordAdapter.this.clickListener != null) {
                    FilterRecordAdapter.this.clickListener.onTitleClick();
                }
            }
        });
    }

    static class DeleteClickListener implements View.OnClickListener {
        /**
         * Built once in the static initializer and shared by every instance.
         */
        private static JoinPoint.StaticPart onClickStaticPart = null;
        /**
         * Looked up by reflection on the first click and cached for later clicks.
         */
        private static Annotation onClickAnnotation;
        final FilterRecordAdapter adapter;

        DeleteClickListener(FilterRecordAdapter filterRecordAdapter) {
            this.adapter = filterRecordAdapter;
        }

        // Runs the click body through MediaPlayAspect so the click sound is played around it
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View view) {
            try {
                // The join point records this listener as both caller and target, with the tapped
                // view as the argument.
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                // The closure holds the listener, view and join point; its run method unpacks them
                // to call onClickAdvice.
                AjcClosure1 closure = new AjcClosure1(new Object[]{this, view, joinPoint});
                ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
                Annotation annotation = onClickAnnotation;
                if (annotation == null) {
                    annotation = DeleteClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    onClickAnnotation = annotation;
                }
                // The click body runs only by way of this call, through the closure linked to the
                // join point.
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Any Throwable is rethrown unchanged, including checked ones that onClick does
                // not declare.
                throw rethrow(throwable);
            }
        }

        /**
         * The real click body: when the position tag is missing or not an Integer, nothing is
         * reported.
         */
        static final void onClickAdvice(DeleteClickListener listener, View view, JoinPoint joinPoint) {
            if (listener.adapter.clickListener != null) {
                Object tag = view.getTag(R.id.position);
                if (tag instanceof Integer) {
                    listener.adapter.clickListener.onFilterSelected(((Integer) tag).intValue(), 0);
                    listener.adapter.notifyDataSetChanged();
                }
            }
        }

        static {
            initStaticParts();
        }

        private static void initStaticParts() {
            Factory factory = new Factory("FilterRecordAdapter.java", DeleteClickListener.class);
            // Describes onClick's signature so the aspect can identify the method being run.
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.filter.ui.adapter.FilterRecordAdapter$DeleteClickListener", "android.view.View", "v", "", "void"), 51);
        }

        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Casting to the erased type variable lets a checked Throwable escape without a throws
            // clause.
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // The values come from the closure's stored state, not from the args parameter.
                DeleteClickListener.onClickAdvice((DeleteClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
