/*
 * Builds its background from two attributes: a solid colour that defaults to colorPrimary, and a
 * corner radius that defaults to 0, giving square corners. Both go into a StateListDrawable that
 * swaps in the view_disabled colour while the view is disabled.
 */
package com.pellavio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pellavio.R;

/**
 * TextView on a rounded solid background (attributes shapeSolidColor, shapeRadius), greyed out
 * while disabled.
 */
public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        int solid = a.getColor(R.styleable.ShapeTextView_shapeSolidColor, ContextCompat.getColor(context, R.color.colorPrimary));
        float radius = a.getDimension(R.styleable.ShapeTextView_shapeRadius, 0);
        a.recycle();
        StateListDrawable background = new StateListDrawable();
        // The disabled entry must be added first. A StateListDrawable uses the first matching
        // entry and the empty set matches every state, so in the reverse order the view would
        // never grey out.
        background.addState(new int[]{-android.R.attr.state_enabled}, shape(ContextCompat.getColor(context, R.color.view_disabled), radius));
        background.addState(new int[]{}, shape(solid, radius));
        ViewCompat.setBackground(this, background);
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        return shape;
    }
}
