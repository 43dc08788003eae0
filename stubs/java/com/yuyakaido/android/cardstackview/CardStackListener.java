// Stand-in for card-stack-view's listener (com.yuyakaido.android.cardstackview.CardStackListener).
// A swipe calls onCardDisappeared for the top card, then onCardSwiped; the next card then appears.
package com.yuyakaido.android.cardstackview;

import android.view.View;

public interface CardStackListener {
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
