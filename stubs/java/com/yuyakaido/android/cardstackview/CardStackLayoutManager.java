// Stand-in for card-stack-view's CardStackLayoutManager (com.yuyakaido.android.cardstackview),
// which no registry serves: lays out the top card of the adapter over the whole view, moves it
// with a sideways drag and swipes it away past the swipe threshold, telling its listener.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private final CardStackListener listener;
    private float swipeThreshold = 0.3f;
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    private int topPosition;
    private int appearedPosition = RecyclerView.NO_POSITION;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
    }

    /** The share of the view's width a drag must pass to swipe the card away. */
    public void setSwipeThreshold(float threshold) {
        swipeThreshold = threshold;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting setting) {
        swipeAnimationSetting = setting;
    }

    SwipeAnimationSetting getSwipeAnimationSetting() {
        return swipeAnimationSetting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        topPosition = 0;
        appearedPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (topPosition >= state.getItemCount()) return;
        View card = recycler.getViewForPosition(topPosition);
        addView(card);
        measureChildWithMargins(card, 0, 0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) card.getLayoutParams();
        int w = getDecoratedMeasuredWidth(card) + lp.leftMargin + lp.rightMargin;
        int h = getDecoratedMeasuredHeight(card) + lp.topMargin + lp.bottomMargin;
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2;
        layoutDecoratedWithMargins(card, left, getPaddingTop(), left + w, getPaddingTop() + h);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        if (topPosition < state.getItemCount() && appearedPosition != topPosition) {
            appearedPosition = topPosition;
            listener.onCardAppeared(findViewByPosition(topPosition), topPosition);
        }
    }

    void swipe(Direction direction) {
        if (topPosition >= getItemCount()) return;
        int position = topPosition;
        View card = findViewByPosition(position);
        if (card != null) {
            card.setTranslationX(0);
            card.setRotation(0);
        }
        listener.onCardDisappeared(card, position);
        topPosition++;
        requestLayout();
        listener.onCardSwiped(direction);
    }

    private float ratio(float dx) {
        return Math.min(1f, Math.abs(dx) / Math.max(1, getWidth()));
    }

    void drag(float dx) {
        View card = findViewByPosition(topPosition);
        if (card == null) return;
        card.setTranslationX(dx);
        card.setRotation(20 * dx / Math.max(1, getWidth()));
        listener.onCardDragging(dx > 0 ? Direction.Right : Direction.Left, ratio(dx));
    }

    void release(float dx) {
        View card = findViewByPosition(topPosition);
        if (card == null) return;
        if (dx != 0 && ratio(dx) >= swipeThreshold) {
            swipe(dx > 0 ? Direction.Right : Direction.Left);
        } else {
            card.setTranslationX(0);
            card.setRotation(0);
            listener.onCardCanceled();
        }
    }
}
