/*
 * Draws a ring progress indicator: a light full circle as the track, an arc over it from the top
 * whose sweep follows the percentage, and the percentage text centred inside. The setters change
 * the Paints or the progress and invalidate; onDraw derives all geometry from the current size and
 * stroke width.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top to its progress (0 to 100), with the percentage in
 * its middle.
 */
public class CircularProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress = 0;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.parseColor("#E0E0E0"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setColor(Color.parseColor("#06afcf"));
        text.setTextAlign(Paint.Align.CENTER);
        // Sets both the track and arc strokes, so they start at the same 7-pixel width.
        setProgressWidth(7);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 shows 100% and -5 shows 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        arc.setColor(color);
        invalidate();
    }

    public void setProgressWidth(int width) {
        track.setStrokeWidth(width);
        arc.setStrokeWidth(width);
        invalidate();
    }

    public void setTextColor(int color) {
        text.setColor(color);
        invalidate();
    }

    public void useRoundedCorners(boolean rounded) {
        arc.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset is half the stroke, so the stroke, which is centred on the oval's edge, stays
        // inside the view.
        float inset = arc.getStrokeWidth() / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, track);
        // Start angle -90 is the top; 3.6 degrees per percent, so 25 sweeps 90 degrees clockwise
        // to the right side.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, arc);
        text.setTextSize(getHeight() / 4f);
        // Text size is a quarter of the height. Subtracting the mean of descent and ascent, where
        // ascent is negative, moves the baseline down so the glyphs are centred vertically.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2f, text);
    }
}
