/*
 * Draws the adapter's section titles down the view in cells of equal height and turns touches into
 * section numbers. onTouchEvent maps the finger's y to a cell, moves the shared highlight index
 * through showSectionHighlight and calls the listener. onDraw reads the same index to give one
 * title a filled circle and white text. Both methods stop early when there is no adapter or no
 * section, and the touching flag tints the background from down until up or cancel.
 */
package cn.misatia.cimenlib.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Section index bar: the adapter's section titles stacked in equal cells, the highlighted one in a
 * filled circle. Touching or sliding over a cell highlights it and tells the listener.
 */
public class BubbleScroller extends View {
    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int BUBBLE_COLOR = Color.parseColor("#FF4081");
    private static final int TOUCH_BACKGROUND = Color.parseColor("#22000000");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SectionScrollAdapter adapter;
    private ScrollerListener listener;
    /**
     * -1 matches no cell index, so nothing is highlighted until a touch or showSectionHighlight
     * sets it.
     */
    private int highlight = -1;
    /**
     * True from ACTION_DOWN until UP or CANCEL; onDraw reads it only to paint the tint.
     */
    private boolean touching;

    public BubbleScroller(Context context) {
        this(context, null);
    }

    public BubbleScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        bubblePaint.setColor(BUBBLE_COLOR);
    }

    public void setScrollerListener(ScrollerListener listener) {
        this.listener = listener;
    }

    public void setSectionScrollAdapter(SectionScrollAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void showSectionHighlight(int sectionId) {
        // Redraws only on change, so repeated calls with the same id cost nothing. An id below 0
        // or at or past the count matches no cell and highlights nothing.
        if (highlight != sectionId) {
            highlight = sectionId;
            invalidate();
        }
    }

    private int sectionCount() {
        return adapter == null ? 0 : adapter.getSectionCount();
    }

    private float cellHeight() {
        // Padding is taken off before dividing: a height of 520 with 10 top and 10 bottom padding
        // and 10 sections gives 50 per cell. Callers rule out zero sections first.
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / sectionCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = sectionCount();
        if (count == 0) {
            return;
        }
        if (touching) {
            canvas.drawColor(TOUCH_BACKGROUND);
        }
        float cell = cellHeight();
        float cx = getWidth() / 2f;
        // The circle is 45% of the smaller of cell height and view width, so it stays inside the
        // cell: 50 px cells in a 40 px wide view give a radius of 18.
        float radius = Math.min(cell, getWidth()) * 0.45f;
        // ascent is negative, so subtracting half of ascent plus descent puts the baseline below
        // cy and centres the glyphs on it vertically.
        float textOffset = (textPaint.ascent() + textPaint.descent()) / 2;
        for (int i = 0; i < count; i++) {
            // Centre of cell i: with 50 px cells and 10 top padding, i = 2 gives 10 + 125 = 135.
            float cy = getPaddingTop() + cell * (i + 0.5f);
            if (i == highlight) {
                canvas.drawCircle(cx, cy, radius, bubblePaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(TEXT_COLOR);
            }
            canvas.drawText(adapter.getSectionTitle(i), cx, cy - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = sectionCount();
        if (count == 0) {
            return false;
        }
        float y = event.getY() - getPaddingTop();
        // Clamped so a finger above or below the bar still picks the first or last section: y =
        // 260 with 50 px cells and 5 sections gives 5, which becomes 4.
        int section = Math.max(0, Math.min(count - 1, (int) (y / cellHeight())));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                showSectionHighlight(section);
                // showSectionHighlight skips the redraw when this section is already highlighted,
                // so this call is what makes the touch tint appear in that case.
                invalidate();
                if (listener != null) {
                    listener.onSectionClicked(section);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The listener hears only when the finger crosses into another cell, not on every
                // move event.
                if (section != highlight) {
                    showSectionHighlight(section);
                    if (listener != null) {
                        float height = getHeight() - getPaddingTop() - getPaddingBottom();
                        // Uses the finger's own place over the inner height, not the cell centre,
                        // clamped to 0..1: y = 130 with an inner height of 500 gives 0.26.
                        listener.onScrollPositionChanged(Math.max(0f, Math.min(1f, y / height)), section);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // performClick runs any OnClickListener and sends the click accessibility event
                // before the touch state is cleared.
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                break;
        }
        // Returning true for every action, DOWN included, keeps the rest of the gesture's events
        // coming to this view.
        return true;
    }
}
