package com.evronia.yayagushi.module.search.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.search.SearchAnthorInfo;
import com.evronia.yayagushi.module.anthor.ui.activity.AnchorMoreActivity;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the header's more button. The body runs only when the aspect proceeds through
 * SearchAdapter$1$AjcClosure1.
 */
class SearchAdapter$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStatic = null;
    final SearchAdapter adapter;
    private static Annotation cachedAnnotation;
    final RecyclerView.ViewHolder val$holder;
    final int val$position;

    static {
        initJoinPoints();
    }

    /**
     * The holder and position are fixed when the header is bound, not when it is clicked.
     */
    SearchAdapter$1(SearchAdapter searchAdapter, RecyclerView.ViewHolder viewHolder, int position) {
        this.adapter = searchAdapter;
        this.val$holder = viewHolder;
        this.val$position = position;
    }

    /**
     * Builds the static description of onClick once, when the class loads.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SearchAdapter.java", SearchAdapter$1.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.search.ui.adapter.SearchAdapter$1", "android.view.View", "v", "", "void"), 140);
    }

    // Opens the anchor list for the keyword of the clicked header
    static final void startAnchorMoreActivity(SearchAdapter$1 listener, View view, JoinPoint joinPoint) {
        // Starts the page only from an Activity context, so no new-task flag is needed.
        if (listener.val$holder.itemView.getContext() instanceof Activity) {
            Context context = listener.val$holder.itemView.getContext();
            context.startActivity(new Intent(context, AnchorMoreActivity.class).putExtra("keyword", ((SearchAnthorInfo) listener.adapter.getDataList().get(listener.val$position)).keyword));
        }
    }

    @Override // android.view.View.OnClickListener
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View view) {
        try {
            // A new join point is built for each click, carrying this listener and the clicked
            // view.
            JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
            MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
            Object[] args = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new SearchAdapter$1$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            // The MediaPlayApply annotation is looked up by reflection on the first click only and
            // cached after that.
            Annotation annotation = cachedAnnotation;
            if (annotation == null) {
                annotation = SearchAdapter$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                cachedAnnotation = annotation;
            }
            // The aspect gets the closure and the annotation, so it decides whether and when the
            // body runs.
            aspectOf.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // onClick cannot declare checked exceptions, so any throwable from the aspect or the
            // body is rethrown unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
