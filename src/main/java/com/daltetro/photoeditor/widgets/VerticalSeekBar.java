package com.daltetro.photoeditor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: drawn turned a quarter anticlockwise, so its maximum is at the top,
 * and dragged along its height. It reports to its own listener, which is handed this class.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Separate from SeekBar's own listener: the setter below takes this interface, so it overloads
     * rather than overrides.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured as a horizontal bar with the specs swapped, then reported back swapped, so the
        // bar's length runs along the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays out track and thumb for the swapped size, which is the area it draws
        // into after onDraw's rotation.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After both steps a horizontal point (x, y) lands at (y, height - x): the start of the
        // track is at the bottom and its end at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, leaving the touch to its parents.
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            if (mListener != null)
                mListener.onStartTrackingTouch(this);
            trackTouch(event);
            break;
        case MotionEvent.ACTION_MOVE:
            trackTouch(event);
            break;
        case MotionEvent.ACTION_UP:
            // The release point sets the final progress before the stop is reported.
            trackTouch(event);
            // fall through
        case MotionEvent.ACTION_CANCEL:
            setPressed(false);
            if (mListener != null)
                mListener.onStopTrackingTouch(this);
            break;
        }
        return true;
    }

    /** The top of the bar is the maximum and the bottom zero; setProgress keeps it in range. */
    private void trackTouch(MotionEvent event) {
        // Example: max 100, height 400, a touch at y 100 gives 100 - 25 = 75.
        setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
        // Lays the thumb out again at the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (mListener != null)
            mListener.onProgressChanged(this, getProgress(), true);
    }
}
