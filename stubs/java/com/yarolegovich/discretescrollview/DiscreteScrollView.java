// Stand-in for discrete-scrollview's DiscreteScrollView (com.yarolegovich.discretescrollview),
// which no registry serves: a horizontal RecyclerView whose items snap to its centre, one at a
// time or several per fling, with an item transformer and listeners told of the centred item.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private SnapHelper snapHelper;
    private int transitionTimeMillis = 150;
    private int currentItem;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setClipToPadding(false);
        setSlideOnFling(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                transformItems();
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                View centred = state == SCROLL_STATE_IDLE ? snapHelper.findSnapView(getLayoutManager()) : null;
                int position = centred == null ? NO_POSITION : getChildAdapterPosition(centred);
                if (position != NO_POSITION && position != currentItem) setCurrentItem(position);
            }
        });
    }

    /** true: a fling may pass several items; false: each fling moves one item. */
    public void setSlideOnFling(boolean slideOnFling) {
        if (snapHelper != null) snapHelper.attachToRecyclerView(null);
        snapHelper = slideOnFling ? new LinearSnapHelper() {
            @Override
            protected SmoothScroller createScroller(LayoutManager lm) {
                return snapScroller(this, lm);
            }
        } : new PagerSnapHelper() {
            @Override
            protected SmoothScroller createScroller(LayoutManager lm) {
                return snapScroller(this, lm);
            }
        };
        snapHelper.attachToRecyclerView(this);
    }

    /** A scroller that settles on the snap target in the set transition time. */
    private SmoothScroller snapScroller(SnapHelper helper, LayoutManager lm) {
        return new LinearSmoothScroller(getContext()) {
            @Override
            protected void onTargetFound(View target, State state, Action action) {
                int[] d = helper.calculateDistanceToFinalSnap(lm, target);
                if (d != null) action.update(d[0], d[1], transitionTimeMillis, new DecelerateInterpolator());
            }
        };
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    public void addOnItemChangedListener(OnItemChangedListener<ViewHolder> listener) {
        itemChangedListeners.add(listener);
    }

    /** The adapter position of the centred item. */
    int getCurrentItem() {
        return currentItem;
    }

    /** Centres the item at once and tells the listeners. */
    @Override
    public void scrollToPosition(int position) {
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        setCurrentItem(position);
    }

    private void setCurrentItem(int position) {
        currentItem = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener<ViewHolder> l : new ArrayList<>(itemChangedListeners))
            l.onCurrentItemChanged(holder, position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // side padding lets the first and last items reach the centre too
        if (getChildCount() > 0) {
            int side = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
            if (side != getPaddingLeft()) {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(currentItem, 0);
                super.onLayout(changed, l, t, r, b);
            }
        }
        transformItems();
    }

    private void transformItems() {
        if (itemTransformer == null) return;
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = (child.getLeft() + child.getWidth() / 2f - centre) / Math.max(1, child.getWidth());
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, offset)));
        }
    }
}
