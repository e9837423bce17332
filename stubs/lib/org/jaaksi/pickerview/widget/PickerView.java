// Stand-in for pickerview (org.jaaksi.pickerview.widget.PickerView): a wheel column; drag or tap a row to select it.
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.jaaksi.pickerview.dataset.OptionDataSet;

import java.util.Collections;
import java.util.List;

public class PickerView<T> extends View {
    public interface OnSelectedListener {
        void onSelected(PickerView<?> pickerView, int selectedPosition);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private List<? extends T> items = Collections.emptyList();
    private int selected, visibleItemCount = 5, downSelected;
    private boolean circulation;
    private float offset, lastY, downY;
    private DefaultCenterDecoration decoration;
    private OnSelectedListener listener;

    public PickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<? extends T> items, OnSelectedListener listener) {
        this.items = items == null ? Collections.<T>emptyList() : items;
        this.listener = listener;
        selected = Math.max(0, Math.min(selected, this.items.size() - 1));
        invalidate();
    }

    public T getSelectedItem() {
        return items.isEmpty() ? null : items.get(selected);
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setSelectedPosition(int position) {
        selected = Math.max(0, Math.min(position, items.size() - 1));
        invalidate();
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
        requestLayout();
    }

    public void setIsCirculation(boolean circulation) {
        this.circulation = circulation;
    }

    public void setCenterDecoration(DefaultCenterDecoration decoration) {
        this.decoration = decoration;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * visibleItemCount);
    }

    /** The index reached by moving d rows, or -1 past either end of a column that does not wrap. */
    private int move(int d) {
        int size = items.size();
        if (size == 0) return -1;
        int i = selected + d;
        if (circulation) return ((i % size) + size) % size;
        return i >= 0 && i < size ? i : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        if (decoration != null) decoration.draw(canvas, getWidth(), center - itemHeight / 2f, center + itemHeight / 2f);
        int half = visibleItemCount / 2 + 1;
        for (int d = -half; d <= half; d++) {
            int i = move(d);
            if (i < 0) continue;
            T item = items.get(i);
            CharSequence text = item instanceof OptionDataSet ? ((OptionDataSet) item).getCharSequence() : String.valueOf(item);
            float y = center + d * itemHeight + offset;
            paint.setColor(d == 0 ? Color.DKGRAY : Color.GRAY);
            canvas.drawText(String.valueOf(text), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = y;
                downSelected = selected;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += y - lastY;
                lastY = y;
                while (offset > itemHeight / 2f && move(-1) >= 0) {
                    selected = move(-1);
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && move(1) >= 0) {
                    selected = move(1);
                    offset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(y - downY) < itemHeight / 4f && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    int target = move(Math.round((y - getHeight() / 2f) / itemHeight));
                    if (target >= 0) selected = target;
                }
                // A partial drag is simply dropped on release, with no fling or settling; the
                // library's column scrolls on and snaps to a row with an animation.
                offset = 0;
                invalidate();
                if (selected != downSelected && listener != null) listener.onSelected(this, selected);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
