/*
 * Draws the image clipped to the largest circle that fits inside the view after leaving room for
 * the border stroke and its shadow, then strokes that same circle as a border when a width is set.
 * The setters change the shared border Paint and the width and shadow fields that onDraw reads,
 * and each one invalidates so the next draw uses the new values.
 */
package com.renlavel.android.gms.games.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle, with a border ring that may cast a shadow.
 */
public class VImageViewRounded extends ImageView {

    private final Path clip = new Path();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth = 0;
    /**
     * Kept as fields because setShadowLayer takes radius and color together, so each shadow setter
     * must pass the other's last value.
     */
    private float shadowRadius = 0;
    private int shadowColor = Color.BLACK;

    public VImageViewRounded(Context context) {
        super(context);
        init();
    }

    public VImageViewRounded(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VImageViewRounded(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        border.setStrokeWidth(width);
        invalidate();
    }

    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        border.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        border.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Shrinks by half the stroke, since a stroke is centred on its path, and by the shadow
        // radius. A 100x80 view with border width 4 and shadow 3 gives 40 - 2 - 3 = 35.
        float r = Math.min(cx, cy) - borderWidth / 2f - shadowRadius;
        clip.reset();
        // Clamped at 0 so a view too small for its border and shadow never gets a negative radius.
        clip.addCircle(cx, cy, Math.max(r, 0), Path.Direction.CW);
        // Save and restore scope the clip to the picture alone, so the border drawn afterwards is
        // not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            canvas.drawCircle(cx, cy, Math.max(r, 0), border);
        }
    }
}
