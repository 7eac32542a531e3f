/*
 * Keeps four app-wide typefaces in public static fields that initTypefaces fills from font files
 * in the assets; they stay null until it has run, so it must be called before any view uses them.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontTypefaceUtil {

    /**圆形字体 轻 5*/
    public static Typeface  yuanGbW5;

    /**圆形字体 重 7*/
    public static Typeface  yuanGbW7;

    /**圆形字体 特重 9*/
    public static Typeface  yuanGbW9;

    /**数字字体  字母组合  粗体*/
    public static Typeface  dinAlternateBold;

    /**
     * 初始化字体，通过asset获取字体库，然后生成Typeface
     *
     * @param context 上下文
     */
    public static void initTypefaces(Context context) {
        // Each call builds new Typeface objects and overwrites all four fields.
        FontTypefaceUtil.yuanGbW5  = Typeface.createFromAsset(context.getAssets(), "fonts/DFYuanGB-W5.otf");
        FontTypefaceUtil.yuanGbW7 = Typeface.createFromAsset(context.getAssets(), "fonts/DFYuanGB-W7.otf");
        FontTypefaceUtil.yuanGbW9 = Typeface.createFromAsset(context.getAssets(), "fonts/DFYuanGB-W9.otf");

        FontTypefaceUtil.dinAlternateBold = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Alternate-Bold.ttf");

    }


}
