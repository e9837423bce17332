/*
 * Turns raw touches on a RecyclerView into item taps and long presses. Every touch event goes to a
 * gesture detector, and its single-tap-up and long-press callbacks find the child view under the
 * finger and pass that child's ViewHolder to onItemClick or onItemLongClick, which a subclass must
 * supply. A touch where no child lies under the point is ignored.
 */
package com.pellavio.module.master.mvp;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false never claims the gesture, so scrolling and the children's own clicks
        // still work, and RecyclerView keeps offering each event here, which is where the detector
        // sees them.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childView);
                onItemClick(childViewHolder);
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childView);
                onItemLongClick(childViewHolder);
            }
        }
    }

    /**
     * 在子view上触发的事件
     */
    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    /**
     * 在子view上触发的事件
     */
    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);
}
