/*
 * Draws a ring: a translucent track circle, then an arc that starts at the top and sweeps
 * clockwise in proportion to progress out of 100. setColor sets both paints from one colour.
 * setProgressWithAnimation animates the progress property through setProgress, which redraws on
 * each frame.
 */
package hqt.apps.commutr.victoria.android.view.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to a percentage, in one colour over a faint track.
 */
public class CircleProgressBar extends View {

    private static final long ANIMATION_DURATION_MS = 800;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share a 4dp stroke, so the arc lies exactly over the track.
        float strokeWidth = ViewUtils.convertDpToPixel(4, context);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        setColor(Color.GRAY);
    }

    public void setColor(int color) {
        progressPaint.setColor(color);
        // The track uses the same colour at alpha 0x40, which is 64 of 255, about a quarter
        // opacity.
        trackPaint.setColor(Color.argb(0x40, Color.red(color), Color.green(color), Color.blue(color)));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Sets the filled percentage, 0 to 100, at once.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Moves the filled percentage to the given one, 0 to 100, over a short animation.
     */
    public void setProgressWithAnimation(float progress) {
        // ObjectAnimator finds setProgress through the property name "progress", so renaming that
        // setter breaks the animation.
        ObjectAnimator.ofFloat(this, "progress", progress).setDuration(ANIMATION_DURATION_MS).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the whole stroke inside the view; otherwise
        // half of it would be clipped at the edges.
        float inset = progressPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, trackPaint);
        // An angle of -90 is twelve o'clock. Progress 25 sweeps 360 * 25 / 100 = 90 degrees,
        // ending at three o'clock.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, progressPaint);
    }
}
