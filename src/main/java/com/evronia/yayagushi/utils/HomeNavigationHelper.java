/*
 * Wraps a screen's content view in a FrameLayout and lays a HomeNavigationLayout over it, then
 * toggles that layout's back icon as an attached RecyclerView scrolls. The Builder collects the
 * settings. wrap must run before build, because the helper constructor takes its context and
 * container from the wrapper. build must run before the first scroll, because the scroll listener
 * reads the helper the Builder keeps. Once built, the helper forwards cover and unread-count calls
 * to the navigation layout.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.view.HomeNavigationLayout;

import androidx.annotation.Nullable;

public class HomeNavigationHelper {
    private HomeNavigationLayout navigationLayout;
    private FrameLayout container;
    private Context context;

    /**
     * Adding the navigation layout after the wrapped view puts it on top, since FrameLayout draws
     * later children over earlier ones.
     */
    private HomeNavigationHelper(Builder builder,boolean isLeftCoverEnabled) {
        context = builder.wrapper.getContext();
        container = builder.wrapper;
        navigationLayout = new HomeNavigationLayout(context,isLeftCoverEnabled);
        container.addView(navigationLayout);
    }

    private HomeNavigationLayout getNavigationLayout() {
        return navigationLayout;
    }

    public void coverLeftNavHeader() {
        navigationLayout.setLeftNavHeaderCover();
    }

    public void showMessageRedPoint(int unreadCount) {
        navigationLayout.showMsgRedPoint(unreadCount);
    }

    /**
     * Only the container and context references are cleared; the navigation layout stays
     * referenced and in the view tree.
     */
    public void release() {
        container = null;
        context = null;
    }

    public static class Builder {
        private FrameLayout wrapper;
        private RecyclerView.OnScrollListener scrollListener;
        private int firstVisiblePosition;
        /**
         * -1 marks that the last position visible on the first scroll has not been captured yet.
         */
        private int lastVisiblePosition = -1;
        private boolean backIconEnabled = true;
        private boolean leftCoverEnabled;
        private ScrollPositionListener positionListener;
        private HomeNavigationHelper helper;

        public Builder setScrollListener(RecyclerView.OnScrollListener listener) {
            scrollListener = listener;
            return this;
        }

        public Builder attachTo(RecyclerView recyclerView) {

            // The listener is added to the RecyclerView at once but reads helper on each scroll,
            // so build must have run before the list first scrolls.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@Nullable RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    HomeNavigationLayout navigationLayout = helper.getNavigationLayout();

                    if (navigationLayout != null) {
                        updateBackIcon(recyclerView, navigationLayout);
                    }

                    // The caller's own scroll listener runs after the back icon is updated and
                    // gets the same arguments.
                    if (scrollListener != null) {
                        scrollListener.onScrolled(recyclerView, dx, dy);
                    }

                }
            });
            return this;
        }

        private void updateBackIcon(RecyclerView recyclerView, HomeNavigationLayout navigationLayout) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                firstVisiblePosition = manager.findFirstVisibleItemPosition();

                // The last visible position is captured only on the first scroll and then kept as
                // the threshold for every later scroll.
                if (lastVisiblePosition == -1) {
                    lastVisiblePosition = manager.findLastVisibleItemPosition();
                }

                LogUtil.log(Log.ERROR, "jdoe", firstVisiblePosition + "->" + lastVisiblePosition);

                // The back icon shows once the first visible item lies past that first screen. If
                // positions 0 to 5 were visible at first, the icon appears when position 6 becomes
                // first. backIconEnabled is never changed from true, so only the positions decide.
                if (firstVisiblePosition > lastVisiblePosition && backIconEnabled) {
                    navigationLayout.showBackIcon(true, new HomeNavigationLayout.OnClickScrollToPosition() {

                        @Override
                        public void scrollToPosition() {
                            // Tapping the icon goes to the caller's listener if one was set;
                            // otherwise it jumps the list straight to position 0.
                            if (positionListener != null) {
                                positionListener.onScrollPositionReached();
                            } else {
                                recyclerView.scrollToPosition(0);
                            }
                        }
                    });
                } else {
                    navigationLayout.showBackIcon(false);
                }
            }
        }

        public Builder wrap(View view) {
            wrapView(view);
            return this;
        }

        private void wrapView(View view) {
            wrapper = new FrameLayout(view.getContext());
            wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // When the view already has a parent, the wrapper takes its place at the same child
            // index, so sibling order is kept. A view with no parent is not put inside the wrapper
            // at all.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewGroup parentView = (ViewGroup) parent;
                int index = parentView.indexOfChild(view);
                parentView.removeView(view);
                parentView.addView(wrapper, index);
                wrapper.addView(view);
            }
        }

        public Builder setScrollPositionListener(ScrollPositionListener listener) {
            positionListener = listener;
            return this;
        }

        public Builder setLeftCoverEnabled(boolean enabled) {
            leftCoverEnabled = enabled;
            return this;
        }

        public HomeNavigationHelper build() {
            helper = new HomeNavigationHelper(this,leftCoverEnabled);

            return helper;
        }
    }

    public interface ScrollPositionListener {
        void onScrollPositionReached();
    }
}
