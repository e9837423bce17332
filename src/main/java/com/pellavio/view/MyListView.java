/*
 * A vertical LinearLayout that shows every adapter item as a fixed row rather than a scrolling
 * list, so it can sit inside other scrolling content. Each row is a vertical wrapper holding the
 * adapter's view and a one-pixel divider. setAdapter stores the adapter and calls notifyChange,
 * which only appends rows for positions not yet shown. Clicks on an item view go to the optional
 * listener.
 */
package com.pellavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellavio.R;

public class MyListView extends LinearLayout {
    private BaseAdapter adapter;
    private MyOnItemClickListener onItemClickListener;

    public MyListView(Context context) {
        super(context);
        initAttr(null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
    }

    public void notifyChange() {
        // The current child count is the first position still missing a row: with 3 rows and an
        // adapter count of 5, only positions 3 and 4 are built.
        int start = getChildCount();

        LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Requires setAdapter to have run first, since a null adapter throws here.
        for (int i = start; i < adapter.getCount(); i++) {
            final LinearLayout layout = new LinearLayout(getContext());
            layout.setLayoutParams(layParam);
            layout.setOrientation(VERTICAL);

            // A final copy of i lets each click handler report its own position.
            final int index = i;
            // No convertView or parent is passed, so the adapter must create a new view on each
            // call.
            View view = adapter.getView(i, null, null);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the rows were built
                    // still receives clicks.
                    if (onItemClickListener != null) {
                        // The wrapper row, not the adapter's own view, is passed as the clicked
                        // view.
                        onItemClickListener.onItemClick(MyListView.this, layout, index, adapter.getItem(index));
                    }
                }
            });

            ImageView divider = new ImageView(getContext());
            divider.setBackgroundColor(getResources().getColor(R.color.text_6));
            divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            layout.addView(view);
            layout.addView(divider);
            // Because i starts at the child count, inserting at i is the same as appending in
            // adapter order.
            addView(layout, i);
        }
    }

    /**
     * The attributes are not read; only vertical stacking is set.
     */
    public void initAttr(AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        notifyChange();
    }

    public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface MyOnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int pos, Object obj);
    }
}
