package com.evronia.yayagushi.module.search.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.pt.JumpUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

  /**
   * Click listener for rows in lists of two or more. onClick never navigates directly; it passes a
   * closure over handleClick to MediaPlayAspect.
   */
  class SearchAnthorAdapter$1 implements View.OnClickListener {
     private static JoinPoint.StaticPart onClickStaticPart;
     private static Annotation onClickAnnotation;
     final SearchAnthorAdapter adapter;
     final AnchorInfo.AnthorInfoItem item;
     final RecyclerView.ViewHolder holder;
    static {
        // The static join-point part is built once per class and reused for every click.
        SearchAnthorAdapter$1.initStaticParts();
    }

    SearchAnthorAdapter$1(SearchAnthorAdapter adapter, AnchorInfo.AnthorInfoItem item, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;

    }

    private static void initStaticParts() {
        Factory factory = new Factory("SearchAnthorAdapter.java", SearchAnthorAdapter$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.search.ui.adapter.SearchAnthorAdapter$1", "android.view.View", "v", "", "void"), 72);
    }

    /**
     * The real click behaviour: opens parameter 25 with the mapped publish_type and the user id as
     * a string. It uses the holder's current context.
     */
    static final void handleClick(SearchAnthorAdapter$1 listener, View view, JoinPoint joinPoint) {
        JumpUtils.getInstance().createParameter(25).putInt("publish_type", listener.adapter.mapPublishType(listener.item.type)).putString("user_id", listener.item.userId + "").start(listener.holder.itemView.getContext());
    }

    // Runs handleClick through MediaPlayAspect together with this method's MediaPlayApply annotation.
    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            Object target = this;
            JoinPoint joinPoint = Factory.makeJP(SearchAnthorAdapter$1.onClickStaticPart, target, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] args = new Object[]{target, v, joinPoint};
            // handleClick runs only through this closure, so navigation depends on playClickSound
            // proceeding with it.
            ProceedingJoinPoint proceedingJoinPoint = new SearchAnthorAdapter$1$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = SearchAnthorAdapter$1.onClickAnnotation;
            // The annotation is read by reflection on the first click and then cached. Two
            // concurrent first clicks would only repeat the lookup.
            if(annotation == null) {
                annotation = SearchAnthorAdapter$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                SearchAnthorAdapter$1.onClickAnnotation = annotation;
            }

            aspect.playClickSound(proceedingJoinPoint, ((MediaPlayApply) annotation));
        } catch (Throwable throwable) {
            // Passes any throwable on unchanged, including checked ones, without wrapping it.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
