// Stand-in for card-stack-view's swipe setting (com.yuyakaido.android.cardstackview): the
// direction that CardStackView.swipe() sends the top card.
package com.yuyakaido.android.cardstackview;

/**
 * Holds only a direction; the library's setting also carries a duration and an interpolator.
 */
public class SwipeAnimationSetting {
    private final Direction direction;

    private SwipeAnimationSetting(Direction direction) {
        this.direction = direction;
    }

    Direction getDirection() {
        return direction;
    }

    public static class Builder {
        private Direction direction = Direction.Right;

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting(direction);
        }
    }
}
