// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), which no registry
// serves: after its delay, a dimmed full-screen overlay over the activity with a hole around the
// target view, the content text beside it and a dismiss button; it tells its listeners when shown
// and when dismissed.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseView extends FrameLayout {
    private final Activity activity;
    private final List<IShowcaseListener> listeners = new ArrayList<>();
    private final LinearLayout textBlock;
    private final TextView contentView, dismissView;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private View target;
    private boolean rectangle, overNavigationBar;
    private int shapePadding;
    private long delay;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setClickable(true); // the activity below gets no touches while it shows
        dimPaint.setColor(Color.argb(0xDD, 0x10, 0x10, 0x10));
        int pad = dp(24);
        shapePadding = dp(10);
        textBlock = new LinearLayout(activity);
        textBlock.setOrientation(LinearLayout.VERTICAL);
        textBlock.setPadding(pad, pad, pad, pad);
        contentView = new TextView(activity);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dismissView = new TextView(activity);
        dismissView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dismissView.setTextColor(Color.WHITE);
        dismissView.setTypeface(Typeface.DEFAULT_BOLD);
        dismissView.setPadding(0, pad / 2, pad, pad / 2);
        dismissView.setVisibility(GONE);
        dismissView.setOnClickListener(v -> hide());
        textBlock.addView(contentView);
        textBlock.addView(dismissView);
        addView(textBlock, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    void setConfig(ShowcaseConfig config) {
        delay = config.delay;
        overNavigationBar = config.renderOverNavigationBar;
        if (config.shapePadding >= 0) shapePadding = config.shapePadding;
        if (config.dismissTextStyle != null) dismissView.setTypeface(config.dismissTextStyle);
        dismissView.setTextColor(config.dismissTextColor);
    }

    void addListener(IShowcaseListener listener) {
        if (listener != null) listeners.add(listener);
    }

    /** Puts the overlay over the activity after the delay, unless the activity has gone. */
    void show() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (activity.isFinishing() || activity.isDestroyed() || getParent() != null) return;
            ViewGroup root = overNavigationBar ? (ViewGroup) activity.getWindow().getDecorView()
                    : activity.findViewById(android.R.id.content);
            // The library fades the overlay in and out by default. This stub adds the overlay here
            // at once, and hide() takes it away at once, with no fade.
            root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            for (IShowcaseListener l : new ArrayList<>(listeners)) l.onShowcaseDisplayed(this);
        }, delay);
    }

    /** Removes the overlay and tells the listeners it was dismissed. */
    private void hide() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        for (IShowcaseListener l : new ArrayList<>(listeners)) l.onShowcaseDismissed(this);
    }

    /** The target's outline, padded, in this view's coordinates; null without a laid-out target. */
    private RectF hole() {
        if (target == null || !target.isAttachedToWindow() || target.getWidth() == 0) return null;
        int[] me = new int[2], it = new int[2];
        getLocationInWindow(me);
        target.getLocationInWindow(it);
        float l = it[0] - me[0], t = it[1] - me[1];
        return new RectF(l - shapePadding, t - shapePadding,
                l + target.getWidth() + shapePadding, t + target.getHeight() + shapePadding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the text goes below a target in the upper half, above one in the lower half
        RectF hole = hole();
        int free = getHeight() - textBlock.getHeight();
        float y = hole == null ? free / 2f : hole.centerY() < getHeight() / 2f ? hole.bottom : hole.top - textBlock.getHeight();
        textBlock.setY(Math.max(0, Math.min(free, y)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        RectF hole = hole();
        if (hole != null) {
            if (rectangle) dimPath.addRect(hole, Path.Direction.CW);
            else dimPath.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissView.setText(text);
            view.dismissView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentView.setText(text);
            return this;
        }

        public Builder renderOverNavigationBar() {
            view.overNavigationBar = true;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.setOnClickListener(dismissOnTouch ? v -> view.hide() : null);
            view.setClickable(true);
            return this;
        }

        public Builder withRectangleShape() {
            view.rectangle = true;
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.shapePadding = padding;
            return this;
        }

        public Builder setDismissTextColor(int color) {
            view.dismissView.setTextColor(color);
            return this;
        }

        public Builder setDelay(int delay) {
            view.delay = delay;
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            view.addListener(listener);
            return this;
        }

        /**
         * This build() is package-private, unlike the library's public build(), which app code
         * calls when it builds items for a sequence.
         */
        MaterialShowcaseView build() {
            return view;
        }

        public MaterialShowcaseView show() {
            view.show();
            return view;
        }
    }
}
