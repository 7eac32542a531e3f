/*
 * Shows a row of selectable tag text views in a TagsViewGroup and reports taps to an
 * OnTagClickListener. setData rebuilds the tags from a list of filter beans, and every tag uses
 * this view as its click listener. onClick builds a join point and a closure around handleClick,
 * then passes both to MediaPlayAspect.playClickSound with the method's MediaPlayApply annotation.
 * handleClick debounces taps and updates mSelectIndex, which setData also sets. The static
 * initializer creates the join-point static part before any click can happen.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.filter.FilterLabelData;
import com.evronia.yayagushi.utils.FontTypefaceUtil;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Desc : 标签筛选View
 */
public class ClassifyFilterView extends FrameLayout  implements View.OnClickListener{
    private TagsViewGroup mTagGroups;
    private ClassifyFilterView.OnTagClickListener mOnTagClickListener;
    /**
     * Position of the selected tag in the current list. filterPosition plays no part in the
     * comparison.
     */
    private int mSelectIndex;
    /**
     * Time of the last accepted click in milliseconds. It starts at 0, so the first click always
     * passes the interval check.
     */
    private long mPreClickTime;
    /**
     * Tag padding in pixels, read once in init; dp12 is horizontal and dp9 is vertical.
     */
    private int dp12;
    private int dp9;

    public interface OnTagClickListener{
        void onTagClick(int filterIndex,int tagIndex);
    }

    public ClassifyFilterView(@NonNull Context context) {
        this(context, null);
    }

    public ClassifyFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ClassifyFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.filter_classify_layout, this,true);
        mTagGroups = rootView.findViewById(R.id.tagsViewGroups);
        dp9 = getResources().getDimensionPixelSize(R.dimen.dimen_9_5);
        dp12 = getResources().getDimensionPixelSize(R.dimen.dimen_12);
    }

    @NonNull
    private void addTagView(boolean isSelected, int filterPosition, int position, String name) {
        FontTextView tvCategory = new FontTextView(getContext());
        tvCategory.setTextAppearance(getContext(),R.style.style_classify_filter_tabs);
        tvCategory.setPadding(dp12,dp9,dp12,dp9);
        tvCategory.setBackgroundResource(R.drawable.filter_tab_selected);
        tvCategory.setGravity(Gravity.CENTER);
        tvCategory.setText(name);
        tvCategory.setSelected(isSelected);
        tvCategory.setTypeface(FontTypefaceUtil.yuanGbW7);
        // handleClick casts these tags back to int, so both must stay Integer values.
        tvCategory.setTag(R.id.position,filterPosition);
        tvCategory.setTag(R.id.index,position);
        tvCategory.setLayoutParams(getTabLayoutParams(filterPosition,position));
        tvCategory.setOnClickListener(this);
        mTagGroups.addView(tvCategory);
    }

    /**
     * The two positions are only logged, so every tag gets the same margins.
     */
    private LinearLayout.LayoutParams getTabLayoutParams(int filterPosition, int position) {
        LogUtil.log(Log.INFO,"jdoe.cfv",filterPosition+"---"+position);
        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tabLayoutParams.leftMargin= ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_4);
        tabLayoutParams.topMargin= ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_12_5);
        return tabLayoutParams;
    }

    // 点击处理逻辑，由切面在播放点击音效时调用
    static final void handleClick(ClassifyFilterView classifyFilterView, View v, JoinPoint joinPoint) {
        // A click within CLICK_INTERVAL (350 ms) of the last accepted one is dropped.
        long currentTimeMillis = System.currentTimeMillis();
        // Example: if the last accepted click was at 1000 ms, a tap at 1200 (200 < 350) is dropped
        // and a tap at 1400 is accepted and stored. Dropped taps do not move mPreClickTime.
        long j = classifyFilterView.mPreClickTime;
        if (currentTimeMillis - j < CLICK_INTERVAL) {
            return;
        }
        classifyFilterView.mPreClickTime = System.currentTimeMillis();
        int filterPosition = (int) v.getTag(R.id.position);
        int position = (int) v.getTag(R.id.index);
        // Only a change of index is stored and reported. The tag views' selected state is not
        // changed here.
        if (position != classifyFilterView.mSelectIndex) {
            classifyFilterView.mSelectIndex = position;
            if(null != classifyFilterView.mOnTagClickListener){
                classifyFilterView.mOnTagClickListener.onTagClick(filterPosition, classifyFilterView.mSelectIndex);
            }
        }
    }

    /**
     * Describes the execution of the public onClick(View v) method with a void return, for use
     * when building join points.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("ClassifyFilterView.java", ClassifyFilterView.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.ClassifyFilterView", "android.view.View", "v", "", "void"), 131);
    }

    static {
        // Runs when the class loads, so onClickStaticPart is set before onClick first reads it.
        initStaticParts();
    }

    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            // The join point records this view as both the executing object and the target, with v
            // as the argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
            // The closure holds this, v and the join point. handleClick runs only when the aspect
            // proceeds with this ProceedingJoinPoint.
            ProceedingJoinPoint linkClosureAndJoinPoint = new ClassifyFilterViewOnClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);

            // The annotation is found by reflection once and cached in a static field for later
            // clicks.
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = ClassifyFilterView.class.getDeclaredMethod("onClick",
                        View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            aspectOf.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Every Throwable, including checked ones such as NoSuchMethodException, is rethrown
            // unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * A null or empty list leaves the existing tags as they are; otherwise all tags are removed
     * and rebuilt. Elements of other types are skipped but still use up an index. For example,
     * [TypeListBean, String, LabelListBean] gives tags at positions 0 and 2. A selectIndex outside
     * the list selects no tag.
     */
    public void setData(int filterPosition, int selectIndex, List list) {
        if (!CollectionsUtil.isEmpty(list)) {
            mTagGroups.removeAllViews();
            int size = list.size();
            this.mSelectIndex = selectIndex;
            String name;
            boolean isSelectedItem;
            for (int i = 0; i < size; i++) {
                Object o = list.get(i);
                if (o instanceof FilterLabelData.TypeListBean) {
                    FilterLabelData.TypeListBean typeListBean = (FilterLabelData.TypeListBean) o;
                    name = typeListBean.name;
                    isSelectedItem =  (mSelectIndex == i) ;
                    addTagView(isSelectedItem, filterPosition, i, name);
                } else if (o instanceof FilterLabelData.TypeListBean.LabelListBean) {
                    FilterLabelData.TypeListBean.LabelListBean  typeListBean = (FilterLabelData.TypeListBean.LabelListBean ) o;
                    name = typeListBean.name;
                    isSelectedItem =  (mSelectIndex == i) ;
                    addTagView(isSelectedItem, filterPosition, i, name);
                } else if (o instanceof FilterLabelData.TypeListBean.FilterListBean.FilterItemsBean) {
                    FilterLabelData.TypeListBean.FilterListBean.FilterItemsBean filterItemsBean = (FilterLabelData.TypeListBean.FilterListBean.FilterItemsBean) o;
                    name = filterItemsBean.name;
                    isSelectedItem = (mSelectIndex == i);
                    addTagView(isSelectedItem, filterPosition, i, name);
                }
            }
        }
    }

    /**
     * A null listener is allowed, because handleClick checks it before calling.
     */
    public void setOnTagClickListener(ClassifyFilterView.OnTagClickListener onTagClickListener){
        this.mOnTagClickListener = onTagClickListener;
    }

    // 不经声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Annotation onClickAnnotation;

    private static JoinPoint.StaticPart onClickStaticPart;
    private static final int CLICK_INTERVAL = 350;
}
