package com.evronia.yayagushi.view.flip.core;

import android.content.Context;

import com.evronia.yayagushi.view.flip.view.FlipPageView;

/**
 * 翻页适配器接口。
 * 负责管理当前页，获得当前页，下一页，上一页的数据，并绘制到指定的视图中。
 */
public interface FlipAdapter {
    /**
     * 重新加载下一页（动画结束，准备好新的绘制下一页）。
     *
     * @param page 视图接受绘制的接口
     */
    public void drawNextPage(FlipPageView page);

    /**
     * 重新加载上一页（动画结束，准备好新的绘制上一页）。
     *
     * @param page 视图接受绘制的接口
     */
    public void drawPrePage(FlipPageView page);

    /**
     * 重新加载当前页（动画结束后，准备好新的绘制当前页）。
     *
     * @param page          视图接受绘制的接口
     * @param hasPrePage true 代表有上一页，false 反之 ；
     * @param hasNextPage   true 代表有下一页，false 反之
     */
    public void drawCurrPage(FlipPageView page, boolean hasPrePage, boolean hasNextPage);

    /**
     * 创建一个页面接口 layout 对应的视图
     *
     * @param context 当前视图环境
     */
    FlipPageView createPageView(Context context);

    /**
     * 判断当前是否有下一页
     */
    boolean hasNext();

    /**
     * 判断当前是否有上一页
     */
    boolean hasPre();

    /**
     * 翻页结束
     */
    void onFlipEnd(FlipPageView currPage);


    /**
     * 单击事件
     */
    void onSingleTapUp();

    boolean isFlipEnabled();

}
