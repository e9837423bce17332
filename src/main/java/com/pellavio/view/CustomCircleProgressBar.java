/*
 * Reads ringMax and ringShowText once from the layout attributes, then setProgress clamps the
 * value and redraws. onDraw insets an oval by half the stroke inside the padding, draws the full
 * background ring, then the progress arc over it, and optionally the percentage text centred in
 * the oval. Colours come from resources, and the text colour can be changed later.
 */
package com.pellavio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pellavio.R;

/**
 * Ring filled clockwise from the top in proportion to progress / ringMax (attribute, default
 * 100). With ringShowText the percentage is written in the middle.
 */
public class CustomCircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int max;
    private final boolean showText;
    private final int ringColor;
    private final int progressColor;
    private int progress;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCircleProgressBar);
        // Kept at least 1 so the divisions in onDraw never divide by zero.
        max = Math.max(1, a.getInt(R.styleable.CustomCircleProgressBar_ringMax, 100));
        showText = a.getBoolean(R.styleable.CustomCircleProgressBar_ringShowText, false);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        ringColor = ContextCompat.getColor(context, R.color.view_ring);
        progressColor = ContextCompat.getColor(context, R.color.colorPrimary);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke is 3 dp, converted with the screen density.
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(ContextCompat.getColor(context, R.color.view_text));
    }

    public void setProgress(int progress) {
        // Values are clamped to 0..max, so 150 with max 100 draws a full ring.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    /**
     * @param colorRes a colour resource
     */
    public void setProgressTextColor(int colorRes) {
        textPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring from being cut off at the view's edges.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        ringPaint.setColor(ringColor);
        // Full 360° ring in the background colour, drawn first so the progress arc lies on top.
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(progressColor);
        // -90° is twelve o'clock; progress 25 of max 100 sweeps 90°, to three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / max, false, ringPaint);
        if (showText) {
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the text is centred vertically.
            float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            // Integer division truncates: progress 1 of max 3 shows "33%".
            canvas.drawText(progress * 100 / max + "%", oval.centerX(), y, textPaint);
        }
    }
}
