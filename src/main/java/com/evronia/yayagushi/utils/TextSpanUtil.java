/*
 * Adds spans over parts of a TextView's text: a click span where a listener is given, or a color
 * span otherwise. It sets LinkMovementMethod so that the click spans receive touches. Parts are
 * chosen by index pairs, by the first occurrence of given substrings, or by a range followed by a
 * trailing image. Every method swallows any exception, and because the text is set only after all
 * spans are built, a failure leaves the TextView as it was.
 */
package com.evronia.yayagushi.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSpanUtil {

    /**
     * 根据分割的文本范围 设置点击效果
     * @param ranges 起止位置成对排列
     * @param tips  文本信息
     */
    public static void setClickableSpansByRanges(TextView tv, int[] ranges, String tips, boolean underline, int color, int textSize, View.OnClickListener[] clickListeners){
        try{
            SpannableString spannableString = new SpannableString(tips) ;

            if (ranges != null && ranges.length > 0) {
                // ranges holds start/end pairs, so {0,4,10,15} gives spans [0,4) and [10,15), and
                // an odd trailing value is ignored. Pair i takes clickListeners[i], and a skipped
                // pair still uses up its index.
                for (int i = 0, n = ranges.length / 2; i < n; i++) {
                    int start = ranges[i * 2];
                    int end = ranges[i * 2 + 1] ;
                    // Empty or reversed pairs are skipped. An end past the text length makes
                    // setSpan throw, and the outer catch swallows it before any text is set.
                    if (start < 0 || start >= end) {
                        continue;
                    }

                    if (clickListeners != null && i < clickListeners.length) {
                        spannableString.setSpan(new MyClickSpan(underline,color,textSize,clickListeners[i]),
                                start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
                    } else {
                        spannableString.setSpan(new MyColorSpan(underline,color,textSize),
                                start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
                    }
                }

                tv.setText("");
                tv.append(spannableString);

                //一定要设置该方法，不设置无点击效果
                tv.setMovementMethod(LinkMovementMethod.getInstance()) ;
            } else {
                // Without ranges the plain text is shown and no movement method is set.
                tv.setText(tips);
            }
        }catch (Exception e){}
    }

    /**
     * 根据分割的文本 设置点击效果
     * @param tips 文本信息
     * @param sepTips  分割文本1
     *
     */
    public static void setClickableSpan(TextView tv, String tips, String sepTips, boolean underline, int color, int textSize, View.OnClickListener clickListener){
        try{
            SpannableString spannableString = new SpannableString(tips) ;
            // Only the first occurrence of sepTips is marked. If it is absent, startPoint is -1;
            // if it is empty, start equals end. In both cases the check below skips the span but
            // the text is still shown.
            int startPoint = tips.indexOf(sepTips) ;
            int endPoint = startPoint + sepTips.length();

            if (startPoint >= 0 && startPoint < endPoint) {
                spannableString.setSpan(new MyClickSpan(underline,color,textSize,clickListener),
                        startPoint,
                        endPoint,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
            }

            tv.setText("");
            tv.append(spannableString);

            //一定要设置该方法，不设置无点击效果
            tv.setMovementMethod(LinkMovementMethod.getInstance()) ;
        }catch (Exception e){}
    }
    /**
     * 在文本末尾插入图片，并为指定范围设置点击效果
     */
    public static void setSpanWithImage(TextView tv, String tips, boolean underline, int color, int textSize, int startPoint, int endPoint, ImageSpan vipImageSpan, View.OnClickListener clickListener) {
        try {
            //可插入图片
            String doubleStar = "※";
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            spannableBuilder.append(tips); // 文字内容
            spannableBuilder.append(doubleStar); // ※

            //使指定区域可点击
            Pattern p = Pattern.compile(doubleStar);//  ※
            Matcher m = p.matcher(spannableBuilder);
            // startPoint and endPoint index into tips, which sits unchanged at the front of the
            // builder.
            if (startPoint >= 0 && startPoint < endPoint) {
                spannableBuilder.setSpan(new MyClickSpan(underline, color, textSize, clickListener),
                        startPoint,
                        endPoint,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
            }

            // Searching from tips.length() matches only the appended marker, never a ※ inside tips
            // itself; for tips of length 6 the image covers [6,7).
            if (m.find(tips.length())) {
                spannableBuilder.setSpan(vipImageSpan,
                m.start (),
                m.end (),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;
            }

            tv.setText(spannableBuilder);
            //一定要设置该方法，不设置无点击效果
            tv.setMovementMethod(LinkMovementMethod.getInstance()) ;
        } catch (Exception e){}
    }

    /**
     * Only reorders the arguments into the underline-then-color order of applyTextSpans.
     */
    public static void applyColoredTextSpans(TextView tv, String[] keyArray, String text, int color, int textSize, boolean underline, View.OnClickListener[] listeners) {
        applyTextSpans(tv, keyArray, text, underline, color, textSize, listeners);
    }

    public static void applyUnderlinedTextSpans(TextView tv, String[] keyArray, String text, int color, int textSize, View.OnClickListener[] listeners) {
        applyTextSpans(tv, keyArray, text, true, color, textSize, listeners);
    }

    /**
     * 根据分割的文本 设置点击效果
     * @param keyArray 分割文本
     * @param text 文本信息
     *
     */
    public static void applyTextSpans(TextView tv, String[] keyArray, String text, boolean underline, int color, int textSize, View.OnClickListener[] listeners){
        try{
            SpannableString spannableString = new SpannableString(text) ;
            // Each key marks only its first occurrence in text, so two equal keys get the same
            // range. listeners[i] belongs to keyArray[i], and keys past the end of listeners get a
            // color-only span.
            for (int i = 0, n = keyArray.length; i < n; i++) {
                String keyValue = keyArray[i];
                int startPoint = text.indexOf(keyValue) ;
                int endPoint = startPoint + keyValue.length();

                // A key that is not found (startPoint -1), or an empty key, is skipped.
                if (startPoint < 0 || startPoint >= endPoint) {
                    continue;
                }

                if (listeners != null && i < listeners.length) {
                    spannableString.setSpan(new MyClickSpan(underline,color,textSize,listeners[i]),
                            startPoint,
                            endPoint,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
                } else {
                    spannableString.setSpan(new MyColorSpan(underline,color,textSize),
                            startPoint,
                            endPoint,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
                }
            }
            tv.setText("");
            tv.append(spannableString);
            //一定要设置该方法，不设置无点击效果
            tv.setMovementMethod(LinkMovementMethod.getInstance()) ;
        }catch (Exception e){}
    }

    /**
     * 根据分割的文本 设置点击效果
     * @param tv              TextView
     * @param keyArray        文字分割
     * @param text            文本信息
     * @param underline       下划线
     * @param colors          颜色数组
     * @param textSize        文字大小
     * @param listeners       点击监听
     */
    public static void applyTextSpansWithColors(TextView tv, String[] keyArray, String text, boolean underline, int[] colors, int textSize, View.OnClickListener[] listeners) {
        try{
            SpannableString spannableString = new SpannableString(text) ;
            for (int i = 0, n = keyArray.length; i < n; i++) {
                String keyValue = keyArray[i];
                int startPoint = text.indexOf(keyValue) ;
                int endPoint = startPoint + keyValue.length();

                if (startPoint < 0 || startPoint >= endPoint) {
                    continue;
                }

                if (listeners != null && i < listeners.length) {
                    // colors needs an entry for every key that is found. A shorter array throws
                    // here, and the catch leaves the TextView unchanged.
                    spannableString.setSpan(new MyClickSpan(underline,colors[i],textSize,listeners[i]),
                            startPoint,
                            endPoint,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
                } else {
                    spannableString.setSpan(new MyColorSpan(underline,colors[i],textSize),
                            startPoint,
                            endPoint,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
                }
            }
            tv.setText("");
            tv.append(spannableString);
            //一定要设置该方法，不设置无点击效果
            tv.setMovementMethod(LinkMovementMethod.getInstance()) ;
        }catch (Exception e){}
    }

    public static void applyTextSpansWithColorsNoUnderline(TextView tv, String[] keyArray, String text, int[] colors, int textSize, View.OnClickListener[] listeners) {
        applyTextSpansWithColors(tv, keyArray, text, false, colors, textSize, listeners);
    }
}
