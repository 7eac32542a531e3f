/*
 * Shows the description board of a resource detail page: name, summary, a clickable author and
 * painter line, and up to three label chips. When the view is created it finds the views and
 * attaches label listeners. It then reads a ResourceDetailSet from the arguments, binds the
 * authors, lets the subclass bind the detail through onBindDetail, and binds the labels. Author
 * names and labels open other pages through JumpUtils. Label clicks are routed through
 * MediaPlayAspect's around advice, driven by the MediaPlayApply annotation, and reach
 * handleLabelClick only when that advice proceeds.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.model.label.LabelInfo;
import com.evronia.yayagushi.model.resource.Author;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.TextSpanUtil;
import com.evronia.yayagushi.view.font.FontTextView;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 描述说明：资源详情描述 Fragment
 */
public abstract class DetailDescBoardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Describes the onClick execution point; it is built once in the static block and reused for
     * every click.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;

    /**
     * onClick 上的 MediaPlayApply 注解缓存
     */
    private static Annotation onClickAnnotation;

    protected long resourceId;

    protected ResourceDetail resourceDetail;

    /**
     * 是否有额外信息
     */
    protected boolean hasExtraInfo;

    protected OnScrollListener scrollListener;

    /**
     * 资源名称
     */
    protected FontTextView resourceNameView;
    /**
     * 资源简介
     */
    protected FontTextView resourceDescView;
    /**
     * 作者信息
     */
    protected FontTextView authorInfoView;

    /**
     * 标签列表
     */
    private FontTextView[] labelViews = new FontTextView[3];

    public interface OnScrollListener {
        void onLoadMore();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Appends each non-null author's real name followed by "、", then drops the final "、". Each
     * name's start and end go into ranges[index*2] and ranges[index*2+1], and its click listener
     * into clickListeners[index]. Returns the next free index, so painters continue after authors
     * in the same arrays. For authors Li and Wang, starting at index 0 on an empty builder, ranges
     * becomes 0,2,3,7 and the text becomes "Li、Wang".
     */
    private int appendAuthors(final int publishType, int index, List<Author> authors, StringBuilder sb,
                              int[] ranges, View.OnClickListener[] clickListeners) {
        for (Author authorItem : authors) {
            // A skipped null uses no slot, so arrays sized by list length keep trailing zero
            // ranges and null listeners.
            if (authorItem == null) {
                continue;
            }
            ranges[index * 2] = sb.length();
            sb.append(authorItem.getRealName());
            ranges[index * 2 + 1] = sb.length();
            sb.append("、");
            final long userId = authorItem.getUserId();
            clickListeners[index++] = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the person's page, passing publishType both as the jump type and as
                    // the publish_type extra, and the id as the user_id string.
                    JumpUtils.getInstance().createParameter(publishType).putInt("publish_type", publishType)
                            .putString("user_id", String.valueOf(userId))
                            .start(getContext());
                }
            };
        }
        // Strips only when the last character is the separator; an empty builder is left as it is.
        if (sb.length() > 0 && TextUtils.equals("、", String.valueOf(sb.charAt(sb.length() - 1)))) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return index;
    }

    private void initViews(View view) {
        resourceNameView = view.findViewById(R.id.resource_name_tv);
        resourceDescView = view.findViewById(R.id.resource_des_tv);
        authorInfoView = view.findViewById(R.id.ftv_author_info);
        labelViews[0] = view.findViewById(R.id.ftv_age_range);
        labelViews[1] = view.findViewById(R.id.ftv_classification);
        labelViews[2] = view.findViewById(R.id.ftv_dimension);
    }

    /**
     * A label with no name is hidden. Otherwise its id is stored as a view tag under
     * resource_detail_tag_id, which handleLabelClick reads back.
     */
    private void bindLabel(TextView labelView, LabelInfo labelInfo) {
        if (labelInfo == null
                || TextUtils.isEmpty(labelInfo.name)) {
            labelView.setVisibility(View.GONE);
            return;
        }
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(labelInfo.name);
        labelView.setTag(R.id.resource_detail_tag_id, labelInfo.id);
    }

    /**
     * Builds one line of the form "authors 著  /  painters 绘" with clickable names. For author Li
     * and painter Wang the text is "Li 著  /  Wang 绘" with ranges 0,2,9,13. When both lists are
     * null or empty, the author view is hidden instead.
     */
    private void bindAuthors(List<Author> authors, List<Author> painters) {
        StringBuilder sb = new StringBuilder();
        int itemCount = 0;
        if (authors != null) {
            itemCount += authors.size();
        }
        if (painters != null) {
            itemCount += painters.size();
        }
        if(itemCount > 0) {
            int index = 0;
            int[] ranges = new int[itemCount * 2];
            View.OnClickListener[] clickListeners = new View.OnClickListener[itemCount];
            if (!CollectionsUtil.isEmpty(authors)) {
                // 32 is passed as the jump type for authors and 33 for painters.
                index = appendAuthors(32, index, authors, sb, ranges, clickListeners);
                // " 著" is added only when at least one non-null author was written, and the "  /
                // " separator below follows the same rule.
                if (index > 0) {
                    sb.append(" 著");
                }
            }
            if (!CollectionsUtil.isEmpty(painters)) {
                if (index > 0) {
                    sb.append("  /  ");
                }
                // The returned index is not kept because painters are the last group.
                appendAuthors(33, index, painters, sb, ranges, clickListeners);
                sb.append(" 绘");
            }
            Resources res = MainApplication.getInstance()
                    .getResources();
            // Ranges and listeners were filled in the same index order, so range pair i belongs to
            // listener i.
            TextSpanUtil.setClickableSpansByRanges(authorInfoView,
                    ranges, sb.toString(),
                    false,
                    res.getColor(R.color.color_f9d84b),
                    res.getDimensionPixelSize(R.dimen.dimen_12),
                    clickListeners);
        } else {
            authorInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from loadArguments after the authors are bound and before the labels. The detail may
     * be null when the set carries none.
     */
    protected abstract void onBindDetail(ResourceDetail detail);

    /**
     * Fills the three label views in order from labelList and hides the rest. With two labels,
     * views 0 and 1 are bound and view 2 is hidden; with five, only the first three are shown. No
     * detail or an empty list hides all three.
     */
    private void bindLabels(ResourceDetail resourceDetail) {
        if (resourceDetail == null
                || resourceDetail.labelList == null
                || resourceDetail.labelList.size() <= 0) {
            for (TextView tv : labelViews) {
                tv.setVisibility(View.GONE);
            }
            return;
        }

        final int bindLen = Math.min(labelViews.length, resourceDetail.labelList.size());
        for (int i = 0; i < bindLen; i++) {
            bindLabel(labelViews[i], resourceDetail.labelList.get(i));
        }

        if (bindLen < labelViews.length) {
            for (int i = bindLen; i < labelViews.length; i++) {
                labelViews[i].setVisibility(View.GONE);
            }
        }
    }

    private void setLabelClickListeners() {
        for (FontTextView labelView : labelViews) {
            labelView.setOnClickListener(this);
        }
    }

    /**
     * Expects a ResourceDetailSet under BaseResourceDetailFragment.EXTRA_RESOURCE_DETAIL_SET;
     * anything else, or no arguments, leaves every view unbound. Must run after initViews, because
     * each bind step writes to the views found there.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable(BaseResourceDetailFragment.EXTRA_RESOURCE_DETAIL_SET);
            if (serializable instanceof ResourceDetailSet) {
                ResourceDetailSet resourceDetailSet = (ResourceDetailSet) serializable;
                // True only for a non-empty extra info list.
                hasExtraInfo = (resourceDetailSet.getExtraInfos() != null
                        && resourceDetailSet.getExtraInfos().size() > 0);
                resourceDetail = resourceDetailSet.getResourceDetail();
                if(resourceDetail != null){
                    // resourceId stays at 0 when the set has no detail.
                    resourceId = resourceDetail.id;
                }
                bindAuthors(resourceDetailSet.getAuthors(),
                        resourceDetailSet.getPainters());
                onBindDetail(resourceDetailSet.getResourceDetail());
                bindLabels(resourceDetailSet.getResourceDetail());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from XML are not
        // applied.
        View view = inflater.inflate(getLayoutId(), null);
        initViews(view);
        setLabelClickListeners();
        loadArguments();
        return view;
    }

    protected abstract int getLayoutId();

    /**
     * Acts only on the three label views. It opens jump type 21 with the label id from the view
     * tag as publish_value and the label text as title.
     */
    static final void handleLabelClick(DetailDescBoardFragment fragment, View src, JoinPoint point) {
        int srcId = src.getId();
        if (srcId == R.id.ftv_age_range || srcId == R.id.ftv_classification
                || srcId == R.id.ftv_dimension) {
            JumpUtils.getInstance().createParameter(21).putString("publish_value", String.valueOf(src.getTag(R.id.resource_detail_tag_id)))
                    .putString("title", ((TextView) src).getText().toString())
                    .start(fragment.getActivity());
        }
    }

    /**
     * Does not handle the click inline. It builds a join point for this call and wraps the label
     * handler in an AjcClosure1. It passes both, with the MediaPlayApply annotation, to
     * MediaPlayAspect.aroundMediaPlayApply, which decides whether the handler runs.
     */
    @Override
    @MediaPlayApply("btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new AjcClosure1(args).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection on the first click and cached in a static
            // field. Two first clicks at once would only repeat the same lookup.
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = DetailDescBoardFragment.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundMediaPlayApply(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the aspect is rethrown unchanged, whether checked or not.
            throw rethrow(throwable);
        }
    }

    /**
     * 不包装直接抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable escapes unwrapped. The
        // RuntimeException return type only lets callers write the call as a throw statement.
        throw (T) thrown;
    }

    static {
        // Runs once at class load, so onClickStaticPart is ready before any click.
        Factory factory = new Factory("DetailDescBoardFragment.java", DetailDescBoardFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.DetailDescBoardFragment", "android.view.View", "v", "", "void"), 216);
    }

    /**
     * The closure handed to the aspect. Its state holds the fragment, the clicked view and the
     * join point in that order, matching the args array built in onClick.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            // Proceeding the join point ends here, in the label handler.
            DetailDescBoardFragment.handleLabelClick((DetailDescBoardFragment) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
