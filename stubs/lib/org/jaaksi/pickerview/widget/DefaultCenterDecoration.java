// Stand-in for pickerview (org.jaaksi.pickerview.widget.DefaultCenterDecoration): the lines around a column's selected row.
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DefaultCenterDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int left, top, right, bottom;

    public DefaultCenterDecoration(Context context) {
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public DefaultCenterDecoration setMargin(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        return this;
    }

    void draw(Canvas canvas, int width, float rowTop, float rowBottom) {
        canvas.drawLine(left, rowTop + top, width - right, rowTop + top, paint);
        canvas.drawLine(left, rowBottom - bottom, width - right, rowBottom - bottom, paint);
    }
}
