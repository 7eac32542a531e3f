/*
 * Renders an HTML string as a vertical stack of text views and image views inside a scroll view.
 * setContent cuts the HTML into paragraph pieces, and splits a piece that starts with a div into
 * smaller pieces. It passes each one to addHtmlItem, which reads its text-align and builds either
 * an image or a text view. Text size, color, size model, left drawable, display width and width
 * mode are read only when views are built, so their setters must run before setContent.
 * preItemType carries the type of the last added item to decide spacing, and link clicks are
 * routed to the listener given with the content.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.utils.VerticalImageSpan;
import com.evronia.yayagushi.view.font.FontTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtraInfoView extends ScrollView {
    private static final String TAG = ExtraInfoView.class.getSimpleName();

    /**
     * Each pattern captures the attribute value in group 2; it matches only all-lowercase or
     * all-uppercase names.
     */
    private static Pattern IMAGE_TAG_PATTERN = Pattern.compile("<(img|IMG)(.*?)>");
    private static Pattern IMAGE_WIDTH_PATTERN = Pattern.compile("(width|WIDTH)=\"(.*?)\"");
    private static Pattern IMAGE_HEIGHT_PATTERN = Pattern.compile("(height|HEIGHT)=\"(.*?)\"");
    private static Pattern IMAGE_SRC_PATTERN = Pattern.compile("(src|SRC)=\"(.*?)\"");
    private static Pattern TEXT_ALIGN_PATTERN = Pattern.compile("(text-align|TEXT-ALIGN):(\\s*right|\\s*left|\\s*center)");
    private final int TYPE_TEXT = 0;
    private final int TYPE_IMAGE = 1;

    private int mTextSize;
    private int mTextColor;
    private Drawable mDrawableLeft;
    private LinearLayout contentLayout;
    /**
     * Width available to images in pixels; images wider than this are scaled down to it, or always
     * scaled to it in covering mode.
     */
    private int mDisplayWidth;
    /**
     * Type of the last item added; it starts as TYPE_TEXT and controls the top margin of the next
     * image.
     */
    private int preItemType;
    private int sizeModel;
    private OnUrlClickListener onUrlClickListener;


    /*是图片是否填充控件的宽度，默认适配图片宽度*/
    private boolean isImageWidthCoveredView;

    public ExtraInfoView(Context context) {
        this(context, null);
    }

    public ExtraInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtraInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        contentLayout = generateContentLayout();
        addView(contentLayout);
        // Starts from the full screen width minus the content padding; updateDisplayWidth replaces
        // it.
        mDisplayWidth = getResources().getDisplayMetrics().widthPixels - contentLayout.getPaddingLeft() - contentLayout.getPaddingRight();
    }

    /**
     * The given width also has the content padding subtracted; it only affects images built by
     * later setContent calls.
     */
    public void updateDisplayWidth(int width) {
        this.mDisplayWidth = width;
        if (contentLayout != null) {
            this.mDisplayWidth -= contentLayout.getPaddingLeft() + contentLayout.getPaddingRight();
        }
    }

    public void setImageWidthCoveredView(boolean imageWidthCoveredView) {
        isImageWidthCoveredView = imageWidthCoveredView;
    }

    public void setContent(String html, OnUrlClickListener onUrlClickListener) {
        // Each call replaces all earlier content.
        contentLayout.removeAllViews();
        this.onUrlClickListener = onUrlClickListener;

        // Example: "<p>a</p><p>b</p>" splits into "<p>a" and "<p>b"; the index i is kept so only
        // the first paragraph gets no top margin.
        final String[] items = html.split("</p>");
        for (int i = 0; i < items.length; i++) {
            String itemHtml = items[i];
            if (StringUtil.isEmpty(itemHtml)) {
                continue;
            }
            if (!itemHtml.startsWith("<div")) {
                addHtmlItem(i, itemHtml);
            } else {
                // Every piece of a div chunk shares the paragraph index i, and its opening div
                // tags are removed before handling.
                String[] divItems = itemHtml.split("</div>");
                for (String divHtml : divItems) {
                    divHtml = divHtml.replaceAll("<(div|DIV)(.*?)>", "");
                    addHtmlItem(i, divHtml);
                }
            }
        }
    }

    private void addHtmlItem(int index, String html) {
        int align = Gravity.LEFT;
        // The first text-align found anywhere in the piece sets the alignment; without one it
        // stays left.
        Matcher matcher = TEXT_ALIGN_PATTERN.matcher(html);
        if (matcher.find()) {
            String alignStr = matcher.group(2);
            if (alignStr != null) {
                alignStr = alignStr.trim();
                if ("center".equalsIgnoreCase(alignStr)) {
                    align = Gravity.CENTER;
                } else if ("right".equalsIgnoreCase(alignStr)) {
                    align = Gravity.RIGHT;
                }
            }
        }
        // Opening p tags are removed so an image test can check the start of the piece.
        html = html.replaceAll("<(p|P)(.*?)>", "");
        matcher = IMAGE_TAG_PATTERN.matcher(html);
        // The piece becomes an image only when it begins with an img tag; an img tag later in the
        // text stays in the text path.
        if (matcher.find() && (html.startsWith("<img") || html.startsWith("<IMG"))) {
            addImage(index, html, align);
            preItemType = TYPE_IMAGE;
        } else {
            // Blank pieces add nothing and leave preItemType unchanged.
            if (html.trim().length() > 0) {
                addText(index, html, align);
                preItemType = TYPE_TEXT;
            }
        }
    }

    private void addText(int index, String html, int align) {
        FontTextView textView = generateTextView();
        // The first paragraph gets no top margin and later ones get 10dp.
        LinearLayout.LayoutParams layoutParams = generateLayoutParams(index == 0 ? 0 : 10, 0);
        textView.setGravity(align);
        // 前两个字符留给左侧图标
        if (mDrawableLeft != null) {
            // Two placeholder characters and a space are put in front; the image span below covers
            // characters 0 to 2 and draws the icon in their place.
            html = "占位 " + html;
        }
        Spanned spanned = Html.fromHtml(html);
        if (spanned instanceof SpannableStringBuilder) {
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) spanned;
            if (mDrawableLeft != null) {
                // An image span needs bounds set to be drawn; here the drawable's minimum size is
                // used.
                mDrawableLeft.setBounds(0, 0, mDrawableLeft.getMinimumWidth(), mDrawableLeft.getMinimumHeight());
                spannableStringBuilder.setSpan(
                        new VerticalImageSpan(mDrawableLeft),
                        0,
                        2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //处理超链接
            URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
            int length = urlSpans == null ? 0 : urlSpans.length;
            for (int i = 0; i < length; i++) {
                resetLinkSpan(spannableStringBuilder,urlSpans[i]);
            }
        }
        textView.setText(spanned);
        // Without a link movement method the URL spans would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        contentLayout.addView(textView, layoutParams);
    }
    /**
     * Each URL span is replaced by one over the same range whose click goes to onUrlClickListener;
     * an empty URL does nothing on click.
     */
    private void resetLinkSpan(SpannableStringBuilder spannableStringBuilder,URLSpan urlSpan) {
        int start = spannableStringBuilder.getSpanStart(urlSpan);
        int end = spannableStringBuilder.getSpanEnd(urlSpan);
        spannableStringBuilder.removeSpan(urlSpan);
        spannableStringBuilder.setSpan(new URLSpan(urlSpan.getURL()) {
            @Override
            public void onClick(View v) {
                if (onUrlClickListener != null && !StringUtil.isEmpty(getURL())) {
                    onUrlClickListener.onClick(getURL());
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void addImage(int index, String html, int align) {
        String imgUrl = null;
        Matcher matcher = IMAGE_SRC_PATTERN.matcher(html);
        if (matcher.find()) {
            // Without a src value nothing is added, but the caller still records this item as an
            // image.
            imgUrl = matcher.group(2).trim();
        }
        if (StringUtil.isEmpty(imgUrl)) {
            return;
        }
        // The first paragraph and an image that follows an image get no top margin, so consecutive
        // images sit flush.
        LinearLayout.LayoutParams layoutParams = generateLayoutParams(index == 0 || preItemType == TYPE_IMAGE ? 0 : 10, 0);
        layoutParams.gravity = align;
        matcher = IMAGE_WIDTH_PATTERN.matcher(html);
        if (matcher.find()) {
            // The HTML width and height values are doubled; a missing or non-numeric value leaves
            // that size as set by generateLayoutParams.
            layoutParams.width = parseDoubledSize(matcher.group(2).trim());
        }
        matcher = IMAGE_HEIGHT_PATTERN.matcher(html);
        if (matcher.find()) {
            layoutParams.height = parseDoubledSize(matcher.group(2).trim());
        }
        // The image is added only when both sizes parsed to positive numbers.
        if (layoutParams.width > 0 && layoutParams.height > 0) {
            if (isImageWidthCoveredView) {
                if (mDisplayWidth > 0) {
                    // Covering mode scales up or down to the display width. Example: width 600,
                    // height 400 and display width 1000 give scale 0.6, height 666 and width 1000.
                    float scale = layoutParams.width * 1.0f / mDisplayWidth;
                    layoutParams.height = (int) (layoutParams.height / scale);
                    layoutParams.width = mDisplayWidth;
                }
            } else {
                if (mDisplayWidth > 0) {
                    // Otherwise only wider images shrink. Example: width 1200, height 800 and
                    // display width 1000 give scale 1.2, height 666 and width 1000; narrower
                    // images keep their size.
                    if (layoutParams.width >= mDisplayWidth) {
                        float scale = layoutParams.width * 1.0f / mDisplayWidth;
                        layoutParams.height = (int) (layoutParams.height / scale);
                        layoutParams.width = mDisplayWidth;
                    }
                }
            }
            SimpleDraweeView simpleDraweeView = generateImageView();
            simpleDraweeView.setImageURI(Uri.parse(imgUrl));
            contentLayout.addView(simpleDraweeView, layoutParams);
        }
    }

    /**
     * Example: "150" returns 300, while "150px" or an empty string returns 0.
     */
    private static int parseDoubledSize(String str) {
        int result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                int w = Integer.parseInt(str);
                result = w * 2;
            } catch (Exception e) {
                // 非数字尺寸按 0 处理
            }
        }
        return result;
    }

    /**
     * This setter, like the ones below, only affects views built by later setContent calls.
     */
    public void setDrawableLeft(Drawable drawableLeft) {
        mDrawableLeft = drawableLeft;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    public void setSizeModel(int sizeModel) {
        this.sizeModel = sizeModel;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    private FontTextView generateTextView() {
        FontTextView textView = new FontTextView(getContext());
        textView.setLineSpacing(0, 1.5f);
        // The size is in dp; 0 means not set and falls back to 13.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize == 0 ? 13 : mTextSize);
        textView.setSizeModel(sizeModel);
        // A color of 0 is treated as not set, so the text view's default color stays.
        if (mTextColor != 0) {
            textView.setTextColor(mTextColor);
        }
        return textView;
    }

    private SimpleDraweeView generateImageView() {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());

        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        // A light gray fill shows while the image loads.
        hierarchy.setPlaceholderImage(new ColorDrawable(Color.LTGRAY));

        return simpleDraweeView;
    }

    private LinearLayout generateContentLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    /**
     * Margins are given in dp and converted to pixels. Width is match_parent and height
     * wrap_content, and addImage overwrites both for images.
     */
    private LinearLayout.LayoutParams generateLayoutParams(float marginTop, float marginBottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ConvertUtils.dp2px(getContext(), marginTop);
        layoutParams.bottomMargin = ConvertUtils.dp2px(getContext(), marginBottom);
        return layoutParams;
    }

    public interface OnUrlClickListener {
        void onClick(String url);
    }
}
