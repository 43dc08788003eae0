// Stand-in for card-stack-view's CardStackView (com.yuyakaido.android.cardstackview), which no
// registry serves: a RecyclerView showing the top card of its CardStackLayoutManager. The card
// can be dragged sideways, or sent away by swipe().
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CardStackView extends RecyclerView {
    private float downX, downY;
    private boolean dragging;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
                    float dx = Math.abs(e.getX() - downX);
                    // Only a drag that is more sideways than vertical and goes past the touch slop
                    // is taken over, so a card can go only left or right here; the library can
                    // also swipe cards up or down when its directions allow.
                    dragging = dx > slop && dx > Math.abs(e.getY() - downY) && cards() != null;
                }
                return dragging;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_MOVE) cards().drag(e.getX() - downX);
                else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    dragging = false;
                    cards().release(action == MotionEvent.ACTION_UP ? e.getX() - downX : 0);
                }
            }
        });
    }

    private CardStackLayoutManager cards() {
        return getLayoutManager() instanceof CardStackLayoutManager ? (CardStackLayoutManager) getLayoutManager() : null;
    }

    /** Sends the top card away in the layout manager's swipe-setting direction. */
    public void swipe() {
        if (cards() != null) cards().swipe(cards().getSwipeAnimationSetting().getDirection());
    }
}
