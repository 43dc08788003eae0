// Stand-in for WaveformSeekBar (com.masoudss.lib.WaveformSeekBar), which no registry serves: a
// seek bar drawn as bars of the given samples, the part up to the float progress highlighted;
// touching it moves the progress and tells the listener (fromUser true).
package com.masoudss.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WaveformSeekBar extends View {

    public interface OnProgressChanged {
        void onProgressChanged(WaveformSeekBar waveformSeekBar, float progress, boolean fromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] samples = new int[0];
    private float progress;
    private float maxProgress = 100f;
    private OnProgressChanged onProgressChanged;

    public WaveformSeekBar(Context context) {
        this(context, null);
    }

    public WaveformSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSampleFrom(int[] samples) {
        this.samples = samples.clone();
        invalidate();
    }

    public void setOnProgressChanged(OnProgressChanged listener) {
        onProgressChanged = listener;
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    private void setProgress(float value, boolean fromUser) {
        progress = Math.max(0f, Math.min(maxProgress, value));
        invalidate();
        if (onProgressChanged != null) onProgressChanged.onProgressChanged(this, progress, fromUser);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= getPaddingLeft() + getPaddingRight()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = (event.getX() - getPaddingLeft()) / (getWidth() - getPaddingLeft() - getPaddingRight());
            setProgress(maxProgress * x, true);
            if (action == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return action == MotionEvent.ACTION_CANCEL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int max = 1;
        for (int s : samples) max = Math.max(max, s);
        float left = getPaddingLeft(), width = getWidth() - left - getPaddingRight();
        float top = getPaddingTop(), height = getHeight() - top - getPaddingBottom();
        float step = samples.length == 0 ? 0 : width / samples.length;
        float reached = maxProgress <= 0 ? 0 : left + width * progress / maxProgress;
        for (int i = 0; i < samples.length; i++) {
            float x = left + i * step, bar = Math.max(2f, height * samples[i] / max);
            paint.setColor(x < reached ? Color.rgb(0x21, 0x96, 0xF3) : Color.LTGRAY);
            canvas.drawRect(x + step * 0.2f, top + (height - bar) / 2, x + step * 0.8f, top + (height + bar) / 2, paint);
        }
    }
}
