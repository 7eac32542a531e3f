/*
 * Shows each HomeTabInfo as a HomeTabViewHolder with its image and name. A tap posts a
 * HomeTabClickEvent on the default EventBus. The click does not post directly: onClick packs the
 * work into an AroundClosure and passes it, with the method's MediaPlayApply annotation, to
 * MediaPlayAspect.aroundMediaPlay. That aspect then controls when proceeding runs
 * postTabClickEvent. The join-point static data is built once in the static initializer, and the
 * annotation is looked up reflectively on the first click and then cached.
 */
package com.evronia.yayagushi.module.home.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.event.HomeTabClickEvent;
import com.evronia.yayagushi.model.home.HomeTabInfo;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeTabViewHolder;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class HomeTabAdapter extends BaseRecyclerAdapter<HomeTabInfo> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return HomeTabViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeTabViewHolder homeTabViewHolder = (HomeTabViewHolder) holder;
        // The position indexes the base adapter's data list directly, so it must be within that
        // list's bounds.
        final HomeTabInfo data = getDataList().get(position);
        homeTabViewHolder.imageView.setBackgroundResource(data.tabImage);
        homeTabViewHolder.nameView.setText(data.tabName);
        // A fresh listener is created on each bind and captures this item. A recycled row
        // therefore posts the tab it currently shows.
        homeTabViewHolder.itemView.setOnClickListener(new TabClickListener(this, data));
    }

    static class TabClickListener implements android.view.View.OnClickListener {
        /**
         * Built once by initJoinPoints in the static block and shared by every listener instance.
         */
        private static JoinPoint.StaticPart staticPart = null;
        private static Annotation annotationCache;
        final HomeTabAdapter homeTabAdapter;
        final HomeTabInfo tabInfo;

        TabClickListener(HomeTabAdapter adapter, HomeTabInfo info) {
            this.homeTabAdapter = adapter;
            this.tabInfo = info;
        }

        static final void postTabClickEvent(TabClickListener listener, android.view.View view, org.aspectj.lang.JoinPoint joinPoint) {
            // Only tabInfo goes into the event. Each subscriber's ThreadMode decides the thread it
            // is delivered on.
            EventBus.getDefault().post(new HomeTabClickEvent(listener.tabInfo));
        }

        @MediaPlayApply(value = "btn_click1_voice.mp3")
        public void onClick(View view) {
            try {
                // The join point records this listener as both the executing object and the
                // target, with the clicked view as the single argument.
                JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
                MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
                Object[] args = new Object[]{this, view, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = annotationCache;
                if (annotation == null) {
                    annotation = TabClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    annotationCache = annotation;
                }
                // The tab event is posted only if the aspect proceeds with the closure, which then
                // invokes AjcClosure1.run.
                aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Throwables from the reflective lookup or from the aspect leave onClick
                // unwrapped. The throw keyword is only there to satisfy the compiler.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable unchanged without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("HomeTabAdapter.java", TabClickListener.class);
            // Describes onClick as taking one View parameter and returning void, matching the
            // method the aspect advises.
            staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.home.ui.adapter.HomeTabAdapter$TabClickListener", "android.view.View", "v", "", "void"), 37);
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            public Object run(Object[] args) {
                // The slot order must match the args array built in TabClickListener.onClick: listener,
                // view, join point.
                TabClickListener.postTabClickEvent((TabClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
