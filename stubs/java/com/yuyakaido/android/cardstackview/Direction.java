// Stand-in for card-stack-view's swipe direction (com.yuyakaido.android.cardstackview.Direction).
package com.yuyakaido.android.cardstackview;

public enum Direction {
    Left, Right
}
